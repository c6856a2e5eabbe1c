// Stand-in for KJFrame's KJHttp (org.kymjs.aframe.http): sends a multipart/form-data POST on a
// background thread and reports the answer, failure and upload progress to a StringCallBack on
// the main thread. The URL goes through the app's server-address setting (ServerAddress.apply).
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
				post(ServerAddress.apply(url), params, callback);
			}
		}, "KJHttp").start();
	}

	private void post(String url, KJFileParams params, final StringCallBack callback) {
		String boundary = "----KJHttp" + UUID.randomUUID().toString().replace("-", "");
		String charSet = config.getCharSet();
		HttpURLConnection conn = null;
		try {
			// Text of every part before its content, so the total size is known for progress.
			long total = 0;
			for (Map.Entry<String, String> e : params.textParams.entrySet()) {
				total += textPart(boundary, e.getKey(), e.getValue()).getBytes(charSet).length;
			}
			for (Map.Entry<String, KJFileParams.FilePart> e : params.fileParams.entrySet()) {
				total += fileHeader(boundary, e.getKey(), e.getValue().fileName).getBytes(charSet).length;
				total += e.getValue().in.available() + LINE_END.length();
			}
			byte[] end = ("--" + boundary + "--" + LINE_END).getBytes(charSet);
			total += end.length;

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(config.getConnectTimeout());
			conn.setReadTimeout(config.getReadTimeout());
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Charset", charSet);
			conn.setRequestProperty("Content-Type", config.getContentType() + "; boundary=" + boundary);

			Progress progress = new Progress(callback, total);
			OutputStream out = conn.getOutputStream();
			long sent = 0;
			for (Map.Entry<String, String> e : params.textParams.entrySet()) {
				byte[] part = textPart(boundary, e.getKey(), e.getValue()).getBytes(charSet);
				out.write(part);
				sent += part.length;
				progress.update(sent);
			}
			byte[] buffer = new byte[8192];
			for (Map.Entry<String, KJFileParams.FilePart> e : params.fileParams.entrySet()) {
				byte[] header = fileHeader(boundary, e.getKey(), e.getValue().fileName).getBytes(charSet);
				out.write(header);
				sent += header.length;
				InputStream in = e.getValue().in;
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						sent += n;
						progress.update(sent);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes(charSet));
				sent += LINE_END.length();
			}
			out.write(end);
			out.flush();
			out.close();
			progress.update(total);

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

	/** Reports the bytes sent to the callback, at most once per percent. */
	private class Progress {
		private final StringCallBack callback;
		private final long total;
		private long lastPercent = -1;

		Progress(StringCallBack callback, long total) {
			this.callback = callback;
			this.total = total;
		}

		void update(final long sent) {
			long percent = total > 0 ? sent * 100 / total : 100;
			if (callback == null || !callback.isProgress() || percent == lastPercent) {
				return;
			}
			lastPercent = percent;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onLoading(total, sent);
				}
			});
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
