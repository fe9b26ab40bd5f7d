/*
 * Shows a consent text whose web links open inside the app, and requires the user either to agree
 * or to leave the app. onCreate feeds an HTML string to interceptHyperLink, which parses it and
 * replaces each http or https link span with a NoUnderLineSpan that draws without underline and
 * opens WebActivity on tap. Agreeing notifies the listener, stores false under PrivacyKey and
 * dismisses; declining ends the process. The back key is consumed, so one of the two buttons must
 * be chosen.
 */
package com.zalvelio.simpleRent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.util.SharedPreferencesUtils;
import com.zalvelio.simpleRent.view.base.WebActivity;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener{

    /**
     * Shared-preferences key written with false when the user presses the agree button.
     */
    public static final String PrivacyKey = "PrivacyKey";
    public TextView mTextView;

    public Listener listener;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context);
    }

    public PrivacyPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PrivacyPolicyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);

        mTextView = findViewById(R.id.content_textview);
        findViewById(R.id.done_layout).setOnClickListener(this);
        findViewById(R.id.cancel_layout).setOnClickListener(this);

        // The text is HTML: the anchors become URLSpans for interceptHyperLink to replace, and
        // each br tag becomes a line break.
        interceptHyperLink(mTextView, "请充分阅读并理解<a href='http://docs.rental.example/App/Android/terms.html'>《用户协议》</a> " + "和 <a href='http://docs.rental.example/App/Android/privacy.html'>《隐私政策》</a><br>" +
                "1、为了根据你的所在位置向你推荐房源，显示你的位置，我们可能会申请位置权限；<br>" +
                "2、为了帮助你在APP中拨打客户电话，我们可能会申请拨打电话权限，该权限不会收集隐私信息；<br>" +
                "3、我们集成了MobPush SDK(集成了APNs、FCM、华为、小米、魅族、OPPO、vivo等推送)，用于移动应用消息推送服务;<br>" +
                "4、我们集成了友盟统计SDK服务，该服务会收集个人信息类型：设备信息（IMEI/MAC/Android ID/IDFA/OpenUDID/GUID/IP地址/获取设备序列号/SIM 卡 IMSI 信息等）;<br>" +
                "5、我们集成了UDesk IM聊天功能，该功能会申请相册或拍照功能，该权限不会默认开启，只有经过授权后才能使用;<br>" +
                "6、我们集成了微信SDK，用于微信分享;<br>" +
                "7、我们集成了百度地图SDK服务，改SDK用于地图模式显示地图房源 ,该服务会向用户索取（位置信息）获取定位权限，会收集个人信息类型：设备标识信息（Android ID、IDFA、IDFV）、系统信息（操作系统版本、设备品牌及型号、设备配置）和应用信息;<br>");
    }

    private void interceptHyperLink(TextView tv, String htmlString) {
        CharSequence html = Html.fromHtml(htmlString);
        // If parsing yields something that is not Spannable, nothing is set and the text view
        // keeps its layout text.
        if (html instanceof Spannable) {
            int end = html.length();
            Spannable cs = (Spannable) html;
            // The builder below copies these same span objects, so each one can be looked up in
            // the copy by getSpanStart and getSpanEnd.
            URLSpan[] urlSpans = cs.getSpans(0, end, URLSpan.class);
            // 用自定义的无下划线链接替换原有链接
            SpannableStringBuilder ssb = new SpannableStringBuilder(html);
            // 循环URL，自定义动作
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                // 是http说明是网址
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    ssb.setSpan(new NoUnderLineSpan(getContext(), url), ssb.getSpanStart(urlSpan),
                            ssb.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // Removing the original leaves only the new span over that range, so a tap is
                    // handled by NoUnderLineSpan alone.
                    ssb.removeSpan(urlSpan);
                }
            }
            tv.setText(ssb);
            // Without LinkMovementMethod the text view would not deliver taps to the clickable
            // spans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The listener is called before the preference is written and before the dialog closes.
        if (R.id.done_layout == id){
            if (null != listener){
                listener.privacyDoneAction();
            }
            SharedPreferencesUtils.setParam(getContext(), PrivacyKey, false);
            dismiss();

        } else if (R.id.cancel_layout == id){
            // Declining terminates the whole process instead of just closing the dialog.
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back consumed, agreeing or declining are the only exits.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{

        void privacyDoneAction();

    }

    /**
     * URLSpan that opens its link in the in-app WebActivity and draws as coloured text without an
     * underline.
     */
    public static class NoUnderLineSpan extends URLSpan {
        public String url;
        public Context mContext;

        public NoUnderLineSpan(Context context, String url) {
            super(url);
            mContext = context;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base class applies the link colour and underline first; both are then overridden
            // here.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff17a1e6"));
        }

        @Override
        public void onClick(View widget) {
            // Opens the page in WebActivity, passing a fixed title and the link under the
            // web_title and web_url extras, instead of the default browser handling.
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("web_title","示例租隐私政策");
            intent.putExtra("web_url",url);
            mContext.startActivity(intent);
        }
    }
}
