/*
 * Shows a web page inside the shared web activity and picks the inherited toolbar and web view
 * setup or a transparent overlay toolbar, depending on the actionBarTransparent flag in the extra
 * data returned by retrieveData(). initData builds the ShareData from that same data's title,
 * subtitle, url and pic. In transparent mode, back and close clicks on the overlay come back
 * through onClick. The custom WebViewClient shows or hides the close button by comparing each
 * started page with the starting url, and forwards page finish to this activity's onPageFinished.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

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

import com.calrerel.common.utils.SdkUtils;
import com.zalvelio.control.ShareControl;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.ShareData;
import com.zalvelio.simpleRent.view.common.WebActivity;

public class DiscoverWebActivity extends WebActivity implements View.OnClickListener,ShareControl.ShareControlInterface{
	
   private static final String TAG = DiscoverWebActivity.class.getSimpleName();
   
   private DiscoverTransparentWebToolbar toolbar;
   private ViewGroup contentFrame;
   
   @Override
   public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
   }

   @Override
   public void initView(){
      super.initView();
   }

   @Override
   public void initData(){
      super.initData();
      
      // Precondition: retrieveData() must return a WebExtraData here, since it is cast and read
      // with no null guard, unlike initToolbarView and initWebView.
      WebExtraData data = (WebExtraData) retrieveData();
      shareData = new ShareData(data.title,data.subtitle,data.url,data.pic);
   }

   @Override
   public void initToolbarView(){
      // With no extra data, neither the transparent nor the inherited toolbar setup runs, so the
      // toolbar stays as the base layout left it.
      if(retrieveData()!=null){
         if(((WebExtraData)retrieveData()).actionBarTransparent){
            initTransparentToolbarView();
         }else{
            super.initToolbarView();
         }
      }
   }

   @Override
   public void initWebView(){
      // Same choice as initToolbarView; with no extra data the web view gets no setup from this
      // method.
      if(retrieveData()!=null){
         if(((WebExtraData)retrieveData()).actionBarTransparent){
            initTransparentWebView();
         }else{
            super.initWebView();
         }
      }
   }

   @Override
   public void onClick(View v){
      LogUtil.i(TAG,"onClick view: "+v);
      switch(v.getId()){
      case R.id.back_image:
         // Back walks the WebView history first and finishes the activity only when there is no
         // earlier page, while close always finishes.
         if(webView.canGoBack()){
            webView.goBack();
         }else{
            finish();
         }
         break;
      case R.id.close_image:
         finish();
         break;
      }
   }

   private void initTransparentToolbarView(){
      // The inherited toolbar is hidden but kept, because setToolbarHeight copies its width and
      // height onto the overlay.
      contentFrame = (ViewGroup)findViewById(R.id.content_frame);
      getToolbar().setVisibility(View.GONE);
      
      toolbar = new DiscoverTransparentWebToolbar(this);
      // Index -1 appends the overlay as the last child of contentFrame, so it is drawn over the
      // page; close starts hidden because the first page is the starting url.
      contentFrame.addView(toolbar,-1,new ViewGroup.LayoutParams(-1,-1));
      toolbar.setOnClickListener(this);
      toolbar.showClose(false);
      setToolbarHeight();
   }
   
   private void setToolbarHeight(){
      // Example: with a 48px action bar and a 24px status bar, the overlay is 48px tall with 24px
      // top padding on KitKat and later, and has no padding change before that.
      ViewGroup.LayoutParams params = toolbar.getLayoutParams();
      if(params==null){
         params = new ViewGroup.LayoutParams(-1,-1);
      }
      // Width and height come from the hidden toolbar. Only when SdkUtils.hasKitKat() is true, the top padding
      // becomes the status bar height.
      params.height = getToolbar().getLayoutParams().height;
      params.width = getToolbar().getLayoutParams().width;
      if(SdkUtils.hasKitKat()){
         int statusBarHeight = CommonUtil.getStatusBarHeight(this);
         LogUtil.i(TAG,"get status bar height: "+statusBarHeight+" actionbar height: "+params.height);
         toolbar.setLayoutParams(params);
         toolbar.setPadding(toolbar.getPaddingLeft(),statusBarHeight,toolbar.getPaddingRight(),toolbar.getPaddingBottom());
      }else{
         toolbar.setLayoutParams(params);
      }
   }
   
   /**
    * Returns the starting url from the extra data, or null when there is none; onPageStarted
    * compares each page against it.
    */
   private String getWebUrl(){
      return null==retrieveData()?null:((WebExtraData)retrieveData()).url;
   }

   @Override
   public void onPageFinished(WebView view,String url){
      LogUtil.i(TAG,"onPageFinished url: "+url);
      super.onPageFinished(view,url);
   }

   private void initTransparentWebView(){
      if(webView.getSettings()!=null){
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setAllowContentAccess(true);
         webView.getSettings().setAllowContentAccess(true);
         addUserAgent();
      }
      webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
               // mailto and tel links go to another app through ACTION_VIEW, and any other url
               // loads in this same WebView; returning true tells WebView the client handled the
               // url in both cases.
               if(url.startsWith("mailto:")||url.startsWith("tel:")){
                  Intent intent = new Intent(Intent.ACTION_VIEW,
                      Uri.parse(url));
                  try {
                     startActivity(intent);
                  } catch (ActivityNotFoundException e) {
                     // No app handles this link; ignore it.
                  }
               }else{
                  view.loadUrl(url);
               }
               return true;
            }

            @Override
            public void onPageStarted(WebView view,String url,
                                      Bitmap favicon){
               setProgressBarVisibility(true);
               progressBar.setVisibility(View.VISIBLE);

               // Close shows on any page other than the starting url, such as after following a
               // link, and hides again when the starting url loads; a null starting url makes
               // equals false, so close shows.
               if(!url.equals(getWebUrl())){
                  toolbar.showClose(true);
               }else{
                  toolbar.showClose(false);
               }
            }

            @Override
            public void onPageFinished(WebView view,String url){
               super.onPageFinished(view,url);
               // Forwards to the activity so its override, and through it the base class handling,
               // also run for pages loaded through this client.
               DiscoverWebActivity.this.onPageFinished(view,url);
            }

            @Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error){
               super.onReceivedSslError(view,handler,error);
               // Hides the progress bar that onPageStarted made visible once the default SSL error
               // handling has run.
               hideProgress();
            }
         });
   }
   
   private void hideProgress(){
      progressBar.setVisibility(View.GONE);
   }
   
   @Override
   public void controlWillDismiss(ShareControl control){
      // Clears the shared field so this activity holds no reference to the dismissed control.
      shareControl = null;
   }

   @Override
   public void onStart(){
      super.onStart();
   }

   @Override
   public void onStop(){
      super.onStop();
   }	
}
