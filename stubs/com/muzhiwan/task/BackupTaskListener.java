// Stand-in for the muzhiwan non-root SDK's BackupTaskListener (com.muzhiwan.task): the events of
// a backup that a game's mzw service makes.
package com.muzhiwan.task;

import com.muzhiwan.lib.savefile.domain.SaveFile;

public interface BackupTaskListener {

	void onStart();

	void onProgress(long current, long total);

	/** The archive is written; saveFile carries its path, size, md5 and date. */
	void onSuccess(SaveFile saveFile);

	void onError(int errorCode);

	void onCancel();
}
