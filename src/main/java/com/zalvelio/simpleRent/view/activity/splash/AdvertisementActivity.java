/*
 * Shows an advertisement page in the inherited web screen and fills its share data from the page.
 * The title becomes the share title and the page's description meta tag, read through a JavaScript
 * bridge, becomes the share description.
 */
package com.zalvelio.simpleRent.view.activity.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.view.activity.splash.web.DiscoverWebActivity;

public class AdvertisementActivity extends DiscoverWebActivity {

    public static final String TAG = AdvertisementActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The right toolbar view stays hidden until a page with a non-empty title finishes
        // loading.
        getToolbar().getRightView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void initWebView() {
        super.initWebView();
        webView.addJavascriptInterface(new Js(), "javahandler");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        try {
            if(!TextUtils.isEmpty(view.getTitle())){
                getToolbar().getRightView().setVisibility(View.VISIBLE);
                shareData.setSharetitle(view.getTitle());
                // The script hands the first element named description to show(); a page without
                // one makes the script fail there, leaving the description unchanged.
                webView.loadUrl("javascript:window.javahandler.show(document.getElementsByName(\"description\")[0].content);");
            }
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG, "onPageFinished exception: " + e);
        }
    }

    public class Js {
        private Js() {
        }

        @JavascriptInterface
        public void show(String content) {
            if (shareData != null) {
                shareData.setShareDesp(content);
            }
        }
    }
}
