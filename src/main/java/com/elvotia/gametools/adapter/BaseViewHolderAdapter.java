/*
 * Implements the ListView view-holder pattern once for all list adapters. getView inflates a row
 * and builds its holder only when no recycled view is offered, and keeps the holder in the row's
 * tag for reuse. Subclasses therefore only inflate, find views and bind. The data list is held by
 * reference and is never copied.
 */
package com.elvotia.gametools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类创建条目视图和 ViewHolder，再把数据绑定到 ViewHolder
 *
 * @param <H> ViewHolder 类型
 * @param <T> 数据类型
 */
public abstract class BaseViewHolderAdapter<H, T> extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Null until setData is called; until then the list counts as empty and getItem returns null.
     */
    private List<T> data;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 列表按引用保存，调用者自己调用 notifyDataSetChanged
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return null == data ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (null == convertView) {
            convertView = createItemView(inflater, parent);
            holder = createViewHolder(convertView);
            // The holder lives in the root view's tag and is cast back from there on reuse, so
            // that tag must keep holding the holder.
            convertView.setTag(holder);
        } else {
            // Unchecked cast: the holder type is erased at run time, and a different tag would
            // fail here with a ClassCastException.
            holder = (H) convertView.getTag();
        }
        bindViewHolder(position, holder, getItem(position));
        return convertView;
    }

    public abstract View createItemView(LayoutInflater inflater, ViewGroup parent);

    public abstract H createViewHolder(View itemView);

    public abstract void bindViewHolder(int position, H holder, T data);
}
