/*
 * A web screen always replaces the standard toolbar with an overlay toolbar, and installs its own
 * WebViewClient when the extras ask for a transparent action bar. The parent's onCreate fixes the
 * order of steps: initToolbarView builds the overlay, then initView finds the web view and calls
 * the overridden initWebView, then initData loads the URL. Back and close clicks from the overlay
 * arrive in onClick. Page-start events decide whether the close control shows by comparing each
 * URL with the starting one.
 */
package com.zalvelio.simpleRent.view.activity.splash.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.calrerel.common.utils.SdkUtils;
import com.zalvelio.control.ShareControl;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class DiscoverWebActivity extends WebForSplashActivity implements View.OnClickListener,
        ShareControl.ShareControlInterface {

    public static final String TAG = DiscoverWebActivity.class.getSimpleName();

    /**
     * Hides the parent's FrameLayout field of the same name. It is looked up again here because
     * initToolbarView runs before the parent's initView assigns the parent's field.
     */
    public ViewGroup contentFrame;
    public DiscoverTransparentWebToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The standard toolbar is hidden, not removed, because setToolbarHeight still reads its layout
     * params to size the overlay.
     */
    private void initTransparentToolbarView() {
        contentFrame = findViewById(R.id.content_frame);

        getToolbar().setVisibility(View.GONE);

        toolbar = new DiscoverTransparentWebToolbar(this);
        // Index -1 appends the overlay as the last child, so the frame draws it above the web
        // view.
        contentFrame.addView(toolbar, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar.setOnClickListener(this);

        // Close starts hidden; onPageStarted reveals it once a different URL begins loading.
        toolbar.showClose(false);

        setToolbarHeight();
    }

    /**
     * Sizes the overlay to the hidden toolbar's width and height. From KitKat on, it also adds top
     * padding equal to the status bar height, which pushes the controls below the status bar.
     */
    private void setToolbarHeight() {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.height = getToolbar().getLayoutParams().height;
        params.width = getToolbar().getLayoutParams().width;

        if (SdkUtils.hasKitKat()) {
            int statusBarHeight = CommonUtil.getStatusBarHeight(this);

            toolbar.setLayoutParams(params);
            FrameLayout toolbarLayout = toolbar;
            toolbarLayout.setPadding(toolbarLayout.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(),
                    toolbar.getPaddingBottom());
        } else {
            toolbar.setLayoutParams(params);
        }
    }


    @Override
    public void initToolbarView() {
        initTransparentToolbarView();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        WebExtraData data = (WebExtraData) retrieveData();

    }

    /**
     * Runs from the parent's initView after JavaScript and content access are already enabled
     * there, so the transparent path does not set them again. With no extras, no WebViewClient is
     * installed at all.
     */
    @Override
    public void initWebView() {
        if (retrieveData() == null) {
            return;
        }

        if (((WebExtraData) retrieveData()).actionBarTransparent) {
            initTransparentWebView();
        } else {
            super.initWebView();
        }
    }

    private void initTransparentWebView() {
        if (webView.getSettings() != null) {
            addUserAgent();
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DiscoverWebActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setProgressBarVisibility(true);
                progressBar.setVisibility(View.VISIBLE);

                // The close button is only shown once the user has left the initial page
                if (!url.equals(getWebUrl())) {
                    toolbar.showClose(true);
                } else {
                    toolbar.showClose(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                hideProgress();
            }

            // Returning true stops the WebView's own handling. Ordinary links are then loaded into
            // the same view explicitly, while mailto: and tel: links go to an outside app and
            // leave the current page as it is.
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

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private String getWebUrl() {
        if (retrieveData() == null) {
            return null;
        }

        return ((WebExtraData) retrieveData()).url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.i(TAG, "onPageFinished url: " + url);
        super.onPageFinished(view, url);
    }

    /**
     * Clearing the reference means the next addShareView creates a fresh control without trying to
     * remove this one.
     */
    @Override
    public void controlWillDismiss(ShareControl control) {
        shareControl = null;
    }

    /**
     * Only back and close are handled; title and more clicks forwarded by the overlay fall
     * through. Back steps through web history first and closes the screen only when there is no
     * history left.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.close_image:
                finish();
                break;
        }
    }
}
