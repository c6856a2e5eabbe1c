/*
 * Reply handler for a logout from UserCenterActivity: code 80001 shows a short toast, and any
 * non-null response then clears the activity's loggingOut flag. A null response leaves the flag
 * set.
 */
package com.elvotia.gametools.view;

import android.widget.Toast;

import com.elvotia.gametools.http.Response;
import com.elvotia.gametools.task.ResponseCallback;

class LogoutResponseListener implements ResponseCallback {

    final UserCenterActivity activity;

    LogoutResponseListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Response response) {
        if (response != null) {
            int code = response.getResponseCode();
            System.out.println("注销返回 " + code);
            switch (code) {
                case 80001:
                    Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            activity.loggingOut = false;
        }
    }
}
