package com.norrelin.dmg.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.SearchAty;

import org.junit.Test;

import java.util.Arrays;

public class SearchTest extends DiscoverCase {
	/** A name finds the gyms of the city whose name holds it; a result opens the gym. */
	@Test
	public void nameFindsTheCitysGymsAndOneOpens() {
		SearchAty a = search("网球中心");
		ListView lv = list(a, R.id.refresh_listview);
		waitFor("results", () -> lv.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("朝阳公园网球中心", "国家网球中心"), names(lv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_listview).getVisibility());
		lv.performItemClick(null, 1, 0);
		Intent gym = nextStarted();
		assertEquals(GymYardERP.class.getName(), gym.getComponent().getClassName());
		assertEquals("102", gym.getStringExtra("gym_id"));
		assertEquals("国家网球中心", gym.getStringExtra("name"));
	}

	@Test
	public void nameThatMatchesNothingShowsTheEmptyState() {
		SearchAty a = search("羽毛球");
		waitFor("empty state", () -> a.findViewById(R.id.tip_empty_area).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.refresh_listview).getVisibility());
	}

	@Test
	public void blankNameIsNotSent() {
		SearchAty a = search("  ");
		assertEquals("请输入搜索内容", toast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sv_huadong).getVisibility());
	}

	private SearchAty search(String key) {
		SearchAty a = launch(SearchAty.class);
		type(a, R.id.et_search, key);
		click(a, R.id.tv_search);
		return a;
	}
}
