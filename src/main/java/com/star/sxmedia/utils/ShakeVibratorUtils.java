/*
 * Vibrates the device once for the given number of milliseconds; the app needs the VIBRATE
 * permission.
 */
package com.star.sxmedia.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class ShakeVibratorUtils {

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
