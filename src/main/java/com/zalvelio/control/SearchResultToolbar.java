/*
 * A search-results toolbar that passes user actions on to a SearchResultToolbarListener. After
 * initView finds the back area and the text field, taps on the back area call
 * SearchResultToolbarDidBack, taps on the field call SearchResultToolbarDidSearch, and clearing
 * the field calls SearchResultToolbarDidClear. Both views share one click handler, and the toolbar
 * checks the listener for null before each callback. The view fields stay null until initView has
 * run.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;

public class SearchResultToolbar extends BaseLinearLayout implements View.OnClickListener{


    public RelativeLayout mLeftView;
    public ClearEditText mEditText;
    public SearchResultToolbarListener listener;

    public SearchResultToolbar(Context context) {
        super(context);
    }

    public SearchResultToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchResultToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SearchResultToolbarListener getListener() {
        return listener;
    }

    @Override
    public int resourceName() {
        return R.layout.search_result_toolbar;
    }

    @Override
    public void initView(View parent) {
        mLeftView = (RelativeLayout) parent.findViewById(R.id.left_layout);
        mEditText = (ClearEditText) parent.findViewById(R.id.name_editText);
        // The clear icon is made visible from the start instead of depending on what the field
        // holds.
        mEditText.setClearIconVisible(true);

        mEditText.setOnClickListener(this);
        mLeftView.setOnClickListener(this);

        // Only the clear event is passed on; text changes and focus changes are ignored here.
        mEditText.setClearListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void clearEditTextDidClear() {
                if (listener != null) {
                    listener.SearchResultToolbarDidClear();
                }
            }

            @Override
            public void clearEditTextDidChange(String paramString) {

            }

            @Override
            public void clearEditTextDidFocus(boolean paramBoolean) {

            }
        });
    }

    @Override
    public void initView(View parent, AttributeSet attrs) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_layout == id) {
            if (listener != null) {
                listener.SearchResultToolbarDidBack();
            }
        } else if (R.id.name_editText == id) {
            if (listener != null) {
                listener.SearchResultToolbarDidSearch();
            }
        }

    }

    @Override
    public void updateData(Object object) {

    }

    /**
     * The listener is read when an event happens, so it can be set before or after initView.
     */
    public void setListener(SearchResultToolbarListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // Calling this before initView leaves the text unchanged instead of throwing.
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    public interface SearchResultToolbarListener {
        void SearchResultToolbarDidBack();
        void SearchResultToolbarDidSearch();
        void SearchResultToolbarDidClear();
    }

}
