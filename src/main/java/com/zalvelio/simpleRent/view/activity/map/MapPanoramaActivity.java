/*
 * Shows a street-view panorama in a WebView for a Panorama passed in through retrieveData(), under
 * a toolbar whose left button closes the screen. Links followed inside the page load in the same
 * WebView. When no panorama is passed, nothing is loaded and the page stays blank.
 */
package com.zalvelio.simpleRent.view.activity.map;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.location.Panorama;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

public class MapPanoramaActivity extends BaseFragmentActivity implements View.OnClickListener{

	public WebView mWebView;
	public Panorama mPanorama;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nav_left) {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_panorama);
		initToolbar();
		initToolbarView();
		getToolbar().setTitleText("街景");
		mPanorama = (Panorama) retrieveData();
		mWebView = (WebView)findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// The progress bar is hidden from the start, and none of the page callbacks below shows it
		// again.
		progressBar.setVisibility(View.GONE);
		webSettings.setJavaScriptEnabled(true);//支持javascript
		webSettings.setAllowContentAccess(true);
		mWebView.setWebViewClient(new WebViewClient(){
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view,
		            String url) {
		        //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
		        view.loadUrl(url);
		        // Returning true after loadUrl keeps navigation inside this WebView rather than
		        // handing the URL to another app.
		        return true;
		    }

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
			}
		    
		});
		if(mPanorama!=null){
			// The panorama id fills the pano parameter; heading and pitch set the initial view
			// direction.
			String url = String.format("http://apis.map.qq.com/uri/v1/streetview?pano=%s&heading=90&pitch=10", mPanorama.getId());
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Empty hook, called from onCreate right after initToolbar().
	 */
	public void initToolbarView() {
		
	}

}
