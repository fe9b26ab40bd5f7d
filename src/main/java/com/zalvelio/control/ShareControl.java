/*
 * Shows a share sheet whose grid lists WeChat chat, WeChat Moments, QQ, copy-link and, when the
 * share data allows it, an open-in-browser item, and onItemClick routes each grid position to its
 * send method. The constructor stores the context and ShareData before createView inflates the
 * layout and fills the grid, because both steps read those fields. WeChat shares take their
 * thumbnail from a remote picture URL, a drawable resource id or a default drawable, and send a
 * mini-program card to a chat or a webpage card to Moments. Tapping the cancel or content layout
 * first tells the optional listener and then dismisses the sheet.
 */
package com.zalvelio.control;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.ShareData;
import com.zalvelio.simpleRent.util.BitmapUtil;
import com.zalvelio.simpleRent.util.WXUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareControl extends AnimationControl implements AdapterView.OnItemClickListener, View.OnClickListener
{
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public GridView mGridView;
    public ShareData mShareData;
    /**
     * Created in createView with signature checking off and used only by shareToSmallSoft;
     * shareToWx builds its own instance with checking on.
     */
    public IWXAPI api;
    public Context mContext;

    public interface ShareControlInterface {
        public void controlWillDismiss(ShareControl control);
    }
    /**
     * Optional; onClick checks it for null and calls it before dismiss runs.
     */
    public ShareControlInterface mInterface;

    public ShareControl(Context context, ShareData shareData)
    {
        mContext = context;
        mShareData = shareData;
        // Both fields must be set before createView, because it builds the WeChat API and adapter
        // from mContext and its reloadData call reads mShareData.
        LayoutInflater inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView(inflater);
    }

    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * SimpleAdapter binds "ItemImage" to share_icon and "ItemText" to share_name, and the list
     * order fixes the positions onItemClick switches on: 0 WeChat, 1 Moments, 2 QQ, 3 copy link, 4
     * browser.
     */
    private void reloadData() {
        ArrayList<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.share1);
        map.put("ItemText", "微信");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.share2);
        map.put("ItemText", "朋友圈");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.share4);
        map.put("ItemText", "QQ");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.share5);
        map.put("ItemText", "复制链接");
        data_list.add(map);

        // The browser item is added last, so leaving it out shifts no other position, and position
        // 4 exists only when isWebEnable() is true.
        if(mShareData.isWebEnable()){
            map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.share7);
            map.put("ItemText", "浏览器");
            data_list.add(map);
        }

        SimpleAdapter sim_adapter = new SimpleAdapter(mContext, data_list, R.layout.share_item,
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.share_icon, R.id.share_name});
        mGridView.setAdapter(sim_adapter);
    }

    public void copy(){
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the share URL as plain text under the label "simple text".
        ClipData clip = ClipData.newPlainText("simple text", mShareData.getUrl());
        cmb.setPrimaryClip(clip);
    }

    public void createView(LayoutInflater inflater)
    {
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
        // With a null parent, layout_ attributes on the root of the share layout are not applied
        // by this inflate call.
        contentView = (ViewGroup) inflater.inflate(R.layout.share,null);
        // Both the content layout and the cancel layout route to onClick, which dismisses the
        // sheet for either id.
        contentView.findViewById(R.id.content_layout).setOnClickListener(this);

        mGridView = (GridView)contentView.findViewById(R.id.share_gridview);
        //去除背景色
        mGridView.setSelector(new ColorDrawable(0x00000000));
        mGridView.setOnItemClickListener(this);

        contentView.findViewById(R.id.cancel_layout).setOnClickListener(this);

        reloadData();
    }

    @Override
    public void onClick(View view) {
        int layoutId = view.getId();
        if(R.id.cancel_layout == layoutId || R.id.content_layout == layoutId){
            if(mInterface != null)
                mInterface.controlWillDismiss(this);
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both WeChat items go through shareToWX, and the scene passed decides between a
        // mini-program card (chat) and a webpage card (Moments).
        if(position == 0){
            shareToWX(SendMessageToWX.Req.WXSceneSession);
        }
        else if(position == 1){
            shareToWX(SendMessageToWX.Req.WXSceneTimeline);
        }
        else if(position == 2){
            shareToQQ();
        }
        else if(position == 3){
            copy();
            Toast.makeText(mContext, "完成复制", Toast.LENGTH_SHORT).show();
        }
        else if(position == 4){
            // Opens the share URL with a view intent, so the system picks the app that handles it.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");//Intent.ACTION_VIEW=android.intent.action.VIEW
            Uri content_url = Uri.parse(mShareData.getUrl());
            intent.setData(content_url);
            mContext.startActivity(intent);
        }
    }

    /**
     * Builds the request id from the type prefix followed by System.currentTimeMillis(), or the
     * millisecond count alone when type is null; two calls with the same type in the same
     * millisecond give the same id.
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : new StringBuilder().append(type).append(System.currentTimeMillis()).toString();
    }

    /**
     * Tries thumbnail sources in order: a non-empty picture URL, loaded asynchronously so the
     * share is sent later from the loader callback; then a positive drawable resource id; then a
     * default drawable chosen by scene. The chat scene goes to shareToSmallSoft and any other
     * scene to shareToWx.
     */
    public void shareToWX(final int aScene){
        if(!TextUtils.isEmpty(mShareData.getPic())){
            // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, and memory and disk
            // caching let later shares of the same URL reuse the image.
            DisplayImageOptions  options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().loadImage(mShareData.getPic(), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    Bitmap thumbBmp = null;
                    // Types 1 and 2 overlay the icon_video_play and vr1 drawables, centered on a
                    // 1.25-ratio crop; any other type gets the crop alone.
                    if(mShareData.getType() == 1){
                        Bitmap alphaBmp = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), R.drawable.icon_video_play);
                        thumbBmp = mergeBitmaps(bitmap, alphaBmp, 1.25f);
                    }
                    else if(mShareData.getType() == 2){
                        Bitmap alphaBmp = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), R.drawable.vr1);
                        thumbBmp = mergeBitmaps(bitmap, alphaBmp, 1.25f);
                    }
                    else {
                        thumbBmp = centerCrop(bitmap, 1.25f);
                        // The loader keeps the source bitmap cached, so the thumbnail must be a separate bitmap.
                        if (thumbBmp == bitmap)
                            thumbBmp = bitmap.copy(bitmap.getConfig(), false);
                    }

                    if(aScene == SendMessageToWX.Req.WXSceneSession)
                        shareToSmallSoft(thumbBmp);
                    else
                        shareToWx(aScene, thumbBmp);
                    // The thumbnail is recycled right after the send method returns, so those
                    // methods must finish using it before returning.
                    thumbBmp.recycle();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        else if(mShareData.getPicRes() > 0){
            // A resource that cannot be decoded gives null, and then nothing is shared.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mShareData.getPicRes());
            if (bitmap != null) {
                if(aScene == SendMessageToWX.Req.WXSceneSession)
                    shareToSmallSoft(bitmap);
                else
                    shareToWx(aScene, bitmap);
                bitmap.recycle();
            }
        }
        else{
            Bitmap bitmap = null;
            // Chat shares default to share_small_soft, other scenes to logo.
            if(aScene == SendMessageToWX.Req.WXSceneSession)
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_small_soft);
            else{
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo);
            }
            if (bitmap != null) {
                if(aScene == SendMessageToWX.Req.WXSceneSession)
                    shareToSmallSoft(bitmap);
                else
                    shareToWx(aScene, bitmap);
                bitmap.recycle();
            }
        }
    }

    /**
     * Always targets the chat scene: the card opens the page from getPageUrl with the share title,
     * the fixed description "text" and the thumbnail turned into bytes by WXUtil.bmpToByteArray.
     */
    public void shareToSmallSoft(final Bitmap thumbBmp){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = mShareData.getUrl(); // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = mShareData.getPageUrl();            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = mShareData.getSharetitle();                    // 小程序消息title
        msg.description = "text";               // 小程序消息desc
        msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
        api.sendReq(req);
    }

    /**
     * Trims one side so width over height equals targetRatio, keeping the other side whole, then
     * lets the overload cut the centered region. With 1.25, an 800x400 source (ratio 2.0) keeps
     * height 400 and narrows to 500; a 400x800 source (0.5) keeps width 400 and shortens to
     * (int)(0.8*400)=320.
     */
    public static Bitmap centerCrop(Bitmap source, float targetRatio) {
        int sourceWidth  = source.getWidth();
        int sourceHeight = source.getHeight();

        float sourceRatio = (float)sourceWidth / (float)sourceHeight;

        int destWidth  = sourceWidth;
        int destHeight = sourceHeight;

        if (sourceRatio > targetRatio){ // 将宽度变窄
            destWidth = (int)(targetRatio * sourceHeight);
        } else { // 需要将高度调短
            destHeight = (int)(1.0f / targetRatio * (float)sourceWidth);
        }

        return centerCrop(source, destWidth, destHeight);
    }

    /**
     * Keeps the full height when the source is wider than the target ratio, otherwise the full
     * width, and centers the cut. When the ratios are exactly equal it returns source itself, so a
     * caller that needs its own bitmap must check identity. Example: 800x400 to 500x400 gives
     * width (int)(1.25*400)=500 and x offset (800-500)/2=150.
     */
    public static Bitmap centerCrop(Bitmap source, int targetWidth, int targetHeight) {
        int sourceWidth  = source.getWidth();
        int sourceHeight = source.getHeight();

        float sourceRatio = (float)sourceWidth / (float)sourceHeight;
        float targetRatio = (float)targetWidth / (float)targetHeight;

        if (sourceRatio == targetRatio)
            return source;

        int destWidth;
        int destHeight;
        int destStartX = 0;
        int destStartY = 0;
        if (sourceRatio > targetRatio){ // 将宽度变窄
            destWidth  = (int)(targetRatio * sourceHeight);
            destHeight = sourceHeight;
            destStartX = (sourceWidth - destWidth) / 2;
        } else { // 需要将高度调短
            destWidth  = sourceWidth;
            destHeight = (int)((float)sourceWidth / targetRatio);
            // Example: 400x800 to 400x320 gives height (int)(400/1.25)=320 and y offset
            // (800-320)/2=240.
            destStartY = (sourceHeight - destHeight) / 2;
        }

        return Bitmap.createBitmap(source,
                destStartX,
                destStartY,
                destWidth,
                destHeight);
    }

    /**
     * Crops big to the centerInType ratio, draws it onto a new bitmap of the same size and config,
     * then draws small centered on top with integer-divided offsets; a 500x400 crop and a 100x100
     * icon put the icon at (200,150). The result is always a newly created bitmap.
     */
    private Bitmap mergeBitmaps(Bitmap big, Bitmap small, float centerInType)
    {
        big = centerCrop(big, centerInType);
        Bitmap result = Bitmap.createBitmap(big.getWidth(), big.getHeight(), big.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(big, 0f, 0f, null);
        canvas.drawBitmap(small, (big.getWidth() - small.getWidth())/2, (big.getHeight() - small.getHeight())/2, null);
        return result;
    }

    /**
     * Sends only when the WeChat client is installed; otherwise it shows a toast. From shareToWX
     * it is reached for every scene except chat, which in onItemClick means Moments.
     */
    public void shareToWx(final int aScene, final Bitmap thumbBmp){
        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        final boolean isInstallWechat = api.isWXAppInstalled();// justify whether this device is install wechat client

        if(isInstallWechat) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareData.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mShareData.getSharetitle();
            msg.description = mShareData.getShareDesp();

            // 120 by 96 keeps the same 1.25 width-to-height ratio as the crops in shareToWX; the
            // scaled bitmap is recycled once it is set on the message.
            Bitmap thumbBmp2 = BitmapUtil.resizeImage(thumbBmp, 120, 96);
            msg.setThumbImage(thumbBmp2);
            thumbBmp2.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Unlike shareToSmallSoft, this id is the millisecond count with no type prefix.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = aScene;

            api.sendReq(req);
        } else {
            AlertUtil.showCustomToast(mContext, R.string.toast_install_wechat);
        }
    }

    /**
     * Puts the picture URL in a one-element list under "imageUrl", where shareToQQ passes a single
     * string. mContext is cast to Activity, so it must be one, and all three result callbacks are
     * empty.
     */
    public void shareToQQZone(){
        Tencent mIDemoShare = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
        Bundle params = new Bundle();
        ArrayList<String> shareList = new ArrayList<String>();
        shareList.add(mShareData.getPic());
        params.putString("targetUrl", mShareData.getUrl());
        params.putString("title", mShareData.getSharetitle());
        params.putString("summary", mShareData.getShareDesp());
        params.putStringArrayList("imageUrl", shareList);


        mIDemoShare.shareToQzone((Activity) mContext, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends the URL, title, summary and picture URL as a QQ share; mContext must be an Activity
     * for the cast, and the result callbacks do nothing.
     */
    public void shareToQQ(){
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
        final Bundle params = new Bundle();
        params.putString("targetUrl",mShareData.getUrl());
        params.putString("title",mShareData.getSharetitle());
        params.putString("summary",mShareData.getShareDesp());
        params.putString("imageUrl",mShareData.getPic());
        tencent.shareToQQ((Activity) mContext, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
