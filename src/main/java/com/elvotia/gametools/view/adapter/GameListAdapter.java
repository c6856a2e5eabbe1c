/*
 * Lists the games held by the GameStore singleton, reading the count and each game from it on
 * every call instead of keeping a copy. Each row shows the icon, name, version, number of save
 * files, and a marker shown only for games that are not root-way. The name's maximum width is
 * capped. While textMaxWidth is 0, a TextWidthUpdater is posted to the row. Once it is non-zero,
 * the cap is applied directly.
 */
package com.elvotia.gametools.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.db.SultGame;
import com.elvotia.gametools.store.GameStore;

public class GameListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private GameStore gameStore;

    /**
     * A value of 0 means the width is not known yet. Until it changes, every bind posts another
     * updater.
     */
    int textMaxWidth = 0;

    /**
     * This width is taken off the cap when the marker is visible.
     */
    int visibleOffset = 0;

    public GameListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gameStore = GameStore.getInstance();
    }

    public int getCount() {
        return gameStore.getCount();
    }

    public SultGame getGame(int position) {
        return gameStore.getGame(position);
    }

    public Object getItem(int position) {
        return getGame(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GameViewHolder holder;
        if (convertView == null) {
            holder = new GameViewHolder(this);
            convertView = inflater.inflate(R.layout.app_list_item, null);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.nameLine = (LinearLayout) convertView.findViewById(R.id.name_line);
            holder.appNameText = (TextView) convertView.findViewById(R.id.appname_text);
            holder.nonRootLayout = (LinearLayout) convertView.findViewById(R.id.non_root_layout);
            holder.versionNameText = (TextView) convertView.findViewById(R.id.versionname_text);
            holder.saveFileCountText = (TextView) convertView.findViewById(R.id.sf_count_text);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }
        SultGame game = getGame(position);
        holder.iconImage.setImageDrawable(game.getIcon());
        holder.appNameText.setText(game.getAppName());
        holder.versionNameText.setText("v" + game.getAppVersionName());
        holder.nonRootLayout.setVisibility(game.isRootWay() ? View.INVISIBLE : View.VISIBLE);
        // This must run after the marker's visibility is set, because updateTextMaxWidth reads
        // that visibility.
        adjustTextWidth(holder);
        String str = String.format(context.getResources().getString(R.string.modify_plan_count),game.getSaveFileCount());
        holder.saveFileCountText.setText(str);
        return convertView;
    }

    private void adjustTextWidth(GameViewHolder holder) {
        if (textMaxWidth == 0) {
            // View.post runs the updater later on the UI thread, not during this bind.
            holder.nonRootLayout.post(new TextWidthUpdater(this, holder));
        } else {
            updateTextMaxWidth(holder);
        }
    }

    /**
     * For example, with textMaxWidth 300 and visibleOffset 40, a root-way game (marker INVISIBLE)
     * gets a maximum width of 300 and any other game gets 260.
     */
    final void updateTextMaxWidth(GameViewHolder holder) {
        int offset = visibleOffset;
        if (View.INVISIBLE == holder.nonRootLayout.getVisibility()) {
            offset = 0;
        }
        holder.appNameText.setMaxWidth(textMaxWidth - offset);
    }
}
