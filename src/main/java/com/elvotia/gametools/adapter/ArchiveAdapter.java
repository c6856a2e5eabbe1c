/*
 * Binds the rows of My archives and keeps them current while archive downloads run. The
 * constructor registers a listener on the shared BackupDownloader. That listener runs on the
 * download thread and only posts MSG_UPDATE or MSG_FINISH to a handler on the main looper.
 * handleMessage then redraws the rows, or asks the refresh callback to recompute the items' state.
 * Call release when the list goes away, so that the downloader stops notifying this adapter. Edit
 * mode is read from the ArchiveEditable on each bind and each tap, so switching modes only needs
 * notifyDataSetChanged.
 */
package com.elvotia.gametools.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.callback.ArchiveRefreshCallback;
import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.download.DownloadListener;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.downloader.BackupDownloader;
import com.elvotia.gametools.edit.ArchiveEditable;
import com.elvotia.gametools.info.ArchiveItemInfo;
import com.elvotia.gametools.upload.UArchiveBean;
import com.elvotia.gametools.utils.ImageConfig;

/**
 * Rows of My archives: the user's archives on the server (type 1) and the archives uploaded from
 * this device (type 2), with their installed and downloaded state. In edit mode type 1 rows show a
 * check box; otherwise a tap opens the archive's details. The adapter follows the archive
 * downloads until release: progress redraws the rows, and a finished download asks the callback
 * to refresh the items' state.
 */
public class ArchiveAdapter extends BaseViewHolderAdapter<ArchiveItemHolder, ArchiveItemInfo>
        implements Handler.Callback {

    /** 下载进度或任务有变化 */
    static final int MSG_UPDATE = 1;
    /** 下载结束 */
    static final int MSG_FINISH = 2;

    /**
     * Read on every bind and on every tap, so toggling edit mode needs only a redraw to show or
     * hide the check boxes.
     */
    final ArchiveEditable editable;

    /**
     * May stay null; then a finished download only redraws the rows and does not ask for the
     * installed and downloaded state to be refreshed.
     */
    private ArchiveRefreshCallback callback;

    private BackupDownloader downloader;

    /**
     * Created with this adapter; it forwards download events by posting to handler rather than
     * touching views itself.
     */
    private DownloadListener downloadListener = new ArchiveDownloadListener(this);

    /** 下载回调在下载线程上, 经此切回主线程 */
    Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * One listener serves all rows; the tapped row's ArchiveItemInfo comes from the item layout's
     * tag, which bindViewHolder sets.
     */
    private View.OnClickListener clickListener = new ArchiveItemClickListener(this);

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ArchiveAdapter(Context context, ArchiveEditable editable) {
        super(context);
        this.editable = editable;
        downloader = BackupDownloader.getInstance(context);
        // The shared downloader keeps this listener until release.
        downloader.addListener(downloadListener);
    }

    public void setCallback(ArchiveRefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * 释放: 不再接收下载通知
     */
    public void release() {
        // Messages already queued are dropped after the listener is removed, so no redraw or
        // refresh runs after release.
        downloader.removeListener(downloadListener);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.manage_archive_item, parent, false);
    }

    @Override
    public ArchiveItemHolder createViewHolder(View itemView) {
        ArchiveItemHolder holder = new ArchiveItemHolder();
        holder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.archive_item);
        holder.iconImage = (ImageView) itemView.findViewById(R.id.archive_icon);
        holder.titleText = (TextView) itemView.findViewById(R.id.archive_title);
        holder.versionText = (TextView) itemView.findViewById(R.id.archive_version);
        holder.sizeText = (TextView) itemView.findViewById(R.id.archive_size);
        holder.stateText = (TextView) itemView.findViewById(R.id.archive_state);
        holder.checkBox = (CheckBox) itemView.findViewById(R.id.archive_check);
        holder.itemLayout.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void bindViewHolder(int position, ArchiveItemHolder holder, ArchiveItemInfo item) {
        // With a missing holder or item the row is left exactly as it was.
        if (holder == null || item == null) {
            return;
        }
        Context context = getContext();
        String state;
        // Type 1 is a server archive: its title, icon and state come from its ArchiveBean, the
        // running download and the downloaded flag; every other type is bound as an upload from
        // this device.
        if (1 == item.getType()) {
            ArchiveBean bean = item.getArchiveBean();
            holder.titleText.setText(bean.getAppName());
            // The network icon is used only when the item has no local icon and the bean has an
            // address; otherwise the local or default icon is shown.
            if (item.getIcon() == null && !TextUtils.isEmpty(bean.getIconUrl())) {
                imageLoader.displayImage(bean.getIconUrl(), holder.iconImage,
                        ImageConfig.displayOptions, ImageConfig.loadingListener);
            } else {
                showIcon(holder, item);
            }
            // Only a running task shows progress; for example, a getProgress of 40 is formatted
            // into the downloading text. A stopped or missing task falls back to the downloaded
            // flag.
            DownloadTask task = downloader.getTask(bean);
            if (task != null && task.isRunning()) {
                state = context.getString(R.string.archive_state_downloading, task.getProgress());
            } else {
                state = context.getString(item.isDownloaded()
                        ? R.string.archive_state_downloaded
                        : R.string.archive_state_not_downloaded);
            }
        } else {
            UArchiveBean bean = item.getUArchiveBean();
            holder.titleText.setText(bean.getTitle());
            showIcon(holder, item);
            state = context.getString(R.string.archive_state_uploaded);
        }
        holder.versionText.setText(item.getVersion());
        holder.sizeText.setText(item.getSize());
        // The state line is the installed or not-installed text, then the separator, then the
        // download or upload state chosen above.
        holder.stateText.setText(context.getString(item.isInstalled()
                ? R.string.archive_state_installed
                : R.string.archive_state_not_installed)
                + context.getString(R.string.archive_state_separator) + state);

        // Only server archives (type 1) can be checked and deleted.
        boolean checkable = editable.isEditing() && 1 == item.getType();
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isChecked());
        // The tag is read by ArchiveItemClickListener and must be reset on every bind, because
        // recycled rows still carry their previous item.
        holder.itemLayout.setTag(item);
    }

    /**
     * Used for rows that show no network icon, which includes every uploaded archive.
     */
    private void showIcon(ArchiveItemHolder holder, ArchiveItemInfo item) {
        // A recycled row may still be waiting for an icon from the network.
        imageLoader.cancelDisplayTask(holder.iconImage);
        if (item.getIcon() != null) {
            holder.iconImage.setImageDrawable(item.getIcon());
        } else {
            holder.iconImage.setImageResource(R.drawable.default_icon);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE:
                // A progress change needs only a redraw from the same data.
                notifyDataSetChanged();
                return true;
            // A finished download can change the downloaded state, so the callback is asked to
            // refresh the items; when no callback is set, the rows are only redrawn.
            case MSG_FINISH:
                if (callback != null) {
                    callback.refreshItemsState();
                } else {
                    notifyDataSetChanged();
                }
                return true;
            default:
                // Returning false lets the Handler handle any other message itself.
                return false;
        }
    }
}
