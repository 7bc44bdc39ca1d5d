/*
 * Builds a screen with a back button, a title, three tab headers and a ViewPager of fragments.
 * Subclasses call initTabs from onCreate with a layout that holds the fixed tab ids. Clicking a
 * header moves the pager through onClick, and a page change moves the underline through selectTab,
 * so headers and pages stay in step either way. viewPager is set only in initTabs, and onClick
 * depends on it.
 */
package com.norrelin.dmg.activity.commom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrelin.dmg.R;

// 标题、返回键和三个标签页（ViewPager）的页面，我的订单和我的消息共用
public abstract class DMGTabActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * TAB_IDS, TEXT_IDS and LINE_IDS are parallel: index i gives tab i's header, its label and its
	 * underline.
	 */
	private static final int[] TAB_IDS = { R.id.tab1, R.id.tab2, R.id.tab3 };
	private static final int[] TEXT_IDS = { R.id.tab1_text, R.id.tab2_text, R.id.tab3_text };
	private static final int[] LINE_IDS = { R.id.tab1_line, R.id.tab2_line, R.id.tab3_line };
	private ViewPager viewPager;

	/**
	 * titles needs at least three entries, one per header. The page count comes from
	 * fragments.length.
	 */
	protected void initTabs(int layout, String title, String[] titles, final Fragment[] fragments) {
		setContentView(layout);
		findViewById(R.id.tab_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tab_title)).setText(title);
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TEXT_IDS[i])).setText(titles[i]);
			findViewById(TAB_IDS[i]).setOnClickListener(this);
		}
		viewPager = (ViewPager) findViewById(R.id.tab_viewpager);
		// From page 0, a limit of 2 reaches pages 1 and 2, so all three fragments stay attached
		// while the user swipes.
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
				// A fragment that is not attached yet is not made primary here.
				if (((Fragment) object).getActivity() != null) {
					super.setPrimaryItem(container, position, object);
				}
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				// After each update, the current page is made primary again, which catches a page
				// that was skipped at 45 before it was attached.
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
		// The pager starts on page 0 without calling onPageSelected, so the first underline is set
		// by hand.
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
		// There is no break, but the ids differ, so at most one tab matches.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				viewPager.setCurrentItem(i);
			}
		}
	}
}
