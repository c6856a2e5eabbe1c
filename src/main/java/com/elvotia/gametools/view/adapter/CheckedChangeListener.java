/*
 * Stores each check box change on the GameItem kept in the box's tag, so the selection lives on
 * the item rather than on the view.
 */
package com.elvotia.gametools.view.adapter;

import android.widget.CompoundButton;

import com.elvotia.gametools.mzw.other.GameItem;

/**
 * 编辑模式中勾选一行: 选中状态记在该行的GameItem上
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DownloadListAdapter adapter;

    CheckedChangeListener(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GameItem item = (GameItem) buttonView.getTag();
        // A box with no tag is ignored; a tag of another type would fail the cast.
        if (item != null) {
            item.setChecked(isChecked);
        }
    }
}
