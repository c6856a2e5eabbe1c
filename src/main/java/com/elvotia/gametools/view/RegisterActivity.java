/*
 * Registration screen that holds no logic of its own: onCreate sets the layout and title, and
 * findViews looks up the three input fields with their tip texts and error icons. Focus changes on
 * all three edit boxes go to one RegisterFocusListener, the confirm button goes to
 * RegisterClickListener, and responseCallback holds a RegisterResponseListener; each is bound to
 * this activity.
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

public class RegisterActivity extends TitleBarActivity {
   EditText usernameEdit;
   EditText passwordEdit;
   EditText confirmPasswordEdit;

   Button confirmButton;

   TextView usernameTipsText;
   TextView passwordTipsText;
   TextView confirmPasswordTipsText;

   /**
    * Per-field validity flags; this class neither sets nor reads them, and like the views they are
    * package-private, so same-package helpers can reach them.
    */
   boolean usernameValid;
   boolean passwordValid;
   boolean confirmPasswordValid;

   ImageView usernameErrorImg;
   ImageView passwordErrorImg;
   ImageView cpasswordErrorImg;

   LoadingDialog loadingDialog;

   // 焦点监听
   private View.OnFocusChangeListener focusListener = new RegisterFocusListener(
         this);
   // 点击监听
   private View.OnClickListener clickListener = new RegisterClickListener(this);

   // 注册回调
   ResponseCallback responseCallback = new RegisterResponseListener(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.register);
      setTitleText("注册");
      findViews();
   }

   /**
    * <b>方法名：</b>findViews <br>
    * <b>功能描述：</b>实例化元素<br>
    * <p>
    * <b>参数：</b><br>
    */
   private void findViews() {
      usernameEdit = (EditText) findViewById(R.id.username_edit);
      passwordEdit = (EditText) findViewById(R.id.password_edit);
      confirmPasswordEdit =
            (EditText) findViewById(R.id.confirm_password_edit);

      confirmButton = (Button) findViewById(R.id.confirm_btn);

      usernameTipsText = (TextView) findViewById(R.id.username_tips_text);
      passwordTipsText = (TextView) findViewById(R.id.password_tips_text);
      confirmPasswordTipsText =
            (TextView) findViewById(R.id.confirm_password_tips_text);

      usernameErrorImg = (ImageView) findViewById(R.id.username_error_img);
      passwordErrorImg = (ImageView) findViewById(R.id.password_error_img);
      cpasswordErrorImg = (ImageView) findViewById(R.id.cpassword_error_img);

      // Listeners are attached only after every view is found; one focus listener instance is
      // shared by all three edit boxes.
      confirmButton.setOnClickListener(clickListener);
      // 设置焦点监听
      usernameEdit.setOnFocusChangeListener(focusListener);
      passwordEdit.setOnFocusChangeListener(focusListener);
      confirmPasswordEdit.setOnFocusChangeListener(focusListener);
   }
}
