/*
 * Declares the settings a wheel picker exposes: the string list shown, how many items are visible
 * and which index is current, text size, colors and spacing, an optional decorator, a change
 * listener and cache clearing.
 */
package com.zalvelio.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {
	
	/**
	 * 汇集选项索引变化的监听
	 */
	void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);

	/**
	 * 显示的item数
	 */
	void setItemCount(int itemCount);

	/**
	 * 显示的数据list
	 */
	void setData(List<String> list);

	/**
	 * 当前选项的item索引
	 */
	void setItemIndex(int position);

	/**
	 * 除中间的文字外，其它文字颜色
	 */
	void setTextColor(int textColor);

	/**
	 * 中间文字大小
	 */
	void setTextSize(int textSize);

	/**
	 * 中间文字颜色
	 */
	void setCurrentTextColor(int color);

	/**
	 * 每一个文字的间距
	 */
	void setItemSpace(int space);

	/**
	 * 设置装饰器
	 */
	void setWheelDecor(boolean isDecor,AbstractWheelDecor decor);

	/**
	 * 清除缓存
	 */
	void clearCache();
}
