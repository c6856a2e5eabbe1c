/*
 * Shows the user's chosen games in a pull-to-refresh list and starts their backup. PackageLoadTask
 * delivers packages to onUpdatePackage, which keeps the ones ApplicationStore knows, wraps them as
 * ContentInfo sorted by label and hands them to ManageListAdapter, showing a hint when nothing is
 * left. The title's right button opens AddAppList, and its picks come back through
 * onUpdatePackage. Tapping a row opens ArchiveEdit once the network and login checks pass; the
 * result becomes a SaveFile for BackupUtil.startBackup.
 */
package com.elvotia.gametools.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.GlobalApplication;
import com.elvotia.gametools.db.PackageBean;
import com.elvotia.gametools.http.AccountManager;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.mzw.SaveFile;
import com.elvotia.gametools.info.EditAppInfo;
import com.elvotia.gametools.info.IconAppInfo;
import com.elvotia.gametools.info.SimpleAppInfo;
import com.elvotia.gametools.store.AppInfo;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.store.DeviceInfo;
import com.elvotia.gametools.utils.ArchiveParamFactory;
import com.elvotia.gametools.utils.BackupUtil;
import com.elvotia.gametools.utils.ToastUtils;
import com.elvotia.gametools.data.PackageList;
import com.elvotia.gametools.task.OnPackageUpdateListener;
import com.elvotia.gametools.task.PackageLoadTask;
import com.elvotia.gametools.view.AddAppList;
import com.elvotia.gametools.view.ArchiveEdit;
import com.elvotia.gametools.view.BackupCallback;
import com.elvotia.gametools.view.LoginActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BackupView extends GeneralFragment implements View.OnClickListener,
		OnPackageUpdateListener {

	private PullToRefreshListView gameList;

	private ManageListAdapter listAdapter;

	/**
	 * The list on screen. onUpdatePackage replaces it whole, and it starts empty so the first
	 * refresh shows the hint.
	 */
	private List<ContentInfo> contentInfos = new ArrayList<ContentInfo>();

	/**
	 * False only for the first onCreateView; later view recreations redraw contentInfos instead of
	 * loading again.
	 */
	private boolean init;

	private LinearLayout nullLayout;
	private TextView nullText;

	/**
	 * Request codes that tell the two launched activities apart in onActivityResult.
	 */
	private static final int ADD_APPS = 0x1001;
	private static final int ARCHIVE_EDIT = 0x1002;

	public BackupView() {
	}

	private BackupCallback listener = new BackupViewCallback(this);

	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<android.widget.ListView> refreshListener = new BackupRefreshListener(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must come first: it finds main_layout, which the title helpers below need, and without
		// it they do nothing.
		this.onCreateView(container);
		this.setTitle(R.string.content_backup);
		this.setRightBtnVisibility(View.VISIBLE);
		this.setRightBtnBackgroud(R.drawable.btn_add_game);
		this.setTitleBtnRight(this);
		View view = inflater.inflate(R.layout.backup_list, container, false);

		nullLayout = (LinearLayout) view.findViewById(R.id.null_hint_layout);
		nullText = (TextView) view.findViewById(R.id.null_hint_text);
		nullText.setText(R.string.manage_list_null_hint);

		listAdapter = new ManageListAdapter(this, getActivity());
		gameList = (PullToRefreshListView) view
				.findViewById(R.id.local_game_list);
		gameList.setMode(Mode.PULL_FROM_START);
		gameList.setShowIndicator(false);
		gameList.setOnRefreshListener(refreshListener);
		gameList.setAdapter(listAdapter);

		// The first view loads with force set; after that, the kept list is shown as is.
		if (!init) {
			updatePackage(true);
		} else {
			refreshManageList();
		}
		init = true;
		return view;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.title_right_btn == id) {
			Intent intent = new Intent(getActivity(), AddAppList.class);
			startActivityForResult(intent, ADD_APPS);
		} else if (R.id.backup_layout == id && checkEnvironment()) {
			ContentInfo bean = (ContentInfo) view.getTag();
			Intent toEdit = new Intent(getActivity(), ArchiveEdit.class);
			EditAppInfo editInfo = new EditAppInfo(bean);
			toEdit.putExtra("data", editInfo);
			startActivityForResult(toEdit, ARCHIVE_EDIT);
		}
	}

	/**
	 * Returns true only with a network connection and a logged-in account whose uid is not empty.
	 * Otherwise it shows a toast or opens LoginActivity and returns false.
	 */
	private boolean checkEnvironment() {
		if (!DeviceInfo.isNetworkConnected(GlobalApplication.context)) {
			ToastUtils.show("没有可用网络！");
		} else if (!AccountManager.isLoggedIn()
				|| TextUtils.isEmpty(getOauthAccessToken().getUid())) {
			Intent login = new Intent(getActivity(), LoginActivity.class);
			login.putExtra("enter_way", 57346);
			startActivity(login);
		} else {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_APPS && resultCode == Activity.RESULT_OK) {
			// With RESULT_OK the intent is expected to carry the list; a null or empty list
			// changes nothing.
			List<SimpleAppInfo> list = (List<SimpleAppInfo>) data
					.getSerializableExtra("data");
			if (list != null && !list.isEmpty()) {
				PackageList out = new PackageList();
				PackageBean bean = null;
				for (SimpleAppInfo in : list) {
					bean = new PackageBean();
					bean.setPackageName(in.getPackageName());
					// Type 1 matches the getPackages(1) call below.
					bean.setType(1);
					out.addPackage(bean);
				}

				onUpdatePackage(out.getPackages(1));
			}
		} else if (requestCode == ARCHIVE_EDIT) {
			if (resultCode == Activity.RESULT_OK) {// 返回可能成功的数据
				EditAppInfo editInfo = (EditAppInfo) data
						.getSerializableExtra("data");
				if (editInfo != null) {
					// The title, description and share flag come from the editor, while the uid,
					// nickname and username come from the current token.
					SaveFile file = new SaveFile();
					file.setAppName(editInfo.getLabel());
					file.setPackageName(editInfo.getPackageName());
					file.setVersionCode(editInfo.getVersionCode());
					file.setVersionName(editInfo.getVersionName());
					file.setTitle(editInfo.getTitle());
					file.setShortDesc(editInfo.getDescribe());
					// The one description fills both the short and the full text.
					file.setDescription(editInfo.getDescribe());
					file.setShare(editInfo.isShare());
					OauthAccessToken token = getOauthAccessToken();
					// The uid must be numeric, since parseInt throws on anything else.
					file.setUid(Integer.parseInt(token.getUid()));
					file.setAuthor(token.getNickname());
					file.setMail(token.getUsername());
					BackupUtil.startBackup(getActivity(), listener, file);
				}
			}
		}
	}

	/**
	 * Runs PackageLoadTask; its result comes back through onUpdatePackage because this fragment is
	 * set as the listener.
	 */
	final void updatePackage(boolean force) {
		PackageLoadTask task = new PackageLoadTask(getActivity());
		task.setForce(force);
		task.setListener(this);
		task.execute();
	}

	private OauthAccessToken getOauthAccessToken() {
		return AccountManager.getAccessToken();
	}

	@Override
	public void onUpdatePackage(List<PackageBean> list) {
		// Ends the pull indicator on every call, including empty results.
		gameList.onRefreshComplete();
		if (list != null && !list.isEmpty()) {
			List<ContentInfo> contentInfos = new ArrayList<ContentInfo>();
			ApplicationStore store = ApplicationStore.getInstance();
			ContentInfo contentInfo = null;
			for (PackageBean bean : list) {
				AppInfo appinfo = store.getAppInfo(bean.getPackageName());
				// Packages for which ApplicationStore has no AppInfo are dropped.
				if (appinfo != null) {
					contentInfo = new ContentInfo();
					contentInfo.setLabel(appinfo.getAppName());
					contentInfo.setVersionCode(appinfo.getVersionCode());
					contentInfo.setVersionName(appinfo.getVersionName());
					contentInfo.setPackageName(appinfo.getPackageName());
					contentInfo.setIcon(appinfo.getIcon());
					contentInfo.setDesc(getString(R.string.app_version,
							appinfo.getVersionName()));
					// rootWay is true exactly when hasMzwService returns false.
					contentInfo
							.setRootWay(ArchiveParamFactory
									.hasMzwService(getActivity(),
											appinfo.getPackageName()) ? false
									: true);
					contentInfos.add(contentInfo);
				}
			}
			Collections.sort(contentInfos);
			// The field is set only after sorting, so the adapter never receives the unsorted
			// list.
			this.contentInfos = contentInfos;
			refreshManageList();
		} else {
			// A null or empty result keeps the previous list rather than clearing it.
			refreshManageList();
		}
	}

	private void refreshManageList() {
		// The hint is shown exactly when there is nothing to list.
		nullLayout.setVisibility(contentInfos.isEmpty() ? View.VISIBLE
				: View.GONE);
		listAdapter.setData(contentInfos);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * One game in the list: the app's name, version, package and icon, the version text shown
	 * under the name, and whether it is backed up the root way (no archive parameters exist for
	 * it). Sorted by name.
	 */
	public static class ContentInfo extends IconAppInfo implements
			Comparable<ContentInfo> {

		private static final long serialVersionUID = 1L;

		private String desc;

		private boolean rootWay;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public boolean isRootWay() {
			return rootWay;
		}

		public void setRootWay(boolean rootWay) {
			this.rootWay = rootWay;
		}

		@Override
		public int compareTo(ContentInfo another) {
			// Null labels compare as empty strings. A Collator for Locale.CHINA orders the labels
			// and is fetched anew for each comparison.
			String label = getLabel() == null ? "" : getLabel();
			String anotherLabel = another.getLabel() == null ? "" : another
					.getLabel();
			return Collator.getInstance(Locale.CHINA).compare(label,
					anotherLabel);
		}
	}
}
