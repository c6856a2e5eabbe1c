// Stand-in for KJFrame's DensityUtils (org.kymjs.aframe.utils): dp to pixel conversion and the
// screen width.
package org.kymjs.aframe.utils;

import android.content.Context;

public class DensityUtils {

	/** dp to pixels, rounded: 180 dp at density 2 is 360 px. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** The screen width in pixels. */
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
