/*
 * Screen for changing the user's nickname: onCreate sets the layout and title, looks up the views
 * and fills the edit box with the nickname from the current access token. The confirm and cancel
 * buttons share one NicknameClickListener, and responseCallback holds a NicknameResponseHandler;
 * both are bound to this activity, and they are same-package helpers that can reach its
 * package-private fields.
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
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;

public class NicknameActivity extends TitleBarActivity {
   Button confirmButton;
   private Button cancelButton;

   TextView nicknameTipsText;
   EditText nicknameEdit;
   ImageView nicknameErrorImg;
   OauthAccessToken token;
   String nickname;

   /**
    * Created at field initialization, before onCreate runs, with a reference to this activity.
    */
   private View.OnClickListener clickListener = new NicknameClickListener(this);

   ResponseCallback responseCallback = new NicknameResponseHandler(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.modify_nickname);
      setTitleText("修改昵称");
      findViews();
      // The token is read once here and kept in the token field.
      token = AccountManager.getAccessToken();
      String nickname = token.getNickname();
      nicknameEdit.setText(nickname);

   }

   /**
    * <b>方法名：</b>findViews <br>
    * <b>功能描述：</b>实例化元素<br>
    * <p>
    * <b>参数：</b><br>
    */
   private void findViews() {
      nicknameTipsText = (TextView) findViewById(R.id.nickname_tips_text);
      nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
      nicknameErrorImg = (ImageView) findViewById(R.id.nickname_error_img);
      confirmButton = (Button) findViewById(R.id.confirm_btn);
      cancelButton = (Button) findViewById(R.id.cancel_btn);
      // Listeners are attached only after both buttons are found.
      confirmButton.setOnClickListener(clickListener);
      cancelButton.setOnClickListener(clickListener);

   }

}
