package com.norrelin.dmg.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.viewutils.NotificationDialog;

// 我的消息：评论、自由约、通知三个标签页，标签上的红点表示有未读
public class MyMessage_copy extends FragmentActivity implements View.OnClickListener {
	private static final int[] TAB_IDS = { R.id.tab1, R.id.tab2, R.id.tab3 };
	private static final int[] TEXT_IDS = { R.id.tab1_text, R.id.tab2_text, R.id.tab3_text };
	private static final int[] DOT_IDS = { R.id.tab1_dot, R.id.tab2_dot, R.id.tab3_dot };
	private static final int[] LINE_IDS = { R.id.tab1_line, R.id.tab2_line, R.id.tab3_line };
	private Fragment[] fragments;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_layout);
		findViewById(R.id.tab_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tab_title)).setText("我的消息");
		String[] titles = { "评论", "自由约", "通知" };
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TEXT_IDS[i])).setText(titles[i]);
			findViewById(TAB_IDS[i]).setOnClickListener(this);
		}
		MyMessageCommentFrag commentFrag = new MyMessageCommentFrag();
		commentFrag.setChangeListener(new TabCount(0));
		MyMessageFreePlayFrag freePlayFrag = new MyMessageFreePlayFrag();
		freePlayFrag.setChangeListener(new TabCount(1));
		MyMessageNoticeFrag noticeFrag = new MyMessageNoticeFrag();
		noticeFrag.setChangeListener(new TabCount(2));
		fragments = new Fragment[] { commentFrag, freePlayFrag, noticeFrag };

		viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			// 标签页在可见时用 getActivity() 加载，所以等它加入页面后再设为当前页
			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				if (((Fragment) object).getActivity() != null) {
					super.setPrimaryItem(container, position, object);
				}
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				int current = viewPager.getCurrentItem();
				super.setPrimaryItem(container, current, fragments[current]);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < LINE_IDS.length; i++) {
			findViewById(LINE_IDS[i]).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_back) {
			finish();
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				viewPager.setCurrentItem(i);
			}
		}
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
			this.count = count;
			findViewById(DOT_IDS[tab]).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void subtract(int type) {
			onChange(type, Math.max(0, count - 1));
		}
	}
}
