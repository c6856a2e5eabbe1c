/*
 * Starts installing a finished download when its button is tapped. The tag must be a Downloadable
 * that is also a GameItem, and nothing happens if that package is already installed. If the
 * install manager reports any running install, the row shows a wait message and hides its finish
 * button. Otherwise a verified, non-silent InstallRequest is sent, with a random key and the
 * download's save path. That request is then recorded against the row holder in installHolders and
 * on the holder itself.
 */
package com.elvotia.gametools.view.adapter;

import android.view.View;

import com.xiaobai.libs.base.download.manager.Downloadable;
import com.xiaobai.libs.base.install.InstallRequest;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.utils.CommonUtils;

import java.util.UUID;

class InstallClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;

    InstallClickListener(DownloadListAdapter downloadListAdapter) {
        adapter = downloadListAdapter;
    }

    public void onClick(View view) {
        Downloadable downloadable = (Downloadable) view.getTag();
        DownloadViewHolder holder = adapter.downloadHolders.get(downloadable);
        GameItem gameItem = (GameItem) downloadable;
        if (!CommonUtils.isInstalled(gameItem.getPackagename(), adapter.context)) {
            if (adapter.installManager.getRunningCount() > 0) {
                holder.stateText.setText(R.string.installing_other_wait);
                holder.finishButton.setVisibility(View.GONE);
            } else {
                holder.stateText.setText("");
                String path = downloadable.getSavePath();
                InstallRequest installRequest = new InstallRequest();
                installRequest.setFilePath(path);
                installRequest.setKey(UUID.randomUUID().toString());
                installRequest.setPackageName(gameItem.getPackagename());
                installRequest.setSilent(false);
                installRequest.setVerify(true);
                this.adapter.installManager.install(installRequest);
                adapter.installHolders.put(installRequest, holder);
                holder.installRequest = installRequest;
            }
        }
    }
}
