/*
 * Builds the three message tabs and gives each fragment its own TabCount bound to that tab's
 * index. A fragment reports its unread count through onChange or subtract, and the matching red
 * dot in the header is shown or hidden. noticeLogin shows the login dialog from this activity.
 */
package com.norrelin.dmg.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.commom.DMGTabActivity;
import com.norrelin.dmg.viewutils.NotificationDialog;

// 我的消息：评论、自由约、通知三个标签页，标签上的红点表示有未读
public class MyMessage_copy extends DMGTabActivity {
	/**
	 * Indexed by tab position, in the same order as the fragments passed to initTabs.
	 */
	private static final int[] DOT_IDS = { R.id.tab1_dot, R.id.tab2_dot, R.id.tab3_dot };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyMessageCommentFrag commentFrag = new MyMessageCommentFrag();
		commentFrag.setChangeListener(new TabCount(0));
		MyMessageFreePlayFrag freePlayFrag = new MyMessageFreePlayFrag();
		freePlayFrag.setChangeListener(new TabCount(1));
		MyMessageNoticeFrag noticeFrag = new MyMessageNoticeFrag();
		noticeFrag.setChangeListener(new TabCount(2));
		initTabs(R.layout.activity_tag_layout, "我的消息", new String[] { "评论", "自由约", "通知" },
				new Fragment[] { commentFrag, freePlayFrag, noticeFrag });
	}

	public void noticeLogin() {
		new NotificationDialog(false, this, "login", null).show();
	}

	/**
	 * 每个标签页一个计数，未读数大于 0 时显示红点
	 */
	private class TabCount implements CountChangeListener {
		private int tab;
		private int count;

		TabCount(int tab) {
			this.tab = tab;
		}

		@Override
		public void onChange(int type, int count) {
			// The type argument is not used; each TabCount already knows its own tab.
			this.count = count;
			findViewById(DOT_IDS[tab]).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void subtract(int type) {
			// The count is clamped at 0. From 1 it drops to 0 and hides the dot; from 0 it stays
			// 0.
			onChange(type, Math.max(0, count - 1));
		}
	}
}
