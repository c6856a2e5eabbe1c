/*
 * Shows one list made of two sections from the DownloadModule singleton: unfinished downloads
 * first, then finished ones, each with its own row layout and view type. The constructor registers
 * listeners with the download module, the install manager and the application store, and release()
 * removes them. getView binds rows and records which holder shows which download in
 * downloadHolders and which install request in installHolders. The install listener looks holders
 * up there and updates one only while its installRequest still matches. In selection mode, set
 * through setSelectionMode, rows show checkboxes instead of their action buttons.
 */
package com.elvotia.gametools.view.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaobai.libs.base.download.TaskStatus;
import com.xiaobai.libs.base.download.manager.Downloadable;
import com.xiaobai.libs.base.install.InstallData;
import com.xiaobai.libs.base.install.InstallListener;
import com.xiaobai.libs.base.install.InstallManager;
import com.xiaobai.libs.base.install.InstallRequest;
import com.xiaobai.libs.base.install.MManifest;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.mzw.download.DownloadModule;
import com.elvotia.gametools.mzw.install.InstallTools;
import com.elvotia.gametools.mzw.other.GameItem;
import com.elvotia.gametools.store.ApplicationStore;
import com.elvotia.gametools.store.DeviceInfo;
import com.elvotia.gametools.store.StoreListener;
import com.elvotia.gametools.utils.FileUtils;
import com.elvotia.gametools.utils.PathConfig;
import com.elvotia.gametools.utils.ResourceUtils;
import com.elvotia.gametools.utils.ImageConfig;
import com.elvotia.gametools.edit.ArchiveEditable;

import java.io.File;
import java.util.HashMap;

public class DownloadListAdapter extends BaseAdapter {

	DownloadModule downloadModule;
    /**
     * Filled in getView for both row types, keyed by the download each holder was last bound to.
     */
    HashMap<Downloadable, DownloadViewHolder> downloadHolders = new HashMap<Downloadable, DownloadViewHolder>();
    /**
     * Filled in getView only when the first running install matches a finished row's package.
     * Callbacks also compare the holder's own installRequest, because the holder may since have
     * been rebound to another game.
     */
    HashMap<InstallRequest, DownloadViewHolder> installHolders = new HashMap<InstallRequest, DownloadViewHolder>();

    Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ArchiveEditable selectionMode;

    //安装管理
    InstallManager installManager;

    private ApplicationStore applicationStore;

	/**
	 * The listener fields are instance initializers, so they are already assigned when this body
	 * registers them.
	 */
	public DownloadListAdapter(Context context) {
		this.context = context;
        this.downloadModule = DownloadModule.getInstance();
		imageLoader = ImageLoader.getInstance();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        downloadModule.registerListener(downloadListener);
        installManager = InstallManager.getInstance(context);
        installManager.registerListener(installListener);
        // The temp path is set again each time an adapter is created.
        installManager.setTempPath(PathConfig.tempPath);
        applicationStore = ApplicationStore.getInstance();
        applicationStore.registerListener(storeListener);//注册安装监听事件
	}

    /**
     * 界面关闭时调用: 注销在下载、安装与程序列表上的监听
     */
    public void release() {
        // Removes the three registrations made in the constructor.
        downloadModule.unregisterListener(downloadListener);
        installManager.unregisterListener(installListener);
        applicationStore.unregisterListener(storeListener);
    }

    public void setSelectionMode(ArchiveEditable selectionMode){
        this.selectionMode = selectionMode;
    }

    private boolean isSelectionMode(){
        // A null selectionMode counts as not editing.
        return null == selectionMode ? false : selectionMode.isEditing();
    }

    private void updateInstallState(String pkgName,DownloadViewHolder holder){
        if (applicationStore.isInstalled(pkgName)) {
            holder.finishButton.setText(R.string.installed);
        }else {
            holder.finishButton.setText(R.string.install);
        }
    }

