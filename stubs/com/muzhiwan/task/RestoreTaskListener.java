// Stand-in for the muzhiwan non-root SDK's RestoreTaskListener (com.muzhiwan.task): the events of
// a restore that a game's mzw service carries out.
package com.muzhiwan.task;

import com.muzhiwan.lib.savefile.domain.SaveFile;

public interface RestoreTaskListener {

	void onProgress(long current, long total);

	void onSuccess(SaveFile saveFile);

	void onError(int errorCode);

	void onCancel();
}
