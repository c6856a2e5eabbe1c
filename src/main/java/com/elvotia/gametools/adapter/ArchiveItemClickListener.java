package com.elvotia.gametools.adapter;

import android.content.Intent;
import android.view.View;

import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.info.ArchiveItemInfo;
import com.elvotia.gametools.ui.archive.DetailsActivity;
import com.elvotia.gametools.upload.UArchiveBean;

/**
 * A tap on a row of My archives. In edit mode it checks or unchecks a server archive; otherwise it
 * opens the archive's details as one of the user's own ("source" 1): a server archive as archive
 * way 1 (downloaded into the user's archives), an archive uploaded from here as archive way 2
 * (its file is already on this device).
 */
class ArchiveItemClickListener implements View.OnClickListener {

    final ArchiveAdapter adapter;

    ArchiveItemClickListener(ArchiveAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ArchiveItemInfo item = (ArchiveItemInfo) v.getTag();
        if (item == null) {
            return;
        }
        if (adapter.editable.isEditing()) {
            if (1 == item.getType()) {
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();
            }
        } else {
            SaveFile saveFile = 1 == item.getType()
                    ? toSaveFile(item.getArchiveBean())
                    : toSaveFile(item.getUArchiveBean());
            Intent intent = new Intent(adapter.getContext(), DetailsActivity.class);
            intent.putExtra("data", saveFile);
            intent.putExtra("source", 1);
            adapter.getContext().startActivity(intent);
        }
    }

    private SaveFile toSaveFile(ArchiveBean bean) {
        SaveFile saveFile = bean.getSaveFile();
        // Archives read from this device's records (server unreachable) carry no server answer.
        if (saveFile == null) {
            saveFile = new SaveFile();
            saveFile.setId(bean.getSid());
            saveFile.setCid(bean.getCid());
            saveFile.setTitle(bean.getAppName());
            saveFile.setAppName(bean.getAppName());
            saveFile.setPackageName(bean.getPackageName());
            saveFile.setVersionCode(bean.getVersionCode());
            saveFile.setVersionName(bean.getVersionName());
            saveFile.setSize(bean.getSize());
            saveFile.setMd5(bean.getMd5());
            saveFile.setDescription(bean.getDescription());
            saveFile.setLocalPath(bean.getLocalPath());
        }
        saveFile.setArchiveWay(1);
        return saveFile;
    }

    private SaveFile toSaveFile(UArchiveBean bean) {
        SaveFile saveFile = new SaveFile();
        saveFile.setTitle(bean.getTitle());
        saveFile.setAppName(bean.getAppName());
        saveFile.setPackageName(bean.getPackageName());
        saveFile.setVersionCode(bean.getVersionCode());
        saveFile.setVersionName(bean.getVersionName());
        saveFile.setSize(bean.getSize());
        saveFile.setMd5(bean.getMd5());
        saveFile.setDescription(bean.getDescription());
        saveFile.setShare(bean.isShare());
        saveFile.setUid(bean.getUid());
        saveFile.setAuthor(bean.getAuthor());
        saveFile.setModel(bean.getModel());
        // SaveFile keeps seconds, the upload record milliseconds.
        saveFile.setDateTimeMillis(bean.getDateTimeMillis() / 1000);
        saveFile.setIconCachePath(bean.getIconCachePath());
        saveFile.setLocalPath(bean.getLocalPath());
        saveFile.setArchiveWay(2);
        return saveFile;
    }
}
