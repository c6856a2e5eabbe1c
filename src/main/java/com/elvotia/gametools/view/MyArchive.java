/*
 * Shows the signed-in user's game archives in a pull-to-refresh list that merges locally recorded
 * uploads with archives fetched from the server by MineArchiveTask. initWidget wires up the list,
 * the adapter and a refresh broadcast receiver. It then either starts a fetch or only re-checks
 * the installed and downloaded state of the items already held. The task answers through onFinish,
 * which feeds showArchives; showArchives rebuilds archiveItems, and updateViews pushes them to the
 * adapter. Edit mode (doEdit/quitEdit) disables pulling, shows the delete bar and lets server
 * archives be checked and deleted after a confirmation dialog, and onDeleteFinish then reloads the
 * list.
 */
package com.elvotia.gametools.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elvotia.gametools.adapter.ArchiveAdapter;
import com.elvotia.gametools.edit.ArchiveEditable;
import com.elvotia.gametools.edit.ArchiveSelectionCallback;
import com.elvotia.gametools.comm.ArchiveDateFormatter;
import com.elvotia.gametools.comm.MineArchiveTask;
import com.elvotia.gametools.dao.ArchiveDao;
import com.elvotia.gametools.downloader.BackupDownloader;
import com.elvotia.gametools.db.ArchiveBean;
import com.elvotia.gametools.db.DatabaseManager;
import com.elvotia.gametools.download.DownloadTask;
import com.elvotia.gametools.callback.ArchiveRefreshCallback;
import com.elvotia.gametools.fragment.EditStatusListener;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.request.RequestCidArchiveParam;
import com.elvotia.gametools.http.request.RequestMineArchiveParam;
import com.elvotia.gametools.info.ArchiveItemInfo;
import com.elvotia.gametools.upload.UArchiveBean;
import com.elvotia.gametools.utils.AccountUtils;
import com.elvotia.gametools.utils.AppIconUtils;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.Logger;
import com.elvotia.gametools.utils.PackageNameUtils;
import com.elvotia.gametools.utils.ToastUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

