/*
 * Supplies comment rows showing a nickname, the comment text, a formatted date and an avatar. Each
 * call to getView reads the Comment at its position from the public list, fills a reused or newly
 * inflated row through a holder kept in the view's tag, and loads the avatar through the shared
 * ImageLoader. Tapping the avatar opens PersonInfosActivity with that comment's user id. The row
 * layout comes from the resource id given to the constructor and must contain the four view ids
 * looked up in getView.
 */
package com.star.sxmedia.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.star.sxmedia.model.Comment;
import com.star.sxmedia.ui.PersonInfosActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 评论列表Adapter，点击头像进入用户信息界面
 */
public class ListCommentAdapter extends BaseAdapter {
	/**
	 * One formatter is shared by all rows; getView runs on the UI thread, so only one format call
	 * runs at a time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");// 格式化时间
	/**
	 * Public and read on each call, so replacing or editing it changes what the next getView
	 * shows.
	 */
	public List<Comment> list;// 往往是把传进来的参数给保存起来，供后面使用
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * Avatar options show the same default drawable while loading, for an empty URI and on
	 * failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_no_touxiang)
			.showImageForEmptyUri(R.drawable.icon_no_touxiang)
			.showImageOnFail(R.drawable.icon_no_touxiang)
			.resetViewBeforeLoading(false).delayBeforeLoading(0)
			.cacheInMemory(true).cacheOnDisc(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
			.build();

	/**
	 * 实例话一个评论列表适配器
	 * 
	 * @param context
	 *            传递上下文过来
	 * @param list
	 *            数据集List
	 * @param resource
	 *            自定义项试图源
	 */
	public ListCommentAdapter(Context context, List<Comment> list, int resource) {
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
		// Always returns null, so callers cannot get a Comment from the adapter through getItem.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as its id.
		return arg0;
	}

	static class ListItemView { // 自定义控件集合
		TextView tv_item_comment_time, tv_item_comment_title,
				tv_item_comment_content;

		ImageView iv_item_comment_tx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Only a newly inflated row needs its views looked up; a recycled row gets them back from
		// its tag.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.tv_item_comment_time = (TextView) convertView
					.findViewById(R.id.tv_item_comment_time);
			listItemView.tv_item_comment_title = (TextView) convertView
					.findViewById(R.id.tv_item_comment_title);
			listItemView.tv_item_comment_content = (TextView) convertView
					.findViewById(R.id.tv_item_comment_content);
			listItemView.iv_item_comment_tx = (ImageView) convertView
					.findViewById(R.id.iv_item_comment_tx);
			convertView.setTag(listItemView);// 绑定ViewHolder对象
		} else {
			listItemView = (ListItemView) convertView.getTag();// 取出ViewHolder对象
		}
		// Final locals let the click listener below capture this row's user id.
		final Comment comment = list.get(position);
		final int userId = comment.getUserID();
		listItemView.tv_item_comment_title.setText(comment.getNickName());
		listItemView.tv_item_comment_content.setText(comment
				.getCommentContent());
		// The comment time is parsed as milliseconds since the epoch and shown as year.month.day;
		// a null or non-numeric value throws and the date text is cleared.
		try {
			listItemView.tv_item_comment_time.setText(sdf.format(new Date(Long
					.parseLong(comment.getCommentTime()))));
		} catch (Exception e) {
			// Clearing the text matters for recycled rows, which would otherwise keep the previous
			// comment's date.
			listItemView.tv_item_comment_time.setText("");
		}
		imageLoader.displayImage(comment.getAvatar(),
				listItemView.iv_item_comment_tx, options);
		// The listener is set again on every bind, so a recycled avatar opens the user of the row
		// it now shows.
		listItemView.iv_item_comment_tx
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The receiving activity reads the user id from the "userId" extra as an
						// int.
						Intent i = new Intent(context,
								PersonInfosActivity.class);
						i.putExtra("userId", userId);
						context.startActivity(i);
					}
				});
		return convertView;
	}

}
