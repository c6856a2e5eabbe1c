/*
 * Reply handler for the head-icon change: when the response code is 80001, it persists through
 * AccountManager the activity's user, which already holds the new icon URL set by
 * HeadIconHandlerCallback. Other codes and a null response leave storage untouched.
 */
package com.elvotia.gametools.view;

import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.task.ResponseCallback;

class HeadIconResponseListener implements ResponseCallback {

    final UserCenterActivity activity;

    HeadIconResponseListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response) {
        if (response != null) {
            int code = response.getResponseCode();
            System.out.println("修改头像 = " + code);
            switch (code) {
                case 80001:
                    AccountManager.saveUser(activity.user);
                    break;
                default:
                    break;
            }
        }
    }
}
