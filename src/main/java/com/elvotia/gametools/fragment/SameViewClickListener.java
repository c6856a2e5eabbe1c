/*
 * Handles the back, start and backup buttons of SameView. The backup button restores in one of two
 * ways, chosen by sult.isRootWay().
 */
package com.elvotia.gametools.fragment;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.archive.RestoreController;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.statistics.UmengStatistics;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.view.RecoveryDialog;

class SameViewClickListener implements View.OnClickListener {
    
    final SameView fragment;
    
    SameViewClickListener(SameView fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.fragment.getActivity().onBackPressed();
            break;
            case R.id.start_btn:
                CommonUtils.startApp(fragment.getActivity(), fragment.sult.getPackageName());
            break;
            case R.id.backup_btn:
                // Non-root path: it restores from the local backup recorded for this package,
                // building a save file from its package name, version code and local path. With no
                // recorded backup, the tap does nothing.
                if(!fragment.sult.isRootWay()) {
                    // The static UmengStatistics.nonRootRestore flag is set on both paths, true
                    // here and false for root, before the restore begins.
                    UmengStatistics.nonRootRestore = true;
                    BackupBean bb = DatabaseManager.getLocalBackupBean(fragment.sult.getPackageName());
                    if (bb != null) {
                        RestoreController restoreController = new RestoreController(fragment.getActivity(), ArchiveParamFactory.createSaveFile(bb.getPackageName(),
                                        bb.getVersionCode(), bb.getLocalPath()));
                        restoreController.start();
                    }
                }else{
                    UmengStatistics.nonRootRestore = false;
                    // Root path: the SaveFile carries only the package name and sult's id, and the
                    // dialog gets its restore prompt before it is displayed.
                    SaveFile sf = new SaveFile();
                    sf.setPackageName(fragment.sult.getPackageName());
                    sf.setId(fragment.sult.getId());
                    RecoveryDialog dialog = new RecoveryDialog(fragment.getActivity(), sf);
                    dialog.showRestorePrompt();
                    dialog.show();
                }
            break;
            
            default:
            break;
        }
        
    }
    
}
