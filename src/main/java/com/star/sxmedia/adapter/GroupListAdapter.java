/*
 * Supplies rows for a list of groups: each row shows a member count, a comment count, a title and
 * a cover image, taken from the Group at the same position. The list passed in is kept and read
 * directly on every call, so changes to it appear once the list view asks for rows again. Rows are
 * inflated once and then reused through a holder stored in the view's tag. Cover images load
 * asynchronously through the shared ImageLoader singleton with one set of options built in the
 * constructor.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表Adapter
 */
public class GroupListAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Group> groupList;
	private LayoutInflater listContainer;

	public Context getContext() {
		return context;
	}

	/**
	 * 创建一个列表适配器
	 * 
	 * @param context
	 *            传递上下文过来
	 */
	public GroupListAdapter(Context context) {
		// Starts with an empty list, so getCount returns 0 until rows are added to the list this
		// adapter holds.
		this(context, new ArrayList<Group>());
	}

	/**
	 * 创建一个圈子列表适配器
	 * 
	 * @param context
	 *            传递上下文过来
	 * @param programList
	 *            数据集合
	 */
	public GroupListAdapter(Context context, List<Group> programList) {
		// Stores the caller's list reference itself, so the caller and this adapter share the same
		// data.
		groupList = programList;
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Uses one placeholder drawable while loading, for an empty URI and on failure; images are
		// cached in memory only and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_no_banner_sxntv)
				.showImageForEmptyUri(R.drawable.pic_no_banner_sxntv)
				.showImageOnFail(R.drawable.pic_no_banner_sxntv)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(0)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {

		return groupList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Returns 0 for every row, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupInfoHolder hodler;

		// A null convertView means no row is available for reuse, so one is inflated and its child
		// views are looked up once into a new holder.
		if (convertView == null) {
			hodler = new GroupInfoHolder();
			// Inflates with a null parent, so the root's layout params from the XML are not
			// applied against the list.
			convertView = listContainer.inflate(R.layout.item_program, null);
			hodler.groupImg = (ImageView) convertView
					.findViewById(R.id.group_img);
			hodler.groupNum = (TextView) convertView
					.findViewById(R.id.group_num);
			hodler.groupComment = (TextView) convertView
					.findViewById(R.id.group_comment);
			hodler.groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			convertView.setTag(hodler);// 绑定ViewHolder对象
		} else {
			hodler = (GroupInfoHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Appending "" turns each getter's value into text before setText; a null title would show
		// as the text "null".
		hodler.groupNum.setText(groupList.get(position).getGroupCount() + "");
		hodler.groupComment.setText(groupList.get(position).getCommentCount()
				+ "");
		hodler.groupName.setText(groupList.get(position).getTitle() + "");
		// Starting a new load on the same ImageView replaces the image a recycled row showed
		// before.
		imageLoader.displayImage(groupList.get(position).getProgramCover(),
				hodler.groupImg, options);
		return convertView;
	}

	/**
	 * Caches the four child views of one row so reuse skips repeated findViewById calls.
	 */
	class GroupInfoHolder {
		ImageView groupImg;
		TextView groupNum, groupComment, groupName;
	}

}
