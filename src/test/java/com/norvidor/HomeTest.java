package com.norvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.ExpertDetailsActivity;
import com.norvidor.ui.activity.FindexpertActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.NewsListActivity;
import com.norvidor.ui.activity.NewsVideoActivity;
import com.norvidor.ui.activity.RecommendedExpertActivity;
import com.norvidor.ui.activity.VotingActivity;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The tab host, the home feed, what the home page opens, the discovery tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/** Each tab opens and shows what it loads; the home feed (banner, experts, headline) is kept for the next start. */
	@Test
	public void tabsShowWhatTheyLoad() throws Exception {
		Activity home = AppDriver.register("13300030101", "secret1");
		AppDriver.until(() -> texts(home).contains("王明远"));
		List<String> shown = texts(home);
		assertTrue(shown.toString(), shown.contains("李书华") && shown.contains("资深瓷器鉴定专家"));
		assertEquals("专家讲解:和田玉的鉴别", AppDriver.texts(home.findViewById(R.id.home_scoll_text_view)).get(0));
		ViewPager banner = pager(home.findViewById(R.id.home_imageCycle));
		assertEquals(3 + 2, banner.getAdapter().getCount()); // the last and first again at either end
		assertTrue(DataCache.getHomeData(home).contains("王明远"));

		AppDriver.click(home, R.id.home_tab_discovery);
		assertTrue(texts(home).contains("投票"));
		assertTrue(texts(home).contains("资讯"));
		assertTrue(home.findViewById(R.id.home_tab_discovery).isSelected());

		AppDriver.click(home, R.id.home_tab_chat);
		AppDriver.until(() -> texts(home).contains("暂无消息"));

		AppDriver.click(home, R.id.home_tab_person);
		AppDriver.until(() -> home.findViewById(R.id.person_main_eqcode).getAnimation() != null);
		assertTrue(texts(home).contains(UserUtils.getNickName(home)));
		assertTrue(texts(home).contains("暂无个性签名"));

		// the next start shows the kept feed first: with the network down, only the kept one
		ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		Activity again = AppDriver.open(new Intent(home, HomeActivity.class));
		AppDriver.until(() -> texts(again).contains("王明远"));
		assertEquals("专家讲解:和田玉的鉴别", AppDriver.texts(again.findViewById(R.id.home_scoll_text_view)).get(0));
	}

	/** A category cell, an expert row, a banner, the headline and the bell each open their screen. */
	@Test
	public void homeOpensItsTargets() throws Exception {
		Activity home = AppDriver.register("13300030102", "secret1");
		AppDriver.until(() -> texts(home).contains("王明远"));
		Activity opened = AppDriver.click(home, R.id.home_findexpert_item00, 3000);
		assertEquals(RecommendedExpertActivity.class, opened.getClass());
		assertEquals(1, opened.getIntent().getIntExtra("type", 0));

		ListView experts = home.findViewById(R.id.home_expert_listview);
		experts.performItemClick(null, 0, 0);
		opened = AppDriver.follow(home, 3000);
		assertEquals(ExpertDetailsActivity.class, opened.getClass());
		assertEquals("501", opened.getIntent().getStringExtra("userId"));

		Set<Class<?>> banners = new HashSet<>();
		ViewPager banner = pager(home.findViewById(R.id.home_imageCycle));
		for (int i = 0; i < banner.getChildCount(); i++) {
			((ViewGroup) banner.getChildAt(i)).getChildAt(0).performClick();
			banners.add(AppDriver.follow(home, 1500).getClass());
		}
		assertTrue(banners.toString(), banners.contains(FindexpertActivity.class) && banners.contains(DiscoverMomentsActivity.class));

		ViewGroup marquee = home.findViewById(R.id.home_scoll_text_view);
		marquee.getChildAt(0).performClick();
		opened = AppDriver.follow(home, 3000);
		assertEquals(NewsVideoActivity.class, opened.getClass()); // the newest headline is a video (memo_type 3)
		assertEquals("3", opened.getIntent().getStringExtra("newsId"));

		opened = AppDriver.click(home, R.id.home_title_right_layout, 3000);
		assertEquals(MessageActivity.class, opened.getClass());

		// the one 查看更多 is the expert list's footer, the one 找专家 the grid's last tile; nothing shows that opens nothing
		List<String> shown = texts(home);
		assertTrue(shown.toString(), shown.indexOf("查看更多") == shown.lastIndexOf("查看更多") && shown.indexOf("找专家") == shown.lastIndexOf("找专家") && !shown.contains("快速鉴定"));
		opened = AppDriver.click(home, R.id.home_list_bottoma, 3000);
		assertEquals(FindexpertActivity.class, opened.getClass());
	}

	/** Moments, vote (open in the seed data) and news open from the discovery tab. */
	@Test
	public void discoveryTargets() throws Exception {
		Activity home = AppDriver.register("13300030103", "secret1");
		AppDriver.until(() -> texts(home).contains("王明远"));
		AppDriver.click(home, R.id.home_tab_discovery);
		assertEquals(DiscoverMomentsActivity.class, AppDriver.click(home, R.id.fragment_discovery_discover_layout, 3000).getClass());
		assertEquals(VotingActivity.class, AppDriver.click(home, R.id.fragment_discovery_vot_layout, 3000).getClass());
		assertEquals(NewsListActivity.class, AppDriver.click(home, R.id.fragment_discovery_news_layout, 3000).getClass());
	}

	private static List<String> texts(Activity a) {
		return AppDriver.texts(a.getWindow().getDecorView());
	}

	private static ViewPager pager(View view) {
		if (view instanceof ViewPager) return (ViewPager) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) view).getChildAt(i));
				if (p != null) return p;
			}
		}
		return null;
	}
}
