/*
 * Backs a list of backup entries that can be ticked for deletion. The count and the items are read
 * straight from the shared BackupStore, so the adapter keeps no copy and a change in the store
 * shows once the list redraws. getView inflates delete_backup_item rows only when no recycled row
 * is offered, caches their child views in a ViewHolder kept in the row's tag, and rebinds each row
 * to the entry at its position. Icons are requested through the shared image loader with common
 * display options.
 */
package com.elvotia.gametools.view.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.store.BackupStore;
import com.elvotia.gametools.utils.ImageConfig;

public class DeleteBackupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /** 存储游戏item数据的容器 */
    private BackupStore backupStore;
    private Context context;

    public DeleteBackupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        backupStore = BackupStore.getInstance();
    }

    @Override
    public Object getItem(int position) {
        return getBackupBean(position);
    }

    @Override
    public int getCount() {
        return backupStore.getCount();
    }

    public BackupBean getBackupBean(int position) {
        return backupStore.getBackupBean(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry if the store's order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its children looked up once; a recycled row skips the lookups
        // by reading the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.delete_backup_item, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.appnameText = (TextView) convertView.findViewById(R.id.appname_text);
            holder.versionNameText = (TextView) convertView.findViewById(R.id.versionname_text);
            holder.fileSizeText = (TextView) convertView.findViewById(R.id.filesize_text);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.description_text);
            holder.deleteBox = (CheckBox) convertView.findViewById(R.id.delete_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据position显示游戏信息
        BackupBean item = getBackupBean(position);
        holder.appnameText.setText(item.getAppName());
        // getDescription must not return null here, since trim is called on it directly.
        String description = item.getDescription().trim();

        holder.appnameText.setText(item.getAppName());
        holder.versionNameText.setText("v"+item.getVersionName());
        // Formats the byte size with the platform formatter for the given context.
        String fileSize = Formatter.formatFileSize(context,item.getSize());
        holder.fileSizeText.setText(fileSize);
        holder.descriptionText.setText(description);
        // Set on every bind, so a recycled row never keeps the tick of the entry it showed before.
        holder.deleteBox.setChecked(item.isChecked());

        String iconUrl = item.getIconUrl();
        // Requested on every bind, recycled rows included, so the icon always follows the row's
        // current entry.
        imageLoader.displayImage(iconUrl, holder.iconImg,
                ImageConfig.displayOptions, ImageConfig.loadingListener);

        return convertView;
    }

    /**
     * Child views of one row, found once when the row is inflated.
     */
    class ViewHolder {
        ImageView iconImg;
        TextView appnameText;
        TextView versionNameText;
        TextView fileSizeText;
        TextView descriptionText;
        CheckBox deleteBox;
    }

}
