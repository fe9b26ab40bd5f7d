/*
 * Settings screen whose rows open the city picker, feedback, the about page and a privacy policy
 * web page, and which offers cache clearing behind a confirmation dialog. The selected city name
 * is re-read in onCreate and again in each onResume, so the name shown is current whenever the
 * screen is visible. A change-server row would open ServiceSelectorActivity, but onCreate hides
 * it.
 */
package com.zalvelio.simpleRent.tab.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerel.common.model.db.DbCache;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.CityActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.view.activity.me.AboutActivity;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    final static private String TAG = SettingActivity.class.getSimpleName();

    private TextView mTextView;
    private TextView mDevTextView;
    /**
     * Refreshed from CityManager on each reloadData call.
     */
    private City mCity;

    private LinearLayout changeServiceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fragment);
        initToolbar();
        initToolbarView();
        findViewById(R.id.row1_layout).setOnClickListener(this);
        findViewById(R.id.row2_layout).setOnClickListener(this);
        findViewById(R.id.row3_layout).setOnClickListener(this);
        findViewById(R.id.row4_layout).setOnClickListener(this);
        findViewById(R.id.clear_layout).setOnClickListener(this);
        // The change_service view gets the shared click listener here and is also kept in a field
        // so it can be hidden below.
        findViewById(R.id.change_service).setOnClickListener(this);

        changeServiceLayout = (LinearLayout) findViewById(R.id.change_service);
        mTextView = (TextView) findViewById(R.id.city_textview);
        mDevTextView = (TextView) findViewById(R.id.dev_textview);
        reloadData();
        // Hidden after setup, so its branch in onClick runs only if the row becomes visible again.
        changeServiceLayout.setVisibility(View.GONE);
    }

    /**
     * With no selected city, the text view keeps whatever it showed before.
     */
    private void reloadData() {
        mCity = CityManager.shareInstance().getSelectedCity();
        if (mCity != null) {
            mTextView.setText(mCity.getName());
        }
    }

    /**
     * Runs again when the user returns from another screen, such as CityActivity, so a newly
     * chosen city name appears.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    private void initToolbarView() {
        CustomToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitleText("设置");
        }
    }

    @Override
    public void onClick(View v) {
        // A single listener serves every row, and the branches below choose the action by view id.
        int id = v.getId();
        if (R.id.row1_layout == id) {
            startActivity(new Intent(this, CityActivity.class));
        } else if (R.id.row2_layout == id) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (R.id.row3_layout == id) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (R.id.row4_layout == id) {
            // Page title and address go to WebActivity as extras under web_title and web_url.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_title", "示例应用隐私政策");
            intent.putExtra("web_url", "http://app-docs.example/App/Android/privacy.html");
            startActivity(intent);
        } else if (R.id.clear_layout == id) {
            // Runs only for the positive button. The negative button has a null listener, so it
            // just closes the dialog.
            DialogInterface.OnClickListener dbClickLis = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Garbage collection is requested before the database cache is cleared.
                    System.gc();
                    DbCache.clearCache();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.alert_remind_title);
            builder.setMessage(R.string.alert_is_clearcache);
            builder.setPositiveButton(R.string.alert_positive_button_text, dbClickLis);
            builder.setNegativeButton(R.string.alert_negative_button_text, null);
            builder.create().show();

        } else if (R.id.change_service == id) {
            Intent intent = new Intent(this, ServiceSelectorActivity.class);
            startActivity(intent);

        }

    }

    /**
     * Sets the fixed switch-server label on the developer text view.
     */
    private void reloadDevData() {
        mDevTextView.setText("切换服务器");
    }
}
