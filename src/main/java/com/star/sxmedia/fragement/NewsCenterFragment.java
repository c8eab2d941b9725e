/*
 * Message-center page that lists pushed messages ten per page in a pull-to-refresh list. Tapping a
 * message opens its detail screen, a long press asks the server to ignore that message, and a
 * button ignores all of them. Every request goes through sendRequest, whose success handler
 * dispatches on the request flag. A loaded page either replaces or extends the list, depending on
 * isReLoad, and currentPage counts the pages loaded. Everything starts from lazyLoad, so views are
 * wired and the first page is fetched only once the page is visible.
 */
package com.star.sxmedia.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.sxmedia.R;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.LazyFragment;
import com.star.sxmedia.common.Log;
import com.star.sxmedia.ui.ProgramMessDetailActivity;
import com.star.sxmedia.view.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 消息中心: 推送消息列表, 可忽略单条或全部
 */
public class NewsCenterFragment extends LazyFragment implements View.OnClickListener {
	/**
	 * Inflated once in onCreate and returned by every onCreateView call, so initView looks up its
	 * views through it.
	 */
	private View contentView;
	private Context context;
	private PullToRefreshListView refreshView;
	private MessAdapter messAdapter;
	private List<ProgramMess> messList = new ArrayList<ProgramMess>();

	/**
	 * True when the next page result should replace the list rather than extend it. It starts true
	 * so that the first load fills an empty list.
	 */
	private boolean isReLoad = true;
	/**
	 * Pages loaded since the last reset. It is also the pageNumber sent, so loads go 0, 1, 2 and
	 * so on.
	 */
	private int currentPage = 0;

	/**
	 * Pull down restarts at page 0 and replaces the list; pull up fetches the next page and
	 * appends it.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReLoad = true;
			currentPage = 0;
			getMess();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReLoad = false;
			getMess();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Inflated without a parent; onCreateView hands this same view to the container.
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_message_center, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	private void initView() {
		contentView.findViewById(R.id.ignore_news).setOnClickListener(this);
		refreshView = (PullToRefreshListView) contentView.findViewById(R.id.message_list_id);
		// BOTH enables pull down as well as pull up.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(listener);
		messAdapter = new MessAdapter();
		refreshView.setAdapter(messAdapter);
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), ProgramMessDetailActivity.class);
				// ProgramMess is Serializable, so it travels in the Intent as the "programmess"
				// extra.
				i.putExtra("programmess", (ProgramMess) parent.getItemAtPosition(position));
				startActivity(i);
			}
		});
		// Set on the inner ListView. Returning true consumes the press, so the tap handler does
		// not also open the detail screen.
		refreshView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ProgramMess mess = (ProgramMess) parent.getItemAtPosition(position);
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("id", mess.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendRequest(ApiConfig.URL_IgnoreNew(), jsonParams.toString(), ApiFlag.ignoreNew);
				return true;
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// lazyLoad runs once per created view, so the listeners and the adapter are in place
		// before the first request.
		initView();
		getMess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ignore_news:
			// Ignoring all sends an empty JSON object. On success the list is cleared locally,
			// without a reload.
			sendRequest(ApiConfig.URL_IgnoreNews(), new JSONObject().toString(), ApiFlag.ignoreNews);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取推送消息, 每页10条
	 */
	public void getMess() {
		// Sends pageNumber = currentPage and pageCount = 10. The counter advances only when a
		// response is parsed, so a failed request asks for the same page next time.
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("pageNumber", currentPage);
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest(ApiConfig.URL_GetMess(), jsonParams.toString(), ApiFlag.programMessFlag);
	}

	/**
	 * Posts json to url and handles the answer by the flag captured in APIFLAG. For the two ignore
	 * calls, errorCode 1 counts as success.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					switch (APIFLAG) {
					case ApiFlag.programMessFlag:
						List<ProgramMess> list = JSON.parseArray(object.getString("dataList"), ProgramMess.class);
						// e.g. after two loads currentPage is 2. A pull up then appends page 2's
						// items, while a pull down clears the list, reloads page 0 and leaves
						// currentPage at 1.
						if (isReLoad) {
							messList.clear();
						}
						currentPage++;
						messList.addAll(list);
						break;
					case ApiFlag.ignoreNew:
						if (object.getInt("errorCode") == 1) {
							// 之后的分页整体前移一条, 从第一页重新加载
							isReLoad = true;
							currentPage = 0;
							getMess();
						}
						break;
					case ApiFlag.ignoreNews:
						if (object.getInt("errorCode") == 1) {
							messList.clear();
						}
						break;
					default:
						break;
					}
					// Runs after each parsed response so that the list view matches messList. A
					// parse exception skips it, but the refresh animation is still stopped below.
					messAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stops the pull animation whether parsing succeeded or not.
				refreshView.onRefreshComplete();
				Log.d("success", "success" + response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the list and the page counter are left unchanged.
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
				refreshView.onRefreshComplete();
			}
		});
	}

	/**
	 * Adapter over messList; each item id is just its position.
	 */
	private class MessAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messList.size();
		}

		@Override
		public Object getItem(int position) {
			return messList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every field of a recycled row is rewritten below, so a row never shows the previous
			// message's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_list, parent, false);
			}
			// The send time is epoch milliseconds, shown as yyyy-MM-dd HH:mm in the device time
			// zone.
			ProgramMess mess = messList.get(position);
			((ImageView) convertView.findViewById(R.id.message_imgview_id)).setImageResource(android.R.drawable.ic_dialog_email);
			((TextView) convertView.findViewById(R.id.message_platform_textview_id)).setText(mess.getMessagePlatform());
			((TextView) convertView.findViewById(R.id.message_time_textview_id)).setText(
					DateFormat.format("yyyy-MM-dd HH:mm", mess.getMessageSendTime()));
			((TextView) convertView.findViewById(R.id.message_content_textview_id)).setText(mess.getMessageDetail());
			return convertView;
		}
	}

	/**
	 * 推送消息
	 */
	public static class ProgramMess implements Serializable {
		/**
		 * Serialization uses this fixed value instead of one computed from the class shape.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * fastjson fills these fields from "dataList" through the setters, so each setter name
		 * gives the JSON key it reads.
		 */
		private int id;
		private String messagePlatform;
		private long messageSendTime;
		private String messageDetail;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getMessagePlatform() {
			return messagePlatform;
		}

		public void setMessagePlatform(String messagePlatform) {
			this.messagePlatform = messagePlatform;
		}

		public long getMessageSendTime() {
			return messageSendTime;
		}

		public void setMessageSendTime(long messageSendTime) {
			this.messageSendTime = messageSendTime;
		}

		public String getMessageDetail() {
			return messageDetail;
		}

		public void setMessageDetail(String messageDetail) {
			this.messageDetail = messageDetail;
		}
	}
}
