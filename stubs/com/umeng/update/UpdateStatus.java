// Stand-in for the Umeng update SDK's UpdateStatus (com.umeng.update): the results of an update
// check that are passed to UmengUpdateListener.onUpdateReturned.
package com.umeng.update;

public class UpdateStatus {
	/** A newer version exists. */
	public static final int Yes = 0;
	/** The app is current. */
	public static final int No = 1;
	/** Checking only over Wi-Fi, and there is none. */
	public static final int NoneWifi = 2;
	/** The check timed out. */
	public static final int Timeout = 3;
}
