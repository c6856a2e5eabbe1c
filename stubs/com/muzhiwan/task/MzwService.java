// Stand-in support for the muzhiwan non-root SDK (com.muzhiwan.task). In a phone the SDK binds the
// game's own "action.<package>.mzwservice", and the game, inside its own process, packs or unpacks
// its data with the archive library. The stand-in does that work itself: it checks that the game
// declares the service and runs the archive library for the game's package, as the game would.
package com.muzhiwan.task;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.muzhiwan.lib.savefile.domain.SaveFile;
import com.renveno.game.archive.info.ArchvieFile;

import java.io.File;
import java.util.List;

class MzwService {

	/** The game has no mzw service, or is not installed. */
	static final int ERROR_NO_SERVICE = 61448;

	/** Whether the game declares action.<package>.mzwservice. */
	static boolean exists(Context context, String packageName) {
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
				new Intent("action." + packageName + ".mzwservice"), 0);
		return services != null && !services.isEmpty();
	}

	/** The context the game's service runs in: the archive library sees the game's own package. */
	static Context gameContext(Context context, final String packageName) {
		return new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return packageName;
			}
		};
	}

	/** Where the service leaves its archives and temporary files. */
	static File workDir(Context context) {
		File dir = new File(context.getCacheDir(), "mzw");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	static ArchvieFile toArchiveFile(SaveFile saveFile) {
		ArchvieFile file = new ArchvieFile();
		file.setPackageName(saveFile.getPackageName());
		file.setAppName(saveFile.getAppName());
		file.setVersionCode(saveFile.getVersionCode());
		file.setLocalPath(saveFile.getLocalPath());
		return file;
	}
}
