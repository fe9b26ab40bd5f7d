/*
 * A FrameLayout search bar that inflates search_toolbar in each constructor and passes events to a
 * SearchListener. Taps on the cancel area and the left area both call cancelSearch, and the edit
 * field's clear and focus events arrive through the ClearEditTextListener methods. Focus gain
 * calls didSearchFocus, focus loss calls endSearchFocus, and clearing the field calls clearSearch.
 * Each callback checks the listener for null. The show methods switch the left area between the
 * result state and the search state.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;

import java.util.HashMap;

public class SearchToolbar extends FrameLayout implements View.OnClickListener, ClearEditText.ClearEditTextListener {

    public SearchListener mListener;
    public ClearEditText mEditText;
    public RelativeLayout mLeftLayout;
    public Context mContext;


    public SearchToolbar(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public SearchToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public SearchToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * Builds a per-city key: a selected city with id 12 gives "12_listing_search", and with no
     * city selected the key is "listing_search".
     */
    private String getHistoryName() {
        City selectedCity = CityManager.shareInstance().getSelectedCity();
        if (selectedCity != null) {
            return selectedCity.getId() + "_listing_search";
        }
        return "listing_search";
    }

    private void init(AttributeSet attrs) {
        // The root is inflated without being attached and is added below. If inflation returns
        // null, mEditText and mLeftLayout stay null, and setTitle and the show methods need them.
        View root = CommonUtil.inflateView(getContext(), R.layout.search_toolbar, this, false);
        if (root != null) {
            initView(root);
            this.addView(root);
        }
    }

    private void initView(View parent) {
        mEditText = (ClearEditText) parent.findViewById(R.id.editText);
        // This toolbar receives the field's clear, change and focus events itself.
        mEditText.setClearListener(this);
        mLeftLayout = (RelativeLayout) parent.findViewById(R.id.left_layout);
        // Cancel and left area share this click handler and have the same effect.
        parent.findViewById(R.id.cancel_layout).setOnClickListener(this);
        parent.findViewById(R.id.left_layout).setOnClickListener(this);
    }

    @Override
    public void clearEditTextDidClear() {
        if (mListener != null) {
            mListener.clearSearch();
        }
    }

    @Override
    public void clearEditTextDidChange(String paramString) {

    }

    @Override
    public void clearEditTextDidFocus(boolean isFocus) {
        // A true value means the field gained focus and false means it lost it, so each focus
        // change causes exactly one callback when a listener is set.
        if (isFocus) {
            if (mListener != null) {
                mListener.didSearchFocus();
            }
        } else if (mListener != null) {
            mListener.endSearchFocus();
        }
    }

    public ClearEditText getEditText() {
        return mEditText;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.cancel_layout == id || R.id.left_layout == id) {
            if (mListener != null) {
                mListener.cancelSearch();
            }
        }
    }

    public void setListener(SearchListener paramLcosSearchListener)
    {
        this.mListener = paramLcosSearchListener;
    }

    public void setTitle(String s) {
        mEditText.setText(s);
    }

    /**
     * The result state shows the left area, which cancels the search when tapped.
     */
    public void showResultLayout() {
        mLeftLayout.setVisibility(View.VISIBLE);
        showKeyboard(false);
    }

    /**
     * The search state hides the left area and leaves only the cancel area to end the search.
     */
    public void showSearchLayout() {
        mLeftLayout.setVisibility(View.GONE);
        showKeyboard(true);
    }

    public void showView(boolean paramBoolean)
    {
        // The field is made focusable in touch mode before requestFocus, because a view that
        // cannot take focus ignores the request.
        if (paramBoolean) {
            showKeyboard(true);

            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
        } else {
            showKeyboard(false);
        }
    }

    private void showKeyboard(final boolean paramBoolean)
    {
    }

    public interface SearchListener
    {
        public void cancelSearch();

        public void didSearchFocus();

        public void endSearchFocus();

        public void clearSearch();

        public void searchWithKeyword(HashMap<String, String> paramHashMap, final String keyword);

    }

}
