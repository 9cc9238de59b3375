/*
 * Helpers shared by the screens. resizeToScreensize keeps a screen-sized copy of the chosen
 * picture in a static field, which getBitmap reads back, and opens SetPasswordActivity. saveBitmap
 * writes a PNG under an app-named folder on external storage, and the last two methods read
 * package details.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.mivolor.picturefullscreenlock.R;
import com.mivolor.picturefullscreenlock.SetPasswordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class comman {

	/**
	 * Lives for the whole process and is shared across activities; it is null until
	 * resizeToScreensize first runs, and each call replaces it.
	 */
	private static Bitmap bitmap;

	/**
	 * The picture last chosen, at screen size.
	 */
	public static Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Scales the chosen picture to the screen, keeps it for getBitmap() and opens
	 * SetPasswordActivity on it.
	 */
	public static void resizeToScreensize(Bitmap bmp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Stretches to the exact display pixels, ignoring the picture's aspect ratio; filtering
		// smooths the scaling.
		bitmap = Bitmap.createScaledBitmap(bmp, metrics.widthPixels, metrics.heightPixels, true);
		context.startActivity(new Intent(context, SetPasswordActivity.class));
	}

	/**
	 * Writes bmp as <external storage>/<app_name>/Temp/<name>.png, where LockScreenActivity reads it.
	 */
	public static void saveBitmap(Bitmap bmp, String name, Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/Temp");
		// The result is ignored: if the folder can't be made, opening the file throws and the
		// error is only logged.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}

	public static String getAppVersion(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * True only when the Play Store app installed this package.
	 */
	public static boolean isStoreVersion(Context context) {
		// Comparing from the constant side makes a null installer give false instead of throwing.
		return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}
}
