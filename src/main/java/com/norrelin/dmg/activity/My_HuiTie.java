/*
 * Shows the signed-in user's own replies as a paged list. Each row shows the post that was replied
 * to, the reply text, the reply time and a horizontal strip of photos. onCreate builds the views,
 * sets page 1 and requests it. Pull-down reloads page 1 and replaces the list, while pull-up
 * requests the next page and appends to it. Every request shows a progress dialog and routes its
 * result to the handler. The handler closes the dialog, ends the pull animation, parses the JSON,
 * then either fills the list or rolls pageNum back. Tapping a row or its photo strip opens the
 * details screen for that topic.
 */
package com.norrelin.dmg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.invitation.InvitationDetailsActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.huitie.MyReplayContentView;
import com.norrelin.dmg.db.bean.huitie.TopicBaseInfo;
import com.norrelin.dmg.json.JsonParseUtil;
import com.norrelin.dmg.json.shell.Sns_my_huitie_shell;
import com.norrelin.dmg.network.businesslogic.TennisSnsRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.DateFormatUtils;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.utils.RestartProgram;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshBase;
import com.norrelin.dmg.viewutils.refresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 *  我的回帖
 */
public class My_HuiTie extends BaseActivity implements View.OnClickListener{

	/**
	 * Message code passed to getMeHuiTie and matched in the handler's switch, tying each response
	 * to this screen's request.
	 */
	private static final int MYHUITIE = 0;

	/**
	 * Page currently requested; initData sets it to 1 and setPageSizeDispose steps it back when a
	 * load fails.
	 */
	private int pageNum;

	private ImageView iv_back;

	private LinearLayout ll_nulldata;

	private TextView tv_title_text;

	private PullToRefreshListView refresh_listview;

	private ListView mListView;

	/**
	 * True after a pull-down, so fillData clears old rows before adding; false after a pull-up, so
	 * rows are appended.
	 */
	private boolean isRefresh;

	private ArrayList<MyReplayContentView> MyReplayContentViewList;//所有帖子

	private MyAdapter adapter;

	/**
	 * Number of replies asked for per page; this is the value sent with each request.
	 */
	private final int request_count=10;

