package com.elvotia.gametools.http;

/**
 * 帐号类请求的服务器应答: 应答码与登录凭证
 * <p>
 * 80001 成功, 60001 帐号已被注册, 60002 需要设置昵称 (修改昵称时: 昵称已被使用),
 * 70001 帐号不存在, 70002 密码不正确, 70003 登录已失效
 */
public class Response {

    private int responseCode;

    private OauthAccessToken oauthAccessToken;

    public int getResponseCode() {
        return responseCode;
    }

    public OauthAccessToken getOauthAccessToken() {
        return oauthAccessToken;
    }
}
