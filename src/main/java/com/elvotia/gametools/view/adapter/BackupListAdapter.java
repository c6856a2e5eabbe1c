/*
 * Supplies rows for a list of SaveFile backups. Each row shows the title, size, download count,
 * description and version, plus a download or restore button and the download progress. When
 * built, the adapter registers one listener with the shared BackupDownloader, and the owner calls
 * unregisterDownloadListener to detach it. Its helper objects each keep this adapter and read its
 * package-private fields context, downloadManager, host, handler and recoveryCallback. On every
 * getView, a row's buttons and progress are worked out again from the local backup database and
 * the downloader's task for that save file.
 */
package com.elvotia.gametools.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.downloader.BackupDownloader;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.view.ArchivePage;
import com.elvotia.gametools.view.BackupCallback;

import java.util.List;

public class BackupListAdapter extends BaseAdapter {

    /**
     * Built with the looper of the thread that creates the adapter. BackupDownloadListener hands
     * out this handler, and its messages are handled by BackupHandlerCallback, which holds this
     * adapter.
     */
    Handler handler = new Handler(new BackupHandlerCallback(this));
    BackupDownloader downloadManager;
    Context context;
    /**
     * This stays null until setSaveFiles is called, and getCount reports 0 meanwhile.
     */
    private List<SaveFile> saveFiles;
    private LayoutInflater inflater;

    /**
     * This is kept in a field because the same instance has to be passed to removeListener later.
     */
    private DownloadListener downloadListener = new BackupDownloadListener(this);

    ArchivePage host;

    private View.OnClickListener clickListener = new BackupClickListener(this);

    /**
     * BackupClickListener passes this to BackupUtil.startRecovery when a restore button is tapped.
     */
    BackupCallback recoveryCallback = new BackupRestoreListener(this);

    /**
     * The context must be an Activity, because getView and BackupClickListener both cast it.
     */
    public BackupListAdapter(Context context, ArchivePage host) {
        this.host = host;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        downloadManager = BackupDownloader.getInstance(context);
        // Pair this with unregisterDownloadListener when the list is no longer shown.
        downloadManager.addListener(downloadListener);
    }

    public void unregisterDownloadListener() {
        downloadManager.removeListener(downloadListener);
    }

    @Override
    public int getCount() {
        return saveFiles == null ? 0 : saveFiles.size();
    }

    /**
     * Returns null only while no list is set. With a list set, an out-of-range position throws
     * from List.get.
     */
    public SaveFile getSaveFile(int position) {
        return saveFiles == null ? null : saveFiles.get(position);
    }

    /**
     * The list is stored as given and nothing is redrawn here. The caller calls
     * notifyDataSetChanged afterwards.
     */
    public void setSaveFiles(List<SaveFile> saveFiles) {
        this.saveFiles = saveFiles;
    }

    @Override
    public Object getItem(int position) {
        return getSaveFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupViewHolder holder;
        // A new row is inflated without a parent, and its child views are cached in a holder
        // stored as the row's tag. A recycled row reuses that holder.
        if (null == convertView) {
            holder = new BackupViewHolder(this);
            convertView = inflater.inflate(R.layout.mzw_game_backup_item, null);
            holder.backupItem = (LinearLayout) convertView.findViewById(R.id.backup_item);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.filesizeText = (TextView) convertView.findViewById(R.id.filesize_text);
            holder.downloadCountText = (TextView) convertView.findViewById(R.id.download_count_text);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.description_text);
            holder.versionNameText = (TextView) convertView.findViewById(R.id.versionname_text);
            holder.downloadButton = (Button) convertView.findViewById(R.id.download_btn);
            holder.recoveryButton = (Button) convertView.findViewById(R.id.recovery_btn);
            holder.downloadBar = (ProgressBar) convertView.findViewById(R.id.download_bar);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_text);
            convertView.setTag(holder);
        } else {
            holder = (BackupViewHolder) convertView.getTag();
        }
        SaveFile saveFile = getSaveFile(position);
        holder.titleText.setText(saveFile.getTitle());
        String size = Formatter.formatFileSize(context, saveFile.getSize());
        holder.filesizeText.setText(size);
        String dwCountStr = String.format(context.getResources().getString(R.string.dwonload_count),saveFile.getDownloadCount());
        holder.downloadCountText.setText(dwCountStr);
        String descriptionStr = String.format(context.getResources().getString(R.string.description_),saveFile.getDescription());
        holder.descriptionText.setText(descriptionStr);
        holder.versionNameText.setText("v"+saveFile.getVersionName());
        // The tags and listeners are set again on every bind, because a recycled row must act on
        // the save file it now shows, not the one it showed before.
        holder.downloadButton.setOnClickListener(clickListener);
        holder.recoveryButton.setOnClickListener(clickListener);
        holder.downloadButton.setTag(saveFile);
        holder.recoveryButton.setTag(saveFile);
        holder.backupItem.setTag(saveFile);
        holder.backupItem.setOnClickListener(clickListener);

        // A stored backup bean with this id and cid means the save is already on the device, so
        // the restore button replaces the download button.
        boolean recoveryable = DatabaseManager.existMzwBackupBean(saveFile.getId(), saveFile.getCid());
        if (recoveryable) {
            holder.downloadButton.setVisibility(Button.GONE);
            holder.recoveryButton.setVisibility(Button.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(Button.VISIBLE);
            holder.recoveryButton.setVisibility(Button.GONE);
        }
        // The task's state overrides the button choice made above. While downloading, the bar runs
        // out of 100: progress 42 shows the bar at 42 and the text "42%". Connecting shows the bar
        // and text without setting progress. Error brings back the download button and hides
        // restore. With no task or any other state, only the progress views are hidden.
        DownloadTask task = downloadManager.getTask(saveFile);
        if (task != null && task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
            holder.downloadButton.setVisibility(Button.GONE);
            holder.downloadBar.setVisibility(ProgressBar.VISIBLE);
            holder.progressText.setVisibility(TextView.VISIBLE);
            holder.downloadBar.setMax(100);
            holder.downloadBar.setProgress(task.getProgress());
            holder.progressText.setText(task.getProgress() + "%");
            Logger.log("下载进度：" + task.getName() + " >> " + task.getProgress());
        } else if (task != null && task.getStatus() == DownloadTask.STATUS_CONNECTING) {
            holder.downloadButton.setVisibility(Button.GONE);
            holder.downloadBar.setVisibility(ProgressBar.VISIBLE);
            holder.progressText.setVisibility(TextView.VISIBLE);
            holder.progressText.setText("连接中");
        } else if (task != null && task.getStatus() == DownloadTask.STATUS_ERROR) {//错误时显示下载按钮并隐藏恢复按钮与进度
            holder.downloadButton.setVisibility(Button.VISIBLE);
            holder.recoveryButton.setVisibility(Button.GONE);
            holder.progressText.setVisibility(TextView.GONE);
            holder.downloadBar.setVisibility(ProgressBar.GONE);
        } else {

            holder.progressText.setVisibility(TextView.GONE);
            holder.downloadBar.setVisibility(ProgressBar.GONE);
        }
        // The row's layout params are derived from the description text and its view. This needs
        // the context to be an Activity.
        convertView.setLayoutParams(CommonUtils.createLayoutParams((Activity) context, holder.descriptionText, descriptionStr));
        return convertView;
    }


}
