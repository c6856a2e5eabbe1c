/*
 * Base activity with a custom title bar. When a subclass calls setContentView with a layout
 * holding the title bar ids, the views are looked up and the left button, right button and right
 * text are wired to TitleBarClickListener. Subclasses change the behaviour by overriding
 * shouldInterceptBack, onRightButtonClick and onRightTextClick, and record a login with
 * saveLoginSession.
 */
package com.elvotia.gametools.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.Response;

public class TitleBarActivity extends Activity {
    protected TextView titleText;
    protected Button leftButton;
    protected Button rightButton;
    protected TextView rightText;

    protected View.OnClickListener clickListener = new TitleBarClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is set, so it sits here, ahead of any
        // setContentView call made by a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout passed here needs left_btn, right_btn, title_text and right_text, because
        // initViews sets listeners on the views it finds.
        initViews();
    }

    protected void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        rightText = (TextView) findViewById(R.id.right_text);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        rightText.setOnClickListener(clickListener);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void showRightText(String label) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(label);
    }

    public void setTitleResId(int resId) {
        titleText.setText(resId);
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public void onRightButtonClick() {
    }

    public void onRightTextClick() {
    }

    /**
     * Marks the account as logged in, with the response's access token and the given login type.
     */
    protected void saveLoginSession(Response response, int type) {
        AccountManager.setAccessToken(response.getOauthAccessToken());
        AccountManager.setLoggedIn(true);
        AccountManager.setLoginType(type);
    }
}
