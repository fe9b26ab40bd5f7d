/*
 * Shows a bottom-anchored, full-width dialog with a consult_online option, a consult_400 option
 * and a cancel button, and forwards taps on the first two to an OnConsultClickListener. The window
 * background is set at construction, while the layout, window size and animation are applied in
 * onCreate. The unread badge and the online-consult row are decided once, when onCreate builds the
 * views. The badge comes from the count stored by showUnreadState, and the row's visibility comes
 * from ExtraConfig.
 */
package com.zalvelio.simpleRent.view.meiqiaconsult;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.configure.ExtraConfig;

public class ConsultChooseDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = ConsultChooseDialog.class.getSimpleName();

    private OnConsultClickListener listener;

    private View mqLayout;
    private TextView unreadText;
    private int unreadCnt;

    public ConsultChooseDialog(Context context) {
        super(context);
        init();
    }

    public ConsultChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Only stores the count. It takes effect only if called before the dialog is first shown,
     * because the badge is filled in during onCreate.
     */
    public void showUnreadState(int cnt) {
        unreadCnt = cnt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.consult_choose_dialog);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        // Width is the display's horizontal size in pixels, so the dialog spans the screen while
        // its height follows the content.
        p.width = CommonUtil.getDisplaySize(getContext()).x;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.windowAnimations = R.style.RentStatusCheckAnimation;

        initView();
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        switch (v.getId()) {
            case R.id.consult_online:
                // Both consult options leave the dialog open; dismissing it is left to the
                // listener.
                if(listener != null) {
                    listener.onConsultOnline();
                }
                break;
            case R.id.consult_400:
                if(listener != null) {
                    listener.onConsult400();
                }
                break;
            case R.id.cancel:
                // cancel() dismisses the dialog and triggers any cancel listener set on it.
                cancel();
                break;
        }
    }

    public void setOnConsultClickListener(OnConsultClickListener l) {
        this.listener = l;
    }

    private void init() {
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.background_color_f4)));
    }

    private void initView() {
        findViewById(R.id.consult_online).setOnClickListener(this);
        findViewById(R.id.consult_400).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        mqLayout = findViewById(R.id.mq_layout);
        unreadText = (TextView) findViewById(R.id.unread_text);
        // A count of 3 shows the badge with the text 3; zero or a negative count hides the badge.
        if(unreadCnt > 0) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(String.format("%d", unreadCnt));
        } else {
            unreadText.setVisibility(View.GONE);
        }

        // online consulting is shown only when enabled in the extra config
        mqLayout.setVisibility(View.GONE);

        ExtraConfig config = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
        // A missing config keeps the online row hidden, the same as a disabled flag.
        if(config != null && config.isMqEnabled()) {
            mqLayout.setVisibility(View.VISIBLE);
        }
    }

    public static interface OnConsultClickListener {

        public void onConsultOnline();

        public void onConsult400();

    }

}