	@Override
	public int getViewTypeCount() { // 下载中和已完成两种视图
		// Must match the two values getItemViewType returns; the list recycles rows only between
		// rows of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 3 downloading and 2 finished, positions 0 to 2 are type 0 and positions 3
		// and 4 are type 1.
		return position < downloadModule.getDownloadCount() ? 0 : 1;
	}

	@Override
	public int getCount() {
		// Both counts are read live from the module on every call.
		return downloadModule.getDownloadCount() + downloadModule.getFinishCount();
	}

	@Override
	public Object getItem(int position) {
		return getDownloadable(position);
	}

    public Downloadable getDownloadable(int position) {
        int type = getItemViewType(position);
        Downloadable item = null;
        if (type == 0) {
            item = downloadModule.getDownloadItem(position);
        } else if (type == 1) {
            // 转换为已完成列表中的位置
            position = position - downloadModule.getDownloadCount();
            item = downloadModule.getFinishItem(position);
        }
        return item;
    }
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder = null;
		// Only the holder for this row's type is assigned; the other stays null, and the second
		// switch touches only the matching one.
		DownloadViewHolder finishHolder = null;
        int itemViewType = getItemViewType(position);
        // 初始化业务逻辑
        switch (itemViewType) {
            case 0:
                if (convertView == null) {
                    holder = new DownloadViewHolder(this);
                    convertView = inflater.inflate(R.layout.download_progress_item, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.game_title_text);

                    holder.sizeText = (TextView) convertView.findViewById(R.id.file_size_text);
                    holder.progressText = (TextView) convertView.findViewById(R.id.progress_text);
                    holder.speedText = (TextView) convertView.findViewById(R.id.download_speed_text);
                    holder.separatorText = (TextView) convertView.findViewById(R.id.sprit);

                    holder.iconImage = (ImageView) convertView.findViewById(R.id.game_icon_image);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_speed_progress);

                    //选择下载button
                    holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);

