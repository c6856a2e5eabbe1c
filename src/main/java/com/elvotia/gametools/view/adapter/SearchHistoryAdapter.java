/*
 * Shows stored search history entries, one text row each, in reverse of the list's order.
 */
package com.elvotia.gametools.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<SearchHistory> items;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<SearchHistory> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list becomes an empty one so that getCount works. A non-null list is kept by
        // reference, so later changes to it show up after notifyDataSetChanged.
        this.items = items == null ? new ArrayList<SearchHistory>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    // Newest entries first: index counts back from the end of the list
    public SearchHistory getHistory(int position){
        // For example, with 5 items, position 0 reads index 4 and position 4 reads index 0.
        position = items.size() - 1 - position;
        // Positions past the end clamp to the first element: with 5 items, position 7 gives -3 and
        // reads index 0.
        position = position < 0 ? 0 : position;
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHistory(position);
    }

    @Override
    public long getItemId(int index) {
        // The id is the display position, not the list index.
        return index;
    }

    @Override
    public View getView(final int index, View view, final ViewGroup parent) {
        SearchHistoryViewHolder holder;
        if (view == null) {
            holder = new SearchHistoryViewHolder(this);
            view = inflater.inflate(R.layout.search_history_item, null);
            holder.searchHistoryText = (TextView) view.findViewById(R.id.search_history_text);
            view.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) view.getTag();
        }
        SearchHistory searchHistory = getHistory(index);
        holder.searchHistoryText.setText(searchHistory.getSearchContent());
        return view;
    }


}
