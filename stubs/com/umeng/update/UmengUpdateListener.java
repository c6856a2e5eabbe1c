// Stand-in for the Umeng update SDK's UmengUpdateListener (com.umeng.update): receives the result
// of UmengUpdateAgent.update on the main thread.
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus is one of UpdateStatus; updateInfo is set for UpdateStatus.Yes. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
