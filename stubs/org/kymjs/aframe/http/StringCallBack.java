// Stand-in for KJFrame's StringCallBack (org.kymjs.aframe.http): receives, on the main thread,
// the answer of a KJHttp request as text, or its failure.
package org.kymjs.aframe.http;

public abstract class StringCallBack {

	/** The server answered with a 2xx status; t is the answer's body. */
	public abstract void onSuccess(String t);

	/**
	 * The request failed: errorNo is the HTTP status, or 0 when no answer came; strMsg says
	 * why.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
