/*
 * Empty-state panel with a tip message and one optional action button whose taps go to a
 * host-supplied NoDataTipsLayoutListener. The text setters and showButton use views found in
 * initView, so they work only after it has run.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

public class NoDataTipsLayout extends BaseLinearLayout implements View.OnClickListener {

    public TextView tipsTextView;
    public TextView buttonTextView;

    public NoDataTipsLayoutListener listener;

    public NoDataTipsLayout(Context context) {
        super(context);
    }

    public NoDataTipsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDataTipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoDataTipsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.no_data_tips_layout;
    }

    @Override
    public void initView(View view) {

        tipsTextView = view.findViewById(R.id.tips_textview);
        buttonTextView = view.findViewById(R.id.btn_textview);

        // Only the button is clickable; taps on the tip text do nothing.
        buttonTextView.setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }

    @Override
    public void onClick(View v) {
        if(R.id.btn_textview == v.getId()) {
            // With no listener set, a tap is silently dropped.
            if (listener != null) {
                listener.noDataLayoutClick();
            }
        }
    }

    public void setTips(String text){
        tipsTextView.setText(text);
    }

    public void setButtonTitle(String text){
        buttonTextView.setText(text);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the button keeps its space and the tip text does
     * not shift when it is toggled.
     */
    public void showButton(boolean show){
        if(show){
            buttonTextView.setVisibility(VISIBLE);
        } else {
            buttonTextView.setVisibility(INVISIBLE);
        }
    }

    public NoDataTipsLayoutListener getListener() {
        return listener;
    }

    public void setListener(NoDataTipsLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Single callback, fired when the action button is tapped.
     */
    public interface  NoDataTipsLayoutListener {

        void noDataLayoutClick();
    }
}
