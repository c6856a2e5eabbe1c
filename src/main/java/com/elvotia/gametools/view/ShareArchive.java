/*
 * Lists the local backups held by the shared BackupStore in a pull-to-refresh list and lets the
 * user select and delete them. initData creates the item list and adapter and sets the list modes;
 * initWidget attaches the refresh listener and adapter, then builds the rows through
 * refreshBackupItems. doEdit and quitEdit toggle edit mode. The delete button asks for
 * confirmation before passing the checked backups to BackupDeleteClickListener.
 */
package com.elvotia.gametools.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.adapter.BackupAdapter;
import com.elvotia.gametools.edit.ArchiveEditable;
import com.elvotia.gametools.db.BackupBean;
import com.elvotia.gametools.fragment.EditStatusListener;
import com.elvotia.gametools.info.BackupItemInfo;
import com.elvotia.gametools.store.BackupStore;
import com.elvotia.gametools.utils.PackageNameUtils;
import com.elvotia.gametools.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class ShareArchive extends BaseArchiveFragment
      implements
         ArchiveEditable {
   /**
    * Rebuilt in place by refreshBackupItems, last stored backup first; this same list object is
    * handed to the adapter.
    */
   protected List<BackupItemInfo> backupItems;
   /**
    * True between doEdit and quitEdit, and reported through isEditing.
    */
   protected boolean editing;
   protected BackupAdapter adapter;

   EditStatusListener editStatusListener;

   @BindView(id = R.id.archive_list)
   public PullToRefreshListView archiveList;
   @BindView(id = R.id.delete_layout)
   public LinearLayout deleteLayout;
   @BindView(click = true, id = R.id.delete_btn)
   public Button delete;

   @BindView(id = R.id.null_hint_layout)
   private LinearLayout nullLayout;
   @BindView(id = R.id.null_hint_text)
   private TextView nullText;

   /**
    * Shared instance from getInstance, read by index in refreshBackupItems.
    */
   BackupStore backupStore;

   /**
    * Created at field initialization with a reference to this fragment.
    */
   Handler handler = new BackupHandler(this);

   /**
    * <b>方法名：</b>setEditStatusListener <br>
    * <b>功能描述：</b>设置编辑状态监听<br>
    * <p>
    * <b>参数：</b><br>
    */
   public void setEditStatusListener(EditStatusListener listener) {
      this.editStatusListener = listener;
   }

   /*
    * (非 Javadoc)
    * 
    * @see
    * com.elvotia.gametools.view.BaseArchiveFragment#createView(android.view.
    * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
    */
   @Override
   protected View createView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      return inflater.inflate(R.layout.archive_list, container, false);
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.view.BaseArchiveFragment#initData()
    */
   @Override
   protected void initData() {
      super.initData();

      // Unlike MyArchive, there is no guard here, so every initData call starts from an empty list
      // and a new adapter.
      backupItems = new ArrayList<BackupItemInfo>();
      backupStore = BackupStore.getInstance();

      // The list widget is configured here, so the bound views must already be set when initData
      // runs, or this throws NullPointerException.
      archiveList.setMode(Mode.PULL_FROM_START);
      archiveList.setShowIndicator(false);

      adapter = new BackupAdapter(getActivity(), this);
      nullText.setText(R.string.to_hot_game_hint);
   }

   /*
    * (非 Javadoc)
    * 
    * @see
    * com.elvotia.gametools.view.BaseArchiveFragment#initWidget(android.view
    * .View)
    */
   @Override
   protected void initWidget(View view) {
      super.initWidget(view);
      archiveList.setOnRefreshListener(new BackupRefreshListener(this));
      // Needs the adapter from initData; the rows are then built directly from the store, without
      // any network request.
      archiveList.setAdapter(adapter);

      refreshBackupItems();
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.edit.ArchiveEditable#doEdit()
    */
   @Override
   public void doEdit() {
      // Pulling is disabled and all checks are cleared, so a session starts with nothing selected;
      // the delete bar then fades in over 400 ms.
      editing = true;
      // 禁用拉动刷新
      archiveList.setMode(Mode.DISABLED);
      // 设置全不选状态
      setItemsChecked(false);

      // 显示编辑界面
      Animation animationShow = new AlphaAnimation(0, 1);
      animationShow.setDuration(400);
      deleteLayout.setVisibility(View.VISIBLE);
      deleteLayout.startAnimation(animationShow);

      adapter.notifyDataSetChanged();
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.edit.ArchiveEditable#quitEdit()
    */
   @Override
   public void quitEdit() {
      // Restores pulling and clears every check, so no selection survives edit mode.
      editing = false;
      // 启用拉动刷新
      archiveList.setMode(Mode.PULL_FROM_START);
      // 设置全未选状态
      setItemsChecked(false);

      // 隐藏编辑界面
      Animation animationHide = new AlphaAnimation(1, 0);
      animationHide.setDuration(400);
      deleteLayout.setVisibility(View.GONE);
      deleteLayout.startAnimation(animationHide);

      adapter.notifyDataSetChanged();
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.edit.ArchiveEditable#isEditing()
    */
   @Override
   public boolean isEditing() {
      return editing;
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.edit.ArchiveEditable#selectable()
    */
   @Override
   public boolean selectable() {
      // Edit mode is refused while a refresh is in progress or when there are no backups; unlike
      // MyArchive, no download check is made.
      return !archiveList.isRefreshing() && !backupItems.isEmpty();
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.edit.ArchiveEditable#selectAll()
    */
   @Override
   public void selectAll() {
      // Every backup is checked; there is no type filter here.
      setItemsChecked(true);
      adapter.notifyDataSetChanged();
   }

   /*
    * (非 Javadoc)
    * 
    * @see
    * com.elvotia.gametools.view.BaseArchiveFragment#onWidgetClick(android.view
    * .View)
    */
   @Override
   protected void onWidgetClick(View view) {
      super.onWidgetClick(view);
      int id = view.getId();

      if (R.id.delete_btn == id) {
         List<BackupBean> selected = getSelectedBeans();
         // getSelectedBeans never returns null, so in practice only the empty case shows the
         // toast; otherwise the dialog shows the count, and confirm hands this fragment and the
         // list to BackupDeleteClickListener.
         if (selected == null || selected.isEmpty()) {
            ToastUtils.show(getString(R.string.no_select_delete_task));
         } else {
            new AlertDialog.Builder(getActivity(),
                  AlertDialog.THEME_HOLO_LIGHT)
                  .setTitle("提示")
                  .setMessage(
                        getResources()
                              .getString(R.string.archive_delete_tips,
                                    selected.size()))
                  .setNeutralButton("确定",
                        new BackupDeleteClickListener(this, selected))
                  .setNegativeButton("取消", null).show();
         }
      }
   }

   /**
    * <b>方法名：</b>refreshBackupItems <br>
    * <b>功能描述：</b>刷新备份列表<br>
    * <p>
    * <b>参数：</b><br>
    */
   final void refreshBackupItems() {
      // 数据清空
      backupItems.clear();
      // Store indices are read from size-1 down to 0, so the last stored backup is listed first:
      // with 3 backups, indices 2, 1, 0 become rows 0, 1, 2. A count of 0 leaves the list empty
      // and shows the hint.
      int size = backupStore.getCount();
      // 读取存档
      for (int i = size - 1; i >= 0; i--) {
         BackupItemInfo itemInfo = new BackupItemInfo();
         BackupBean bean = backupStore.getBackup(i);
         itemInfo.setBackupBean(bean);
         itemInfo.setSize(Formatter.formatFileSize(getActivity(),
               bean.getSize()));
         itemInfo.setVersion(getString(R.string.app_version,
               bean.getVersionName()));
         // Installed status is read from the package name at refresh time and stays unchanged
         // until the next refresh.
         itemInfo.setInstalled(PackageNameUtils.isInstalled(bean.getPackageName()));

         backupItems.add(itemInfo);
      }

      // The hint visibility and the adapter data are updated together, so the empty hint always
      // matches the list.
      nullLayout.setVisibility(backupItems.isEmpty() ? View.VISIBLE
            : View.GONE);
      adapter.setData(backupItems);
      adapter.notifyDataSetChanged();
   }

   /**
    * <b>方法名：</b>getSelectedBeans <br>
    * <b>功能描述：</b>获取选中的备份列表项<br>
    * <p>
    * <b>参数：</b><br>
    */
   private List<BackupBean> getSelectedBeans() {
      List<BackupBean> beans = new ArrayList<BackupBean>();
      for (BackupItemInfo item : backupItems) {
         // Keeps the list order, last stored backup first.
         if (item.isChecked()) {
            beans.add(item.getBackupBean());
         }
      }

      return beans;
   }

   /**
    * <b>方法名：</b>setItemsChecked <br>
    * <b>功能描述：</b>设置所有备份项的选择状态<br>
    * <p>
    * <b>参数：</b><br>
    */
   private void setItemsChecked(boolean checked) {
      // Applies to every item, with no filter.
      for (BackupItemInfo item : backupItems) {
         item.setChecked(checked);
      }
   }
}
