/*
 * Shows a privacy-policy notice that the back key cannot dismiss; only the done button closes it,
 * and it first writes false under PrivacyKey in shared preferences. The notice is HTML.
 * interceptHyperLink swaps each http or https link for a NoUnderLineSpan, which is drawn blue
 * without an underline and opens WebActivity when tapped.
 */
package com.zalvelio.simpleRent.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.util.SharedPreferencesUtils;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    private TextView mTextView;

    /**
     * Preference key that the done button sets to false.
     */
    public static final String PrivacyKey = "PrivacyKey";

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }
    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context,themeResId);
    }
    protected PrivacyPolicyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog);
        mTextView = (TextView) findViewById(R.id.content_textview);
        findViewById(R.id.done_layout).setOnClickListener(this);
        // The anchor tag becomes a URLSpan after Html.fromHtml, which interceptHyperLink then
        // replaces.
        interceptHyperLink(mTextView, "  为了方便您能够详细了解我们对信息的收集、使用方式，以便您更好地了解我们的服务，希望您仔细阅读<a href='http://docs.example/App/Android/privacy_policy.html'>《隐私政策》</a>。\n" +
                "若您同意并继续使用示例应用服务，即表示您认同我们在本政策中所述内容。");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // 拦截返回键，不关闭对话框
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 将 http/https 链接替换为无下划线、点击后在 WebActivity 中打开的链接
    private void interceptHyperLink(TextView textView, String content) {
        CharSequence text = Html.fromHtml(content);
        // Only when the parsed text is Spannable are the links rewritten and the text set on the
        // view.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // Works on a builder copy so spans can be added and removed; span positions are read
            // from the builder.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                // indexOf(...) == 0 means the URL starts with the scheme; links with other schemes
                // keep their original URLSpan.
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    NoUnderLineSpan myURLSpan = new NoUnderLineSpan(getContext(), url);
                    style.setSpan(myURLSpan, style.getSpanStart(urlSpan),
                            style.getSpanEnd(urlSpan),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // Removing the original span stops both handlers from firing on one tap.
                    style.removeSpan(urlSpan);
                }
            }
            textView.setText(style);
            // Without LinkMovementMethod, taps on the spans would not reach onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A link span drawn blue without an underline. On click it opens WebActivity with a fixed
     * title and the privacy-policy address from onClick, not the url it was built with.
     */
    public static class NoUnderLineSpan extends URLSpan {
        private String url;
        private android.content.Context mContext;
        public NoUnderLineSpan(Context context, String url) {
            super(url);
            mContext = context;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the default link color and underline first, so the two lines
            // after it override both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // 设置文字的颜色
            ds.setColor(Color.parseColor("#007aff"));
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("web_title", "示例应用隐私政策");
            intent.putExtra("web_url", "http://docs.example/App/Android/privacy_policy.html");
            mContext.startActivity(intent);

        }
    }
    @Override
    public void onClick(View v) {
        // Records false under PrivacyKey before dismissing.
        if(R.id.done_layout == v.getId()){
            SharedPreferencesUtils.setParam(getContext(),PrivacyKey,false);
            this.dismiss();
        }
    }
}
