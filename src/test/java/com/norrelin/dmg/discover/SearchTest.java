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
	/** A blank name is not sent; a name finds the gyms of the city whose name holds it, and a result opens the gym; a name that matches nothing shows the empty state. */
	@Test
	public void nameFindsTheCitysGymsAndOneOpens() {
		SearchAty a = launch(SearchAty.class);
		search(a, "  ");
		assertEquals("请输入搜索内容", toast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sv_huadong).getVisibility());

		search(a, "网球中心");
		ListView lv = list(a, R.id.refresh_listview);
		waitFor("results", () -> lv.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("朝阳公园网球中心", "国家网球中心"), names(lv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_listview).getVisibility());
		lv.performItemClick(null, 1, 0);
		Intent gym = nextStarted();
		assertEquals(GymYardERP.class.getName(), gym.getComponent().getClassName());
		assertEquals("102", gym.getStringExtra("gym_id"));
		assertEquals("国家网球中心", gym.getStringExtra("name"));

		search(a, "羽毛球");
		waitFor("empty state", () -> a.findViewById(R.id.tip_empty_area).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.refresh_listview).getVisibility());
	}

	private void search(SearchAty a, String key) {
		type(a, R.id.et_search, key);
		click(a, R.id.tv_search);
	}
}
