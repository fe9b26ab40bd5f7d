/*
 * Top-of-screen banner dialog for HTTP errors that closes itself after a countdown. onCreate sets
 * the style, makes the host activity fullscreen and sets the countdown to TIME. Through
 * DialogBase, onCreateDialog calls initDialog, which pins the window to the top with a white
 * background and no dimming. onCreateView inflates the layout, sizes the content bar, starts the
 * countdown and fills the text from the event given to setErrorEvent. The countdown and onPause
 * close it through dismiss, and onDestroyView clears the fullscreen flag, notifies its listener
 * and cancels the countdown.
 */
package com.zalvelio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrerel.common.model.entity.HttpErrorEvent;
import com.zalvelio.core.R;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;

public class NetworkAlertDialog extends DialogBase implements View.OnClickListener {
    public final static String TAG = NetworkAlertDialog.class.getSimpleName();

    public interface OnDestroyViewListener {
        public void onDestroyView();
    }

    public TextView contentText;
    public OnDestroyViewListener destroyViewListener;
    public View.OnClickListener clickListener;
    public HttpErrorEvent mErrorEvent;
    public ImageView arrowImage;

    /**
     * Countdown length in ms, set to TIME in onCreate before any view exists.
     */
    public int tcTimeInterval;
    public TimeCount tc;
    public final static int TIME = 2000;

    /**
     * Cancels and drops a running countdown so it cannot dismiss later; does nothing when none
     * runs.
     */
    private void cancelTc() {
        if(tc != null) {
            tc.cancel();
            tc = null;
        }
    }

    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
            tc = null;
        }
    }

    private void startTimeCounter() {
        if(tc != null) {
            tc.cancel();
            tc = null;
        }
        // The interval equals the total length, so onFinish dismisses after 2000 ms; any earlier
        // timer is cancelled first, so only one counts down.
        tc = new TimeCount(tcTimeInterval, tcTimeInterval);
        tc.start();
    }

    @Override
    public void initDialog(Dialog paramDialog) {
        // 不能取消
        paramDialog.setCanceledOnTouchOutside(false);
        paramDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//弹出无标题对话框

        Window window = paramDialog.getWindow();

        // 去掉半透明背景
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // 全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = CommonUtil.getStatusBarHeight(getActivity()) + (int)getActivity().getResources().getDimension(R.dimen.cm_actionbar_height);

        // 设置背景色
        window.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.cm_white)));
        LogUtil.i(TAG, "initDialog width: " + width + " height: " + height);

        // 设置显示位置
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        // 设置动画
        attributes.windowAnimations = R.style.TopPopupAnimation;

        window.setAttributes(attributes);
    }

    public void initView(View view) {
        View content = view.findViewById(R.id.content);
        contentText = (TextView) view.findViewById(R.id.content_text);
        arrowImage = (ImageView) view.findViewById(R.id.image_arrow);
        content.setOnClickListener(this);

        // The content bar spans the display width and is as tall as status bar plus action bar,
        // e.g. 72 + 168 = 240 px; without layout params it falls back to filling the parent.
        LinearLayout.LayoutParams aLayoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();

        Point point = CommonUtil.getDisplaySize(getActivity());
        int width = point.x;
        int height = CommonUtil.getStatusBarHeight(getActivity()) + (int)getActivity().getResources().getDimension(R.dimen.cm_actionbar_height);
        if(aLayoutParams != null) {
            aLayoutParams.height = height;
            aLayoutParams.width = width;
        } else {
            aLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        content.setLayoutParams(aLayoutParams);

        // Each creation of the view restarts the full countdown.
        startTimeCounter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the content bar reach the listener, and the countdown keeps running.
        if(v.getId() == R.id.content) {
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle must run here, before onCreateDialog builds the dialog, to take effect.
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NetFailedDialog);
        Window window = getActivity().getWindow();

        // 全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tcTimeInterval = TIME;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView container: " + container);
        View view = inflater.inflate(R.layout.cm_dialog_network_failed, container, false);

        initView(view);
        setErrorMessage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reverses the fullscreen flag that onCreate put on the host activity window.
        Window window = getActivity().getWindow();
        // 取消全屏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(destroyViewListener != null) {
            destroyViewListener.onDestroyView();
        }

        cancelTc();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
        cancelTc();
        // Leaving the screen closes the banner instead of keeping it for when the user returns.
        dismiss();
    }

    public boolean openSettings() {
        boolean ret = false;
        // Reports whether the arrow is visible, which setErrorMessage sets only for codes 4100 and
        // 4097.
        if(arrowImage != null && arrowImage.getVisibility() == View.VISIBLE) {
            ret = true;
        }
        return ret;
    }

    public void setErrorEvent(HttpErrorEvent event) {
        this.mErrorEvent = event;
    }

    public void setErrorMessage() {
        // Needs initView to have run because it uses arrowImage and contentText; with no event the
        // layout's own text stays.
        if(mErrorEvent == null) {
            return;
        }
        String errorMsg = "未知错误，请稍候重试。";
        // Codes 4100 and 4097 show the arrow and enable the text. Codes 4098, 4099 and 8193 hide
        // the arrow and disable the text, and 4099 keeps the default message. Any other code hides
        // the arrow and leaves the enabled state unchanged.
        switch (mErrorEvent.getErrorCode()) {
            case 4100:
                arrowImage.setVisibility(View.VISIBLE);
                contentText.setEnabled(true);
                errorMsg = "无网络连接，请检查网络设置。";
                break;
            case 4097:
                arrowImage.setVisibility(View.VISIBLE);
                contentText.setEnabled(true);
                errorMsg = "网络连接超时，请检查网络设置。";
                break;
            case 4098:
                contentText.setEnabled(false);
                arrowImage.setVisibility(View.GONE);
                errorMsg = "网络域名解析失败，请稍候重试。";
                break;
            case 4099:
                contentText.setEnabled(false);
                arrowImage.setVisibility(View.GONE);
                break;
            case 8193:
                contentText.setEnabled(false);
                arrowImage.setVisibility(View.GONE);
                errorMsg = "数据解析失败，请稍候重试。";
                break;
            default:
                arrowImage.setVisibility(View.GONE);
                break;
        }
        contentText.setText(errorMsg);
    }

    public void setOnClickListener(View.OnClickListener clickLis) {
        this.clickListener = clickLis;
    }
    public void setOnDestroyViewListener(OnDestroyViewListener destroyViewListener) {
        this.destroyViewListener = destroyViewListener;
    }
}
