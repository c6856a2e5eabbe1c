/*
 * Rewrites outgoing request URLs to a server chosen at run time: apply keeps the request's path
 * and query and swaps in the scheme and authority from the gametools.server property.
 */
package com.elvotia.gametools.http;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 服务器地址设置: Java系统属性 gametools.server (scheme://host:port) 设置时,
 * 应用发出的每个请求都发往该地址, 代码中写的地址只保留路径与参数.
 */
public final class ServerAddress {

    /** 系统属性名 */
    public static final String PROPERTY = "gametools.server";

    private ServerAddress() {
    }

    /**
     * 按设置改写请求地址; 未设置时原样返回.
     */
    public static String apply(String url) {
        // The property is read on every call, so setting or clearing it affects the next request.
        String server = System.getProperty(PROPERTY);
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        try {
            URI target = new URI(server.trim());
            URI source = new URI(url);
            StringBuilder builder = new StringBuilder();
            builder.append(target.getScheme()).append("://").append(target.getRawAuthority());
            if (source.getRawPath() != null) {
                builder.append(source.getRawPath());
            }
            if (source.getRawQuery() != null) {
                builder.append('?').append(source.getRawQuery());
            }
            return builder.toString();
        } catch (URISyntaxException e) {
            // A malformed property or URL surfaces as an unchecked IllegalArgumentException
            // wrapping the parse error.
            throw new IllegalArgumentException("服务器地址无效: " + server + " / " + url, e);
        }
    }
}
