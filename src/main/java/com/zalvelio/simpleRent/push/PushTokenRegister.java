/*
 * Keeps a push token, its channel type and a registered flag in a private shared-preferences file
 * named by Constant.PUSH_PREFERENCE_NAME, reached through PushManager's app core.
 * registerPushToken() reads the stored token and type and passes them to the three-argument
 * overload with force set to true. isTokenRegistered answers true only when the flag is set and
 * the given token matches the stored one.
 */
package com.zalvelio.simpleRent.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushTokenRegister {
    private static final String TAG = PushTokenRegister.class.getSimpleName();

    private SharedPreferences getPreferences() {
        Context context = PushManager.getAppCore();
        SharedPreferences preferences = context.getSharedPreferences(
                Constant.PUSH_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    public void registerPushToken() {
        String token = getToken();
        int type = getType();
        registerPushToken(type, token, true);
    }

    public void registerPushToken(final int type, final String token, boolean force) {
        new StringBuilder("register push token type: ").append(type).append(" token: ")
                .append(token).append(" force: ").append(force);
    }

    private String getToken() {
        SharedPreferences preferences = getPreferences();
        // When no token is stored this yields an empty string, so isTokenChanged reports a change.
        return preferences == null ? null : preferences.getString(
                Constant.PUSH_PREFERENCE_TOKEN, "");
    }

    private int getType() {
        SharedPreferences preferences = getPreferences();
        // A missing value defaults to TYPE_INVALID (-1).
        return preferences == null ? Constant.TYPE_INVALID : preferences
                .getInt(Constant.PUSH_PREFERENCE_TOKEN_TYPE,
                        Constant.TYPE_INVALID);
    }

    private void setTokenRegistered(boolean registered) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constant.PUSH_PREFERENCE_TOKEN_REGISTER, registered);
        // commit writes synchronously, so a read right after this sees the new flag.
        editor.commit();
    }

    private void saveToken(int type, String token) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constant.PUSH_PREFERENCE_TOKEN, token);
        editor.putInt(Constant.PUSH_PREFERENCE_TOKEN_TYPE, type);
        // Token and type go in one commit, so they are never stored out of step with each other.
        editor.commit();
    }

    private boolean isTokenRegistered(String token) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return false;
        }
        // Example: with the flag set and "abc" stored, "abc" gives true, while "abd", null or
        // empty gives false.
        return preferences.getBoolean(
                Constant.PUSH_PREFERENCE_TOKEN_REGISTER, false)
                && !isTokenChanged(token);
    }

    private boolean isTokenChanged(String token) {
        // A null or empty token always counts as changed, so it can never be reported as
        // registered.
        if (token == null || token.isEmpty()) {
            return true;
        }
        String oldToken = getToken();
        new StringBuilder("old token: ").append(oldToken).append(" current token: ").append(token);
        if (oldToken == null || oldToken.isEmpty() || !oldToken.equals(token)) {
            return true;
        }
        return false;
    }

}
