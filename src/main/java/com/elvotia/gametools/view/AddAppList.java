/*
 * Builds its data in initData before initWidget uses it: package names already chosen for backup
 * come from PackageList, then AppIconUtils lists installed apps with this activity as the
 * AppFilter and fills their icons. Each app becomes a ContentInfo whose select flag follows its
 * row's check box; onFunctionClick collects the flagged ones as the result and finishes.
 */
package com.elvotia.gametools.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.data.PackageList;
import com.elvotia.gametools.db.PackageBean;
import com.elvotia.gametools.info.SimpleAppInfo;
import com.elvotia.gametools.utils.AppFilter;
import com.elvotia.gametools.utils.AppIconUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.kymjs.aframe.ui.BindView;

/**
 * Lists the installed games that are not chosen for backup yet, each with a check box. The title's
 * function button returns the checked ones, as a list of SimpleAppInfo under "data".
 */
public class AddAppList extends TitleBarBaseActivity implements AppFilter {

    @BindView(id = R.id.add_app_list)
    private ListView appList;
    @BindView(id = R.id.null_hint_layout)
    private LinearLayout nullLayout;
    @BindView(id = R.id.null_hint_text)
    private TextView nullText;

    AddAppListAdapter adapter;

    View.OnClickListener itemClickListener = new GameItemClickListener(this);

    /**
     * Writes each box's state into the ContentInfo stored as that box's tag.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new AppCheckedChangeListener(this);

    private List<ContentInfo> contentInfos;

    /** 已选择备份的游戏 */
    private Set<String> chosenPackages;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.add_app_list);
    }

    @Override
    protected void initData() {
        super.initData();
        chosenPackages = new HashSet<String>();
        // The packages returned by getPackages(1) go into a set, so each accept call is a hash
        // lookup.
        for (PackageBean bean : new PackageList().getPackages(1)) {
            chosenPackages.add(bean.getPackageName());
        }

        contentInfos = new ArrayList<ContentInfo>();
        // this is passed both as the Context and as the AppFilter, so accept decides which
        // installed apps appear.
        for (SimpleAppInfo app : AppIconUtils.getInstalledApps(this, this)) {
            ContentInfo info = new ContentInfo();
            info.setPackageName(app.getPackageName());
            info.setLabel(app.getLabel());
            info.setVersionName(app.getVersionName());
            info.setVersionCode(app.getVersionCode());
            info.desc = getString(R.string.app_version, app.getVersionName());
            contentInfos.add(info);
        }
        AppIconUtils.fillIcons(this, contentInfos);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitle(R.string.add_app_title);
        setFunctionTextRes(R.string.add_app_confirm);

        nullText.setText(R.string.add_app_null_hint);
        // The empty-list hint reads the list built in initData, so initData must run before this
        // method.
        nullLayout.setVisibility(contentInfos.isEmpty() ? View.VISIBLE : View.GONE);

        adapter = new AddAppListAdapter(this, this);
        adapter.setData(contentInfos);
        appList.setAdapter(adapter);
    }

    @Override
    public void onFunctionClick() {
        super.onFunctionClick();
        ArrayList<SimpleAppInfo> selected = new ArrayList<SimpleAppInfo>();
        // Only checked rows are returned, directly, since ContentInfo is a SimpleAppInfo; with
        // nothing checked an empty list is still returned with RESULT_OK.
        for (ContentInfo info : contentInfos) {
            if (info.select) {
                selected.add(info);
            }
        }
        Intent data = new Intent();
        data.putExtra("data", selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Games already chosen for backup, and this app itself, are not offered.
     */
    @Override
    public boolean accept(String pname) {
        return !chosenPackages.contains(pname) && !getPackageName().equals(pname);
    }

    /**
     * One installed game: the version text shown under its name, and whether it is checked.
     */
    static class ContentInfo extends SimpleAppInfo {

        private static final long serialVersionUID = 1L;

        /**
         * Version text built in initData from the app_version string.
         */
        String desc;

        /**
         * Checked state of the row's box; false until the user checks it.
         */
        boolean select;
    }
}
