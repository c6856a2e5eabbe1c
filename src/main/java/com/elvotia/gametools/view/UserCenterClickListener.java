/*
 * Click handler for the UserCenterActivity rows: headicon starts the activity's head-icon intent
 * for a result with request code 2, while nickname and password open NicknameActivity and
 * ModifyPasswordActivity. Other ids do nothing.
 */
package com.elvotia.gametools.view;

import android.content.Intent;
import android.view.View;

import com.elvotia.gamearchive.R;

class UserCenterClickListener implements View.OnClickListener {

    private final UserCenterActivity activity;

    UserCenterClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.headicon:
                // The empty Intent made above is replaced here by the one from
                // createHeadIconIntent.
                i = activity.createHeadIconIntent();
                activity.startActivityForResult(i, 2);
                break;
            case R.id.nickname:
                i.setClass(activity, NicknameActivity.class);
                activity.startActivity(i);
                break;
            case R.id.password:
                i.setClass(activity, ModifyPasswordActivity.class);
                activity.startActivity(i);
                break;
        }
    }
}
