/*
 * Supplies video program tiles showing two counts and a cover drawn with rounded corners. getView
 * inflates the given layout only when no recycled view is passed, sizes the container from
 * MainApplication.SCREEN_WIDTH so about two tiles fit side by side, and keeps the child views in a
 * holder in the view's tag. Each bind reads the Program at its position from the public list and
 * loads its cover through the shared ImageLoader.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.model.Program;

import java.util.List;

/**
 * 视频节目列表Adapter，每项宽度约为屏幕宽度的一半
 */
public class ListVideosAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	public List<Program> list;// 往往是把传进来的参数给保存起来，供后面使用
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * RoundedBitmapDisplayer(25) draws covers with a 25-pixel corner radius; one program
	 * placeholder covers loading, empty URI and failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_no_jiemu_sxntv)
			.showImageForEmptyUri(R.drawable.pic_no_jiemu_sxntv)
			.showImageOnFail(R.drawable.pic_no_jiemu_sxntv)
			.resetViewBeforeLoading(false).delayBeforeLoading(0)
			.cacheInMemory(true).cacheOnDisc(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(25)).handler(new Handler())
			.build();

	/**
	 * 创建一个视频列表适配器
	 * 
	 * @param context
	 *            传递上下文过来
	 * @param list
	 *            数据集List
	 * @param resource
	 *            自定义项试图源
	 */
	public ListVideosAdapter(Context context, List<Program> list, int resource) {
		this.context = context;
		this.list = list;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so Program objects must be read from the list field.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	static class ListItemView {// 自定义控件集合
		LinearLayout ll_item_video;
		TextView tv_item_people, tv_item_talk;
		ImageView item_iv_video;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		// Sizing happens only when a row is inflated; recycled rows keep the params set here.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.ll_item_video = (LinearLayout) convertView
					.findViewById(R.id.ll_item_video);
			listItemView.tv_item_talk = (TextView) convertView
					.findViewById(R.id.tv_item_talk);
			listItemView.tv_item_people = (TextView) convertView
					.findViewById(R.id.tv_item_people);
			listItemView.item_iv_video = (ImageView) convertView
					.findViewById(R.id.item_iv_video);
			// The cast requires the container's parent to be a LinearLayout.
			android.widget.LinearLayout.LayoutParams paramTest1 = (android.widget.LinearLayout.LayoutParams) listItemView.ll_item_video
					.getLayoutParams();
			// For a 1080 screen width: width = 540 - 15 = 525, height = 525 * 50 / 84 = 312 after
			// integer division; the 10-pixel margins are added on each side outside that width.
			paramTest1.width = MainApplication.SCREEN_WIDTH / 2 - 15;
			paramTest1.height = paramTest1.width * 50 / 84;
			paramTest1.leftMargin = 10;
			paramTest1.rightMargin = 10;
			listItemView.ll_item_video.setLayoutParams(paramTest1);
			convertView.setTag(listItemView);// 绑定ViewHolder对象
		} else {
			listItemView = (ListItemView) convertView.getTag();// 取出ViewHolder对象
		}
		// Only the two counts and the cover are bound; the Program title is not shown.
		Program program = list.get(position);
		listItemView.tv_item_people.setText(program.getGroupCount());
		listItemView.tv_item_talk.setText(program.getCommentCount());
		imageLoader.displayImage(program.getProgramCover(),
				listItemView.item_iv_video, options);
		return convertView;
	}

}
