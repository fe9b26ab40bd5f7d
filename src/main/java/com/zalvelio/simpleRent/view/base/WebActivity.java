/*
 * Shows one web page in a WebView, taking its title, URL and analytics tag from the launching
 * intent. onCreate reads the extras, sets up the toolbar and WebView settings, installs a client
 * that keeps navigation inside the view, and then loads the URL. The toolbar's right button offers
 * to hand the launch URL to an outside app. The back key walks the web history first. onResume and
 * onPause report page start and end to MobclickAgent, and onDestroy detaches and destroys the
 * WebView.
 */
package com.zalvelio.simpleRent.view.base;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.zalvelio.simpleRent.R;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate and read again by onKeyDown and onDestroy; onDestroy checks it for null
     * in case onCreate never reached findViewById.
     */
    public WebView mWebView;
    /**
     * Analytics page name from the "page_tag" extra; when it is null or empty, onResume and
     * onPause report nothing.
     */
    public String pageTag;
    /**
     * URL from the "web_url" extra. The browser dialog reuses it, so that dialog opens the launch
     * URL even after the user has navigated to other pages inside the WebView.
     */
    public String url;
    public ProgressBar mProgressBar;

    /**
     * Call only after initToolbar, because getToolbar must already return the inflated toolbar;
     * this sends right-button clicks to onClick.
     */
    public void initToolbarView() {
        getToolbar().getRightView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.right_view:
                // On confirmation, an ACTION_VIEW intent for the launch URL lets another app, such
                // as a browser, open the page.
                android.content.DialogInterface.OnClickListener onAlertClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialog);
                // The negative button passes a null listener, so it only dismisses the dialog.
                builder.setMessage(R.string.alert_open_brower_text).setPositiveButton(R.string.alert_positive_button_text, onAlertClickListener).setNegativeButton(R.string.alert_negative_button_text,null).create().show();
                break;
        }
    }

    /**
     * 控件初始化
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_panorama);
        // The toolbar must exist before initToolbarView and before the title and right-image calls
        // below.
        initToolbar();
        initToolbarView();
        String pageName = getIntent().getStringExtra("web_title");
        url = getIntent().getStringExtra("web_url");
        pageTag = getIntent().getStringExtra("page_tag");
        // Without a web_title extra, the toolbar keeps its default title until onPageFinished
        // supplies the document title.
        if (pageName != null) {
            getToolbar().setTitleText(pageName);
        }
        getToolbar().setRightImage(R.drawable.safari);
        mWebView = findViewById(R.id.webView);

        // 1024 * 1024 * 8 below is 8,388,608 bytes (8 MiB) of app cache, kept under the app's
        // cache directory.
        mWebView.getSettings().setDomStorageEnabled(true);
        // 设置应用缓存最大使用空间
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置应用缓存路径
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        // 设置是否允许访问文件数据
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // 设置应用缓存模式
        mWebView.getSettings().setAppCacheEnabled(true);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        WebSettings webSettings = mWebView.getSettings();
        //使能JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);


        //同一个WebView里内容显示
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 第一次进来，即开始一个新的URL的时候调用
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs each time a new URL starts loading, including in-page navigations, so the
                // bar reappears for every page.
                WebActivity.this.setProgressBarVisibility(true);
                mProgressBar.setVisibility(View.VISIBLE);//显示进度条
            }

            public void hiddenAnima() {
                mProgressBar.setVisibility(View.GONE);//隐藏进度条
            }

            /**
             * 全部连接都结束
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar and replaces the toolbar title with the document title, so a
                // web_title extra is shown only until the first page finishes.
                super.onPageFinished(view, url);
                hiddenAnima();
                String webTitle = view.getTitle();
                if (webTitle != null) {
                    getToolbar().setTitleText(webTitle);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the load; the bar is hidden as well so it does
                // not stay on screen.
                super.onReceivedSslError(view, handler, error);
                hiddenAnima();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto and tel links go to an outside app, and a missing handler is ignored.
                // Every other URL is loaded in this same WebView. Returning true means the WebView
                // does not load the URL on its own, so the loadUrl in the else branch is what
                // keeps navigation in-app.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link; ignore it.
                    }
                } else {
                    view.loadUrl(url);
                }
                //说明自己实现
                return true;
            }
        });
        // Called after the client is installed, so the first page's callbacks already reach it.
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is removed from its parent before destroy(), so the view tree no longer
            // holds a destroyed view.
            ViewParent parent = mWebView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * 网页返回上一页
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history while any exists; only with no history left does the
        // default handling run, which normally ends the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so each visible period of the page is reported as
        // one start/end pair.
        if (pageTag != null && pageTag.length() > 0) {
            MobclickAgent.onPageEnd(pageTag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageTag != null && pageTag.length() > 0) {
            MobclickAgent.onPageStart(pageTag);
        }
    }
}
