/*
 * Dialog-style form that edits an EditAppInfo passed in the launching Intent under the extra
 * "data" and hands it back. initData reads the object, initWidget pre-fills the title from its
 * label, and the backup button validates both fields before writing title, description and share
 * flag back and finishing with RESULT_OK; cancel finishes without setting a result.
 */
package com.elvotia.gametools.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.info.EditAppInfo;
import com.elvotia.gametools.utils.EmojiUtils;
import com.elvotia.gametools.utils.ToastUtils;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class ArchiveEdit extends BaseActivity {
    @BindView(id = R.id.archive_title)
    private EditText archiveTitle;
    @BindView(id = R.id.archive_desc)
    private EditText archiveDesc;
    @BindView(id = R.id.share_friends)
    private CheckBox shareFriends;
    @BindView(id = R.id.cancel, click = true)
    private Button cancel;
    @BindView(id = R.id.backup, click = true)
    private Button backup;

    private EditAppInfo appInfo;

    @Override
    public void setRootView() {
        setContentView(R.layout.backup_edit);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra must be present, because initWidget and saveArchive dereference appInfo
        // without a null check.
        appInfo = (EditAppInfo)getIntent().getSerializableExtra("data");
        archiveDesc.requestFocus();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // An outside tap cannot close the dialog, so typed text is not lost by accident.
        setFinishOnTouchOutside(false);
        archiveTitle.setText(appInfo.getLabel());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.backup) {
            saveArchive();
        }
    }

    private void saveArchive() {
        String title = archiveTitle.getText().toString();
        String description = archiveDesc.getText().toString();
        // Checks run in the order title, description, emoji; the first failure shows a toast and
        // returns, leaving the activity open with its input intact.
        if (isBlank(title)) {
            ToastUtils.show("请输入标题后再进行备份");
            return;
        }
        if (isBlank(description)) {
            ToastUtils.show("请输入存档描述信息后再进行备份");
            return;
        }
        if (EmojiUtils.containsEmoji(title) || EmojiUtils.containsEmoji(description)) {// 包含emoji
            ToastUtils.show("输入内容暂不支持emoji字符,请重新输入");
            return;
        }
        appInfo.setTitle(archiveTitle.getText().toString());
        appInfo.setDescribe(archiveDesc.getText().toString());
        appInfo.setShare(shareFriends.isChecked());
        Intent data = new Intent();
        data.putExtra("data", appInfo);
        // The edited object goes back under the same "data" key it arrived with.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 是否是空白
     */
    private boolean isBlank(CharSequence text) {
        // Whitespace-only text counts as blank: "  " passes TextUtils.isEmpty as non-empty but
        // trims to length 0.
        return TextUtils.isEmpty(text) || text.toString().trim().length() == 0;
    }
}
