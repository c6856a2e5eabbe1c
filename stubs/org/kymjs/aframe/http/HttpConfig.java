// Stand-in for KJFrame's HttpConfig (org.kymjs.aframe.http): the settings KJHttp sends a request
// with.
package org.kymjs.aframe.http;

public class HttpConfig {

	private String contentType = "application/x-www-form-urlencoded";
	private String charSet = "UTF-8";
	private int connectTimeout = 10000;
	private int readTimeout = 60000;

	/** The request's content type, e.g. "multipart/form-data". */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	String getContentType() {
		return contentType;
	}

	/** The charset of the text parts sent and of the answer read. */
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	String getCharSet() {
		return charSet;
	}

	int getConnectTimeout() {
		return connectTimeout;
	}

	int getReadTimeout() {
		return readTimeout;
	}
}
