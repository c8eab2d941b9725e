// Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager), which is not rebuilt here: it connects to no push service.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		Log.d("PushManager", "push SDK stand-in: " + context.getPackageName() + " gets no push messages");
	}
}