                    //下载进度布局
                    holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.progress_layout);
                    //下载状态布局
                    holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.state_layout);
                    //下载状态文字布局
                    holder.stateLayoutText = (TextView) convertView.findViewById(R.id.state_layout_text);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                    holder.blankLayout = convertView.findViewById(R.id.blank_layout);

                    convertView.setTag(holder);
                }
                else {
                    holder = (DownloadViewHolder) convertView.getTag();
                }
                break;
            case 1:
                if (convertView == null) {
                    finishHolder = new DownloadViewHolder(this);
                    convertView = inflater.inflate(R.layout.download_finish_item, null);
                    finishHolder.titleText = (TextView) convertView.findViewById(R.id.game_title_text);
                    finishHolder.sizeText = (TextView) convertView.findViewById(R.id.game_size_text);
                    finishHolder.finishButton = (Button) convertView.findViewById(R.id.finish_button);
                    finishHolder.iconImage = (ImageView) convertView.findViewById(R.id.game_icon_image);
                    finishHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.install_progress);
                    finishHolder.installSpeedText = (TextView) convertView.findViewById(R.id.install_speed_text);
                    finishHolder.stateText = (TextView) convertView.findViewById(R.id.state_text);
                    finishHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                    finishHolder.blankLayout = convertView.findViewById(R.id.blank_layout);
                    convertView.setTag(finishHolder);
                } else {
                    finishHolder = (DownloadViewHolder) convertView.getTag();
                }
                break;
        }
		
		switch (itemViewType) {
		case 0:
			Downloadable downloadable = getDownloadable(position);
			holder.downloadable = downloadable;
			// Assumes every downloadable from the module is a GameItem; any other type makes this
			// cast throw.
			GameItem item = (GameItem) downloadable;
			long size = item.getContentLength();
			String iconUrl = item.getIconUrl();
			// Dropping "B" turns a text such as "12.5 MB" into "12.5 M"; the progress text below
			// gets the same trim, so the two match.
			String fileSize = Formatter.formatFileSize(context, size).replace("B", "");
			imageLoader.displayImage(iconUrl, holder.iconImage, ImageConfig.displayOptions, ImageConfig.loadingListener);
            holder.sizeText.setText(fileSize);
            holder.titleText.setText(item.getTitle());

            // The listener and tag are reset on each bind, so the button acts on the row's current
            // download.
            holder.downloadButton.setOnClickListener(downloadClickListener);
            holder.downloadButton.setTag(downloadable);
            // In selection mode the status display is not refreshed and the holder is not recorded
            // in downloadHolders.
            if(!bindSelection(position,itemViewType,holder,item)){
                // Status values other than the three handled below leave the row's visibility as
                // it was.
                int status = downloadModule.getStatus(downloadable);
                downloadHolders.put(downloadable, holder);
                switch (status) {

                    // Paused and waiting rows hide the progress area and show the state text; they
                    // differ only in that text.
                    case DownloadModule.STATUS_PAUSED:
                        holder.downloadButton.setText(R.string.download_resume);
                        holder.stateLayoutText.setText(R.string.pause_download);
                        holder.progressLayout.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.stateLayout.setVisibility(View.VISIBLE);
                        break;
                    case DownloadModule.STATUS_WAITING:
                        holder.downloadButton.setText(R.string.download_resume);
                        holder.stateLayoutText.setText(R.string.download_wait);
                        holder.progressLayout.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.stateLayout.setVisibility(View.VISIBLE);
                        break;
                    case DownloadModule.STATUS_DOWNLOADING:
                        holder.downloadButton.setText(R.string.download_pause);
                        holder.progressLayout.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.stateLayout.setVisibility(View.GONE);
                        // When no progress is available, the bar and texts keep whatever this row
                        // showed last.
                        TaskStatus taskStatus = downloadModule.getProgress(downloadable);
                        if (taskStatus != null) {
                            // 获取已经下载数，更新界面
                            fileSize = Formatter.formatFileSize(context, taskStatus.getSpeed());
                            String progressSize = Formatter.formatFileSize(context, taskStatus.getProgress()).replace("B", "");
                            holder.separatorText.setVisibility(View.VISIBLE);
                            holder.progressBar.setProgress(taskStatus.getPercent());
                            holder.progressBar.setMax(100);
                            holder.speedText.setText(fileSize+"/s");
                            holder.progressText.setText(progressSize);
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
		case 1:
			downloadable = getDownloadable(position);
			finishHolder.downloadable = downloadable;
			item = (GameItem) downloadable;
            finishHolder.finishButton.setOnClickListener(finishClickListener);
            finishHolder.finishButton.setTag(downloadable);
            // Undoes the hiding an earlier error or install callback may have done on this
            // recycled row.
            finishHolder.sizeText.setVisibility(View.VISIBLE);
			iconUrl = item.getIconUrl();
			size = item.getContentLength();
            finishHolder.titleText.setText(item.getTitle());
            finishHolder.sizeText.setText(Formatter.formatFileSize(context, size));
			imageLoader.displayImage(iconUrl, finishHolder.iconImage, ImageConfig.displayOptions, ImageConfig.loadingListener);
            finishHolder.progressBar.setVisibility(View.GONE);
            finishHolder.installSpeedText.setVisibility(View.GONE);
            finishHolder.stateText.setText("");
            // The button label depends on whether ApplicationStore reports the package as
            // installed.
            updateInstallState(item.getPackagename(),finishHolder);

            downloadHolders.put(downloadable, finishHolder);
            // 复用的视图不再显示之前游戏的安装
            finishHolder.installRequest = null;

            // Skipped in selection mode or when nothing is installing. Only the first running
            // install is checked, so with several running, only the row for the first gets live
            // progress.
            if (!bindSelection(position,itemViewType,finishHolder,item) && installManager.getRunningCount() != 0) { //没在编辑模式
                InstallData installData = installManager.getRunningBeans()[0];// 只取第一个正在运行的安装任务
                InstallRequest request = installData.getData();
                // Matched by package name, so the holder is tied to the request for this row's
                // game.
                if (request.getPackageName().equals(item.getPackagename())) {
                    // 记录当前显示的视图与安装请求的对应关系
                    finishHolder.installRequest = request;
                    installHolders.put(request, finishHolder);
                }
            }
            break;
			default:
				break;
		}
		return convertView;
	}

    /**
     * Returns true when selection mode has bound the row, which tells getView to skip status and
     * install binding. The blank spacer shows only under the last row, e.g. position 4 when
     * getCount() is 5.
     */
    private boolean bindSelection(int position,int viewType,DownloadViewHolder holder,GameItem item){
        if (isSelectionMode()) { // 编辑模式
            if (viewType == 0){
                setVisibilityIfChanged(holder.downloadButton, View.GONE);
            }
            // Only type-1 holders have a finishButton; type-0 holders have a downloadButton
            // instead.
            if (1 == viewType){
                setVisibilityIfChanged(holder.finishButton,View.GONE);
            }
            holder.checkBox.setTag(item);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            if (position == getCount() - 1) {
                holder.blankLayout.setVisibility(View.VISIBLE);
            } else {
                setVisibilityIfChanged(holder.blankLayout, View.GONE);
            }
            // The listener is attached first, so this call invokes CheckedChangeListener whenever
            // the recycled box's state differs from the item's.
            holder.checkBox.setChecked(item.isChecked());
            return true;
        } else { // 还原视图
            if (viewType == 0){
                setVisibilityIfChanged(holder.downloadButton, View.VISIBLE);
            }
            if (1 == viewType){
                setVisibilityIfChanged(holder.finishButton, View.VISIBLE);
            }
            setVisibilityIfChanged(holder.blankLayout, View.GONE);
            // Outside selection mode the checkbox is hidden but keeps its last tag and listener.
            setVisibilityIfChanged(holder.checkBox, View.GONE);
        }
        return false;
    }

    /**
     * Skips null views, and skips setVisibility when the view already has the requested
     * visibility.
     */
    private void setVisibilityIfChanged(View view,int visibility) {
        if (null != view && visibility != view.getVisibility()) {
            view.setVisibility(visibility);
        }
    }

    //下载点击监听事件
    private View.OnClickListener downloadClickListener = new PauseResumeClickListener(this);
	
	// 监听不同下载状态的变化, 所有下载任务状态的变化都会回调到此接口, 一个任务状态变化就会回调一次
    private DownloadModule.DownloadListener downloadListener = new DownloadStatusListener(this);

    //监听编辑状态的变化
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);

	// 监听已安装游戏的变化
	private StoreListener storeListener = new StoreChangeListener(this);

	/**
	 * Every callback takes the request from the install data and looks up its holder in
	 * installHolders. It updates that holder only if the holder's installRequest still equals the
	 * request, because getView resets that field when the row is rebound to another game.
	 */
	private InstallListener<InstallData> installListener = new InstallListener<InstallData>() {
        @Override
        public void onSuccess(InstallData data, Boolean success) {
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            if (holder != null && request.equals(holder.installRequest)) { // 更新安装过程中显示的视图
                holder.finishButton.setText(R.string.install);
                // On success the size text shows the data length and the button returns to the
                // install label, with the progress bar hidden.
                long totalLength = data.getLength();
                holder.sizeText.setText(Formatter.formatFileSize(context, totalLength));
                holder.progressBar.setVisibility(View.GONE);//移除进度条
            }
        }

        @Override
        public void onError(Integer errorCode, Throwable e, InstallData data) {
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            if (holder != null && request.equals(holder.installRequest)) {
                // The message comes from InstallTools for this error code. Size and speed texts
                // are hidden so only the message shows; getView makes the size text visible again
                // on rebind.
                String errorMsg = InstallTools.getDetailErrorString(context,errorCode);
                holder.stateText.setText(errorMsg);
                holder.finishButton.setText(R.string.install);
                holder.sizeText.setVisibility(View.GONE);
                holder.installSpeedText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgress(Long done, Long total, InstallData data) {
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            // The percentage shows both on the bar and as text, and the size line switches to the
            // installing label.
            int percent = data.getPercent();
            if (holder != null && request.equals(holder.installRequest)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.progressBar.setMax(100);
                holder.installSpeedText.setText(percent + "%");
                holder.sizeText.setText(ResourceUtils.getString(R.string.installing)+"...");
            }
        }

        @Override
        public void verifyComplete(InstallData data) {
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            if (holder != null && request.equals(holder.installRequest)) {

            }
        }

        @Override
        public void onPrepare(Boolean prepareOk, InstallData data) {
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            // fileSizeByte stays 0 when the temp path is null, empty or cannot be measured, so the
            // space check then passes whenever free space is not negative.
            long fileSizeByte = 0L;
            String tmpPath = data.getData().getFilePath();//获取tmp路径
            long freeSdcard = DeviceInfo.getFreeStorageBytes();
            //获取文件长度
            if (!"".equals(tmpPath) && tmpPath != null) {
                try {
                    fileSizeByte = FileUtils.getFileSize(new File(tmpPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //如果容量不足
            if (freeSdcard < fileSizeByte) {
                // 停止任务,提示容量不足
                try {
                    if (holder != null && request.equals(holder.installRequest)) {
                        String msg = ResourceUtils
                                .getString(R.string.mzw_download_error_sdcard_notenough);
                        holder.stateText.setText(msg);
                        holder.finishButton.setText(R.string.install);
                        holder.sizeText.setVisibility(View.GONE);
                        holder.installSpeedText.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Runs whether or not a matching row is on screen, so a shortage always halts this
                // install.
                installManager.stop(data.getData());
            } else { // 容量充足 更新viewholder视图进度条
                // Resets the bar to 0 and shows the installing label for the matching row.
                if (holder != null && request.equals(holder.installRequest)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.installSpeedText.setVisibility(View.VISIBLE);
                    holder.finishButton.setText(R.string.download_installing);
                    holder.progressBar.setProgress(0);
                }
            }

        }

        @Override
        public void onCancel(InstallData data) {
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            if (holder != null && request.equals(holder.installRequest)) {//当前安装数据是展示的
            }
        }

        @Override
        public void onLoadAttributes(InstallData data, MManifest manifest) {

        }


        @Override
        public boolean continueProcess() {
            return true;
        }

        @Override
        public void onInstallApk(InstallData data) {
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            // Both halves use the same length, so the text reads like "5.0 MB/5.0 MB", a complete
            // transfer.
            String total = Formatter.formatFileSize(context, data.getLength()) + "/"
                    + Formatter.formatFileSize(context, data.getLength());
            if (holder != null && request.equals(holder.installRequest)) {// 判断当前显示视图与安装请求是否一致
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(100);
                holder.progressBar.setMax(100);
                holder.sizeText.setText(total);
                // INVISIBLE rather than GONE keeps the speed text's space in the layout.
                holder.installSpeedText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void notifyData() {

        }

        @Override
        public void onLaunchSystemInstall(InstallData data, String apkPath) {
            // Shows the same completed state as onInstallApk for the matching row.
            InstallRequest request = data.getData();
            DownloadViewHolder holder = installHolders.get(request);
            String total = Formatter.formatFileSize(context, data.getLength()) + "/"
                    + Formatter.formatFileSize(context, data.getLength());
            if (holder != null && request.equals(holder.installRequest)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(100);
                holder.progressBar.setMax(100);
                holder.sizeText.setText(total);
                holder.installSpeedText.setVisibility(View.INVISIBLE);
            }
        }
    };

	/**
	 * 下载完成项中的安装按钮
	 */
	private View.OnClickListener finishClickListener = new InstallClickListener(this);
}
