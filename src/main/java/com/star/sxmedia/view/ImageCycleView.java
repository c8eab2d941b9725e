/*
 * Banner view that pages through a list of image URLs in a ViewPager, with one dot per image
 * marking the current page. It advances one page every three seconds and wraps back to the first.
 * Loading images and handling taps are left to the ImageCycleViewListener passed in with the URLs.
 * The timer runs only while the view is attached and holds more than one image. startCycle removes
 * any pending step first, so repeated starts never run two loops.
 */
package com.star.sxmedia.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.star.sxmedia.R;

import java.util.ArrayList;

/**
 * 自动轮播的广告图, 下方圆点指示当前页
 */
public class ImageCycleView extends LinearLayout {
	private static final int CYCLE_DELAY = 3000;
	private ViewPager advPager;
	private ViewGroup dotGroup;
	/**
	 * Its size is both the page count and the dot count.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private ImageCycleViewListener listener;
	private Handler handler = new Handler();

	public static interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	private Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			// e.g. with 3 images the pages go 0, 1, 2, 0. The task then posts itself again.
			advPager.setCurrentItem((advPager.getCurrentItem() + 1) % imageUrlList.size());
			handler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		advPager = (ViewPager) findViewById(R.id.adv_pager);
		dotGroup = (ViewGroup) findViewById(R.id.viewGroup);
		advPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Highlights only the dot whose index equals the selected page; this covers both
				// swipes and timed steps.
				for (int i = 0; i < dotGroup.getChildCount(); i++) {
					dotGroup.getChildAt(i).setBackgroundResource(
							i == position ? R.drawable.bg_point_forcus : R.drawable.bg_point_normal);
				}
			}
		});
	}

	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener listener) {
		// Copying the list keeps later changes to the caller's list from changing the page count
		// behind the adapter.
		this.imageUrlList = new ArrayList<String>(imageUrlList);
		this.listener = listener;
		dotGroup.removeAllViews();
		// 5 dp in pixels on each side of a dot, e.g. 10 px at density 2.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUrlList.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dot.setBackgroundResource(i == 0 ? R.drawable.bg_point_forcus : R.drawable.bg_point_normal);
			dotGroup.addView(dot, lp);
		}
		// A new adapter puts the pager back on its first page, which matches the first dot marked
		// focused above.
		advPager.setAdapter(new CyclePagerAdapter());
		startCycle();
	}

	private void startCycle() {
		// Clears any pending step, so calls from both setImageResources and onAttachedToWindow
		// leave a single loop. With 0 or 1 images nothing is posted, which also keeps the modulo
		// in cycleTask from dividing by zero.
		handler.removeCallbacks(cycleTask);
		if (imageUrlList.size() > 1) {
			handler.postDelayed(cycleTask, CYCLE_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop, so the handler holds no task while the view is off the window.
		handler.removeCallbacks(cycleTask);
	}

	private class CyclePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the page and its key are the same
			// object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page, so the listener gets the index into the URL
					// list.
					listener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			// listener is set in setImageResources before the adapter is, so it exists when pages
			// are built.
			listener.displayImage(imageUrlList.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
