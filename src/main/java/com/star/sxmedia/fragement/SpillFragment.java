/*
 * Shows a fixed spill screen: the layout is inflated once in onCreate, its title is drawn with
 * fake bold, and onCreateView hands back that same view. Clicks and lazy loading do nothing.
 */
package com.star.sxmedia.fragement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.star.sxmedia.R;
import com.star.sxmedia.base.LazyFragment;

public class SpillFragment extends LazyFragment implements View.OnClickListener {

	private View contentView;
	private Context context;
	

	LayoutInflater inflater = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		
		inflater = LayoutInflater.from(context);
		// Built in onCreate with a null parent, before any container is known, and reused for
		// every onCreateView call.
		contentView = inflater.inflate(R.layout.layout_spillfragment, null);
		TextView tv=(TextView)contentView.findViewById(R.id.spill_title_id);
		TextPaint tp=tv.getPaint();
		tp.setFakeBoldText(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void lazyLoad() {
	
		
	}

	
}
