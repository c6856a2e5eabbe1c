/*
 * Handler callback for UserCenterActivity. On message 60, which carries an icon URL in obj, it
 * updates the in-memory user's head icon and posts a modify-head-icon request built from that
 * user's uid, mark and token plus the device IMEI. HeadIconResponseListener receives the reply
 * through activity.headIconCallback.
 */
package com.elvotia.gametools.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.utils.CommonUtils;

class HeadIconHandlerCallback implements Handler.Callback {

    final UserCenterActivity activity;

    HeadIconHandlerCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 60:
                String token = activity.user.getToken();
                String mark = activity.user.getMark();
                String uid = activity.user.getUid();
                String iconUrl = (String) msg.obj;
                // An empty or null URL leaves the user's stored icon unchanged, but the request
                // below is still sent with that value.
                if (!TextUtils.isEmpty(iconUrl)) {
                    activity.user.setHeadIcon(iconUrl);
                }
                System.out.println("iconUrl = " + iconUrl);
                Request request = new Request();
                request.setUid(uid);
                request.setMark(mark);
                request.setToken(token);
                request.setImei(CommonUtils.getImei());

                request.setHeadIcon(iconUrl);
                String url = "https://www.server.example:9081/user/modifyHeadIcon.action";
                new PostRequestTask(request, url, activity.headIconCallback).execute();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
