/*
 * Converts a fixed 15 dp margin to whole pixels for the current screen density.
 */
package com.star.sxmedia.api;

import android.content.Context;
import android.util.TypedValue;

public class MarginConfig {
	
	public static int getMarginLeft(Context context) {
		// At a density of 1.5 the result is 22.5, which the cast cuts down to 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
	}
}
