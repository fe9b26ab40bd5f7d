package com.zalvelio.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 滚轮装饰器
 */
public abstract class AbstractWheelDecor {

	/**
	 * 装饰
	 * @param canvas 画布
	 * @param middleItemRect 中间选项的位置
	 * @param rect	每个选项的位置
	 * @param paint 画笔
	 */
	public abstract void drawDecor(Canvas canvas, Rect middleItemRect, Rect rect, Paint paint);
}
