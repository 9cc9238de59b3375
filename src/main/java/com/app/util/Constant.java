/*
 * Resource tables read by several screens: background pictures with thumbnails at matching
 * indexes, the exit list's star images, and the grid sizes offered as text.
 */
package com.app.util;

import com.mivolor.picturefullscreenlock.R;

public class Constant {

	/** Background pictures; bg_thumb holds their thumbnails at the same index. */
	public static int[] bg = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3 };
	public static int[] bg_thumb = { R.drawable.bg_thumb1, R.drawable.bg_thumb2, R.drawable.bg_thumb3 };

	/** Star-rating images of the exit screen's app list. */
	public static int[] ad_app_star = { R.drawable.star_4, R.drawable.star_5 };

	/** Grid sizes offered; GRID_SIZE[i] is i + 4. */
	public static String[] GRID_SIZE = { "4", "5", "6", "7", "8", "9" };
}
