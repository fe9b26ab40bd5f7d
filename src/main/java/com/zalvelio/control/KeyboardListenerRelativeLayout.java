/*
 * Infers the soft keyboard from the bottom edge passed to onLayout. The first layout sets the
 * baseline and reports INIT, and mHeight then keeps the largest bottom seen. A smaller bottom
 * reports SHOW, and a return to the baseline after a SHOW reports HIDE. mHasKeyboard holds the
 * last result for isKeyboardShow. States reported before a listener is set are not repeated.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/***************************
 * 键盘监听的RelativeLayout
 ***************************/
public class KeyboardListenerRelativeLayout extends RelativeLayout {
    /**
     * Keyboard state is inferred from changes in layout height.
     */
    public final static String TAG = KeyboardListenerRelativeLayout.class.getSimpleName();

    // 记录键盘状态-初始化
    public final static byte KEYBOARD_STATE_INIT = -1;
    // 记录键盘状态-显示
    public final static byte KEYBOARD_STATE_SHOW = -3;
    // 记录键盘状态-隐藏
    public final static byte KEYBOARD_STATE_HIDE = -2;
    // 键盘状态改变回调函数接口
    public IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    // 程序是否初始化完毕
    public boolean mHasInit;
    // 键盘是否是弹出状态
    public boolean mHasKeyboard;
    // 保存窗口的最大高度
    public int mHeight;

    public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        mHasInit = false;
        mHasKeyboard = false;
    }

    public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHasInit = false;
        mHasKeyboard = false;
    }

    public KeyboardListenerRelativeLayout(Context context) {
        super(context);
        mHasInit = false;
        mHasKeyboard = false;
    }

    /**
     * 注册键盘变化的接口
     */
    public void setOnKeyboardStateChangedListener(
            IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        // Only one listener is kept: a new one replaces the old, and null turns reporting off
        // while tracking goes on.
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    /**
     * 判断键盘是否弹出
     */
    public boolean isKeyboardShow() {
        return mHasKeyboard;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        new StringBuilder().append("onLayout l: ").append(l).append(" t: ").append(t)
                .append(" r: ").append(r).append(" b: ").append(b).toString();
        // INIT is reported once, on the first layout only.
        if (!mHasInit) {
            mHasInit = true;
            // mHeight stores the bottom coordinate b, not a measured height, so every comparison
            // is between bottom edges within the parent.
            mHeight = b;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener
                        .onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // The baseline never drops, and a layout lower than any before becomes the new full
            // height. Example: bottoms 1800, 1100, 1100, 1800 report INIT, SHOW, SHOW, HIDE.
            mHeight = mHeight < b ? b : mHeight;
        }
        // SHOW is reported on every layout while the view is shorter, not only on the first
        // change.
        if (mHasInit && mHeight > b) {
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener
                        .onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }
        // HIDE requires a prior SHOW, so layouts at full height never report HIDE repeatedly.
        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener
                        .onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    /**
     * 自定义接口，用于键盘状态变化接口回调
     */
    public static interface IOnKeyboardStateChangedListener {
        /**
         * state is one of the three byte constants, widened to int.
         */
        public void onKeyboardStateChanged(int state);
    }

}
