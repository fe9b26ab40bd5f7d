/*
 * A base web screen shows the page named in the activity's extras inside a WebView, with a
 * progress bar, a title and a share control. onCreate sets the layout, then calls initToolbar,
 * initToolbarView, initView and initData in that order. initView finds the views, builds the share
 * data and calls initWebView, so the WebViewClient and user agent are in place before initData
 * loads the URL. Subclasses override these init methods to change the toolbar or the client. Page
 * events toggle the progress bar and set the title, and back presses walk the web history before
 * leaving the screen.
 */
package com.zalvelio.simpleRent.view.activity.splash.web;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.zalvelio.control.ShareControl;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.ShareData;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

public class WebForSplashActivity extends BaseFragmentActivity
        implements ShareControl.ShareControlInterface, View.OnClickListener {

    public static final String TAG = WebForSplashActivity.class.getSimpleName();

    /**
     * Shown when a page starts loading and hidden when it finishes or an SSL error is reported.
     */
    public ProgressBar progressBar;

    public WebView webView;

    public FrameLayout contentFrame;

    /**
     * The share overlay currently shown, or null; controlWillDismiss resets it.
     */
    public ShareControl shareControl;

    /**
     * Built once in initView from the extras; it stays null when there are no extras.
     */
    public ShareData shareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every later step looks up its views.
        setContentView(R.layout.activity_web);
        initToolbar();
        initToolbarView();
        initView();
        initData();
    }

    /**
     * Uses the extras title unless it fails Valid.isStringOk or is the literal text "null".
     * onPageFinished later replaces it with the page's own title.
     */
    public void initToolbarView() {
        if (retrieveData() != null) {
            WebExtraData data = (WebExtraData) retrieveData();
            if (Valid.isStringOk(data.title)) {
                if (!data.title.equals("null")) {
                    getToolbar().setTitleText(data.title);
                }
            }
        }

        getToolbar().setRightImage(R.drawable.safari);


        getToolbar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addShareView();
            }
        });
    }

    /**
     * Removes any earlier overlay before creating a new one, so repeated taps leave a single share
     * control. The control is attached to the root view, above the whole screen.
     */
    private void addShareView() {
        if (shareControl != null) {
            shareControl.removeFromSuperView();
        }

        shareControl = new ShareControl(this, shareData);
        shareControl.showInView((ViewGroup) contentFrame.getRootView());
    }

    /**
     * Asks for confirmation first. Only the positive button opens the extras URL through an
     * ACTION_VIEW intent, and nothing opens when there are no extras.
     */
    public void openWithBrowser() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                WebExtraData data = (WebExtraData) retrieveData();
                if (data != null) {
                    intent.setData(Uri.parse((data.url)));
                    startActivity(intent);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(R.string.alert_open_brower_text);
        builder.setPositiveButton(R.string.alert_positive_button_text, clickListener);
        builder.setNegativeButton(R.string.alert_negative_button_text, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void initView() {
        progressBar = findViewById(R.id.progress_bar);
        contentFrame = findViewById(R.id.content_frame);
        webView = findViewById(R.id.web_view);
        // JavaScript and content access are enabled here before initWebView runs, so subclasses
        // that override initWebView still get them.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);

        WebExtraData data = (WebExtraData) retrieveData();
        if (data != null) {
            shareData = new ShareData(data.title, data.subtitle, data.url, data.pic);
        }

        initWebView();
    }

    public void initWebView() {
        if (webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowContentAccess(true);
            addUserAgent();
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebForSplashActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setProgressBarVisibility(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        });
    }

    /**
     * Appends the suffix directly, with no separator. Each call appends it again, so calling this
     * twice would repeat the suffix.
     */
    public void addUserAgent() {
        if (webView == null || webView.getSettings() == null) {
            return;
        }

        String userAgent = webView.getSettings().getUserAgentString();

        webView.getSettings().setUserAgentString(userAgent + "fastPig");
    }

    /**
     * Loads the URL only after initView has set up the web client. A missing or empty URL loads
     * nothing.
     */
    public void initData() {
        if (retrieveData() == null) {
            return;
        }

        final WebExtraData data = (WebExtraData) retrieveData();
        if (Valid.isStringOk(data.url)) {
            webView.loadUrl(data.url);
        }
    }

    @Override
    public void onClick(View view) {

    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Steps back through the WebView's history and leaves the screen only when there is nothing to
     * go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both WebViewClients call this. The page's own title, when present, overrides any title taken
     * from the extras.
     */
    public void onPageFinished(WebView view, String url) {
        hideProgress();

        String title = view.getTitle();
        if (title != null && getToolbar() != null) {
            getToolbar().setTitleText(title);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its parent and cleared of child views before destroy, so it
        // is out of the view tree when its resources are released.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void controlWillDismiss(ShareControl control) {
        shareControl = null;
    }

    /**
     * Each retrieveData() result in these screens is cast to this type, so the screen's data must
     * be a WebExtraData or the cast throws ClassCastException. Its subtitle and pic feed only the
     * share data.
     */
    public static final class WebExtraData {

        /** 网页的链接/推广 链接. */
        public String url;

        /** 导航栏的标题 */
        public String title;

        /** 透明背景的导航栏. */
        public boolean actionBarTransparent;

        /** 需要分享的副标题 */
        public String subtitle;

        /** 需要分享的图片地址 */
        public String pic;
    }
}
