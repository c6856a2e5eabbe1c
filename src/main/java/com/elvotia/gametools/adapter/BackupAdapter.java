/*
 * Binds BackupItemInfo rows into the same layout and holder that My archives uses. The base class
 * creates one holder per inflated row. bindViewHolder fills that holder from the item's BackupBean
 * and tags the row with the item, so that BackupItemClickListener can toggle the item's checked
 * flag. Unlike ArchiveAdapter, it follows no downloads and needs no release.
 */
package com.elvotia.gametools.adapter;

import android.content.Context;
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
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.edit.ArchiveEditable;
import com.elvotia.gametools.info.BackupItemInfo;
import com.elvotia.gametools.utils.AppIconUtils;
import com.elvotia.gametools.utils.ImageConfig;

/**
 * Rows of Local backups: name, version, size and whether the game is installed; in edit mode a
 * check box that a tap on the row toggles.
 */
public class BackupAdapter extends BaseViewHolderAdapter<ArchiveItemHolder, BackupItemInfo> {

    /**
     * Checked on every bind: while editing, every backup row gets a check box, whatever its
     * origin.
     */
    final ArchiveEditable editable;

    /**
     * Shared by all rows; the tapped item comes from the row tag set in bindViewHolder.
     */
    private View.OnClickListener clickListener = new BackupItemClickListener(this);

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public BackupAdapter(Context context, ArchiveEditable editable) {
        super(context);
        this.editable = editable;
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
    public void bindViewHolder(int position, ArchiveItemHolder holder, BackupItemInfo item) {
        if (holder == null || item == null) {
            return;
        }
        BackupBean bean = item.getBackupBean();
        holder.titleText.setText(bean.getAppName());
        // Backups downloaded from the server have an icon address; own backups use the app's icon.
        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            imageLoader.displayImage(bean.getIconUrl(), holder.iconImage,
                    ImageConfig.displayOptions, ImageConfig.loadingListener);
        } else {
            // Cancels any network load still pending from this view's previous row, which could
            // otherwise finish later and replace the app icon set here.
            imageLoader.cancelDisplayTask(holder.iconImage);
            holder.iconImage.setImageDrawable(AppIconUtils.getAppIcon(getContext(),
                    bean.getPackageName()));
        }
        holder.versionText.setText(item.getVersion());
        holder.sizeText.setText(item.getSize());
        // Unlike My archives, the state shows only whether the game is installed; setText with a
        // resource id loads the string itself.
        holder.stateText.setText(item.isInstalled()
                ? R.string.archive_state_installed
                : R.string.archive_state_not_installed);

        // Visibility and checked state are set on every bind, so recycled rows never keep a stale
        // check box.
        holder.checkBox.setVisibility(editable.isEditing() ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isChecked());
        // Replaced on every bind, because a recycled row still holds the previous item.
        holder.itemLayout.setTag(item);
    }
}
