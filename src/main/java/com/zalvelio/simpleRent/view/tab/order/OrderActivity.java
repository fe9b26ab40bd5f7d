/*
 * Hosts OrderFragment in R.id.content with its back button shown. When the activity is re-created,
 * the fragment the manager restored is reused instead of adding a second one; either way
 * showLeftView is called on it.
 */
package com.zalvelio.simpleRent.view.tab.order;

import android.os.Bundle;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.tab.OrderFragment;

/**
 * 我的订单（从推送打开）。页面与订单 Tab 相同，另外显示返回按钮，点击关闭本页。
 */
public class OrderActivity extends BaseFragmentActivity {

    public OrderFragment fragment;

    public void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrderFragment) {
            fragment = (OrderFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            fragment.showLeftView();
            return;
        }
        fragment = OrderFragment.getInstance();
        // 必须在 onCreateView 之前调用
        fragment.showLeftView();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 工具栏由 OrderFragment 隐藏，页面用它自己的返回按钮
        setContentView(R.layout.activity_fragment);
        initToolbar();
        initView();
    }
}
