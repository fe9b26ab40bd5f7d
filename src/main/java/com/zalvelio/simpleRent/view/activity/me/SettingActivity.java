/*
 * Builds the settings screen, which links to city selection, an about page, the privacy policy and
 * user agreement web pages, cache clearing, a server chooser, market rating, logout and account
 * unregistration. onCreate registers this activity as the single click listener for every row, and
 * onClick routes each click by view id. reloadData shows the selected city name and shows the
 * logout and unregister buttons only while LoginDataService holds login data. It runs on create,
 * on resume and after a successful logout. Logout and unregister share logoutRequest, which sends
 * the same LogoutReq and on success clears local login state and broadcasts a LoginLogoutEvent.
 */
package com.zalvelio.simpleRent.view.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrerel.common.model.db.DbCache;
import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.AppProxy;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigManager;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.http.msg.LogoutReq;
import com.zalvelio.simpleRent.http.msg.LogoutResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.activity.city.CityActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.base.WebActivity;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Holds the simple class name, for use as a log tag.
     */
    public static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Shows the name of the selected city, set in reloadData.
     */
    public TextView mTextView;
    public TextView mDevTextView;
    public LinearLayout changeServiceLayout;
    public TextView logoutButton;
    public TextView unregisterButton;

    /**
     * Holds the last city read from CityManager, refreshed on each reloadData call.
     */
    public City mCity;

    private void initToolbarView() {
        // The toolbar may be absent, so the title is set only when getToolbar returns one.
        if (getToolbar() != null) {
            getToolbar().setTitleText("设置");
        }
    }

    /**
     * The isUnregister flag only chooses the progress, failure and success texts. Both account
     * actions send the same LogoutReq and run the same local cleanup.
     */
    private void logoutRequest(final boolean isUnregister) {
        if (isUnregister) {
            showProgress("正在注销…");
        } else {
            showProgress("正在登出…");
        }

        Request req = new LogoutReq();
        OkhttpUtil.request(req, new OkhttpResponse(LogoutResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int type) {
                if (isUnregister) {
                    cancelProgress("注销失败");
                } else {
                    cancelProgress("登出失败");
                }
            }

            @Override
            public void onSuccess(Response response) {
                // An error code of 0 means success. Any other code shows the server's errMsg when
                // the progress is cancelled and leaves the stored login data in place.
                if (response.getErrCode() == 0) {
                    if (isUnregister) {
                        cancelProgress("注销成功");
                    } else {
                        cancelProgress("登出成功");
                    }
                    // The cleanup runs on the UI thread because reloadData touches views. Stored
                    // login data is deleted first, so the getLoginData check in reloadData sees no
                    // login and hides both account buttons before the logged-out event is sent.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginDataService.deleteLoginData();
                            ConfigManager.getInstance().loadLoginData();
                            reloadData();
                            RxBus.send(new LoginLogoutEvent(false));
                        }
                    });
                } else {
                    cancelProgress(response.getErrMsg());
                }
            }
        });
    }

    private void reloadData() {
        // If no city is selected, the city text keeps whatever it showed before.
        mCity = CityManager.shareInstance().getSelectedCity();
        if (mCity != null) {
            mTextView.setText(mCity.getName());
        }

        LoginData data = LoginDataService.getLoginData();
        // The account buttons are shown only while logged in. onClick checks the login data again
        // before it opens a confirmation dialog.
        if (data == null) {
            logoutButton.setVisibility(View.GONE);
            unregisterButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            unregisterButton.setVisibility(View.VISIBLE);
        }
    }

    private void reloadDevData() {
        mDevTextView.setText("切换服务器");
    }

    @Override
    public void onClick(View v) {
        // Each known row id opens its screen or dialog, and a click on an unmatched id does
        // nothing.
        int id = v.getId();
        if (R.id.row1_layout == id) {
            Intent intent = new Intent(this, CityActivity.class);
            startActivity(intent);
        } else if (R.id.row3_layout == id) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (R.id.row4_layout == id) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_title", "示例应用隐私政策");
            // The privacy policy URL switches between https and http depending on the app's
            // channel id. equals is called on the channel id, so it must not be null.
            if (AppProxy.getInstance().getChannelId().equals("xiaomi")) {
                intent.putExtra("web_url", "https://static.example/App/Android/privacy.html");
            } else  {
                intent.putExtra("web_url", "http://static.example/App/Android/privacy.html");
            }
            startActivity(intent);
        } else if (R.id.row5_layout == id) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_title", "示例应用用户协议");
            intent.putExtra("web_url", "http://static.example/App/Android/terms.html");
            startActivity(intent);
        } else if (R.id.clear_layout == id) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runs only when the user confirms. It asks the JVM for a garbage collection
                    // and then clears DbCache. The negative button has a null listener, so it only
                    // closes the dialog.
                    System.gc();
                    DbCache.clearCache();
                }
            };

            AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.alert_remind_title);
            builder.setMessage(R.string.alert_is_clearcache);
            builder.setPositiveButton(R.string.alert_positive_button_text, listener);
            builder.setNegativeButton(R.string.alert_negative_button_text, null);
            builder.create().show();
        } else if (R.id.change_service == id) {
            Intent intent = new Intent(SettingActivity.this, ServerChooseActivity.class);
            startActivity(intent);
        } else if (R.id.score_layout == id) {
            scoreInMarketApp();
        } else if (R.id.logout_button == id) {//退出登录
            LoginData data = LoginDataService.getLoginData();
            // If login data disappeared after the button was shown, the click does nothing.
            if(data != null) {
                AlertDialog.Builder builder =
                    new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
                builder.setTitle(R.string.alert_remind_title);
                builder.setMessage("确定要退出登录吗");
                builder.setPositiveButton(R.string.alert_positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutRequest(false);
                    }
                });
                builder.setNegativeButton(R.string.alert_negative_button_text, null);
                builder.create().show();
            }
        }else if (R.id.unregister_button == id) {//注销
            LoginData data = LoginDataService.getLoginData();
            if(data != null) {
                AlertDialog.Builder builder =
                    new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
                builder.setTitle(R.string.alert_remind_title);
                builder.setMessage("确定要注销当前账号吗");
                builder.setPositiveButton(R.string.alert_positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutRequest(true);
                    }
                });
                builder.setNegativeButton(R.string.alert_negative_button_text, null);
                builder.create().show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_setting);
        initToolbar();
        initToolbarView();

        findViewById(R.id.row1_layout).setOnClickListener(this);
        findViewById(R.id.row3_layout).setOnClickListener(this);
        findViewById(R.id.row4_layout).setOnClickListener(this);
        findViewById(R.id.row5_layout).setOnClickListener(this);
        findViewById(R.id.clear_layout).setOnClickListener(this);
        findViewById(R.id.change_service).setOnClickListener(this);
        findViewById(R.id.score_layout).setOnClickListener(this);
        this.logoutButton = findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(this);
        this.unregisterButton = findViewById(R.id.unregister_button);
        unregisterButton.setOnClickListener(this);

        // The change_service row gets the click listener above but is hidden a few lines later, so
        // the server chooser cannot be reached from this screen as it stands.
        changeServiceLayout = findViewById(R.id.change_service);
        mTextView = findViewById(R.id.city_textview);
        mDevTextView = findViewById(R.id.dev_textview);

        // Runs only after mTextView and both account buttons are assigned, because reloadData
        // writes to them.
        reloadData();
        changeServiceLayout.setVisibility(View.GONE);
        changeServiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume shows a city picked in CityActivity, or a login change made on
        // another screen, when the user comes back.
        reloadData();
    }
}
