/*
 * Translates install error codes into localized strings through two switch tables: a detailed
 * message set and a newer prompt set.
 */
package com.elvotia.gametools.mzw.install;

import android.content.Context;

import com.xiaobai.libs.base.install.InstallManager;
import com.elvotia.gamearchive.R;

/**
 * 描述：根据安装错误码获取错误信息。
 */
public class InstallTools {

	/**
	 * 描述：根据错误码获取详细错误信息，未知错误码返回空字符串
	 */
	public static String getDetailErrorString(Context context, int error) {
		// -1 marks an unmapped code; a code with no case leaves it unchanged.
		int resId = -1;
		switch (error) {
		case 1009:
			resId = R.string.mzw_install_sdcard_notenough;
			break;
		case 1008:
			resId = R.string.mzw_install_densityerror;
			break;
		case 1007:
			resId = R.string.mzw_install_sdcardnotfound;
			break;
		case 1004:
			resId = R.string.mzw_install_cpuerror;
			break;
		case InstallManager.ERROR_NOT_FOUND:
			resId = R.string.mzw_install_notfound;
			break;
		case InstallManager.ERROR_APK_CRC:
			resId = R.string.mzw_install_apk_crcerror;
			break;
		case 1003:
			resId = R.string.mzw_install_data_crcerror;
			break;

		case 1011:
			resId = R.string.mzw_install_sysversion_error;
			break;
		case InstallManager.ERROR_OTHER:
			resId = R.string.mzw_install_othererror;
			break;
		}
		// Unknown codes give "" without any resource lookup.
		return resId != -1 ? context.getString(resId) : "";

	}

	/**
	 * 描述：根据错误码获取错误提示信息，未知错误码返回空字符串
	 */
	public static String getErrorString(Context context, int error) {
		// Takes the same codes as getDetailErrorString, mapped mostly to mzw_install_new_*
		// strings, plus 1013 and 1014, which only this table knows.
		int resId = -1;
		switch (error) {
		case 1009:
			resId = R.string.mzw_install_new_sdcard_not_enough;
			break;
		case 1008:
			resId = R.string.mzw_install_new_density_error;
			break;
		case 1007:
			resId = R.string.mzw_install_new_sdcard_notfound;
			break;
		case 1004:
			resId = R.string.mzw_install_new_cpu_error;
			break;
		case InstallManager.ERROR_NOT_FOUND:
			resId = R.string.mzw_install_new_not_found;
			break;
		case InstallManager.ERROR_APK_CRC:
			resId = R.string.mzw_install_new_apk_crc_error;
			break;
		case 1003:
			resId = R.string.mzw_install_new_data_crc_error;
			break;
		// So a 1013 or 1014 code yields text here but "" from getDetailErrorString, which
		// InstallModuleInstallListener uses for onError.
		case 1013:
			resId = R.string.mzw_install_mount_fail;
			break;
		case 1014:
			resId = R.string.mzw_install_signature_fail;
			break;
		case 1011:
			resId = R.string.mzw_install_new_sysversion_error;
			break;
		case InstallManager.ERROR_OTHER:
			resId = R.string.mzw_install_new_other_error;
			break;
		}
		return resId != -1 ? context.getString(resId) : "";
	}
}