@SuppressLint("ValidFragment")
public class MyArchive extends BaseArchiveFragment
      implements
         ArchiveEditable,
         ArchiveSelectionCallback,
         ArchiveDateFormatter,
         ArchiveRefreshCallback {
   /**
    * Recreated on every initWidget; the previous instance is released first, and the last one is
    * released in onDestroy.
    */
   private ArchiveAdapter adapter;
   @BindView(id = R.id.archive_list)
   private PullToRefreshListView archiveList;
   /**
    * Optional; onDeleteFinish uses it to leave edit mode after a successful delete and skips it
    * when null.
    */
   EditStatusListener editStatusListener;
   /**
    * Holds uploaded archives first, then server archives; showArchives replaces this list with a
    * new one while other methods clear it in place, so the adapter must be given it again through
    * updateViews.
    */
   private List<ArchiveItemInfo> archiveItems;
   /**
    * True between doEdit and quitEdit, and reported through isEditing.
    */
   private boolean editing;

   @BindView(id = R.id.delete_layout)
   private LinearLayout deleteLayout;
   @BindView(click = true, id = R.id.delete_btn)
   private Button delete;

   /**
    * Decides whether a server archive, looked up by sid and cid, counts as downloaded.
    */
   private ArchiveDao archiveDao;
   /**
    * Shared instance from getInstance; selectable asks it for running download tasks.
    */
   private BackupDownloader backupDownloader;
   private ArchiveRefreshReceiver refreshReceiver;
   /**
    * loggedIn and uid are the account snapshot taken at the last load; uidChanged compares the
    * current account against them and updates them only when it reports a change.
    */
   private boolean loggedIn;
   private String uid;

   @BindView(id = R.id.null_hint_layout)
   private LinearLayout nullLayout;
   @BindView(id = R.id.null_hint_text)
   private TextView nullText;

   // 是否已经加载过存档
   private boolean initialized = false;

   /**
    * <b>方法名：</b>setEditStatusListener <br>
    * <b>功能描述：</b>设置编辑监听<br>
    * <p>
    * <b>参数：</b><br>
    */
   public void setEditStatusListener(EditStatusListener listener) {
      this.editStatusListener = listener;
   }

   /*
    * 任务完成回调
    */
   @Override
   public void onFinish(Object result) {
      // Unchecked cast: a result of any other type throws ClassCastException here, while null is
      // passed on and treated by showArchives as no server archives.
      List<ArchiveBean> beans = (List<ArchiveBean>) result;
      showArchives(beans);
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
    * @see
    * com.elvotia.gametools.view.BaseArchiveFragment#initData()
    */
   @Override
   protected void initData() {
      super.initData();

      // These fields are created only once per fragment instance, so a rebuilt view keeps the
      // existing items, account snapshot and downloader; initialized itself is set only in
      // initWidget.
      if (!initialized) {
         loggedIn = AccountManager.isLoggedIn();
         uid = currentToken().getUid();
         archiveItems = new ArrayList<ArchiveItemInfo>();
         archiveDao = new ArchiveDao();
         backupDownloader = BackupDownloader.getInstance(getActivity());
      }
   }

   /*
    * (非 Javadoc)
    * 
    * @see
    * com.elvotia.gametools.view.BaseArchiveFragment#initWidget(android.view.View)
    */
   @Override
   protected void initWidget(View view) {
      super.initWidget(view);
      // Only pulling from the top triggers a refresh; doEdit and quitEdit switch this mode off and
      // back on.
      archiveList.setMode(Mode.PULL_FROM_START);
      archiveList.setShowIndicator(false);
      nullText.setText(R.string.my_archive_null_hint);

      archiveList.setOnRefreshListener(new ArchiveRefreshListener(this));

      // The adapter is rebuilt for each new view, so the old one is released before it is
      // replaced.
      if (adapter != null) {
         adapter.release();
      }
      adapter = new ArchiveAdapter(getActivity(), this);
      adapter.setCallback(this);
      archiveList.setAdapter(adapter);

      // A full fetch runs on the first view, when the account differs from the snapshot, or when
      // the shared reload flag is set. Because || short-circuits, uidChanged, which also updates
      // the snapshot, runs only once initialized is true. The flag is reset before fetching, so
      // the next initWidget reloads only if something sets it again.
      if (!initialized || uidChanged() || AccountUtils.needsReload()) {
         AccountUtils.setNeedsReload(false);
         // 获取存档信息
         fetchArchives(true);
         initialized = true;
      } else {
         // 更新下载状态
         refreshItemsState();
      }

      // A new receiver is registered on each initWidget, in place of the previous view's one. The
      // last is paired with the unregister in onDestroy.
      if (refreshReceiver != null) {
         getActivity().unregisterReceiver(refreshReceiver);
      }
      refreshReceiver = new ArchiveRefreshReceiver(this);
      IntentFilter filter =
            new IntentFilter("com.renveno.refresh.notice.action");
      getActivity().registerReceiver(refreshReceiver, filter);
   }

   /**
    * <b>方法名：</b>uidChanged <br>
    * <b>功能描述：</b>判断用户是否变化<br>
    * <p>
    * <b>参数：</b><br>
    */
   private boolean uidChanged() {
      boolean changed = false;
      String curUid = currentToken().getUid();
      boolean curLoggedIn = AccountManager.isLoggedIn();
      boolean uidEmpty = TextUtils.isEmpty(uid);
      boolean curUidEmpty = TextUtils.isEmpty(curUid);

      // A change needs at least one non-empty uid, plus one of these: the login state flipped, the
      // uid was empty and now is not, or the uids differ. The middle test means uid.equals is
      // reached only with a non-empty uid. Example: snapshot "12", current "", still logged in;
      // the first clause holds, login is unchanged, "12".equals("") is false, so it counts as
      // changed. Two empty uids never count as a change.
      if ((!uidEmpty || !curUidEmpty)
            && ((loggedIn != curLoggedIn)
                  || (uidEmpty && !curUidEmpty)
                  || !uid.equals(curUid))) {
         changed = true;
         // The snapshot is updated only here, so each change is reported once.
         uid = curUid;
         loggedIn = curLoggedIn;
      }

      return changed;
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.edit.ArchiveEditable#doEdit()
    */
   @Override
   public void doEdit() {
      // All items start unchecked, so a new edit session never inherits earlier selections;
      // notifyDataSetChanged at the end lets the list redraw the changed check states.
      editing = true;
      // 禁用拉动刷新
      archiveList.setMode(Mode.DISABLED);
      // 设置全不选状态
      setAllChecked(false);

      // 显示编辑界面
      Animation animationShow = new AlphaAnimation(0, 1);
      // The delete bar fades in over 400 ms once it is made visible.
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
      // Mirrors doEdit: pulling is restored and checks are cleared, so no selection remains after
      // edit mode ends.
      editing = false;
      // 启用拉动刷新
      archiveList.setMode(Mode.PULL_FROM_START);
      // 设置全不选状态
      setAllChecked(false);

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
      boolean selectable = false;
      // Editing is refused while a refresh runs or when there is nothing listed. The scan walks
      // the adapter's items and looks only at server archives (type 1). The first one whose backup
      // download is connecting or downloading shows a toast and returns false at once, so at most
      // one toast appears.
      if (!archiveList.isRefreshing() && !archiveItems.isEmpty()) {
         // 检查是否存在下载中的备份存档
         int itemCount = adapter.getCount();
         for (int i = 0; i < itemCount; i++) {
            ArchiveItemInfo item = adapter.getItem(i);
            if (1 == item.getType()) {
               DownloadTask task = backupDownloader.getTask(item.getArchiveBean());
               if (task != null
                     && (task.getStatus() == DownloadTask.STATUS_DOWNLOADING || task
                           .getStatus() == DownloadTask.STATUS_CONNECTING)) {
                  // 提示正在下载，不进入编辑
                  ToastUtils.show(getString(R.string.is_downloading));
                  return selectable;
               }
            }
         }

         selectable = true;
      }

      return selectable;
   }

   /*
    * (非 Javadoc)
    * 
    * @see com.elvotia.gametools.edit.ArchiveEditable#selectAll()
    */
   @Override
   public void selectAll() {
      // setAllChecked skips uploaded items (type 2), so only server archives become checked.
      setAllChecked(true);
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
         List<ArchiveBean> selected = selectedBeans();
         // selectedBeans never returns null, so in practice only an empty selection reaches the
         // toast.
         if (selected == null || selected.isEmpty()) {
            ToastUtils.show(getString(R.string.no_select_delete_task));
         } else {
            // The message shows how many server archives are checked; the confirm button hands
            // this fragment and that list to ArchiveDeleteClickListener, and cancel just closes
            // the dialog.
            new AlertDialog.Builder(getActivity(),
                  AlertDialog.THEME_HOLO_LIGHT).setTitle("提示").setMessage(
                  getResources().getString(R.string.archive_delete_tips,
                        selected.size()))
                  .setNeutralButton("确定",
                        new ArchiveDeleteClickListener(this, selected))
                  .setNegativeButton("取消", null).show();
         }
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (adapter != null) {
         adapter.release();
      }

      // Set to null after unregistering, so the receiver is never unregistered twice.
      if (refreshReceiver != null) {
         getActivity().unregisterReceiver(refreshReceiver);
         refreshReceiver = null;
      }
   }

   /**
    * <b>方法名：</b>currentToken <br>
    * <b>功能描述：</b>获取当前登录用户信息<br>
    * <p>
    * <b>参数：</b><br>
    */
   private OauthAccessToken currentToken() {
      return AccountManager.getAccessToken();
   }

   /**
    * <b>方法名：</b>fetchArchives <br>
    * <b>功能描述：</b>获取当前用户的游戏存档<br>
    * <p>
    * <b>参数：</b> <br>
    * <b>返回值：</b>void <br>
    */
   private void fetchArchives(boolean init) {
      // Everything is requested in a single page: page 1, page size Integer.MAX_VALUE and the
      // highest possible id as the upper bound.
      RequestCidArchiveParam cidParam = new RequestCidArchiveParam();
      // 传递最大id
      cidParam.setXbMaxId(Integer.MAX_VALUE);
      // 传递存档数量
      cidParam.setCount(-1);
      cidParam.setPage(1);
      // 控制存档数量大小为最大值
      cidParam.setPageSize(Integer.MAX_VALUE);

      // The account fields come from the current token at call time, not from the uid snapshot.
      OauthAccessToken token = currentToken();
      RequestMineArchiveParam param = new RequestMineArchiveParam();
      param.setUid(token.getUid());
      param.setImei(CommonUtils.getImei());
      param.setToken(token.getToken());
      param.setMark(token.getMark());
      param.setRequestCidArchiveParam(cidParam);
      // 开启任务
      MineArchiveTask task = new MineArchiveTask(getActivity());
      // init is passed on as the task's first-load flag; with this fragment as the callback, the
      // result comes back through onFinish.
      task.setInit(init);
      task.setCallback(this);
      task.execute(param);
   }

   /**
    * <b>方法名：</b>refreshArchive <br>
    * <b>功能描述：</b>重新获取存档 (下拉刷新和刷新广播)<br>
    * <p>
    * <b>参数：</b>init 交给任务的首次加载标志<br>
    */
   final void refreshArchive(boolean init) {
      // Unlike onDeleteFinish, the current items stay on screen until the new result arrives.
      fetchArchives(init);
   }

   /**
    * <b>方法名：</b>updateViews <br>
    * <b>功能描述：</b>更新界面<br>
    * <p>
    * <b>参数：</b><br>
    */
   private void updateViews() {
      // The empty hint shows exactly when archiveItems is empty; the adapter is given the current
      // list each time because showArchives may have replaced it.
      nullLayout.setVisibility(archiveItems.isEmpty()
            ? View.VISIBLE
            : View.GONE);
      adapter.setData(archiveItems);
      adapter.notifyDataSetChanged();
   }

   /**
    * <b>方法名：</b>setAllChecked <br>
    * <b>功能描述：</b>设置所有项的选择状态<br>
    * <p>
    * <b>参数：</b> <br>
    * <b>返回值：</b>void <br>
    */
   private void setAllChecked(boolean checked) {
      for (ArchiveItemInfo itemInfo : archiveItems) {
         // Uploaded archives (type 2) are never checked, which matches selectedBeans collecting
         // only type 1 items.
         if (2 != itemInfo.getType()) {
            itemInfo.setChecked(checked);
         }
      }
   }

   /**
    * <b>方法名：</b>selectedBeans <br>
    * <b>功能描述：</b>获取当前选择的备份列表<br>
    * <p>
    * <b>参数：</b><br>
    */
   private List<ArchiveBean> selectedBeans() {
      List<ArchiveBean> beans = new ArrayList<>();
      for (ArchiveItemInfo itemInfo : archiveItems) {
         // Returns only checked server archives (type 1); the list is never null but may be empty.
         if (1 == itemInfo.getType() && itemInfo.isChecked()) {
            beans.add(itemInfo.getArchiveBean());
         }
      }

      return beans;
   }

   /**
    * <b>方法名：</b>queryUploadedArchives <br>
    * <b>功能描述：</b>查询已经上传的存档<br>
    * <p>
    * <b>参数：</b><br>
    */
   protected List<UArchiveBean> queryUploadedArchives() {
      // Returns null when nobody is logged in or when the query throws SQLException, which is only
      // logged, so callers must handle null as well as an empty list. The uid is converted to int
      // for the query on the uid column.
      List<UArchiveBean> uBeans = null;
      if (AccountManager.isLoggedIn()) {
         try {
            int uid = Integer.parseInt(currentToken().getUid());
            uBeans = DatabaseManager
                  .getHelper()
                  .getUArchiveDao()
                  .queryForEq("uid", uid);
         } catch (SQLException e) {
            Logger.error("获取上传存档异常!", e);
         }
      }

      return uBeans;
   }

   /*
    * 删除存档结果回调
    */
   @Override
   public void onDeleteFinish(boolean success) {
      // On failure only a toast is shown, and the list is left as it was.
      if (!success) {
         // 删除失败
         ToastUtils.show("删除存档失败!");
      } else {
         // On success, edit mode is left through the listener when one is set, and the list is
         // emptied and redrawn at once so deleted rows vanish; a full fetch then rebuilds it.
         if (editStatusListener != null)
            editStatusListener.exit();
         archiveItems.clear();
         // 刷新界面
         updateViews();
         fetchArchives(true);
      }
   }

   /*
    * 刷新列表项的状态
    */
   @Override
   public void refreshItemsState() {
      for (ArchiveItemInfo itemInfo : archiveItems) {
         // Only server archives are refreshed; uploaded items keep the downloaded=true set in
         // showArchives. Installed status comes from the package name, and downloaded status from
         // archiveDao by sid and cid.
         if (2 != itemInfo.getType()) {
            ArchiveBean bean = itemInfo.getArchiveBean();
            itemInfo.setInstalled(PackageNameUtils.isInstalled(bean.getPackageName()));
            itemInfo.setDownloaded(archiveDao.isDownloaded(bean.getSid(), bean.getCid()));
         }
      }

      updateViews();
   }

   /**
    * <b>方法名：</b>showArchives <br>
    * <b>功能描述：</b>显示存档<br>
    * <p>
    * <b>参数：</b><br>
    */
   public void showArchives(List<ArchiveBean> beans) {
      // The pull indicator is stopped first, whatever the result.
      archiveList.onRefreshComplete();

      // 查询上传存档
      List<UArchiveBean> uBeans = queryUploadedArchives();
      // Items are rebuilt only if either source has entries; otherwise the current list is emptied
      // in place.
      if ((beans != null && !beans.isEmpty())
            || (uBeans != null && !uBeans.isEmpty())) {
         List<ArchiveItemInfo> tempItems = new ArrayList<ArchiveItemInfo>();
         // 显示存档
         if (uBeans != null) {
            // Uploaded archives come first, in reverse query order: query results A, B, C show as
            // C, B, A, followed by the server archives in the order received.
            for (int i = uBeans.size() - 1; i >= 0; i--) {
               UArchiveBean bean = uBeans.get(i);
               ArchiveItemInfo item =
                     new ArchiveItemInfo(2);
               item.setUArchiveBean(bean);
               item.setVersion(getString(R.string.app_version,
                     bean.getVersionName()));
               item.setSize(Formatter.formatFileSize(getActivity(),
                     bean.getSize()));
               item.setInstalled(PackageNameUtils.isInstalled(bean.getPackageName()));
               item.setDownloaded(true);
               item.setIcon(AppIconUtils.getAppIcon(getActivity(),
                     bean.getPackageName(),
                     -1));

               tempItems.add(item);
            }
         }

         if (beans != null) {
            for (ArchiveBean bean : beans) {
               ArchiveItemInfo item =
                     new ArchiveItemInfo(1);
               item.setArchiveBean(bean);
               item.setVersion(getString(R.string.app_version,
                     bean.getVersionName()));
               item.setSize(Formatter.formatFileSize(getActivity(),
                     bean.getSize()));
               item.setInstalled(PackageNameUtils.isInstalled(bean.getPackageName()));
               item.setDownloaded(archiveDao.isDownloaded(bean.getSid(), bean.getCid()));
               // The local app icon is set only when the archive has no icon URL.
               if (TextUtils.isEmpty(bean.getIconUrl())) {
                  item.setIcon(AppIconUtils.getAppIcon(getActivity(),
                        bean.getPackageName(),
                        -1));
               }

               tempItems.add(item);
            }
         }

         // The new list replaces archiveItems as a whole, so the adapter sees it only after
         // updateViews.
         archiveItems = tempItems;
      } else {
         archiveItems.clear();
      }

      updateViews();
   }
}
