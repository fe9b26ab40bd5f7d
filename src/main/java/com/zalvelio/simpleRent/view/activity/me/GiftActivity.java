/*
 * Shows a configured web page inside an embedded WebView under a title bar. onCreate reads the
 * page address from ConfigEngine's gift switch setting and loads it, keeping every link navigation
 * inside the same WebView and showing a progress bar while a page loads. When a page finishes, its
 * title replaces the header text. The back arrow and the hardware back key step back through the
 * WebView history and reveal the close button; the right image asks before opening the current
 * page in an external browser. If the configured address is null, onCreate stops right after
 * setting the layout, so mWebView stays null, and onDestroy and onKeyDown check for that.
 */
package com.zalvelio.simpleRent.view.activity.me;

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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

/**
 * 应用内开启链接活动类
 *
 */
public class GiftActivity extends BaseFragmentActivity implements View.OnClickListener {
    public View closeView;
    public WebView mWebView;
    public ProgressBar mProgressBar;
    public TextView  titleView;
    /**
     * Holds the starting address once onCreate has run; the browser dialog falls back to it while
     * the WebView has no current URL.
     */
    public String url = "";
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left: {
                // With history, the arrow goes back one page and shows the close button so the
                // user can still leave in one tap; without history it closes the screen.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
            break;
            case R.id.close_view: finish();break;
            case R.id.right_img: {
                // Runs only for the positive button; the negative button has no listener, so it
                // just dismisses the dialog.
                DialogInterface.OnClickListener itemsOnClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Opens the page currently shown, or the starting url before any page has
                        // committed, in whichever external app handles ACTION_VIEW for it.
                        String currentUrl = mWebView.getUrl();
                        Uri content_url = Uri.parse(currentUrl != null ? currentUrl : url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
                alertDialog.setMessage(R.string.alert_open_brower_text);
                alertDialog.setPositiveButton(R.string.alert_positive_button_text, itemsOnClick);
                alertDialog.setNegativeButton(R.string.alert_negative_button_text, null);
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
            break;
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        url = ConfigEngine.shareInstance().getGiftSwitchURL();
        // A null address ends setup here, before any view lookup, listener or WebView settings are
        // applied.
        if (null == url) {
            return;
        }
        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
        titleView = findViewById(R.id.title_textview);
        titleView.setText("企业礼包");
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.right_img).setOnClickListener(this);
        closeView = findViewById(R.id.close_view);
        closeView.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setProgressBarVisibility(true);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hiddenAnima();
                // A null title keeps the fixed header text set earlier in onCreate.
                if (view.getTitle() != null) {
                    titleView.setText(view.getTitle());
                }
            }

            public void hiddenAnima() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load on an SSL error, so the progress bar is
                // hidden here rather than waiting on a page that will not load.
                super.onReceivedSslError(view, handler, error);
                hiddenAnima();
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mWebView ) {
            // Detaches the WebView from its parent and clears its children before destroy, so it
            // is no longer part of the layout when released.
            ViewParent viewParent = mWebView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup)viewParent;
                parentView.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            closeView.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
