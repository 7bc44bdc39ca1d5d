/*
 * Runs a two-page swipe guide and then hands off to Home. onCreate sizes each page image to the
 * screen width and 1.775 times that width, gives the first and third inflated pages to a
 * ViewPager, and adds a page listener. On the last page that listener hides the two dot indicators
 * and shows the start button. Tapping the button stores is_first as true in the user_info
 * preferences, opens Home and closes this screen.
 */
package com.norrelin.dmg.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondActivity extends BaseActivity {

	/**
	 * Index into dots of the focused indicator, so the next page change can reset that dot to
	 * normal.
	 */
	private int oldPosition = 0;
	private List<View> dots;
	private View dot0, dot1, dot2;
	private SharedPreferences userInfo;
	private SharedPreferences.Editor edit;
	private View view1, view2, view3;
	private LinearLayout.LayoutParams params;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private TextView startGo;
	private double imageHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_second_view);
		try {
				Display display=getWindowManager().getDefaultDisplay();
				int width=display.getWidth();
				// Height keeps a fixed 1.775 ratio to the width; a 720 px wide screen gives
				// 1278.0, cast to 1278 px below.
				imageHeight=width*1.775;
				inflater = getLayoutInflater();
				viewPager = (ViewPager) findViewById(R.id.view_pager);
				startGo=(TextView)findViewById(R.id.start_go);
				List<View> lists = new ArrayList<View>();
				view1 = inflater.inflate(R.layout.guide_match_page1,
						null);
				view2 = inflater.inflate(R.layout.guide_match_page2,
						null);
				view3 = inflater.inflate(R.layout.guide_match_page3,
						null);
			
				params=new LinearLayout.LayoutParams(width,(int)imageHeight);
				
				ImageView iv1=(ImageView) view1.findViewById(R.id.iv_page1);
				iv1.setLayoutParams(params);
			
				ImageView iv2=(ImageView) view2.findViewById(R.id.iv_page2);
				iv2.setLayoutParams(params);
				
				
				ImageView iv3=(ImageView) view3.findViewById(R.id.iv_page3);
				iv3.setLayoutParams(params);
				lists.add(view1);
				// List order sets the adapter positions: view1 is position 0 and view3 is position
				// 1, which onPageSelected treats as the last page.
				lists.add(view3);
				
				ViewPagerAdapter adapter = new ViewPagerAdapter(lists);
				viewPager.setAdapter(adapter);
				userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
				edit=userInfo.edit();
				startGo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// commit writes synchronously before Home starts, and finish removes this
						// screen so Back does not return to the guide.
						edit.putBoolean("is_first", true);
						edit.commit();
						Intent intent=new Intent(getApplicationContext(),Home.class);
						startActivity(intent);
						finish();
					}
				});

				dots = new ArrayList<View>();
				
				//底部只加了其中两个点
				dot0 = findViewById(R.id.v_dot0);
				dot2 = findViewById(R.id.v_dot2);

				dots.add(dot0);
				dots.add(dot2);
				// The loop body runs once, with i equal to 1, so only dot2 gets the normal
				// drawable; dot0 keeps the background from the layout.
				for (int i = 1; i > 0; i--) {
					dots.get(i).setBackgroundResource(R.drawable.dot_normal);

				}
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						
						// Position 1 is the last page, so both dots hide and the start button
						// shows. oldPosition goes to 0, so returning to page 0 resets dot0 and
						// then focuses it.
						if (arg0==1) {
							oldPosition = 0;
							dot0.setVisibility(View.GONE);
							dot2.setVisibility(View.GONE);
							startGo.setVisibility(View.VISIBLE);
						}else {
							dot0.setVisibility(View.VISIBLE);
							dot2.setVisibility(View.VISIBLE);
							startGo.setVisibility(View.GONE);
							dots.get(oldPosition).setBackgroundResource(
									R.drawable.dot_normal);
							// arg0 indexes dots directly, which works because with two pages only
							// position 0 reaches this branch.
							dots.get(arg0)
									.setBackgroundResource(R.drawable.dot_focused);
							oldPosition = arg0;
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			
		} catch (Exception e) {
			// Any failure during setup only shows a toast; views wired before the failure stay as
			// they are.
			MyToastUtils.ToastShow(getApplicationContext(), "数据异常");
		}
		
	}

	/**
	 * Serves the given page views in list order. Each view is its own key, so isViewFromObject
	 * compares by identity, and instantiateItem adds and returns the same view that destroyItem
	 * later removes.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public ViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

	}

}
