/*
 * Adapter for the AddAppList list. The base adapter asks it for an item view, a holder built from
 * that view and a bind for each position, and it answers by inflating local_list_item, caching the
 * row's child views in an AppItemHolder and filling them from a ContentInfo. The listeners come
 * from the owning AddAppList, so row clicks and checkbox changes are handled there. Each
 * ContentInfo is stored as the tag of both the row and its checkbox so those handlers can find the
 * entry.
 */
package com.elvotia.gametools.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.adapter.BaseViewHolderAdapter;

class AddAppListAdapter extends BaseViewHolderAdapter {

    final AddAppList appList;

    AddAppListAdapter(AddAppList appList, Context context) {
        super(context);
        this.appList = appList;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply but the view is not added to
        // the parent here.
        return inflater.inflate(R.layout.local_list_item, parent, false);
    }

    @Override
    public Object createViewHolder(View item) {
        return buildHolder(item);
    }

    @Override
    public void bindViewHolder(int position, Object holder, Object data) {
        bindItem(position, (AppItemHolder) holder, (AddAppList.ContentInfo) data);
    }

    public AppItemHolder buildHolder(View item) {
        AppItemHolder holder = new AppItemHolder(this);

        holder.itemLayout = (RelativeLayout) item.findViewById(R.id.game_item);
        holder.iconImage = (ImageView) item.findViewById(R.id.game_item_image);
        holder.nameText = (TextView) item.findViewById(R.id.game_item_name);
        holder.descriptionText = (TextView) item.findViewById(R.id.game_item_description);
        holder.checkBox = (CheckBox) item.findViewById(R.id.game_item_checkbox);

        // Listeners are attached once, when the holder is built; bindItem only swaps the tags they
        // read.
        holder.itemLayout.setOnClickListener(appList.itemClickListener);
        holder.checkBox.setOnCheckedChangeListener(appList.checkedChangeListener);
        return holder;
    }

    public void bindItem(int position, AppItemHolder holder, AddAppList.ContentInfo data) {
        // If either argument is null the bind is skipped, and the row keeps whatever it showed
        // before.
        if (null != holder && null != data) {
            holder.iconImage.setImageDrawable(data.getIcon());
            holder.nameText.setText(data.getLabel());
            holder.descriptionText.setText(data.desc);
            holder.checkBox.setTag(data);
            holder.itemLayout.setTag(data);
            // setChecked comes after the tags are set, so if it fires the checked-change listener,
            // that listener reads this row's entry and not a previous one.
            holder.checkBox.setChecked(data.select);
        }
    }
}
