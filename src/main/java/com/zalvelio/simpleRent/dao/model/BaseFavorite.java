package com.zalvelio.simpleRent.dao.model;

/**
 * 收藏 / 最近浏览列表中的一行：实体行或时间标题行
 */
public interface BaseFavorite {
	// 保存时间
	long getUpdateTime();

	// 标题行显示的时间文字
	String getUpdateTimeText();
}
