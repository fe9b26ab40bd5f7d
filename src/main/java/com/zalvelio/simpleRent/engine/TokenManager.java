/*
 * Stores a token in app-private SharedPreferences and keeps the server binding of that token in
 * step with the current user. Construction registers one receiver for the login and logout
 * broadcasts. Either broadcast, or a direct call, runs bindTokenIfNeeded, which builds a token_uid
 * key and uploads the token only when that key differs from the last one the server accepted. The
 * accepted key is saved only after the server replies with error code zero, so a failed or
 * rejected upload is retried on the next trigger.
 */
package com.zalvelio.simpleRent.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.zalvelio.simpleRent.RentApplication;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.http.NetUtil;
import com.zalvelio.simpleRent.http.msg.UploadTokenReq;
import com.zalvelio.simpleRent.http.msg.UploadTokenResp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.util.UserUtil;

public class TokenManager {
    /**
     * kTokenKey holds the raw token; kBindTokenKey holds the token_uid key last accepted by the
     * server.
     */
    private static final String kTokenKey     = "TokenKey";
    private static final String kBindTokenKey = "BindTokenKey";

    private static TokenManager instance = null;
    /**
     * Lazily creates the instance under the class lock; creating it also registers the broadcast
     * receiver.
     */
    public static synchronized TokenManager sharedInstance(){
        if(instance==null){
            instance = new TokenManager();
        }
        return instance;
    }

    public TokenManager(){
        registBroadCastReceiver();
    }

    /**
     * The same receiver is registered once per action, on the application context rather than an
     * activity.
     */
    private void registBroadCastReceiver(){
        // register login receiver
        Context applicationContext = RentApplication.getInstance();
        IntentFilter intentLgoinFilter = new IntentFilter();
        intentLgoinFilter.addAction("com.zalvelio.simpleRent.loginreceiver");
        applicationContext.registerReceiver(dynamicReceiver,intentLgoinFilter);

        // register logout receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvelio.simpleRent.logoutreceiver");
        applicationContext.registerReceiver(dynamicReceiver,intentFilter);
    }

    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login and logout both rebind, because the bind key contains the uid and that uid
            // changes when the user changes.
            if(intent.getAction().equals("com.zalvelio.simpleRent.loginreceiver")){
                bindTokenIfNeeded();
            } else if(intent.getAction().equals("com.zalvelio.simpleRent.logoutreceiver")){
                bindTokenIfNeeded();
            }
            
        }
    };


    private static Context getContext(){
        return RentApplication.getInstance().getApplicationContext();
    }

    private static SharedPreferences getPreferences(){
        return getContext().getSharedPreferences(
                "ApplicationPreferences",Context.MODE_PRIVATE
        );
    }

    /**
     * A null token is ignored and leaves any earlier token in place; commit writes synchronously.
     */
    public void saveToken(String token){
        if(token != null){
            SharedPreferences pref = getPreferences();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(kTokenKey, token);
            editor.commit();
        }
    }

    public String getToken(){
        SharedPreferences pref = getPreferences();
        // Returns the empty string rather than null when nothing is saved, so callers can call
        // length() directly.
        return pref.getString(kTokenKey, "");
    }

    public void bindTokenIfNeeded(){
        String token = getToken();
        // Tokens shorter than 10 characters, including the empty default, count as absent and
        // nothing is sent.
        if(token.length()<10){
            // invalid token
        } else {
            final SharedPreferences preferences = getPreferences();
            final String targetBindToken = preferences.getString(kBindTokenKey,null);
            User user = UserUtil.getCurrentLoadUser();
            // With token T and a user whose uid is 42 the key is T_42; with no logged-in user it
            // is T_0, so logging out changes the key and triggers an upload.
            final String bindToken = token+"_"+Integer.toString(user==null?0:user.getUid());
            // Uploads when nothing has been bound yet or when the token or uid changed; an
            // unchanged key skips the network call.
            if(targetBindToken==null || !targetBindToken.equals(bindToken)){
                UploadTokenReq req = new UploadTokenReq();
                // Only the token goes into the request; the uid appears only in the locally stored
                // key.
                req.setToken(token);
                // do the binding
                NetUtil.getInstance().requestParams(req, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        UploadTokenResp resp = (UploadTokenResp)ResponseParser.parseResp(response,UploadTokenResp.class);
                        // Only error code zero records the key; any other code, or onFailure,
                        // leaves the old key so the next trigger tries again.
                        if(resp.getErrCode()==0){
                            // save the bound token
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(kBindTokenKey,bindToken);
                            editor.commit();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // do nothing
                    }
                });

            }
        }
    }




}
