/*
 * Home-tab discovery tests: with the phone placed at a fixed point, they check the banner pager
 * and the two gym pages of the gym pager, the Intents that taps start, and that a second Home
 * launch shows gyms from the cache file rather than the server. The gym pages are fragments inside
 * a ViewPager, so gymList reaches them through the pager's adapter, and open builds a banner page
 * with instantiateItem to click it. The second test adds a banner of a fourth type and follows the
 * free-play one to signing up.
 */
package com.norrelin.dmg.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.norrelin.dmg.Home;
import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.FreePlayInfoAct;
import com.norrelin.dmg.activity.GymYardERP;
import com.norrelin.dmg.activity.NearbyMapAty;
import com.norrelin.dmg.activity.SearchAty;
import com.norrelin.dmg.activity.SpecialGymListActivity;
import com.norrelin.dmg.activity.WebActivity;
import com.norrelin.dmg.activity.business.recharge.DMGRechargeListActivity;
import com.norrelin.dmg.activity.order.FreePlayPayChoice;
import com.norrelin.dmg.db.bean.shouyeliebiao.DmgGym;
import com.norrelin.dmg.fragment.MainTab;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import server.DmgServer;

public class HomeFeedTest extends DiscoverCase {
	/** Home tab: the banner, then the city's on-sale and hot gyms nearest first (a second start the same day shows them from the cache); a gym opens its booking screen, "more" the whole list; the title bar opens search and the map. */
	@Test
	public void homeShowsBannerAndNearestGyms() {
		// The location is set before launch so the gyms can be ordered by distance from it.
		locateAt(39.98, 116.31);
		Home home = launch(Home.class);
		ViewPager gyms = (ViewPager) home.findViewById(R.id.maintab_gym_viewpager);
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
		// Waits for both the hot page's two gyms and the banner's adapter, which load separately.
		waitFor("gyms and banner", () -> names(gymList(gyms, 1)).size() == 2 && banner.getAdapter() != null);
		assertEquals(2, banner.getAdapter().getCount());
		// Page 0 holds the on-sale gyms and page 1 the hot ones, each nearest first.
		assertEquals(Arrays.asList("海淀体育馆网球场", "奥林匹克森林公园网球场"), names(gymList(gyms, 0)));
		assertEquals(Arrays.asList("国家网球中心", "奥林匹克森林公园网球场"), names(gymList(gyms, 1)));
		// The first load also wrote the hot gyms to this cache file; MainTab.load reads them back.
		List<DmgGym> cached = (List<DmgGym>) MainTab.load(app.getCacheDir() + "/hotGymData");
		assertEquals("国家网球中心", cached.get(0).getName());

		ListView onSale = gymList(gyms, 0);
		// The first on-sale gym, id 103, opens its booking screen with its reserve days and signed
		// flag.
		onSale.performItemClick(null, 0, 0);
		Intent gym = nextStarted();
		assertEquals(GymYardERP.class.getName(), gym.getComponent().getClassName());
		assertEquals("103", gym.getStringExtra("gym_id"));
		assertEquals("5", gym.getStringExtra("reserveDay"));
		assertTrue(gym.getBooleanExtra("isSigned", false));

		click(home, R.id.radio_2);
		// With radio_2 selected, "more" passes gymType 1.
		click(home, R.id.maintab_gym_more);
		Intent more = nextStarted();
		assertEquals(SpecialGymListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("gymType", -1));

		click(home, R.id.ll_home_search);
		assertEquals(SearchAty.class.getName(), nextStarted().getComponent().getClassName());
		click(home, R.id.tv_nearby);
		assertEquals(NearbyMapAty.class.getName(), nextStarted().getComponent().getClassName());

		// A second start the same day shows the cached gyms, not the server's renamed one.
		DmgServer.find(server.list("gyms"), "id", "103").put("name", "海淀新馆");
		ViewPager again = (ViewPager) launch(Home.class).findViewById(R.id.maintab_gym_viewpager);
		// Runs the work posted to the main looper so the second Home fills its pager.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(Arrays.asList("海淀体育馆网球场", "奥林匹克森林公园网球场"), names(gymList(again, 0)));
		assertEquals(Arrays.asList("国家网球中心", "奥林匹克森林公园网球场"), names(gymList(again, 1)));
	}

	/** A banner opens what its type names: a web page, a free-play activity, the recharge packages. */
	@Test
	public void bannerOpensItsTargetByType() {
		// A third banner of advert type 4, which opens the recharge list below.
		server.list("banners").add(DmgServer.m("adFlag", "1", "resourceId", "9", "title", "充值送球", "content", "", "picUrl", server.root + "img/b9.png",
				"smallPicUrl", "", "activityUrl", "", "advertType", "4"));
		Home home = launch(Home.class);
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
		// Three banners: the two seeded and the one just added.
		waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);

		Intent web = open(banner, 0);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.root + "page/spring.html", web.getStringExtra("url"));
		assertEquals("春季网球公开课", web.getStringExtra("title"));
		Intent play = open(banner, 1);
		assertEquals(FreePlayInfoAct.class.getName(), play.getComponent().getClassName());
		assertEquals(DMGRechargeListActivity.class.getName(), open(banner, 2).getComponent().getClassName());
		// The free-play banner's activity, filled in, and 我要报名 signs up for it.
		loginAs("13800000001");
		FreePlayInfoAct fp = launch(FreePlayInfoAct.class, play);
		waitFor("activity", () -> text(fp, R.id.changda_info_title).equals("周六晚间双打畅打"));
		assertEquals("我要报名", text(fp, R.id.changda_info_button));
		click(fp, R.id.changda_info_button);
		// waitForStart, since the payment screen is started after the sign-up tap is handled.
		assertEquals(FreePlayPayChoice.class.getName(), waitForStart("payment").getComponent().getClassName());
	}

	private static ListView gymList(ViewPager gyms, int page) {
		// Relies on getItem returning the fragment already shown, since its view must exist for
		// findViewById.
		View v = ((FragmentPagerAdapter) gyms.getAdapter()).getItem(page).getView();
		return (ListView) v.findViewById(R.id.maintab_gym_lv);
	}

	private Intent open(ViewPager banner, int page) {
		((View) banner.getAdapter().instantiateItem(banner, page)).performClick();
		return nextStarted();
	}
}
