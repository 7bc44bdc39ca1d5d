/*
 * Shows the signed-in user's notice messages in a paged pull-to-refresh list and opens a related
 * screen when one is tapped. onCreateView sets up the list and adapter, then asks for page 1;
 * pulling down reloads page 1 and pulling up asks for the next page. Each request gets a new
 * UIHandler that holds the fragment weakly and remembers whether it was a refresh; its
 * handleMessage parses the reply and either hands it to fillData or undoes the page advance of a
 * failed load-more. Tapping an unread item reports it to the server, lowers the unread count
 * through CountChangeListener and marks it read locally before starting the target activity.
 */
package com.norrelin.dmg.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.AboutPeopleDetail;
import com.norrelin.dmg.activity.FreePlayInfoAct;
import com.norrelin.dmg.activity.MyCouponActivity;
import com.norrelin.dmg.activity.invitation.HuaTiDetailAty;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.activity.menu.MyOrder.MyOrderToPay;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.snsbean.Sns_Message;
import com.norrelin.dmg.fragment.BaseFragment;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_Message_shell;
import com.norrelin.dmg.modles.order.LocaOrderinfo;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class MyMessageNoticeFrag extends BaseFragment {

	private View contentView;
	private PullToRefreshListView refresh_listview;
	private ListView mListView;
	private Activity mContext;
	// 当前页数
	private int currentPage = 1;
	// 每页总数
	private final int request_count = 10;
	private LayoutInflater inflater;
	/**
	 * Backing list for MyAdapter: cleared on refresh and appended to on load-more, so it holds
	 * every page fetched so far.
	 */
	private ArrayList<Sns_Message> pushMsgList;
	private MessgeClick messgeClick;
	private boolean isRefresh;
	private LinearLayout ll_nulldata;
	private MyAdapter adapter;
	/**
	 * Told to subtract one TYPE_MESSGET unread count each time an unread message is opened.
	 */
	private CountChangeListener changeListener;

	/**
	 * Ends whichever pull gesture is running and stamps the update time; the handler calls it on
	 * every reply while the fragment is alive, even empty or failed ones, so the header or footer
	 * never stays spinning.
	 */
	private void disposeLisview() {
		// 设置更新时间
		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
		if (refresh_listview.isPullRefreshEnabled()) {
			refresh_listview.onPullDownRefreshComplete();
		}
		if (refresh_listview.isPullLoadEnabled()) {
			refresh_listview.onPullUpRefreshComplete();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.my_message_notice_frag, null);
		this.inflater = inflater;
		mContext = getActivity();
		// Order matters: initView finds refresh_listview, initData needs it to get mListView and
		// set the adapter, and setListening uses both.
		initView();
		initData();
		setListening();
		getMessage(true);
		messgeClick = new MessgeClick();
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public void noticeLoadData() {
	}

	// 初始化数据
	private void initData() {
		// Only a pull-up gesture loads the next page; reaching the end by scrolling does not.
		refresh_listview.setPullLoadEnabled(true);
		refresh_listview.setScrollLoadEnabled(false);

		pushMsgList = new ArrayList<Sns_Message>();

		// 设置适配器
		mListView = refresh_listview.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDividerHeight(0);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

	}

	private void setListening() {
		refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("action", "onPullDownToRefresh");
						getMessage(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("action", "onPullUpToRefresh");
						getMessage(false);
					}
				});
		mListView.setVerticalScrollBarEnabled(false);
	}

	public CountChangeListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(CountChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows so an item set to readState "1" in onClick loses its unread tag when the
		// user comes back from the detail screen.
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		ll_nulldata = (LinearLayout) contentView.findViewById(R.id.ll_nulldata);
		refresh_listview = (PullToRefreshListView) contentView
				.findViewById(R.id.refresh_listview);
	}

	/**
	 * The page number moves before the request is sent, so on failure the handler has to undo it:
	 * on page 3 a pull-up sends page 4, and an empty or error reply sets it back to 3.
	 */
	private void getMessage(boolean isRefrash) {
		Log.e("mine", "isRefrash is " + isRefrash);
		UIHandler handler = new UIHandler(MyMessageNoticeFrag.this);
		if (isRefrash) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		CustomProgressDialogUtils.showDialog(mContext);

		TennisSnsRequest tsr = new TennisSnsRequest(mContext, false);
		// The handler needs the mode to decide between replacing and appending rows, and whether
		// to roll the page back.
		handler.setIsRefrash(isRefrash);
		// Page size 10 and the page number are sent as strings.
		tsr.getMyMessage(GETMESSAGE, handler, DMGApplication.getId(),
				DMGApplication.getToken(), request_count + "", currentPage + "");
	}

	/**
	 * The reply is only used to close the pull gesture; handleMessage takes no other action for
	 * HASREADE.
	 */
	private void hasRead(String messageId) {
		UIHandler handler = new UIHandler(MyMessageNoticeFrag.this);
		TennisSnsRequest tsr = new TennisSnsRequest(mContext, false);
		tsr.hasReadMessage(HASREADE, handler, DMGApplication.getId(),
				DMGApplication.getToken(), messageId);
	}

	/**
	 * One instance per request; the weak reference lets a reply that arrives after the fragment is
	 * gone be dropped.
	 */
	private class UIHandler extends Handler {
		boolean isRefrash = false;

		public UIHandler(MyMessageNoticeFrag activity) {
			if (activity != null) {
				activityWeakReference = new WeakReference<MyMessageNoticeFrag>(
						activity);
			}
		}

		private WeakReference<MyMessageNoticeFrag> activityWeakReference;

		public void setIsRefrash(boolean isRefrash) {
			this.isRefrash = isRefrash;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the fragment check so the dialog closes even when the reply is
			// dropped.
			CustomProgressDialogUtils.dismissDialog();
			MyMessageNoticeFrag message = activityWeakReference.get();
			if (message != null) {
				message.disposeLisview();
				String json = null;
				if (msg.obj != null) {
					json = msg.obj.toString();
				}

				// An empty reply is treated as a failure; only a load-more needs its page advance
				// undone.
				if (TextUtils.isEmpty(json)) {
					if (msg.what == GETMESSAGE && !isRefrash) {
						currentPage--;
					}
					return;
				}
				JsonParseUtil util = new JsonParseUtil();
				switch (msg.what) {
				case GETMESSAGE:
					Sns_Message_shell shell = util.parse(json,
							Sns_Message_shell.class);
					if (shell != null) {
						// Codes "998", "999" and "1" are errors that undo a load-more advance; "0"
						// is success; any other code leaves the page and list as they are.
						if (shell.code.equals("998")) {
							// 客户端错误
							if (!isRefrash) {
								currentPage--;
							}
							MyToastUtils.ToastShow(mContext, "客户端错误！");
						} else if (shell.code.equals("999")) {
							// 重新登录
							if (!isRefrash) {
								currentPage--;
							}
							// Sends the user back to log in because the server rejected the id and
							// token.
							message.noticeReLogin();
						} else if (shell.code.equals("1")) {
							// 服务器出错
							if (!isRefrash) {
								currentPage--;
							}
							MyToastUtils.ToastShow(mContext, "服务器异常！");
						} else if (shell.code.equals("0")) {
							// 请求成功
							message.fillData(shell, isRefrash);
						}
					} else {
						// A null shell means the reply could not be parsed into Sns_Message_shell.
						if (!isRefrash) {
							currentPage--;
						}
					}
					break;
				case HASREADE:
				default:
					break;
				}
			}
		}
	}

	/**
	 * On load-more an empty page steps currentPage back, so the next pull-up asks for the same
	 * page again: page 2 coming back empty sets it to 1, and the next pull-up sends 2 again.
	 */
	private void fillData(Sns_Message_shell shell, boolean isFrash) {
		if (isFrash) {
			pushMsgList.clear();
		} else {
			if (shell.pushMsgList == null || shell.pushMsgList.length == 0) {
				currentPage--;
			}
		}
		if (shell.pushMsgList != null) {
			Collections.addAll(pushMsgList, shell.pushMsgList);
		}
		// With no rows the empty-state layout replaces the list.
		if (pushMsgList != null && pushMsgList.size() > 0) {
			ll_nulldata.setVisibility(View.GONE);
			refresh_listview.setVisibility(View.VISIBLE);
		} else {
			ll_nulldata.setVisibility(View.VISIBLE);
			refresh_listview.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Shared by every getView call and reset at the start of each one, so it only holds the
		 * current row's views.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return pushMsgList != null ? pushMsgList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return pushMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			// Rows are recycled: a new view is inflated only when none is passed in, and its
			// ViewHolder travels in the view's default tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_message_notice,
						null);
				holder.iv_notice_tag = (ImageView) convertView
						.findViewById(R.id.iv_notice_tag);
				holder.tv_notice_category = (TextView) convertView
						.findViewById(R.id.tv_notice_category);
				holder.tv_notice_content = (TextView) convertView
						.findViewById(R.id.tv_notice_content);
				holder.tv_notice_time = (TextView) convertView
						.findViewById(R.id.tv_notice_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Sns_Message data = pushMsgList.get(position);
			String titleString = "";
			// Maps the server's messageType code to a category title; codes with no case, such as
			// "8", get an empty title.
			switch (data.messageType) {
			case "0":
				titleString = "系统通知";
				break;
			case "1":
				titleString = "约赛消息";
				break;
			case "2":
				titleString = "网球圈消息";
				break;
			case "3":
				titleString = "约人消息";
				break;
			case "4":
				titleString = "订单消息";
				break;
			case "5":
				titleString = "优惠券消息";
				break;
			case "7":
				titleString = "系统通知";
				break;
			default:
				break;
			}
			holder.tv_notice_category.setText(titleString);
			// readState "0" means unread and shows the tag; "1" hides it.
			if (pushMsgList.get(position).readState.equals("0")) {
				holder.iv_notice_tag.setVisibility(View.VISIBLE);
			} else if (pushMsgList.get(position).readState.equals("1")) {
				holder.iv_notice_tag.setVisibility(View.GONE);
			}
			holder.tv_notice_time.setText(CommonUtil.getMyTime(data.sendTime));
			holder.tv_notice_content.setText(data.content);
			// The row's message is stored under a second tag key, so MessgeClick can read it
			// without touching the ViewHolder tag.
			convertView.setTag(R.id.tag_second, data);
			convertView.setOnClickListener(messgeClick);
			return convertView;
		}
	}

	private class MessgeClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Sns_Message data = (Sns_Message) v.getTag(R.id.tag_second);
			Intent intent = null;
			// Types "0", "1" and unknown codes create no intent, so a tap does nothing and the
			// item stays unread.
			switch (data.messageType) {
			case "0":
				// 系统通知
				break;
			case "1":
				// 约赛
				break;
			case "2":
				intent = new Intent(mContext, InvitationDetailsActivity.class);
				intent.putExtra("invitationServerId", data.relationId);
				intent.putExtra("viewUserId", "0");
				break;
			case "3":
				// 约人消息
				intent = new Intent(mContext, AboutPeopleDetail.class);
				intent.putExtra("id", data.relationId);
				intent.putExtra("from", "from");
				break;
			case "4":
				// 订单消息
				intent = new Intent(mContext, MyOrderToPay.class);
				// relationId must hold a number here; it is passed as a long and also as a string
				// inside LocaOrderinfo.
				intent.putExtra("order_id", Long.parseLong(data.relationId));
				LocaOrderinfo locaOrderinfo = new LocaOrderinfo();
				locaOrderinfo.setHasChange(false);
				locaOrderinfo.setOrderID(data.relationId);
				locaOrderinfo.setStatus("0");
				intent.putExtra("LocaOrderinfo", locaOrderinfo);
				intent.putExtra("order_from", "my_order");
				intent.putExtra("invalid_time", "");
				break;
			case "5":
				intent = new Intent(mContext, MyCouponActivity.class);
				break;
			case "7":
				intent = new Intent(mContext, FreePlayInfoAct.class);
				intent.putExtra("ID", data.relationId);
				break;
			case "8":
				intent = new Intent(mContext, HuaTiDetailAty.class);
				intent.putExtra("invitationServerId", data.relationId);
				intent.putExtra("viewUserId", "0");
				break;
			default:
				break;
			}
			// Only an item that was still unread triggers the server call and the count drop, so
			// opening the same item again does not subtract twice.
			if (data != null && intent != null) {
				if ("0".equals(data.readState)) {
					hasRead(data.id);
					if (changeListener != null) {
						changeListener.subtract(CountChangeListener.TYPE_MESSGET);
					}
				}
				// Marking it locally lets the redraw in onResume hide the tag without reloading
				// from the server.
				data.readState = "1";
				startActivity(intent);
			}
		}

	}

	private class ViewHolder {
		public ImageView iv_notice_tag;
		public TextView tv_notice_category;
		public TextView tv_notice_content;
		public TextView tv_notice_time;
	}

	/**
	 * Request codes passed as the what of the reply Message and checked in
	 * UIHandler.handleMessage.
	 */
	private final int GETMESSAGE = 0, HASREADE = 1;
}
