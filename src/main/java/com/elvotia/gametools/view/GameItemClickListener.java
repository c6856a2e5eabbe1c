/*
 * Row click handler for AddAppList: a click on a game_item row flips the select flag of the
 * ContentInfo the adapter stored in the row's tag, then redraws the list so the checkbox follows
 * the flag.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;

class GameItemClickListener implements View.OnClickListener {

    final AddAppList appList;

    GameItemClickListener(AddAppList appList) {
        this.appList = appList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.game_item == id) {

            AddAppList.ContentInfo info = (AddAppList.ContentInfo) v.getTag();
            info.select = !info.select;
            appList.adapter.notifyDataSetChanged();
        }
    }
}
