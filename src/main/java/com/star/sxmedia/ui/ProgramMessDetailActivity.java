/*
 * Shows one program message passed in the intent as a serialized NewsCenterFragment.ProgramMess,
 * with its send time as HH:mm:ss and its detail text. All the work happens in onCreate; the
 * lifecycle overrides only log their names and call the base class.
 */
package com.star.sxmedia.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.sxmedia.R;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.common.Log;
import com.star.sxmedia.fragement.NewsCenterFragment;

public class ProgramMessDetailActivity extends NormalActivity {
	private final static String TAG = "programmessdetailactivity";
	private NewsCenterFragment.ProgramMess mess;
	private ImageView imageView;
	private TextView timeTextView;
	private TextView titleTextView;
	private TextView detailTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "oncreate is called");
		// The content view is shown at once, since nothing is loaded over the network.
		SetBaseContentView(R.layout.layout_message_detail);
		showContentView();
		this.setTitleText(getString(R.string.str_message_title));
		this.setTitleTextColor(getResources().getColor(R.color.white));

		imageView = (ImageView) findViewById(R.id.message_detail_imgview_id);
		timeTextView = (TextView) findViewById(R.id.message_detail_time_textview_id);
		detailTextView = (TextView) findViewById(R.id.message_detail_id);

		// The caller must set the "programmess" extra, because it is dereferenced directly; only
		// the time of day of the send time is shown, not the date.
		mess = (NewsCenterFragment.ProgramMess) getIntent().getSerializableExtra("programmess");
		CharSequence sysTimeStr = DateFormat.format("HH:mm:ss",
				mess.getMessageSendTime());
		timeTextView.setText(sysTimeStr);
		detailTextView.setText(mess.getMessageDetail());
		Log.v(TAG, "mess title is" + mess.getMessageDetail());
	}

	/**
	 * Required by the base class; here it only logs.
	 */
	@Override
	public void reLoad() {
		Log.v(TAG, "---------------reload--------------------");

	}

	@Override
	protected void onStart() {
		Log.v(TAG, "---------------onStart--------------------");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.v(TAG, "---------------onRestart--------------------");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "---------------onResume--------------------");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "---------------onPause--------------------");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "---------------onStop--------------------");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "---------------onDestroy--------------------");
		super.onDestroy();
	}
}
