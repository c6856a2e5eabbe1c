/*
 * Receives progress and results from one backup path and reports them to BackupDialog, progress
 * through dialog.handler and outcomes through the dialog's send methods. On success it checks the
 * produced SaveFile, moves its file into a per-package backup directory and copies its metadata
 * onto the dialog's own SaveFile before signalling finish. Success, error and cancel all release
 * dialog.backupTask before reporting.
 */
package com.elvotia.gametools.ui.archive;

import android.os.Message;

import com.muzhiwan.task.BackupTaskListener;
import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.ErrorMapper;
import com.elvotia.gametools.utils.Logger;

import java.io.File;

/**
 * 非Root备份进度监听器
 */
class MzwBackupListener implements BackupTaskListener {
	
	final BackupDialog dialog;
	
	MzwBackupListener(BackupDialog dialog){
		this.dialog=dialog;
	}
	

	@Override
	public void onProgress(long currentSize, long totalSize) {
		if(currentSize>0&&totalSize>0){
			// The percent is truncated: 512 of 2048 bytes gives 25, and a message is posted only
			// when that differs from the dialog's stored percent.
			int progress=(int)((currentSize/(float)totalSize)*100);
			if(dialog.getProgressPercent()!=progress){
				Message.obtain(dialog.handler,65538,1,progress).sendToTarget();
			}
		}	
		
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(SaveFile bean) {
		UmengStatistics.TIMEEVENT.BackupTime.end();
		Logger.log("非Root备份完成: "+bean.getAppName());
		dialog.backupTask.release();
	    if(!dialog.helper.checkSaveFile(bean)){
	    	dialog.sendErrorCode(61447);//存档信息检查失败
	     }else{
				File file=new File(bean.getLocalPath());
				//创建存档备份目录
				File dir=new File(dialog.helper.getBackupDir(),bean.getPackageName()+"$"+bean.getVersionCode());
				if(!dir.isDirectory())
					dir.mkdirs();
				try{
					File newFile=new File(dir,file.getName());//全拷贝到新文件夹去
					ArchiveParamFactory.copyFile(file, newFile);
					file.delete();	//删除缓存文件
					dialog.getSaveFile().setLocalPath(newFile.getPath());//更新存档的路径
					dialog.getSaveFile().setMd5(bean.getMd5());//补齐MD5
					dialog.getSaveFile().setDate(bean.getDate());//补齐时间
					dialog.getSaveFile().setIconCachePath(bean.getIconCachePath());
					dialog.getSaveFile().setModel(bean.getModel());
					dialog.getSaveFile().setDateTimeMillis(bean.getDateTimeMillis());
					// Size is read from the copy, since the source file was deleted a few lines
					// above.
					dialog.getSaveFile().setSize(newFile.length());
					dialog.sendFinish();
				}catch(Exception e){
					Logger.log("复制存档文件异常!",e);//复制存档文件异常
					dialog.sendDefaultError();
				}
			}		
	}

	@Override
	public void onError(int errorCode) {
		Logger.log("非Root备份失败: "+errorCode);
		dialog.backupTask.release();
		// The raw code goes through ErrorMapper with 61448 as the fallback before reaching the
		// dialog.
		dialog.sendErrorCode(ErrorMapper.mapError(errorCode, 61448));
		
	}

	@Override
	public void onCancel() {
		UmengStatistics.TIMEEVENT.BackupTime.cancel();
		dialog.backupTask.release();
		dialog.sendDefaultError();
	}

}
