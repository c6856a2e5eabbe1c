/*
 * Click handler for the about screen: a click on the view with id declare_btn opens
 * DeclareActivity, built from the activity's host context, and clicks on any other id are ignored.
 */
package com.elvotia.gametools.view;

import android.content.Intent;
import android.view.View;

import com.elvotia.gamearchive.R;

class AboutClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.declare_btn:
                Intent it = new Intent(activity.getHostContext(), DeclareActivity.class);
                activity.startActivity(it);
                break;
            default:
                break;
        }
    }
}
