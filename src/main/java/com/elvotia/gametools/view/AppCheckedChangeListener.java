package com.elvotia.gametools.view;

import android.widget.CompoundButton;

/**
 * A row's check box of AddAppList: the row's ContentInfo (the box's tag) follows the box.
 */
class AppCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final AddAppList appList;

    AppCheckedChangeListener(AddAppList appList) {
        this.appList = appList;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AddAppList.ContentInfo info = (AddAppList.ContentInfo) buttonView.getTag();
        if (info != null) {
            info.select = isChecked;
        }
    }
}
