/*
 * Keeps the login state, login type and access token in a private preferences file that is read on
 * each call, with nothing cached in memory. Every public method is synchronized on the class, and
 * commit writes synchronously before returning.
 */
package com.elvotia.gametools.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvotia.gametools.GlobalApplication;
import com.google.gson.Gson;

/**
 * 当前帐号: 登录状态, 登录方式 (0 邮箱帐号, 1 微博) 与用户凭证,
 * 保存在 SharedPreferences 中, 重启后仍然有效
 */
public class AccountManager {

    private static final String PREFERENCE_NAME = "account";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private AccountManager() {
    }

    public static synchronized boolean isLoggedIn() {
        return preferences().getBoolean(KEY_LOGGED_IN, false);
    }

    public static synchronized void setLoggedIn(boolean loggedIn) {
        preferences().edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    public static synchronized void setLoginType(int loginType) {
        preferences().edit().putInt(KEY_LOGIN_TYPE, loginType).commit();
    }

    /**
     * 当前用户凭证; 没有时为不含信息的空对象
     */
    public static synchronized OauthAccessToken getAccessToken() {
        String json = preferences().getString(KEY_ACCESS_TOKEN, null);
        // The token is stored as Gson JSON of OauthAccessToken, so its field names are the keys;
        // an absent entry yields an empty object instead of null.
        OauthAccessToken token = json == null ? null : new Gson().fromJson(json, OauthAccessToken.class);
        return token == null ? new OauthAccessToken() : token;
    }

    public static synchronized void setAccessToken(OauthAccessToken token) {
        SharedPreferences.Editor editor = preferences().edit();
        // Null clears the stored token, so getAccessToken then returns an empty object.
        if (token == null) {
            editor.remove(KEY_ACCESS_TOKEN);
        } else {
            editor.putString(KEY_ACCESS_TOKEN, new Gson().toJson(token));
        }
        editor.commit();
    }

    /**
     * 保存修改后的用户信息 (如头像)
     */
    public static synchronized void saveUser(OauthAccessToken user) {
        setAccessToken(user);
    }

    public static synchronized void saveNickname(String nickname) {
        // With no stored token this saves an object whose only set field is the nickname; the read
        // and the write happen under one class lock.
        OauthAccessToken token = getAccessToken();
        token.setNickname(nickname);
        setAccessToken(token);
    }

    private static SharedPreferences preferences() {
        // GlobalApplication.context must be set before the first call to any method here.
        return GlobalApplication.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
