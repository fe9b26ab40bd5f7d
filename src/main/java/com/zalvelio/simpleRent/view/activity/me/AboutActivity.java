/*
 * Sets up the About screen. initToolbar must come after setContentView because it looks the
 * toolbar up in the layout just set.
 */
package com.zalvelio.simpleRent.view.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

/**
 * 关于我们：显示应用名称和版本号
 */
public class AboutActivity extends BaseFragmentActivity {

    public TextView mVersionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();
        // getToolbar() is null here if activity_about has no CustomToolbar under
        // R.id.awesome_toolbar.
        getToolbar().setTitleText("关于我们");

        mVersionTextView = findViewById(R.id.version_textView);
        // versionName 取自安装包，读取失败时为 null
        String version = CommonUtil.getVersion(this);
        mVersionTextView.setText(String.format("版本号：%s", version == null ? "" : version));
    }
}
