/*
 * Supplies rows listing program periods, each with a period number, a title and a play time taken
 * from the XJData at that position in the public list. getView inflates the caller's layout only
 * when no recycled view is given and keeps the three text views in a holder in the view's tag. No
 * images are loaded, so rows are filled with text only.
 */
package com.star.sxmedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.star.sxmedia.R;
import com.star.sxmedia.model.XJData;

import java.util.List;

/**
 * 节目期数列表适配器
 */
public class ListXJDataAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	public List<XJData> list;// 往往是把传进来的参数给保存起来，供后面使用
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	/**
	 * 创建一个节目期数列表适配器
	 * 
	 * @param context
	 *            传递上下文过来
	 * @param list
	 *            数据集List
	 * @param resource
	 *            自定义项试图源
	 */
	public ListXJDataAdapter(Context context, List<XJData> list, int resource) {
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
		// Returns null for every position, so XJData must be read from the list field.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the row id.
		return arg0;
	}

	static class ListItemView {// 自定义控件集合
		TextView tv_item_period, tv_item_title, tv_item_data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		// Only new rows look up their views; recycled rows take the holder from their tag.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.tv_item_period = (TextView) convertView
					.findViewById(R.id.tv_item_period);
			listItemView.tv_item_title = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			listItemView.tv_item_data = (TextView) convertView
					.findViewById(R.id.tv_item_data);
			convertView.setTag(listItemView);// 绑定ViewHolder对象
		} else {
			listItemView = (ListItemView) convertView.getTag();// 取出ViewHolder对象
		}
		XJData data = list.get(position);
		// The period number is appended to "" to pass it as text, while title and play time go to
		// setText unchanged.
		listItemView.tv_item_period.setText(data.getProgramPeriods() + "");
		listItemView.tv_item_title.setText(data.getProgramPeriodsTitle());
		listItemView.tv_item_data.setText(data.getPlayTime());
		return convertView;
	}

}
