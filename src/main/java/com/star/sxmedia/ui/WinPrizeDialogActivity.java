/*
 * Shows a single message in a title-less, dialog-style window whose button closes it.
 */
package com.star.sxmedia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.star.sxmedia.R;

public class WinPrizeDialogActivity extends Activity implements View.OnClickListener{
	
	private Button button;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		// The requested size is the display height by twice the display width, so a 720x1280
		// display asks for 1440 wide by 1280 high. The window stays fully opaque and everything
		// behind it is fully dimmed.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = (int)(display.getHeight()*1.0);
		params.width = (int)(display.getWidth()*2.0);
		
		//设置透明度，范围0.0 - 1.0，数值越小越透明，1.0为不透明
		params.alpha = 1.0f;
		params.dimAmount= 1.0f;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		
		setContentView(R.layout.activity_layout_win_prize);
		button = (Button) findViewById(R.id.button_tip_winprize_id);
		textView = (TextView) findViewById(R.id.text_view_tile_winprize_id);
		
		// Shows the "activity" extra when present and a default prompt otherwise; the launching
		// intent must carry extras, because getExtras() returns null without them.
		textView.setText(getIntent().getExtras().getString("activity") == null? "请在规定的时间内 参加节目":getIntent().getExtras().getString("activity"));;
		button.setOnClickListener(this);	
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_tip_winprize_id:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
