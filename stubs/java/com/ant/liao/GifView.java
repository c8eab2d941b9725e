// Stand-in for the GifView library's com.ant.liao.GifView: a plain ImageView, without GIF playback.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
