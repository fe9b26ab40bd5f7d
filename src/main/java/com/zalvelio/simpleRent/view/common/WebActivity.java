/*
 * Shows one web page described by a WebExtraData from retrieveData, with a share button in the
 * toolbar. onCreate sets the content view, sets up the toolbar, looks up views and configures the
 * WebView, then loads the URL, each step using what the previous one prepared. A custom
 * WebViewClient keeps ordinary links inside the WebView, hands mailto: and tel: links to other
 * apps, and drives the progress bar and toolbar title. Back navigation walks the WebView history
 * first, and onDestroy detaches and destroys the WebView.
 */
package com.zalvelio.simpleRent.view.common;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalvelio.control.ShareControl;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.ShareData;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends BaseFragmentActivity implements View.OnClickListener, ShareControl.ShareControlInterface {
    private static final String TAG = WebActivity.class.getSimpleName();

    /**
     * Payload read back through retrieveData: title and url drive the toolbar and the first load,
     * while title, subtitle, url and pic are copied into ShareData.
     */
    public static final class WebExtraData {
        public String title;
        public String subtitle;  // 用于分享的子标题
        public String url;
        public boolean actionBarTransparent;
        public String pic;       // 分享图片
    }

    protected FrameLayout contentFrame;

    protected WebView webView;

    protected ProgressBar progressBar;

    /**
     * Non-null only while a share panel is shown; addShareView replaces it and controlWillDismiss
     * clears it.
     */
    protected ShareControl shareControl;
    protected ShareData shareData;

    /**
     * Order matters: initView needs the inflated layout, and initData loads the URL only after
     * initWebView has set the client and settings, so the first page already gets progress and
     * title handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        initToolbar();
        initToolbarView();
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy so the hierarchy no longer holds
        // it while it is torn down; the null check covers a destroy before initView assigned it.
        super.onDestroy();
        if(webView != null) {
            ViewParent parent = webView.getParent();
            if ( parent != null && parent instanceof ViewGroup ) {
                ViewGroup rootViewGroup = (ViewGroup) parent;
                rootViewGroup.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public void initToolbarView() {

        if(retrieveData() != null) {
            WebExtraData extra = (WebExtraData)retrieveData();
            // Besides missing text, the literal string "null" is rejected, so the word never
            // appears as a title; otherwise the toolbar keeps its default title.
            if (Valid.isStringOk(extra.title) && !extra.title.equals("null"))
                this.getToolbar().setTitleText(extra.title);
        }

        // The right toolbar image opens the share panel rather than a browser.
        this.getToolbar().setRightImage(R.drawable.safari);
        this.getToolbar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShareView();
            }
        });
    }

    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        contentFrame = (FrameLayout)findViewById(R.id.content_frame);  // 分享功能需要addview的地方
        webView = (WebView)findViewById(R.id.web_view);

        // shareData stays null when no extra was passed, and ShareControl then receives null.
        WebExtraData extra = (WebExtraData) retrieveData();
        if(extra != null) {
            shareData = new ShareData(extra.title, extra.subtitle, extra.url, extra.pic);
        }

        initWebView();
    }

    public void initData() {

        if(retrieveData() != null) {
            WebExtraData extra = (WebExtraData)retrieveData();
            // Nothing is loaded when Valid.isStringOk rejects the URL, leaving a blank WebView.
            if (Valid.isStringOk(extra.url))
                webView.loadUrl(extra.url);
        }
    }

    protected void addUserAgent() {
        if(webView != null && webView.getSettings() != null) {
            // 增加浏览器标识
            String ua = webView.getSettings().getUserAgentString();
            // The marker is appended directly to the existing user agent string; each further call
            // appends it again.
            webView.getSettings().setUserAgentString(ua + "fastPig");
        }
    }

    /**
     * Called from the WebViewClient. It hides the progress bar and, when the page has a title,
     * replaces the toolbar title, so a page title overrides the one from WebExtraData.
     */
    public void onPageFinished(WebView view, String url) {
        LogUtil.i(TAG, "onPageFinished url: " + url);
        hideProgress();
        String title = view.getTitle();
        if(title != null && getToolbar() != null)
            getToolbar().setTitleText(title);
    }

    public void initWebView() {

        // JavaScript and content access are enabled here, before initData issues the first load.
        if(webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowContentAccess(true);
            addUserAgent();
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto: and tel: links go to an external app via ACTION_VIEW, and if none is
                // installed the tap is ignored. Every other URL loads in this same WebView.
                // Returning true tells the WebView the navigation was handled here.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link; ignore it.
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start reshows the progress bar; onPageFinished and onReceivedSslError
                // hide it again.
                setProgressBarVisibility(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only the progress bar is handled here; what happens to the SSL error is left to
                // the base WebViewClient behaviour.
                super.onReceivedSslError(view, handler, error);
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Asks for confirmation, then opens the extra's URL, not the WebView's current page, in
     * whatever app handles ACTION_VIEW; with no WebExtraData the positive button does nothing.
     */
    protected void openWithBrowser() {
        DialogInterface.OnClickListener deleteDialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                WebExtraData data = (WebExtraData) retrieveData();
                if(data != null) {
                    Uri uri =
                            Uri.parse(data.url);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(R.string.alert_open_brower_text);
        builder.setPositiveButton(R.string.alert_positive_button_text, deleteDialogListener);
        builder.setNegativeButton(R.string.alert_negative_button_text, null);
        builder.create().show();
    }

    /**
     * Any existing panel is removed first so only one share panel exists at a time; the click is
     * logged to analytics before the new panel is attached to the window's root view.
     */
    private void addShareView() {
        if (shareControl != null) {
            shareControl.removeFromSuperView();
        }

        MobclickAgent.onEvent(this, "share_btn_click");

        shareControl = new ShareControl(this, shareData);
        shareControl.showInView((ViewGroup) contentFrame.getRootView());
        // Once controlWillDismiss clears the field on dismissal, the next tap builds a fresh
        // panel.
        shareControl.mInterface = this;
    }

    @Override
    public void controlWillDismiss(ShareControl shareControl) {
        this.shareControl = null;
    }
}
