/*
 * Performs one blocking JSON POST to the archive server and turns the reply into a typed result or
 * an HttpCommException. request serializes the parameter with Gson, sends it, reads the body,
 * rejects any status other than 200, then chooses by type between nothing, the raw text and a
 * parsed object. The live connection sits in a volatile field so close can disconnect it
 * mid-transfer, and the closed flag makes later request calls fail at once.
 */
package com.elvotia.gametools.comm.core;

import android.content.Context;

import com.elvotia.gametools.http.BaseResponse;
import com.elvotia.gametools.http.ServerAddress;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向存档服务器发送一个请求: 请求对象以JSON提交 (POST), 应答JSON按给定类型解析.
 * 服务器出错时应答非200状态与 {@link BaseResponse} (code, msg).
 *
 * @param <P> 请求类型
 * @param <R> 应答类型
 */
public class HttpParams<P, R> {

    /** 以字符串原样返回应答内容 */
    public static final Type STRING_TYPE = String.class;

    /**
     * Timeouts in milliseconds: 15 s to connect, 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Gson gson = new Gson();
    private volatile HttpURLConnection connection;
    private volatile boolean closed;

    /**
     * @param context 发起请求的界面或应用 (连接本身不需要它)
     */
    public HttpParams(Context context) {
    }

    /**
     * 发送请求
     *
     * @param url   请求地址 (按 {@link ServerAddress} 改写)
     * @param param 请求内容
     * @param type  应答类型; {@link #STRING_TYPE} 返回应答原文, null 不解析应答并返回 null
     * @return 应答对象
     * @throws HttpCommException 连接出错, 服务器返回错误或应答无法解析
     */
    @SuppressWarnings("unchecked")
    public R request(String url, P param, Type type) throws HttpCommException {
        // A closed requester never opens a connection; the caller gets code -1.
        if (closed) {
            throw new HttpCommException(-1, "请求已关闭");
        }
        String body;
        int status;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerAddress.apply(url)).openConnection();
            connection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // A null parameter is sent as an empty JSON object; the fixed length set below must
            // equal this byte count.
            byte[] content = (param == null ? "{}" : gson.toJson(param)).getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(content.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(content);
            } finally {
                os.close();
            }
            status = conn.getResponseCode();
            // HttpURLConnection throws on getInputStream for error statuses, so their body comes
            // from the error stream, which can be null and then yields an empty body.
            InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = is == null ? "" : readText(is);
        } catch (IOException e) {
            throw new HttpCommException(-1, "连接服务器失败: " + e.getMessage(), e);
        } finally {
            // The try-block local isn't visible here, so the shared field is used; clearing it
            // leaves nothing for a later close to disconnect.
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
        // Any status but 200 fails, including other 2xx codes.
        if (status != HttpURLConnection.HTTP_OK) {
            throw toException(status, body);
        }
        if (type == null) {
            return null;
        }
        if (STRING_TYPE.equals(type)) {
            return (R) body;
        }
        try {
            return gson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new HttpCommException(-1, "应答无法解析: " + body, e);
        }
    }

    /**
     * 关闭: 中断进行中的请求, 之后不再发送
     */
    public void close() {
        closed = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Prefers the server's error body: status 500 with {"code":1001,"msg":"x"} gives code 1001 and
     * message x, while a non-JSON body or code 0 gives code 500 with the status and body as
     * message.
     */
    private HttpCommException toException(int status, String body) {
        BaseResponse error = null;
        try {
            error = gson.fromJson(body, BaseResponse.class);
        } catch (JsonParseException e) {
            // 应答不是JSON, 使用HTTP状态
        }
        if (error != null && error.getCode() != 0) {
            return new HttpCommException(error.getCode(), error.getMsg());
        }
        return new HttpCommException(status, "服务器错误 " + status + ": " + body);
    }

    /**
     * Copies the stream to its end in 4 KB chunks, decodes it as UTF-8, and closes it even when
     * reading fails.
     */
    private static String readText(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
