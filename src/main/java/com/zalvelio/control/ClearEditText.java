/*
 * Keeps a clear icon on the right in step with focus and text. init takes the icon from the right
 * drawable set in XML, or makes a grey dot, then registers this view as its own focus listener and
 * text watcher. onFocusChange and onTextChanged show or hide the icon. onTouchEvent turns a
 * release over the icon into setText(""), and the listener hears each step.
 */
package com.zalvelio.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and
 * text (or when setClearIconVisible says so); tapping it empties the field. Focus, clear and
 * text changes are reported to the ClearEditTextListener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public interface ClearEditTextListener {
        default void clearEditTextDidFocus(boolean hasFocus) {
        }

        void clearEditTextDidClear();

        void clearEditTextDidChange(String text);
    }

    /**
     * Kept even while hidden, since setClearIconVisible swaps it in and out of the right compound
     * slot.
     */
    private Drawable mClearDrawable;
    private ClearEditTextListener mClearListener;
    // true: a tap on the icon is used up by the icon and goes no further (no click, no focus)
    private boolean mConsumeTouchEvent;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            // placeholder art: a grey dot
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#CCCCCC"));
            mClearDrawable = dot;
        }
        // A shape drawable with no set size reports no positive intrinsic width, so it gets a 16
        // dp square instead (32 x 32 px at density 2); a compound drawable needs bounds to be
        // drawn.
        if (mClearDrawable.getIntrinsicWidth() > 0) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        } else {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            mClearDrawable.setBounds(0, 0, size, size);
        }
        setClearIconVisible(false);
        // A View holds only one focus listener, so a later setOnFocusChangeListener from outside
        // replaces this one and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setClearListener(ClearEditTextListener listener) {
        mClearListener = listener;
    }

    public void setConsumeTouchEvent(boolean consume) {
        mConsumeTouchEvent = consume;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    /**
     * The hit zone is the strip between the text area and the right padding, where the icon is
     * drawn; with width 300, padding 10 and total right padding 42, it spans x from 258 to 290.
     */
    private boolean isOnClearIcon(MotionEvent event) {
        return getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOnClearIcon(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // setText runs the watcher first, so the listener hears clearEditTextDidChange
                // with an empty string before clearEditTextDidClear.
                setText("");
                if (mClearListener != null)
                    mClearListener.clearEditTextDidClear();
            }
            if (mConsumeTouchEvent)
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (mClearListener != null)
            mClearListener.clearEditTextDidFocus(hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // Without focus the icon stays as it is, so text set from code on an unfocused field does
        // not show it.
        if (hasFocus())
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mClearListener != null)
            mClearListener.clearEditTextDidChange(s.toString());
    }
}
