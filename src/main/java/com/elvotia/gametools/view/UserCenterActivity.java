/*
 * Shows the signed-in user's nickname, email and head icon, lets the user pick a new head icon,
 * opens the nickname and password screens, and logs out. The token is read again in onResume, so
 * changes made on other screens show on return. A picked image is copied to the cache and
 * compressed into a new file on a worker thread. The handler then gets message 60 with that file's
 * URI, and a redraw of the head icon is queued after it.
 */
package com.elvotia.gametools.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.Request;
import com.elvotia.gametools.task.PostRequestTask;
import com.elvotia.gametools.task.ResponseCallback;
import com.elvotia.gametools.utils.BitmapUtil;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.ImageConfig;
import com.elvotia.gametools.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用户中心: 显示昵称和邮箱, 修改头像, 进入修改昵称和修改密码界面, 注销登录
 */
public class UserCenterActivity extends TitleBarActivity {

    private ImageView headIconImage;
    private TextView nicknameText;
    private TextView emailText;

    // 当前登录的用户
    OauthAccessToken user;
    // 注销请求进行中
    boolean loggingOut;

    // 头像保存完成后(消息60)提交给服务器
    Handler handler = new Handler(new HeadIconHandlerCallback(this));
    ResponseCallback headIconCallback = new HeadIconResponseListener(this);
    private ResponseCallback logoutCallback = new LogoutResponseListener(this);
    private View.OnClickListener centerClickListener = new UserCenterClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        setTitleText("用户中心");
        showRightText("注销");
    }

    @Override
    protected void initViews() {
        super.initViews();
        headIconImage = (ImageView) findViewById(R.id.headicon);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        emailText = (TextView) findViewById(R.id.email_text);

        headIconImage.setOnClickListener(centerClickListener);
        findViewById(R.id.nickname).setOnClickListener(centerClickListener);
        findViewById(R.id.password).setOnClickListener(centerClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从修改昵称界面返回时重新读取
        user = AccountManager.getAccessToken();
        nicknameText.setText(user.getNickname());
        emailText.setText(user.getUsername());
        showHeadIcon();
    }

    private void showHeadIcon() {
        String headIcon = user.getHeadIcon();
        // A null or empty head icon leaves the image view with whatever it showed before.
        if (!TextUtils.isEmpty(headIcon)) {
            ImageLoader.getInstance().displayImage(headIcon, headIconImage, ImageConfig.displayOptions,
                    ImageConfig.loadingListener);
        }
    }

    /**
     * 选择头像图片的Intent
     */
    Intent createHeadIconIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2 that carries a URI is handled; the copy runs
        // on a new thread because it reads and writes storage.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri imageUri = data.getData();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveHeadIcon(imageUri);
                }
            }).start();
        }
    }

    /**
     * 把选中的图片缩小后存为用户的头像文件, 完成后交给handler提交
     */
    private void saveHeadIcon(Uri imageUri) {
        // The raw copy uses one fixed cache name, so each pick overwrites it. The compressed
        // file's name holds the uid and the current milliseconds, so every save gets a new file
        // and URI.
        File source = new File(getCacheDir(), "headicon_source");
        File dest = new File(getFilesDir(), "headicon_" + user.getUid() + "_" + System.currentTimeMillis() + ".png");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(imageUri);
            out = new FileOutputStream(source);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Logger.logError("读取头像图片失败", e);
            return;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The source is deleted whether or not compression produced dest; only an existing dest is
        // passed on.
        BitmapUtil.compressImageFile(source, dest);
        source.delete();
        if (dest.exists()) {
            // handler was built during construction on the main thread, so message 60, with the
            // URI string in obj, and the queued redraw both run there in that order.
            Message msg = handler.obtainMessage(60, Uri.fromFile(dest).toString());
            handler.sendMessage(msg);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showHeadIcon();
                }
            });
        }
    }

    /**
     * 标题栏右侧的"注销"
     */
    @Override
    public void onRightTextClick() {
        // The flag stops a second tap from sending another logout request before the activity
        // finishes.
        if (loggingOut) {
            return;
        }
        loggingOut = true;
        Request request = new Request();
        request.setUid(user.getUid());
        request.setMark(user.getMark());
        request.setToken(user.getToken());
        request.setImei(CommonUtils.getImei());
        new PostRequestTask(request, "https://www.server.example:9081/user/logout.action", logoutCallback).execute();
        // The local login state is cleared and the screen closed without waiting for the server,
        // whose reply goes to logoutCallback.
        AccountManager.setLoggedIn(false);
        finish();
    }
}
