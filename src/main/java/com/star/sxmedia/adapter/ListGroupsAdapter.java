/*
 * Supplies group rows with a member count, title, comment count and cover image from a public list
 * of Group objects. getView inflates the caller's row layout only when no recycled view is given,
 * caches the child views in a holder kept in the view's tag, then fills them from the Group at
 * that position. Covers load asynchronously through the shared ImageLoader with memory-only
 * caching and a single placeholder. The row layout must contain the group_num, group_name,
 * group_comment and group_img ids, the same ids another group adapter in this package uses.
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

import java.util.List;

/**
 * 圈子列表Listview适配器
 */
public class ListGroupsAdapter extends BaseAdapter {
	/**
	 * Public so callers can change the data; getCount and getView read it on every call.
	 */
	public List<Group> list;// 往往是把传进来的参数给保存起来，供后面使用
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * One drawable covers loading, empty URI and failure; bitmaps are cached in memory only and
	 * decoded as RGB_565.
	 */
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
	 * 
	 * @param context
	 * @param list
	 *            需要绑定的数据
	 * @param resource
	 *            每一行的布局
	 */
	public ListGroupsAdapter(Context context, List<Group> list, int resource) {
		this.context = context;
		this.list = list;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}

	/**
	 * 获得总共列表项个数
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获得列表项对应的Item对象 {@inheritDoc} <br/>
	 */
	@Override
	public Object getItem(int arg0) {

		// Returns null for every position, so item lookups must go to the list field.
		return null;
	}

	/**
	 * 获得列表项对应的id
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 * @param arg0
	 *            列表的索引
	 */
	@Override
	public long getItemId(int arg0) {
		// Uses the position as the id, so ids change when rows are inserted or removed.
		return arg0;
	}

	static class ListItemView { // 自定义控件集合
		TextView tv_item_groups_members, tv_item_groups_title,
				tv_item_groups_comments;

		ImageView iv_item_groups_tx;
	}

	/**
	 * 获得每一行的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Lookups run only on inflate; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.tv_item_groups_members = (TextView) convertView
					.findViewById(R.id.group_num);
			listItemView.tv_item_groups_title = (TextView) convertView
					.findViewById(R.id.group_name);
			listItemView.tv_item_groups_comments = (TextView) convertView
					.findViewById(R.id.group_comment);
			listItemView.iv_item_groups_tx = (ImageView) convertView
					.findViewById(R.id.group_img);
			convertView.setTag(listItemView);// 绑定ViewHolder对象
		} else {
			listItemView = (ListItemView) convertView.getTag();// 取出ViewHolder对象
		}
		Group group = list.get(position);
		// Counts are appended to "" to make them text, while the title is passed to setText as it
		// is.
		listItemView.tv_item_groups_members.setText(group.getGroupCount() + "");
		listItemView.tv_item_groups_title.setText(group.getTitle());
		listItemView.tv_item_groups_comments.setText(group.getCommentCount()
				+ "");
		// Each bind starts a new load for the reused ImageView, replacing the cover it showed for
		// an earlier row.
		imageLoader.displayImage(group.getProgramCover(),
				listItemView.iv_item_groups_tx, options);
		return convertView;
	}

}