	/**每页请求数*/
	private final int pageSize = 10;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation);
		try {
			initView();
			initData();
			initListening();
			// Must follow initData, which sets pageNum to 1; otherwise the first request would ask
			// for page 0, the int default.
			getMyHuiTie(pageNum);
		} catch (Exception e) {
			new RestartProgram(this);
		}
	}

	private void initView() {
		ll_nulldata=(LinearLayout)findViewById(R.id.ll_nulldata);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		tv_title_text=(TextView)findViewById(R.id.tv_title_text);
		tv_title_text.setText("我的回帖");
		((TextView)findViewById(R.id.tv_tishiyu)).setText("您还没有回帖哦~");
		refresh_listview = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		refresh_listview.setPullLoadEnabled(true);
		// With scroll loading off, the next page loads only on an explicit pull-up, not when the
		// list is scrolled to its end.
		refresh_listview.setScrollLoadEnabled(false);
		refresh_listview.setPullLoadEnabled(true);

	}

	private void initListening() {
		iv_back.setOnClickListener(this);
		refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				// A pull-down always restarts paging from the first page.
				pageNum=1;
				getMyHuiTie(pageNum);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh=false;
				// pageNum grows before the request is sent. If page 3 then fails, the handler
				// steps it back to 2, so the next pull-up asks for 3 again.
				pageNum++;
				getMyHuiTie(pageNum);
			}
		});


	}

	private void initData() {
		pageNum=1;
		mListView = refresh_listview.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.back_list_drawable));
		mListView.setDividerHeight(2);
		MyReplayContentViewList = new ArrayList<MyReplayContentView>();
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}


	/**
	 * Created as a field while the activity is built, so it runs on the UI thread and may touch
	 * views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialogUtils.dismissDialog();
			switch (msg.what) {
				case MYHUITIE:
					refreshListViewDispose();
					// A null payload means no response arrived: the empty-data placeholder is
					// shown and the page number is rolled back.
					if (msg.obj == null) {
						ll_nulldata.setVisibility(View.VISIBLE);
						setPageSizeDispose();
					} else {
						String response = msg.obj.toString();
						JsonParseUtil pu = new JsonParseUtil();
						Sns_my_huitie_shell result = pu.parse(response, Sns_my_huitie_shell.class);

						// A response that does not parse is treated as a failed page, with no
						// message shown to the user.
						if(result == null){
							setPageSizeDispose();
							break;
						}
						// Only code "0" changes the list. Codes "-1", "998" and "999" give a toast
						// or a re-login prompt, and any other code is ignored. Any code other than
						// "0" rolls pageNum back.
						if (!result.code.equals("0")) {
							setPageSizeDispose();
						}
						if (result.code.equals("0")) {
							fillData(result);
						} else if(result.code.equals("-1")){
							// 服务器异常
							MyToastUtils.ToastShow(mContext, "服务器异常！");
						}else if(result.code.equals("998")){
							// 客户端错误
							MyToastUtils.ToastShow(mContext, "客户端错误！");
						}else if(result.code.equals("999")){
							// 提示重新登录
							noticeReLogin();
						}
					}
					break;
			}
		}
	};

	/*
	* 填充帖子数据
	*/
	private void fillData(Sns_my_huitie_shell result) {
		// On a pull-down, only the old rows are dropped; a pull-up appends the new page to them.
		if (isRefresh)
			MyReplayContentViewList.clear();
		MyReplayContentViewList.addAll(result.myReplayContentList);
		ll_nulldata.setVisibility(View.GONE);
		// Both views are hidden first, then exactly one is shown, so the placeholder appears only
		// when the merged list is empty.
		refresh_listview.setVisibility(View.GONE);
		if (MyReplayContentViewList != null && MyReplayContentViewList.size() > 0)
			refresh_listview.setVisibility(View.VISIBLE);
		else
			ll_nulldata.setVisibility(View.VISIBLE);

		adapter.notifyDataSetChanged();
	}

	/**
	 * 获得请求回帖
	 *
	 * @param pno
	 *            请求帖子页码数
	 */
	private void getMyHuiTie(int pno) {
		CustomProgressDialogUtils.showDialog(this);
		TennisSnsRequest tReq = new TennisSnsRequest(this, false);
		// Uses the application's stored user id and token; the response comes back later through
		// the handler as message MYHUITIE.
		tReq.getMeHuiTie(MYHUITIE, handler, DMGApplication.getId(), DMGApplication.getToken(), pno, request_count);
	}


	/*
	 * 分页缓存处理
	 */
	private void setPageSizeDispose() {
		// Rollback stops at page 1, so repeated failures on the first page leave pageNum at 1.
		if (pageNum != 1) {
			pageNum--;
		}
	}

	/*
	* 关闭刷新框
	*/
	private void refreshListViewDispose() {
		// Ends whichever pull animation is enabled, so the spinner stops even when the load
		// failed.
		if (refresh_listview.isPullLoadEnabled())
			refresh_listview.onPullUpRefreshComplete();
		if (refresh_listview.isPullRefreshEnabled())
			refresh_listview.onPullDownRefreshComplete();

		refresh_listview.setLastUpdatedLabel(DateFormatUtils.formatDateTime());
	}





	private class MyAdapter extends BaseAdapter {
		/**
		 * Holder for the row currently being bound; it is reset on each getView call.
		 */
		private MyHuiTieItemHolder holder;

		@Override
		public int getCount() {
			return MyReplayContentViewList == null ? 0 : MyReplayContentViewList.size();
		}

		@Override
		public Object getItem(int position) {
			return MyReplayContentViewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;
			// A recycled row keeps its holder in its tag, so its child views are looked up only
			// once.
			if (convertView == null) {
				holder = new MyHuiTieItemHolder();
				convertView = mInflater.inflate(R.layout.item_my_huitie, null);


				holder.tv_yuantie = (TextView) convertView.findViewById(R.id.tv_yuantie);
				holder.tv_replay_content = (TextView) convertView.findViewById(R.id.tv_replay_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.ll_picture = (LinearLayout) convertView.findViewById(R.id.ll_picture);
				holder.hs_picture = (HorizontalScrollView) convertView.findViewById(R.id.hs_picture);

				convertView.setTag(holder);
			} else {
				holder = (MyHuiTieItemHolder) convertView.getTag();
			}
			// Held final so the click listeners below open the topic of this row, not of a later
			// recycled position.
			final MyReplayContentView MyReplayContentView = MyReplayContentViewList.get(position);

			final   TopicBaseInfo myReplyContent=MyReplayContentView.myReplyContent;
			final  TopicBaseInfo beRepliedContent=MyReplayContentView.beRepliedContent;

			//发表时间
			holder.tv_time.setText(CommonUtil.getMyTime(myReplyContent.time));

			// Uses the original post's content when it has no title.
			if (beRepliedContent.title==null)
				holder. tv_yuantie.setText("原帖: " + beRepliedContent.content);
			else
				holder. tv_yuantie.setText("原帖: " + beRepliedContent.title);

			holder.tv_replay_content.setText(myReplyContent.content);

			// An empty photo list hides the strip. Otherwise the old images are removed first,
			// because a recycled row may still hold the previous item's pictures.
			if (myReplyContent.photoList.size() == 0)
				holder.hs_picture.setVisibility(View.GONE);
			else {
				holder.hs_picture.setVisibility(View.VISIBLE);
				holder.ll_picture.removeAllViews();
				holder.ll_picture.setVisibility(View.VISIBLE);
				for (int x = 0; x < myReplyContent.photoList.size() ; x++) {
					// 横向 添加图片
					ImageView img = new ImageView(mContext);

					// Each thumbnail is 100dp wide with wrapped height, and has a 10dp top and
					// right margin.
					int imageWidge = CommonUtil.dip2px(mContext, 100);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							imageWidge, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, CommonUtil.dip2px(mContext, 10), CommonUtil
							.dip2px(mContext, 10), 0);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageLoader.displayImage(myReplyContent.photoList.get(x).picUrl, img, options);
					holder.ll_picture.addView(img);
				}
			}

			//前往帖子
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToInvitationDetails(MyReplayContentView.topicId);
				}
			});
			//点击图片前往帖子
			convertView.findViewById(R.id.ll_picture).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToInvitationDetails(MyReplayContentView.topicId);
				}
			});

			return convertView;
		}
	}

	private class MyHuiTieItemHolder {
		TextView tv_yuantie;
		TextView tv_replay_content;
		TextView tv_time;
		LinearLayout ll_picture;
		HorizontalScrollView hs_picture;
	}

	private void goToInvitationDetails(String invitationServerId) {
		Intent intent = new Intent(mContext, InvitationDetailsActivity.class);
		// The details screen reads the topic id from the extra "invitationServerId".
		intent.putExtra("invitationServerId", invitationServerId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener; it closes the screen.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}


}
