/*
 * Web page screen that reuses the discover web view and fills its share data from the loaded page.
 * When a page finishes loading with a non-empty title, the title becomes the share title. Injected
 * JavaScript then sends the page's description meta content back through the bridge that
 * initWebView registers.
 */
package com.zalvelio.simpleRent.view.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.view.mainfragment.discover.DiscoverWebActivity;

public class AdvertisementActivity extends DiscoverWebActivity {

  private static final String TAG = AdvertisementActivity.class.getSimpleName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The share button stays hidden until onPageFinished finds a page title.
    getToolbar().getRightView().setVisibility(View.INVISIBLE);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    try {
      String title = view.getTitle();
      if (!TextUtils.isEmpty(title)) {
        getToolbar().getRightView().setVisibility(View.VISIBLE);
        shareData.setSharetitle(title);
        // The name javahandler must match the one registered in initWebView. If the page has no
        // element named description, the script fails and show is never called, so the share
        // description is left unchanged.
        webView.loadUrl("javascript:window.javahandler." + "show(document.getElementsByName"
                        + "(\"description\")[0].content);");
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.e(TAG, "onPageFinished exception: " + e);
    }
  }

  @Override
  public void initWebView() {
    super.initWebView();
    webView.addJavascriptInterface(new Js(), "javahandler");
  }

  private class Js {
    @JavascriptInterface
    public void show(String data) {
      LogUtil.i(TAG, "js show: data: " + data);
      if (shareData != null) {
        shareData.setShareDesp(data);
      }
    }
  }
}
