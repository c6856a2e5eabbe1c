/*
 * Runs BackupDialog's reactions to messages on the handler's thread, switching on msg.what: 65537
 * applies a state and forwards the message, 65538 draws progress, 65539 starts the upload service
 * and 65540 forwards an update.
 */
package com.elvotia.gametools.ui.archive;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.upload.ArchiveService;

class BackupDialogHandler extends Handler {
	
	final BackupDialog dialog;
	
	BackupDialogHandler(BackupDialog dialog){
		this.dialog=dialog;
	}
	

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(65537==msg.what){
			dialog.applyState(msg.arg1);
			dialog.onMessage(msg.arg1, msg);
		}else if(65538==msg.what){
			// Progress is dropped unless it belongs to the dialog's current state and that state
			// is 1, so a late progress message after a state change never redraws the bar.
			if(dialog.getState()==msg.arg1){
				if(1==msg.arg1){
					dialog.setProgressPercent(msg.arg2);
					dialog.backupProgressbar.setProgress(msg.arg2);
					dialog.backupProgress.setText(dialog.getString(R.string.backup_progress, msg.arg2));
				}
			}
		}else if(65539==msg.what){
        	Intent intent=new Intent(dialog.asContext(),ArchiveService.class);
        	intent.putExtra("upload_type", ArchiveService.UPLOAD_ARCHIVE);
        	intent.putExtra("upload_data", dialog.getSaveFile());
        	dialog.startService(intent);
        	// Status 2 is sent only after the intent carrying the SaveFile has been handed to
        	// startService.
        	dialog.sendStatus(2);
        }else if(65540==msg.what){
        	dialog.sendUpdate(2, msg.arg1);
        }
	}


}
