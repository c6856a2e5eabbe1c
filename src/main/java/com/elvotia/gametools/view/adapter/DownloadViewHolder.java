/*
 * Caches the views of one DownloadListAdapter row, a single holder type serving both the
 * in-progress and the finished layouts. It also keeps the download and install request the row
 * currently shows, so a listener holding the holder can reach them. The first group of views is
 * common to both layouts; the others belong to only one of them.
 */
package com.elvotia.gametools.view.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaobai.libs.base.download.manager.Downloadable;
import com.xiaobai.libs.base.install.InstallRequest;

/**
 * 游戏下载列表一行的视图: 下载中 (download_progress_item) 与已完成 (download_finish_item) 共用
 */
class DownloadViewHolder {

    final DownloadListAdapter adapter;

    // 这一行显示的下载
    Downloadable downloadable;
    // 这一行显示的安装 (已完成行)
    InstallRequest installRequest;

    TextView titleText;
    TextView sizeText;
    ImageView iconImage;
    ProgressBar progressBar;
    CheckBox checkBox;
    View blankLayout;

    // 下载中
    TextView progressText;
    TextView speedText;
    TextView separatorText;
    Button downloadButton;
    RelativeLayout progressLayout;
    RelativeLayout stateLayout;
    TextView stateLayoutText;

    // 已完成
    Button finishButton;
    TextView installSpeedText;
    TextView stateText;

    DownloadViewHolder(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }
}
