/*
 * Login screen offering username and password entry, registration, forgotten password and Weibo
 * sign-in, with its behaviour in listener objects built from this activity at construction.
 * Package-private fields hold the views, validity flags, login type, Weibo objects and loading
 * dialog so those listeners can share them. onActivityResult forwards results to ssoHandler
 * whenever it is non-null.
 */
package com.elvotia.gametools.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.net.f;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.task.ResponseCallback;

public class LoginActivity extends TitleBarActivity {

    EditText usernameEdit;
    EditText passwordEdit;
    private Button registerButton;
    Button loginButton;
    TextView usernameTips;
    TextView passwordTips;
    private TextView forgetPasswordText;
    ImageView usernameErrorImg;
    ImageView passwordErrorImg;
    boolean usernameValid;
    boolean passwordValid;
    int loginType = 0;
    private ImageView weiboImg;

    b weiboAuthInfo;
    a_2 weiboAccessToken;
    com.sina.weibo.sdk.a.a.a ssoHandler;
    com.sina.weibo.sdk.openapi.b weiboOpenApi;
    //loading 界面
    LoadingDialog loadingView;

    /**
     * One focus listener serves both edit fields and one click listener serves all four clickable
     * views, so any per-view behaviour depends on the view passed in.
     */
    private View.OnFocusChangeListener focusListener = new LoginFocusListener(this);
    private View.OnClickListener buttonListener = new LoginButtonListener(this);
    f weiboRequestListener = new WeiboUserInfoListener(this);
    int enterWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 57345 when the launching Intent carries no enter_way extra.
        enterWay = getIntent().getIntExtra("enter_way", 57345);
        setContentView(R.layout.login);
        setTitleText("登录");
        // Views are looked up only after setContentView, since findViewById searches the inflated
        // layout.
        findViews();
    }

    private void findViews() {
        usernameEdit = (EditText)findViewById(R.id.username_edit);
        passwordEdit = (EditText)findViewById(R.id.password_edit);
        registerButton = (Button)findViewById(R.id.register_btn);
        loginButton = (Button)findViewById(R.id.login_btn);
        forgetPasswordText = (TextView)findViewById(R.id.forget_password_text);
        //提示的text
        usernameTips = (TextView)findViewById(R.id.username_tips_text);
        passwordTips = (TextView)findViewById(R.id.password_tips_text);

        //错误提示的图标
        usernameErrorImg = (ImageView)findViewById(R.id.username_error_img);
        passwordErrorImg = (ImageView)findViewById(R.id.password_error_img);

        weiboImg = (ImageView)findViewById(R.id.weibo_img);

        usernameEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setOnFocusChangeListener(focusListener);

        registerButton.setOnClickListener(buttonListener);
        loginButton.setOnClickListener(buttonListener);
        weiboImg.setOnClickListener(buttonListener);
        forgetPasswordText.setOnClickListener(buttonListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While ssoHandler is null, results reach only the superclass.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created during field initialization like the listeners, so it exists before onCreate.
     */
    ResponseCallback resultCallback = new LoginResponseListener(this);

}
