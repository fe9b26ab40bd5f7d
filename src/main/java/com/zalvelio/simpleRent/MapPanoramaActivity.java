/*
 * Shows a street-view panorama in a WebView: the Panorama returned by retrieveData supplies the id
 * formatted into a street-view page URL with fixed heading and pitch query values, with JavaScript
 * enabled. The WebViewClient keeps every followed link inside this WebView, and without a panorama
 * nothing is loaded. The toolbar's left button finishes the activity.
 */
package com.zalvelio.simpleRent;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalvelio.simpleRent.bean.location.Panorama;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;

public class MapPanoramaActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Panorama mPanorama;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_panorama);
        initToolbar();
        initToolbarView();
        getToolbar().setTitleText("街景");
        mPanorama = (Panorama)retrieveData();
        mWebView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // The progress bar is hidden at once and never shown again, since the page start and
        // finish callbacks do nothing.
        progressBar.setVisibility(View.GONE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            }
        });
        if(mPanorama != null ){
            String url = String.format("http://apis.map.qq.com/uri/v1/streetview?pano=%s&heading=90&pitch=10",mPanorama.getId());
            mWebView.loadUrl(url);
        }
    }
    /**
     * Empty hook called in onCreate before the title is set; a subclass can override it to adjust
     * the toolbar.
     */
    protected void initToolbarView() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left :
                finish();
                break;
            default:
                break;
        }
    }
}
