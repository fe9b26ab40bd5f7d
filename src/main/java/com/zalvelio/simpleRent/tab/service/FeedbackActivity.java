/*
 * Shows the feedback screen: loads its layout, sets up the navigation bar, and sets the title and
 * a right-side submit label.
 */
package com.zalvelio.simpleRent.tab.service;

import android.os.Bundle;

import com.zalvelio.simpleRent.BaseActivity;
import com.zalvelio.simpleRent.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initNavBar();
        setTitle("意见反馈");
        getNavBar().setRightTextTitle("提交");
    }
}
