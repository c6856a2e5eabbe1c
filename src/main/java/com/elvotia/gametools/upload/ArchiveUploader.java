/*
 * Uploads one game save to a backup server as a multipart POST. upload builds an UploadRequest
 * from the access token and the save's metadata, turns it into JSON through JsonUtil, and passes
 * the JSON through ParamEncoder. postBackup then attaches that string, an icon image and the
 * archive file, and hands the request to KJHttp, which reports back through the caller's
 * StringCallBack. An exception thrown while building or attaching is logged and reported to the
 * callback as a failure with code 0. Before upload, an icon wider than 128 pixels is replaced by a
 * scaled PNG copy.
 */
package com.elvotia.gametools.upload;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.xiaobai.protocol.ParamEncoder;
import com.elvotia.gametools.http.OauthAccessToken;
import com.elvotia.gametools.http.SaveGameBean;
import com.elvotia.gametools.http.UploadRequest;
import com.elvotia.gametools.utils.BitmapUtil;
import com.elvotia.gametools.utils.CommonUtils;
import com.elvotia.gametools.utils.JsonUtil;
import com.elvotia.gametools.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.commons.io.IOUtils;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJFileParams;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;

public class ArchiveUploader {

	private KJHttp http;

	private Context context;

	public ArchiveUploader(Context context) {
		this.context = context;
	}

	/**
	 * Every exception from building the request ends up in this catch: a null token or save, a
	 * non-numeric uid, empty JSON, or a missing icon or archive file. When callback is null, the
	 * failure is only logged.
	 */
	public void upload(OauthAccessToken accessToken, UArchiveBean saveFile, StringCallBack callback){
		try {
			postBackup(buildRequestJson(accessToken, saveFile), saveFile, callback);
		} catch (Exception e) {
			Logger.logError("上传存档异常!", e);
			if (callback != null) {
				callback.onFailure(e, 0, "上传存档异常!");
			}
		}
	}


	private HttpConfig createHttpConfig() {
		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setContentType("multipart/form-data");
		httpConfig.setCharSet("UTF-8");
		return httpConfig;
	}

	/**
	 * 提交备份信息到服务端
	 * 
	 * @param json
	 * @param saveFile
	 * @param callback
	 * @throws FileNotFoundException 
	 */
	private synchronized void postBackup(String json, UArchiveBean saveFile, StringCallBack callback) throws FileNotFoundException {
		// Rejects empty JSON or a null save before any stream is opened; upload turns the
		// exception into a callback failure.
		if (TextUtils.isEmpty(json) || saveFile == null) {
			throw new NullPointerException("上传的信息为NULL!");
		}
		
		// A new KJHttp is built for each call and stored in the shared field. Because the method
		// is synchronized, calls on one uploader cannot interleave while the field is replaced and
		// the params are filled.
		http = new KJHttp(createHttpConfig());
		KJFileParams params = new KJFileParams();
		// prepareIcon may return a scaled copy in an "image" subfolder next to the cached icon
		// instead of the cached file itself.
		File iconFile = prepareIcon(new File(saveFile.getIconCachePath()));
		File archive = new File(saveFile.getLocalPath());
		params.put("upload_data", json);
		FileInputStream icon = new FileInputStream(iconFile);
		// The part's file name is the icon file's own name with ".png" appended.
		params.put("imgFile", icon , iconFile.getName() + ".png");
		try {
			// If the archive cannot be opened, the icon stream already opened on the line above is
			// closed before rethrowing, so it is not left open.
			params.put("file", new FileInputStream(archive) , archive.getName());
		} catch (FileNotFoundException e) {
			IOUtils.closeQuietly(icon);
			throw e;
		}
		http.urlPost("https://backup.example:9082/gameBackup/uploadGameBackup.action", params, callback);
	}

	/**
	 * Reads only the image bounds. When the width is over 128, it writes a compressed PNG to
	 * parent/image/<same name> and returns that file; otherwise it returns the input unchanged.
	 * For example, a 256x256 icon becomes image/<name> at 128x128. compressImageFile only logs its
	 * errors, so if compression fails the returned target may not exist, and opening it in
	 * postBackup then throws FileNotFoundException.
	 */
	private File prepareIcon(File icon) {
		if (icon != null) {
			Point point = new Point();
			BitmapUtil.readImageSize(icon.getPath(), point);
			Logger.logDebug(String.format("w: %d, h: %d", point.x, point.y));
			if (point.x > 128) {
				File image = new File(icon.getParentFile(), "image");
				File target = new File(image, icon.getName());
				if (!image.isDirectory()) {
					image.mkdirs();
				}
				BitmapUtil.compressImageFile(icon, target);
				icon = target;
			}
		}

		return icon;
	}

	// 对请求参数进行编码
	private String buildRequestJson(OauthAccessToken accessToken, UArchiveBean saveFile) {
		// The server receives the ParamEncoder output, not the raw Gson JSON. JsonUtil cannot
		// return null here because buildUploadRequest throws before returning a null request.
		ParamEncoder encoder = new ParamEncoder(1, "uid");
		String json = JsonUtil.toJson(buildUploadRequest(accessToken, saveFile));
		return encoder.encode(json);
	}
	
	private UploadRequest buildUploadRequest(OauthAccessToken accessToken, UArchiveBean saveFile){
		// Both arguments are required; the NullPointerException is caught in upload.
		if (accessToken == null || saveFile == null) {
			throw new NullPointerException("请求内容不能为NULL!");
		}
		
		UploadRequest request = new UploadRequest();
		request.setUid(accessToken.getUid());
		request.setImei(CommonUtils.getImei());
		request.setMark(accessToken.getMark());
		request.setToken(accessToken.getToken());
		
		SaveGameBean bean = new SaveGameBean();
		// Milliseconds become whole seconds truncated to int, e.g. 1500000123 ms gives 1500000.
		int stime = (int) (saveFile.getDateTimeMillis() / 1000);
		// Integer.parseInt throws NumberFormatException for a non-numeric uid, which upload
		// reports as a failure.
		bean.setUid(Integer.parseInt(accessToken.getUid()));
		bean.setUname(saveFile.getAuthor());
		bean.setGameName(saveFile.getAppName());
		bean.setPackageName(saveFile.getPackageName());
		bean.setVersion(saveFile.getVersionName());
		bean.setVersionCode(saveFile.getVersionCode());
		bean.setTitle(saveFile.getTitle());
		bean.setDescrip(saveFile.getDescription());
		// The brand comes from the current device, while the model is taken from the save's own
		// metadata.
		bean.setMobleBrand(Build.BRAND);
		bean.setModel(saveFile.getModel());
		bean.setSize(saveFile.getSize());
		bean.setMd5(saveFile.getMd5());
		bean.setStime(stime);
		bean.setCid(0);
		bean.setIfShare(saveFile.isShare());
		
		request.setSaveGameBean(bean);
		return request;
	}
}
