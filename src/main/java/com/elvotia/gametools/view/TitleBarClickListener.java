/*
 * Click handler for the TitleBarActivity title bar: left_btn finishes the activity unless
 * shouldInterceptBack returns true, while right_btn and right_text go to onRightButtonClick and
 * onRightTextClick. Clicks on other ids are ignored.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;

class TitleBarClickListener implements View.OnClickListener {

    final TitleBarActivity titleBar;

    TitleBarClickListener(TitleBarActivity titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_btn == id) {
            if (!titleBar.shouldInterceptBack()) {
                // a subclass returning true keeps the screen open
                titleBar.finish();
            }
        } else if (R.id.right_btn == id) {
            titleBar.onRightButtonClick();
        } else if (R.id.right_text == id) {
            titleBar.onRightTextClick();
        }
    }
}
