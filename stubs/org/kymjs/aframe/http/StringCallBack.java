// Stand-in for KJFrame's StringCallBack (org.kymjs.aframe.http): receives, on the main thread,
// the answer of a KJHttp request as text, its failure, and (when progress is on) the upload
// progress.
package org.kymjs.aframe.http;

public abstract class StringCallBack {

	private boolean progress;

	/** The server answered with a 2xx status; t is the answer's body. */
	public abstract void onSuccess(String t);

	/**
	 * The request failed: errorNo is the HTTP status, or 0 when no answer came; strMsg says
	 * why.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/** current of count bytes are sent; called only while progress is on. */
	public void onLoading(long count, long current) {
	}

	/** Turns the onLoading calls on or off. */
	public void setProgress(boolean open) {
		this.progress = open;
	}

	public boolean isProgress() {
		return progress;
	}
}
