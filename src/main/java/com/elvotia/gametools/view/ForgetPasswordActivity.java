/*
 * Forgot-password form with one username field and a confirm button, whose behaviour sits in three
 * listener objects that each receive this activity. The fields are package-private so those
 * objects can read and update the edit text, tip text, error icon, checked flag and loading dialog
 * directly. onCreate must set the layout before initFormViews, since findViewById only finds views
 * in content already set.
 */
package com.elvotia.gametools.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.task.ResponseCallback;

public class ForgetPasswordActivity extends TitleBarActivity {

    EditText usernameEdit;
    Button confirmButton;

    TextView usernameTips;
    ImageView usernameErrorImg;
    boolean usernameChecked;
    //loading 界面
    LoadingDialog loadingView;

    /**
     * Listeners are created during field initialization, before onCreate; they get only the
     * activity, since the views are looked up later in initFormViews.
     */
    private View.OnClickListener confirmClickListener = new ForgetPasswordClickListener(this);
    private View.OnFocusChangeListener usernameFocusListener = new EmailFocusListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        setTitleText("忘记密码");
        initFormViews();
    }


    private void initFormViews() {
        usernameEdit = (EditText)findViewById(R.id.username_edit);
        confirmButton = (Button)findViewById(R.id.confirm_btn);

        //提示的text
        usernameTips = (TextView)findViewById(R.id.username_tips_text);

        //错误提示的图标
        usernameErrorImg = (ImageView)findViewById(R.id.username_error_img);

        confirmButton.setOnClickListener(confirmClickListener);

        usernameEdit.setOnFocusChangeListener(usernameFocusListener);
    }

    /**
     * Also created at construction, like the listeners, before any view exists.
     */
    ResponseCallback resultCallback = new ForgetPasswordResponseListener(this);
}
