/*
 * Reports the other backup path to BackupDialog: progress goes to dialog.handler as 65538
 * messages, finish replaces the dialog's SaveFile with the returned one, and error codes pass
 * through unchanged.
 */
package com.elvotia.gametools.ui.archive;

import android.os.Message;

import com.renveno.game.archive.listener.BackupListener;
import com.renveno.game.archive.info.ArchvieFile;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.FileSizeUtil;
import com.elvotia.gametools.utils.Logger;

/**
 * Root备份进度监听器
 */
class RootBackupListener implements BackupListener {
	
	final BackupDialog dialog;
	
	RootBackupListener(BackupDialog dialog){
		this.dialog=dialog;
	}
	


	@Override
	public void onProgress(long copySize, long totalSize) {
		if(copySize>0&&totalSize>0){
			int progress=(int)((copySize/(float)totalSize)*100);
			if(dialog.getProgressPercent()!=progress){
				Message.obtain(dialog.handler,65538,1,progress).sendToTarget();
			}
		}
		
	}

	@Override
	public void onFinish(final ArchvieFile file) {
		UmengStatistics.TIMEEVENT.BackupTime.end();
		// The result must be this app's SaveFile type; any other ArchvieFile, including null, ends
		// in the default error.
		if(!(file instanceof SaveFile)){
			Logger.logError("存档备份完成返回对象异常");
			dialog.sendDefaultError();	
		}else{
			Logger.log("Root备份存档完成 "+file.getAppName());
			// The size comes from the path of the dialog's current SaveFile, read before
			// setSaveFile swaps in the returned object.
			file.setSize(FileSizeUtil.getFileSize(dialog.saveFile.getLocalPath()));
			dialog.setSaveFile((SaveFile) file);
			dialog.sendFinish();
		}
		
	}

	@Override
	public void onStart(ArchvieFile archive) {
	}

	@Override
	public void onError(ArchvieFile file, int errorCode) {
		Logger.log("Root备份存档失败 "+errorCode);
		dialog.sendErrorCode(errorCode);
		
	}

}
