/*
 * Binds a list of SaveFile search results to list rows and reuses inflated rows through a
 * ViewHolder kept in each row's tag. The buttons and body of every row share one
 * ItemClickListener, which reads the SaveFile back from the tags set in getView. Button visibility
 * is decided in two steps: first by whether a backup record exists in DatabaseManager, then by the
 * state of the shared BackupDownloader's task for that file, which can override the first step.
 * The Handler, DownloadCallback and RecoveryCallback are each built with a reference to this
 * adapter.
 */
package com.elvotia.gametools.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.downloader.BackupDownloader;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.utils.ImageConfig;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.view.BackupCallback;

import java.util.List;

/**
 * Lists search results for save files. The constructor registers a listener with the shared
 * BackupDownloader, so call release() when this adapter is no longer used, or the downloader
 * keeps a reference to it.
 */
public class SearchResultAdapter extends BaseAdapter
{

    /**
     * Handler(Callback) binds to the Looper of the thread running the constructor, so the adapter
     * must be created on a thread that has one, normally the UI thread.
     */
    Handler handler = new Handler(new HandlerCallback(this));
    private List<SaveFile> saveFiles;
    Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * This is package-private so ItemClickListener can start downloads. It holds the single
     * instance from BackupDownloader.getInstance, shared with other users of the downloader.
     */
    BackupDownloader downloadManager;

    /**
     * The same instance is passed to addListener and removeListener, so it must not be replaced
     * after construction or release() would remove nothing.
     */
    private DownloadListener downloadListener = new DownloadCallback(this);
    private View.OnClickListener clickListener = new ItemClickListener(this);
    /**
     * ItemClickListener passes this to BackupUtil.startRecovery when a row's recovery button is
     * tapped.
     */
    BackupCallback backupListener = new RecoveryCallback(this);
    
    @Override
    public Object getItem(int position) {
        return getSaveFile(position);
    }

    public SearchResultAdapter(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        downloadManager = BackupDownloader.getInstance(context);
        // This stays registered until release() is called.
        downloadManager.addListener(downloadListener);
    }

    /**
     * The list is kept by reference and no refresh is triggered here. getCount and getView read it
     * directly on the next layout pass.
     */
    public void setSaveFiles(List<SaveFile> saveFiles)
    {
        this.saveFiles = saveFiles;
    }

    public void release()
    {
        downloadManager.removeListener(downloadListener);
    }

    @Override
    public int getCount()
    {
        // A list that was never set counts as empty, so the list shows no rows instead of
        // throwing.
        return saveFiles == null ? 0 : saveFiles.size();
    }

    public SaveFile getSaveFile(int position)
    {
        // Returns null before any list is set. Otherwise List.get throws for a position outside 0
        // to size minus one.
        return saveFiles == null ? null : saveFiles.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.search_result_item, null);
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.result_item);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon_img);
            holder.appName = (TextView)convertView.findViewById(R.id.appname_text);
            holder.versionName = (TextView)convertView.findViewById(R.id.versionname_text);
            holder.fileSize = (TextView)convertView.findViewById(R.id.filesize_text);
            holder.description = (TextView)convertView.findViewById(R.id.description_text);
            holder.downloadButton = (Button)convertView.findViewById(R.id.download_btn);
            holder.recoveryButton = (Button)convertView.findViewById(R.id.recovery_btn);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.download_bar);
            holder.progressText = (TextView)convertView.findViewById(R.id.progress_text);
            // Storing the holder lets a recycled row skip the findViewById lookups on later binds.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // getView is only called for positions below getCount, so the list is set here. A null
        // element would still fail in the calls below.
        SaveFile info = getSaveFile(position);

        // Tags and listeners are set on every bind, because a recycled row may still carry the
        // SaveFile of the position it showed before.
        holder.downloadButton.setOnClickListener(clickListener);
        holder.downloadButton.setTag(info);

        holder.recoveryButton.setOnClickListener(clickListener);
        holder.recoveryButton.setTag(info);

        holder.itemLayout.setTag(info);
        holder.itemLayout.setOnClickListener(clickListener);

        String description = info.getDescription().trim();

        holder.appName.setText(info.getAppName());
        holder.versionName.setText("v" + info.getVersionName());
        // Converts the byte count into a short human-readable size with unit, formatted for the
        // context's locale.
        String filesize = Formatter.formatFileSize(context, info.getSize());
        holder.fileSize.setText(filesize);
        holder.description.setText(description);

        String iconUrl = info.getIcon();
        imageLoader.displayImage(iconUrl, holder.icon, ImageConfig.displayOptions, ImageConfig.loadingListener);

        // A stored backup record, matched by both id and cid, means the file is already
        // downloaded, so the row offers recovery instead of download.
        boolean binded = DatabaseManager.existMzwBackupBean(info.getId(), info.getCid());
        if (binded)
        {
            holder.downloadButton.setVisibility(View.GONE);
            holder.recoveryButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.recoveryButton.setVisibility(View.GONE);
        }

        // 根据task的状态重新设置view中的控件
        DownloadTask downloadTask = downloadManager.getTask(info);
        // state 11: downloading, show progress
        if (downloadTask != null && downloadTask.getStatus() == DownloadTask.STATUS_DOWNLOADING)
        {
            // Only the Download button is hidden here. Recovery keeps whatever visibility the
            // backup check gave it.
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);

            // With a maximum of 100 the task's progress reads as a percentage. For example, a
            // progress of 42 fills the bar to 42 of 100 and shows "42%".
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(downloadTask.getProgress());
            holder.progressText.setText(downloadTask.getProgress() + "%");

            Logger.logDebug("下载进度：" + downloadTask.getName() + " >> " + downloadTask.getProgress());
        }
        // state 10: connecting
        else if (downloadTask != null && downloadTask.getStatus() == DownloadTask.STATUS_CONNECTING)
        {
            // The bar is shown but its progress value is not set here, so it keeps whatever value
            // the row last held.
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText("连接中");
        }
        // state 13: download can be started again
        else if (downloadTask != null && downloadTask.getStatus() == DownloadTask.STATUS_ERROR)
        {
            // This state shows Download even if a backup record exists, and no progress.
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.recoveryButton.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        else
        {
            // With no task, or a task in another state, the button visibility from the backup
            // check stands and only the progress views are hidden. These must be reset explicitly
            // because a recycled row may have shown progress.
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        return convertView;
    }

}
