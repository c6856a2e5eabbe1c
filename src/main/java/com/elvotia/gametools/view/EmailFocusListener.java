/*
 * Focus listener for the username field of ForgetPasswordActivity. When that field loses focus,
 * its text is checked with CommonUtils.isValidEmail, and the result is written into the activity's
 * tip text, error icon and usernameChecked flag, which the confirm click handler also sets.
 */
package com.elvotia.gametools.view;

import android.view.View;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.utils.CommonUtils;

class EmailFocusListener implements View.OnFocusChangeListener {

    final ForgetPasswordActivity activity;

    EmailFocusListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.username_edit:
                String username = activity.usernameEdit.getText().toString();
                // The check runs only on focus loss, so the previous tip stays in place while the
                // field is being edited.
                if (!hasFocus) {
                    if (!CommonUtils.isValidEmail(username)) {
                        activity.usernameTips.setText("邮箱格式不对哦");
                        activity.usernameChecked = false;
                        activity.usernameErrorImg.setVisibility(View.VISIBLE);
                    } else {
                        activity.usernameTips.setText("");
                        activity.usernameChecked = true;
                        activity.usernameErrorImg.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
