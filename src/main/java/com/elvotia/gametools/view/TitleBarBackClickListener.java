/*
 * Click handler for the TitleBarBaseActivity title bar: a click on title_return finishes the
 * activity unless shouldInterceptReturn returns true, and a click on title_function calls
 * onFunctionClick. Other ids are ignored.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;

class TitleBarBackClickListener implements View.OnClickListener {

    final TitleBarBaseActivity activity;

    TitleBarBackClickListener (TitleBarBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_return == id) {
            if (!activity.shouldInterceptReturn()) {
                // a subclass returning true keeps the screen open
                activity.finish();
            }
        } else if (R.id.title_function == id) {
            activity.onFunctionClick();
        }
    }
}
