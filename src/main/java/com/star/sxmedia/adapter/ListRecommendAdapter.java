/*
 * Supplies recommended-program tiles, each with a title and a square cover sized from the screen
 * width. getView inflates the given layout only when no recycled view is passed, and at that point
 * stretches the container to a third of MainApplication.SCREEN_WIDTH and the image to the same
 * height; recycled rows keep those sizes. It then reads the recommendList entry at the position
 * and sets its fields directly. Covers load through the shared ImageLoader with a placeholder and
 * memory-only caching.
 */
package com.star.sxmedia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.model.ProgramInfo;

import java.util.ArrayList;

/**
 * 推荐节目列表Adapter，每项宽度为屏幕宽度的三分之一
 */
public class ListRecommendAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	/**
	 * Package-private, so classes in this package can replace or edit the data; getCount and
	 * getView read it each time.
	 */
	ArrayList<ProgramInfo.recommendList> recommendList;
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_no_banner_sxntv)
			.showImageForEmptyUri(R.drawable.pic_no_banner_sxntv)
			.showImageOnFail(R.drawable.pic_no_banner_sxntv)
			.resetViewBeforeLoading(false).delayBeforeLoading(0)
			.cacheInMemory(true).cacheOnDisc(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
			.build();

	/**
	 * 创建一个推荐列表适配器
	 * 
	 * @param context
	 *            传递上下文过来
	 * @param recommendList
	 *            数据集List
	 * @param itemViewResource
	 *            自定义项试图源
	 */
	public ListRecommendAdapter(Context context,
			ArrayList<ProgramInfo.recommendList> recommendList, int itemViewResource) {
		this.context = context;
		this.recommendList = recommendList;
		listContainer = LayoutInflater.from(context);
		this.itemViewResource = itemViewResource;
	}

	@Override
	public int getCount() {
		return recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; the data must be read from recommendList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the tile container, title and cover of one row, stored in the row's tag for reuse.
	 */
	static class ListItemView {// 自定义控件集合
		LinearLayout ll_item_recommend;
		TextView tv_item_text;
		ImageView item_iv_recommend;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.tv_item_text = (TextView) convertView
					.findViewById(R.id.tv_item_text);
			listItemView.item_iv_recommend = (ImageView) convertView
					.findViewById(R.id.item_iv_recommend);
			listItemView.ll_item_recommend = (LinearLayout) convertView
					.findViewById(R.id.ll_item_recommend);
			// Both casts need the container and the image to sit inside LinearLayout parents,
			// otherwise a ClassCastException is thrown.
			android.widget.LinearLayout.LayoutParams paramTest1 = (android.widget.LinearLayout.LayoutParams) listItemView.ll_item_recommend
					.getLayoutParams();
			android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) listItemView.item_iv_recommend
					.getLayoutParams();
			// With a screen width of 1080 the tile becomes 360 wide and the image 360 high, making
			// the cover square; integer division drops any remainder.
			paramTest1.width = MainApplication.SCREEN_WIDTH / 3;
			param.height = paramTest1.width;
			// The changed params are set back on the views so the layout uses the new sizes.
			listItemView.ll_item_recommend.setLayoutParams(paramTest1);
			listItemView.item_iv_recommend.setLayoutParams(param);
			convertView.setTag(listItemView);// 绑定ViewHolder对象
		} else {
			listItemView = (ListItemView) convertView.getTag();// 取出ViewHolder对象
		}
		ProgramInfo.recommendList recommend = recommendList.get(position);
		// Title and cover URL are read straight from the entry's fields.
		listItemView.tv_item_text.setText(recommend.recommendTitle);
		imageLoader.displayImage(recommend.recommendProgreamCover,
				listItemView.item_iv_recommend, options);
		return convertView;
	}
}
