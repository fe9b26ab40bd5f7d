/*
 * Shows a clear icon on the right whenever the view holds text, whatever the focus.
 * afterTextChanged shows or hides the icon and reports the new text. onTouchEvent empties the text
 * when a touch is released over the icon.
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
import android.widget.TextView;

/**
 * TextView with a clear icon at its right end while it holds text. Tapping the icon empties it
 * and reports onTextViewCleared; every text change reports onTextViewStringChanged.
 */
public class ClearTextView extends TextView implements TextWatcher {

    public interface onClearTextViewListener {
        void onTextViewStringChanged(String text);

        void onTextViewCleared();
    }

    private Drawable mClearDrawable;
    private onClearTextViewListener mListener;

    public ClearTextView(Context context) {
        this(context, null);
    }

    public ClearTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ClearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            // placeholder art: a grey dot
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#CCCCCC"));
            mClearDrawable = dot;
        }
        if (mClearDrawable.getIntrinsicWidth() > 0) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        } else {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // Text from the layout is set inside the super constructor, before this watcher is added,
        // so the icon's first state is set here by hand.
        setClearIconVisible(getText().length() > 0);
        addTextChangedListener(this);
    }

    public void setOnClearListener(onClearTextViewListener listener) {
        mListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same hit zone as in ClearEditText, the strip between the text and the right padding,
        // and only while the icon is shown.
        if (getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // afterTextChanged then hides the icon and reports an empty string before
                // onTextViewCleared is called.
                setText("");
                if (mListener != null)
                    mListener.onTextViewCleared();
            }
            // Every action over the icon is used up, not only the release, so the TextView never
            // sees a click or long press there.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The icon follows each change, including setText from code; for empty text it is removed
        // from the right slot.
        setClearIconVisible(s.length() > 0);
        if (mListener != null)
            mListener.onTextViewStringChanged(s.toString());
    }
}
