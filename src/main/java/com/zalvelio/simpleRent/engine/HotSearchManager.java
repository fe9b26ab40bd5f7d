/*
 * Keeps the hot search keywords as a lazily created singleton. The constructor seeds the list from
 * the last response cached on disk. fetchHotKeywords replaces the list from the network and
 * rewrites that cache. Both paths accept a response only when it parses and its error code is 0.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;

import com.zalvelio.common.util.FileUtil;
import com.zalvelio.simpleRent.RentApplication;
import com.zalvelio.simpleRent.bean.HotWord;
import com.zalvelio.simpleRent.http.NetUtil;
import com.zalvelio.simpleRent.http.msg.HotWordReq;
import com.zalvelio.simpleRent.http.msg.HotWordResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HotSearchManager {
    private List<HotWord> mList;
    private static HotSearchManager instance = null;

    public List<HotWord> getList() {
        return mList;
    }


    public HotSearchManager(){
        mList = new ArrayList<HotWord>();
        // The application context is assigned before readFile runs, because reading the cache
        // needs it.
        mContext = RentApplication.getInstance().getApplicationContext();

        // The cache is read only when this FileUtil check on the file name returns true. Otherwise
        // the list starts empty.
        if (FileUtil.checkAndCreateDirs(HotSearchManager.file_name)) {
            String content = readFile();
            HotWordResp resp = (HotWordResp) ResponseParser.parseResp(content, HotWordResp.class);
            if (resp != null && resp.getErrCode() == 0) {
                mList = resp.getList();
            }
        }

    }

    public static synchronized HotSearchManager sharedInstance() {
        if (instance == null) {
            instance = new HotSearchManager();
        }

        return instance;
    }

    /**
     * The listener may be null. On an empty or nonzero-error response, or on a network failure,
     * the previous list is kept and only the failure callback runs.
     */
    public void fetchHotKeywords(Request.RequestListener listener) {
        final Request.RequestListener listenerTemp = listener;
        HotWordReq req = new HotWordReq();
        NetUtil.getInstance().requestParams(req, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                HotWordResp resp = (HotWordResp) ResponseParser.parseResp(response, HotWordResp.class);
                if (resp != null && resp.getErrCode() == 0){
                    mList = resp.getList();
                    if (listenerTemp != null){
                        listenerTemp.requestListenerDidSucc();
                    }

                    // The raw response text is cached, not the parsed list, so the constructor can
                    // parse it with the same parser on the next start. This runs after the
                    // listener is notified.
                    saveHotSearchInfo(response);
                }else {
                    if (listenerTemp != null)
                        listenerTemp.requestListenerDidFailed();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                if (listenerTemp != null)
                    listenerTemp.requestListenerDidFailed();
            }
        });
    }



    public final static String file_name = "HotSearch";
    public void saveHotSearchInfo(String content){
        try {
            FileUtil.saveFile(mContext, file_name, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when reading fails, after printing the exception.
     */
    private String readFile(){
        String content = null;
        try {
            content = FileUtil.readFile(mContext, file_name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    private Context mContext;
}
