/*
 * Change-password form with current, new and confirm fields, each paired with a tip text, an error
 * icon and a validity flag. One focus listener covers all three fields and one click listener the
 * confirm button; both, and the ModifyCallback, are created with this activity before onCreate and
 * reach the package-private fields directly. onCreate inflates the layout before findViews, which
 * binds the views and attaches the listeners.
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

public class ModifyPasswordActivity extends TitleBarActivity {

    EditText currentPasswordEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    Button confirmButton;

    TextView currentPasswordTips;
    TextView passwordTips;
    TextView confirmPasswordTips;
    ImageView currentPasswordErrorImg;
    ImageView passwordErrorImg;
    ImageView confirmPasswordErrorImg;
    /**
     * One flag per field, in the same order as the edit texts and tips; all start false.
     */
    boolean currentPasswordValid;
    boolean passwordValid;
    boolean confirmPasswordValid;

    private View.OnFocusChangeListener focusListener = new ModifyFocusListener(this);
    private View.OnClickListener confirmClickListener = new ModifyClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        setTitleText("密码修改");
        findViews();
    }

    private void findViews() {
        currentPasswordEdit = (EditText)findViewById(R.id.current_password_edit);
        passwordEdit = (EditText)findViewById(R.id.password_edit);
        confirmPasswordEdit = (EditText)findViewById(R.id.confirm_password_edit);

        //提示的text
        currentPasswordTips = (TextView)findViewById(R.id.current_password_tips_text);
        passwordTips = (TextView)findViewById(R.id.password_tips_text);
        confirmPasswordTips = (TextView)findViewById(R.id.confirm_password_tips_text);

        //错误提示的图标
        currentPasswordErrorImg = (ImageView)findViewById(R.id.current_password_error_img);
        passwordErrorImg = (ImageView)findViewById(R.id.password_error_img);
        // The confirm field's error icon uses the cpassword_error_img id, unlike the other ids,
        // which follow the field names.
        confirmPasswordErrorImg = (ImageView)findViewById(R.id.cpassword_error_img);
        confirmButton = (Button)findViewById(R.id.confirm_btn);
        // Listeners are attached last, after every view they may touch has been looked up.
        confirmButton.setOnClickListener(confirmClickListener);
        currentPasswordEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setOnFocusChangeListener(focusListener);
        confirmPasswordEdit.setOnFocusChangeListener(focusListener);
    }

    ResponseCallback resultCallback = new ModifyCallback(this);

}
