/*
 * Keeps the five known backup error codes unchanged and replaces any other code with the caller's
 * default.
 */
package com.elvotia.gametools.utils;

/**
 * 将备份过程返回的错误码转换为界面能处理的错误码
 */
public class ErrorMapper {

	/** SD卡未挂载 */
	private static final int ERROR_SDCARD = 61441;
	/** 没有Root权限 */
	private static final int ERROR_NO_ROOT = 61442;
	private static final int ERROR_ROOT_DENIED = 61443;
	private static final int ERROR_ROOT_FAILED = 61445;
	/** 没有可备份的存档文件 */
	private static final int ERROR_NO_ARCHIVE = 61447;

	/**
	 * @param errorCode 备份过程返回的错误码
	 * @param defaultCode 无法识别时使用的错误码
	 * @return 界面可识别的错误码
	 */
	public static int mapError(int errorCode, int defaultCode) {
		// E.g. mapError(ERROR_NO_ROOT, x) returns ERROR_NO_ROOT, while 0 or any unlisted code
		// returns x.
		switch (errorCode) {
		case ERROR_SDCARD:
		case ERROR_NO_ROOT:
		case ERROR_ROOT_DENIED:
		case ERROR_ROOT_FAILED:
		case ERROR_NO_ARCHIVE:
			return errorCode;
		default:
			return defaultCode;
		}
	}
}
