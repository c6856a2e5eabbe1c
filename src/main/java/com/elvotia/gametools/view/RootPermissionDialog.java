/*
 * Two-button dialog reused for root-permission prompts. The constructor wires a handler, the
 * shared RootDialogClickListener and the grant task to this instance. The show methods set the
 * texts and the right button's tag, which picks the click action. The package-visible fields for
 * downloads, backups, save file and callback are read by the listener, so callers fill them before
 * the right button is pressed.
 */
package com.elvotia.gametools.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiaobai.libs.base.download.manager.Downloadable;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.mzw.download.DownloadModule;

import java.util.ArrayList;

public class RootPermissionDialog extends Dialog{
	// 成员
	Context context;
	/**
	 * Both lists start empty and are iterated by the listener for CANCEL and BACKUP_NORMAL; with
	 * empty lists those actions only notify the handler and close.
	 */
	ArrayList<Downloadable> downloadables = new ArrayList<>();
	ArrayList<BackupBean> backupBeans = new ArrayList <>();
	DownloadModule downloadModule;
	ArchivePage archivePage;
	BackupCallback callback;
	SaveFile saveFile;

	Runnable grantRootTask;
	Handler handler;
	// text
	private TextView tipsText;
	private TextView dialogTitleText;
	// 按钮
	private Button leftButton;
	private Button rightButton;

	// 点击事件
	private View.OnClickListener clickListener;
	
	public RootPermissionDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		// The handler is bound to the looper of the thread that builds the dialog, so
		// GrantRootRunnable's messages are handled there and not on its worker thread.
		this.handler = new Handler(new RootDialogHandlerCallback(this));
		clickListener = new RootDialogClickListener(this);
		this.grantRootTask = new GrantRootRunnable(this);
		this.context = context;
		setContentView(R.layout. delete_dialog);

		downloadModule = DownloadModule.getInstance();
		
		tipsText = (TextView) findViewById(R.id.tips_text);
		dialogTitleText = (TextView) findViewById(R.id.dialog_title_text);
		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}
	
	public void showRootRequired(){
		tipsText.setText("需要Root权限才能处理存档，是否继续？");
		leftButton.setText("先看看");
		rightButton.setText("授权");
		// The REQUEST_ROOT tag makes the next right-button press start the grant task.
		rightButton.setTag(RootDialogClickListener.REQUEST_ROOT);
		
	}
	
	public void showRootFailed(){
		tipsText.setText("失败了>_<，没有Root权限或储存空间不足。");
		leftButton.setText("先看看");
		rightButton.setText("去Root");
		// The GO_ROOT tag makes the next right-button press search for a root app instead of
		// asking for root again.
		rightButton.setTag(RootDialogClickListener.GO_ROOT);
	}
	
	public void setCallback(BackupCallback callback){
		this.callback = callback;
	}

	public void setSaveFile(SaveFile saveFile){
		this.saveFile = saveFile;
	}
}
