/*
 * Turns the HTTP result of one archive upload into a yes/no outcome and hands it to
 * ArchiveService.onUploadFinish, together with the UArchiveBean this callback was created for;
 * both onSuccess and onFailure end in that call.
 */
package com.elvotia.gametools.upload;

import com.elvotia.gametools.http.BaseResponse;
import com.elvotia.gametools.utils.JsonUtil;
import com.elvotia.gametools.utils.Logger;

import org.kymjs.aframe.http.StringCallBack;

/**
 * 存档上传结果
 */
class UploadCallback extends StringCallBack {

	final ArchiveService service;

	final UArchiveBean bean;

	UploadCallback(ArchiveService service, UArchiveBean bean) {
		this.service = service;
		this.bean = bean;
	}

	@Override
	public void onSuccess(String t) {
		BaseResponse response = null;
		try {
			response = JsonUtil.fromJson(t, BaseResponse.class);
		} catch (Exception e) {
			Logger.logError("上传存档应答异常: " + t, e);
		}
		// A reply that cannot be parsed leaves response null and counts as a failed upload, as
		// does any code other than 80001.
		boolean success = response != null && 80001 == response.getCode();
		Logger.logDebug("上传存档" + (success ? "成功: " : "失败: ") + t);
		service.onUploadFinish(bean, success);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		Logger.logError("上传存档失败: " + errorNo + " " + strMsg, t);
		service.onUploadFinish(bean, false);
	}
}
