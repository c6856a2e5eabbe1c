/*
 * Binds SaveFile backups into rows showing the icon, app name, version, size and description, plus
 * a download or restore button and the download progress. The base class's hooks are overridden
 * here. createItemView inflates a row, createViewHolder looks up its views, and bindViewHolder
 * casts the Object holder and item to HotBackupViewHolder and SaveFile. The adapter registers a
 * listener with the shared BackupDownloader when built, and the owner removes it with
 * unregisterDownloadListener. The button and progress state is worked out again on every bind from
 * the local backup database and the downloader's task.
 */
package com.elvotia.gametools.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.adapter.BaseViewHolderAdapter;
import com.elvotia.gametools.downloader.BackupDownloader;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.ImageConfig;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.view.BackupCallback;

public class HotBackupAdapter extends BaseViewHolderAdapter {

    /**
     * HotBackupClickListener reads this to start downloads, and bindView reads it for the task
     * state.
     */
    BackupDownloader downloadManager;

    /**
     * This is kept in a field so that unregisterDownloadListener removes the same instance that
     * was added.
     */
    private DownloadListener downloadListener = new HotBackupDownloadListener(this);

    private View.OnClickListener clickListener = new HotBackupClickListener(this);

    /**
     * HotBackupClickListener passes this to BackupUtil.startRecovery when a restore button is
     * tapped.
     */
    BackupCallback recoveryCallback = new HotBackupRestoreListener(this);

    /**
     * Built with the looper of the thread that creates the adapter, and its messages go to
     * HotBackupHandlerCallback, which holds this adapter.
     */
    Handler handler = new Handler(new HotBackupHandlerCallback(this));

    /**
     * Universal Image Loader requires this singleton to be initialised with a configuration before
     * displayImage is called.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public HotBackupAdapter(Context context) {
        super(context);
        downloadManager = BackupDownloader.getInstance(context);
        downloadManager.addListener(downloadListener);
    }

    @Override
    public void bindViewHolder(int position, Object holder, Object item) {
        bindView(position, (HotBackupViewHolder) holder, (SaveFile) item);
    }

    @Override
    public Object createViewHolder(View contentView) {
        return createHolder(contentView);
    }

    public void unregisterDownloadListener() {
        downloadManager.removeListener(downloadListener);
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row layout params that fit the
        // list, and the list attaches the row itself.
        return inflater.inflate(R.layout.mzw_hot_backup_item, parent, false);
    }

    /**
     * Each child view is looked up once per row here, so bindView only fills in values.
     */
    public HotBackupViewHolder createHolder(View v) {
        HotBackupViewHolder holder = new HotBackupViewHolder(this);
        holder.hotBackupItem = (LinearLayout)v.findViewById(R.id.hot_backup_item);
        holder.iconImage = (ImageView)v.findViewById(R.id.icon_img);
        holder.appNameText = (TextView)v.findViewById(R.id.appname_text);
        holder.versionNameText = (TextView)v.findViewById(R.id.versionname_text);
        holder.fileSizeText = (TextView)v.findViewById(R.id.filesize_text);
        holder.descriptionText = (TextView)v.findViewById(R.id.description_text);
        holder.downloadButton = (Button)v.findViewById(R.id.download_btn);
        holder.recoveryButton = (Button)v.findViewById(R.id.recovery_btn);
        holder.downloadBar = (ProgressBar)v.findViewById(R.id.download_bar);
        holder.progressText = (TextView)v.findViewById(R.id.progress_text);
        return holder;
    }

    /**
     * The tags and listeners are reset on every bind, so a recycled row acts on the save file it
     * now shows.
     */
    public void bindView(int position, HotBackupViewHolder holder, SaveFile saveFile) {
        holder.hotBackupItem.setTag(saveFile);
        holder.hotBackupItem.setOnClickListener(clickListener);
        holder.downloadButton.setTag(saveFile);
        holder.downloadButton.setOnClickListener(clickListener);
        String description = saveFile.getDescription();
        holder.descriptionText.setText(description);
        holder.appNameText.setText(saveFile.getAppName());
        holder.versionNameText.setText("v" + saveFile.getVersionName());
        String size = Formatter.formatFileSize(getContext(), saveFile.getSize());
        holder.fileSizeText.setText(size);
        String photo = saveFile.getIcon();
        // The icon is loaded from the save file's icon address and decoded at the ImageConfig icon
        // size.
        imageLoader.displayImage(photo, holder.iconImage, new ImageSize(ImageConfig.ICON_WIDTH, ImageConfig.ICON_HEIGHT));

        holder.recoveryButton.setOnClickListener(clickListener);
        holder.recoveryButton.setTag(saveFile);
        // A stored backup bean with this id and cid means the save is already local, so the
        // restore button replaces the download button.
        boolean recoveryable = DatabaseManager.existMzwBackupBean(saveFile.getId(), saveFile.getCid());
        if (recoveryable) {
            holder.downloadButton.setVisibility(Button.GONE);
            holder.recoveryButton.setVisibility(Button.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(Button.VISIBLE);
            holder.recoveryButton.setVisibility(Button.GONE);
        }
        // The task's state overrides the choice above. While downloading, progress 42 shows the
        // bar at 42 of 100 and the text "42%". Connecting shows the bar and text without setting
        // progress. Error shows the download button again and hides restore. With no task or any
        // other state, only the progress views are hidden.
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
    }
}
