/*
 * A dialog with a title, content text and up to two buttons, plus an optional checkbox row.
 * Callers set the texts and listener, then call show. show copies the texts in, hides any button
 * whose label is null, wires the clicks to the listener, shows the window and sets its width to
 * 85% of the screen. The back key closes it only if the constructor allowed that, and touches
 * outside never do.
 */
package com.star.sxmedia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.sxmedia.R;
import com.star.sxmedia.base.MainApplication;

public class NormalDialog extends Dialog {
	
	private String leftText;
	private String rightText;
	private String TitleText;
	private String contentText;
	LinearLayout view;
	TextView tv_title;
	TextView tv_content;
	TextView tv_left;
	TextView tv_right;
	OnNormalDialogListener dialogListener;
	boolean agreeBack;
	View view_checkbox;
	CheckBox cb_extra;
	TextView tv_info;
	View view_line;
	public NormalDialog(Context context,boolean canceledOnBack) {
		super(context, R.style.NormalDialog);
		leftText = null;
		rightText = null;
		agreeBack = true;
		// The layout is inflated here, not in onCreate, so setCheckBox and show can reach its
		// views early; onCreate only attaches it.
		view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_dialog, null);
		tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_left= (TextView)view.findViewById(R.id.tv_dialog_leftclick);
		tv_right= (TextView)view.findViewById(R.id.tv_dialog_rightclick);
		view_checkbox = view.findViewById(R.id.view_checkbox);
		cb_extra = (CheckBox) view.findViewById(R.id.cb_extra);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		view_line = view.findViewById(R.id.view_line);
		// The divider starts hidden; show makes it visible only when right text is set.
		view_line.setVisibility(View.GONE);
		this.agreeBack = canceledOnBack;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(view);
	}

	@Override
	public void show() {
		// Texts are read here, so setters called after show take effect only at the next show.
		tv_title.setText(TitleText);
		tv_content.setText(contentText);
		// A null label hides that button and leaves it without a click listener; e.g. setting only
		// the left text gives a one-button dialog.
		if(leftText != null){
			tv_left.setText(leftText);
			tv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click does not dismiss the dialog; the listener must call dismiss itself.
					if(dialogListener != null){
						dialogListener.OnLeftClick(NormalDialog.this);
					}
				}
			});
		}else {
			tv_left.setVisibility(View.GONE);
		}
		if(rightText != null){
			view_line.setVisibility(View.VISIBLE);
			tv_right.setText(rightText);
			tv_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialogListener != null){
						dialogListener.OnRightClick(NormalDialog.this);
					}
				}
			});
		}else {
			tv_right.setVisibility(View.GONE);
		}
		super.show();
		// The width is set after super.show so that it applies to the shown window; e.g. 0.85 of a
		// 1080-pixel SCREEN_WIDTH gives 918.
		android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = (int) (MainApplication.SCREEN_WIDTH * 0.85);
		this.getWindow().setAttributes(lp);
	}
	
	@Override
	public void onBackPressed() {
		// With agreeBack false, the back key is swallowed and the dialog stays open.
		if(agreeBack)
			super.onBackPressed();
	}
	public void setContentText(String msg) {
		this.contentText = msg;
	}
	public void setTitleText(String msg) {
		this.TitleText = msg;
	}
	public void setLeft(String text){
		this.leftText = text;
	}
	public void setRight(String text){
		this.rightText = text;
	}
	public void setCheckBox(String info){
		// Each call shows the row unchecked, and every later change is forwarded to onCheckClicl.
		view_checkbox.setVisibility(View.VISIBLE);
		cb_extra.setChecked(false);
		cb_extra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(dialogListener != null){
					dialogListener.onCheckClicl(NormalDialog.this,isChecked);
				}
			}
		});
		tv_info.setText(info);
	}
	public void setDialogListener(OnNormalDialogListener listener){
		this.dialogListener = listener;
	}
	public interface OnNormalDialogListener{
		public void OnLeftClick(NormalDialog dialog);
		public void OnRightClick(NormalDialog dialog);
		public void onCheckClicl(NormalDialog dialog,boolean flag);
	}
}
