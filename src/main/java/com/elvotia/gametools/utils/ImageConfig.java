/*
 * Shared Universal Image Loader settings. The launcher icon is shown while loading, for an empty
 * URI and on failure; images are cached in memory and on disk, EXIF orientation is applied, and
 * corners are rounded with a radius of 30.
 */
package com.elvotia.gametools.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elvotia.gamearchive.R;

public class ImageConfig {

	/** 图标显示尺寸(像素), 对应48dp的图标位 */
	public static final int ICON_WIDTH = 96;
	public static final int ICON_HEIGHT = 96;

	/**
	 * One listener instance is created at class load and shared by every caller.
	 */
	public static ImageLoadingListener loadingListener = new ImageLoadListener();
	
	/**
	 * Built once at class load; all callers share the same options object.
	 */
	public static DisplayImageOptions displayOptions = 
			new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(30))
			.build();
}
