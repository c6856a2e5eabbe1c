// Stand-in for KJFrame's KJHttp (org.kymjs.aframe.http): sends a multipart/form-data POST on a
// background thread and reports the answer or failure to a StringCallBack on the main thread.
// The URL goes through the app's server-address setting (ServerAddress.apply).
package org.kymjs.aframe.http;

import android.os.Handler;
import android.os.Looper;

import com.elvotia.gametools.http.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class KJHttp {

	private static final String LINE_END = "\r\n";

	private final HttpConfig config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public KJHttp(HttpConfig config) {
		this.config = config;
	}

	/** Posts params to url as multipart/form-data; callback may be null. */
	public void urlPost(final String url, final KJFileParams params, final StringCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike KJFrame's KJHttp, which posts to the URL it is given, this stub first
				// passes the URL through the app's ServerAddress.apply, so the app's
				// server-address setting decides where the request goes.
				post(ServerAddress.apply(url), params, callback);
			}
		}, "KJHttp").start();
	}

	private void post(String url, KJFileParams params, final StringCallBack callback) {
		String boundary = "----KJHttp" + UUID.randomUUID().toString().replace("-", "");
		String charSet = config.getCharSet();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(config.getConnectTimeout());
			conn.setReadTimeout(config.getReadTimeout());
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Charset", charSet);
			conn.setRequestProperty("Content-Type", config.getContentType() + "; boundary=" + boundary);

			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.textParams.entrySet()) {
				out.write(textPart(boundary, e.getKey(), e.getValue()).getBytes(charSet));
			}
			byte[] buffer = new byte[8192];
			for (Map.Entry<String, KJFileParams.FilePart> e : params.fileParams.entrySet()) {
				out.write(fileHeader(boundary, e.getKey(), e.getValue().fileName).getBytes(charSet));
				InputStream in = e.getValue().in;
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes(charSet));
			}
			out.write(("--" + boundary + "--" + LINE_END).getBytes(charSet));
			out.flush();
			out.close();

			final int code = conn.getResponseCode();
			InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			final String answer = body == null ? "" : read(body, charSet);
			if (code >= 200 && code < 300) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onSuccess(answer);
						}
					}
				});
			} else {
				failure(callback, new IOException("HTTP " + code), code, "HTTP " + code + " " + answer);
			}
		} catch (IOException e) {
			closeFiles(params);
			failure(callback, e, 0, String.valueOf(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String textPart(String boundary, String key, String value) {
		return "--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END
				+ LINE_END
				+ value + LINE_END;
	}

	private static String fileHeader(String boundary, String key, String fileName) {
		return "--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END
				+ LINE_END;
	}

	private static String read(InputStream in, String charSet) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(charSet);
		} finally {
			in.close();
		}
	}

	private static void closeFiles(KJFileParams params) {
		for (KJFileParams.FilePart part : params.fileParams.values()) {
			try {
				part.in.close();
			} catch (IOException ignored) {
				// already failing; the first error is the one reported
			}
		}
	}

	private void failure(final StringCallBack callback, final Throwable t, final int code, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(t, code, msg);
				}
			}
		});
	}
}
