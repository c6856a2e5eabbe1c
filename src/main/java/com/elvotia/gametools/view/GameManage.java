/*
 * Lists game downloads and finished items through a DownloadListAdapter and lets the user pick
 * entries and cancel them in bulk. The title bar's function button drives an edit mode held in
 * editMode: doEdit turns it on, shows the delete bar and relabels the bar, quitEdit restores the
 * icons and hides the bar, and back handling leaves edit mode first. Check state lives on the
 * GameItem objects held by the DownloadModule singleton, so getCheckedItems and setAllChecked walk
 * its downloading and finished lists rather than the adapter.
 */
package com.elvotia.gametools.view;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiaobai.libs.base.install.InstallManager;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.edit.ArchiveEditable;
import com.elvotia.gametools.mzw.download.DownloadModule;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.utils.ToastUtils;
import com.elvotia.gametools.view.adapter.DownloadListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class GameManage extends TitleBarBaseActivity implements ArchiveEditable {

    @BindView(id = R.id.game_list)
    private PullToRefreshListView listView;
    @BindView(id = R.id.delete_layout)
    private LinearLayout deleteLayout;
    @BindView(id = R.id.null_hint_layout)
    private LinearLayout nullLayout;
    @BindView(id = R.id.null_hint_text)
    private TextView nullText;
    @BindView(id = R.id.delete_btn, click = true)
    private Button delete;
    private DownloadModule downloadModule;
    private InstallManager installManager;
    /**
     * True between doEdit and quitEdit; each change is followed by notifyDataSetChanged on the
     * adapter.
     */
    private boolean editMode;
    private DownloadListAdapter gameAdapter;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.game_manage_list);
    }

    @Override
    protected void initData() {
        super.initData();
        downloadModule = DownloadModule.getInstance();
        installManager = InstallManager.getInstance(getHostContext());
        // The empty-state text is set once here; refreshEmptyView only toggles its visibility.
        nullText.setText(R.string.to_hot_game_hint);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitle(R.string.game_manage);
        setFunctionImageRes(R.drawable.btn_delete);

        // Pull-to-refresh is disabled, leaving the widget as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        gameAdapter = new DownloadListAdapter(this);
        gameAdapter.setSelectionMode(this);
        listView.setAdapter(gameAdapter);

        // Runs after the adapter is attached because it reads the adapter's count.
        refreshEmptyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameAdapter.release();
    }

    @Override
    public boolean shouldInterceptReturn() {
        // A back press while editing only leaves edit mode and is reported as handled, so the
        // activity stays open.
        if (isEditing()) {
            quitEdit();
            return true;
        }
        return super.shouldInterceptReturn();
    }

    @Override
    public void onFunctionClick() {
        super.onFunctionClick();
        // The function button enters edit mode on the first press and selects all on later
        // presses; selectable is checked both times.
        if (selectable()) {
            if (!isEditing()) {
                doEdit();
            } else {
                selectAll();
            }
        }
    }

    //--ArchiveEditable----------------------------------------------------------------------------------

    @Override
    public void doEdit() {
        editMode = true;
        setTitle(R.string.delete);
        setReturnTextRes(R.string.exit_edit);
        setFunctionTextRes(R.string.select_all);
        // Clears earlier checks so a new edit session starts with nothing selected.
        setAllChecked(false);
        // 删除按钮显示动画
        Animation alpha = new AlphaAnimation(0, 1);
        // The fade-in lasts 400 ms, the same as the fade-out in quitEdit.
        alpha.setDuration(400);
        // The delete button has this activity as its click listener only while editing;
        // quitEdit sets it back to null.
        delete.setOnClickListener(this);
        deleteLayout.setVisibility(View.VISIBLE);
        deleteLayout.startAnimation(alpha);
        gameAdapter.notifyDataSetChanged();

    }

    @Override
    public void quitEdit() {
        editMode = false;
        setTitle(R.string.game_manage);
        // Restores the back and delete icons that doEdit replaced with text.
        setReturnImageRes(R.drawable.btn_back);
        setFunctionImageRes(R.drawable.btn_delete);
        setAllChecked(false);
        // 删除按钮消失动画
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(400);
        delete.setOnClickListener(null);
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.startAnimation(alpha);
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEditing() {
        return editMode;
    }

    @Override
    public boolean selectable() {
        // Editing is refused with a toast while any install is running, or while any listed item
        // is downloading or waiting.
        if (installManager.getRunningCount() == 0) {
            int size = gameAdapter.getCount();
            for (int i = 0; i < size; i++) {
                int status = downloadModule.getStatus(gameAdapter.getDownloadable(i));
                // 147、148: 下载进行中的状态
                if (DownloadModule.STATUS_DOWNLOADING == status || DownloadModule.STATUS_WAITING == status) {
                    ToastUtils.show(getString(R.string.is_downloading));
                    return false;
                }
            }
            // With no rows the loop does nothing and this returns false without a toast, so
            // pressing the function button on an empty list does nothing.
            return gameAdapter.getCount() > 0;
        } else {
            ToastUtils.show(getString(R.string.is_installing));
            return false;
        }
    }

    @Override
    public void selectAll() {
        setAllChecked(true);
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (R.id.delete_btn == v.getId()) {
            List<GameItem> checkItems = getCheckedItems();
            // An empty selection shows a toast instead of the dialog; otherwise the message
            // formats delete_tips with the count, e.g. 3 checked items gives 3.
            if (checkItems == null || checkItems.isEmpty()) {
                ToastUtils.show(getString(R.string.no_select_delete_task));
            } else {
                // The confirm button hands the checked list to DeleteConfirmListener; the cancel
                // button only dismisses.
                new AlertDialog.Builder(getHostContext(), AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("提示").setMessage(getResources().getString(R.string.delete_tips, checkItems.size()))
                        .setNeutralButton("确定", new DeleteConfirmListener(this, checkItems))
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }
    //--------------------------------------------------------------------------------------------------

    final void refreshEmptyView() {
        // A count of zero shows the empty hint; any rows hide it.
        nullLayout.setVisibility(gameAdapter.getCount() <= 0 ? View.VISIBLE: View.GONE);
        gameAdapter.notifyDataSetChanged();
    }

    void cancelItems(List<GameItem> checkItems) {
        // Null cancels nothing; each item is passed to the download module in turn.
        if (checkItems != null) {
            for (GameItem item: checkItems) {
                downloadModule.cancel(item);
            }
        }
    }

    private List<GameItem> getCheckedItems() {
        // Gathers checked items from the downloading list first, then the finished list, skipping
        // null slots, so downloading items come first and the result may be empty but is never
        // null.
        List<GameItem> checkList = new ArrayList<GameItem>();
        GameItem item;
        int count = downloadModule.getDownloadCount();
        for (int i = 0; i < count; i++) {
            item = (GameItem) downloadModule.getDownloadItem(i);
            if (null != item && item.isChecked()) {
                checkList.add(item);
            }
        }
        count = downloadModule.getFinishCount();
        for (int i = 0; i < count; i++) {
            item = (GameItem) downloadModule.getFinishItem(i);
            if (null != item && item.isChecked()) {
                checkList.add(item);
            }
        }
        return checkList;
    }

    /**
     * Applies one flag to every non-null item in both module lists; every caller refreshes the
     * adapter itself afterwards.
     */
    private void setAllChecked(boolean checked) {
        GameItem item;
        int count = downloadModule.getDownloadCount();
        for (int i = 0; i < count; i++) {
            item = (GameItem) downloadModule.getDownloadItem(i);
            if (null != item) {
                item.setChecked(checked);
            }
        }

        count = downloadModule.getFinishCount();
        for (int i = 0; i < count; i++) {
            item = (GameItem) downloadModule.getFinishItem(i);
            if (null != item) {
                item.setChecked(checked);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, any key leaves edit mode and returns false instead of passing the event
        // to the superclass.
        if (isEditing()) {
            quitEdit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
