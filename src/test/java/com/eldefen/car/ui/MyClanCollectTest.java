/*
 * Tests the collections page: paging on scroll, removal through the star, the empty case and
 * failures when the server is down. open() waits until the footer text leaves load_ing, which
 * marks the end of the first load whatever its outcome. The footer's final text (load_more,
 * load_full, load_empty or load_error) is what most checks read. Rows come from getView with no
 * convertView, so they show the adapter's data at the time of the call, and the adapter count
 * includes the footer.
 */
package com.eldefen.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.TestServer;
import com.eldefen.car.bean.MyCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyClanCollectTest {

	private AppContext app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = (AppContext) RuntimeEnvironment.getApplication();
		TestServer.login(app, 1, "u1.png");
	}

	private MyClanCollect open() {
		MyClanCollect activity = Robolectric.buildActivity(MyClanCollect.class).setup().get();
		TextView footer = footer(activity);
		TestServer.waitFor(() -> !footer.getText().toString().equals(activity.getString(R.string.load_ing)));
		return activity;
	}

	private static TextView footer(MyClanCollect activity) {
		return (TextView) activity.findViewById(R.id.listview_foot_more);
	}

	private static ListView list(MyClanCollect activity) {
		return (ListView) activity.findViewById(R.id.lv_mycollect);
	}

	private static View row(MyClanCollect activity, int position) {
		ListView lv = list(activity);
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void firstPageShowsFifteenRowsAndScrollLoadsTheRestWithoutRepeats() throws Exception {
		MyClanCollect activity = open();
		ListAdapter adapter = list(activity).getAdapter();
		// A first page of 15 rows plus the footer entry.
		assertEquals(15 + 1, adapter.getCount());
		assertEquals(activity.getString(R.string.load_more), footer(activity).getText().toString());

		View picture = row(activity, 0);
		assertEquals("夜色里的老爷车", ((TextView) picture.findViewById(R.id.collection_news_title)).getText().toString());
		assertEquals("美图", ((TextView) picture.findViewById(R.id.collection_news_category)).getText().toString());
		assertEquals("100", ((TextView) picture.findViewById(R.id.collection_news_playcount)).getText().toString());
		assertEquals(R.drawable.collect_star_selected,
				shadowOf(((ImageView) picture.findViewById(R.id.LLCollect_collecstarImg)).getDrawable()).getCreatedFromResId());
		// Row 1 is a video, so its thumbnail carries the play-button image.
		assertEquals(R.drawable.playbtn,
				shadowOf(((ImageView) row(activity, 1).findViewById(R.id.LLCollect_collecImg_Btn)).getDrawable()).getCreatedFromResId());
		// The thumbnail is filled in later than the row, so the test waits for it before
		// scrolling.
		TestServer.waitFor(() -> ((ImageView) picture.findViewById(R.id.LLCollect_collecImg)).getDrawable() != null);

		// A collection added meanwhile moves every row one down, so the next page repeats one.
		assertEquals("true", app.AddColletion(118, 1).getResult());
		ListView lv = list(activity);
		// Selecting the footer position scrolls to the end; the wait confirms the footer is laid
		// out as the last visible row.
		lv.setSelection(adapter.getCount() - 1);
		TestServer.waitFor(() -> lv.getLastVisiblePosition() == adapter.getCount() - 1);
		// No real scroll happens here, so the page's listener is called by hand with IDLE, as at
		// the end of a fling.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// load_full means the server had no further rows for this user.
		TestServer.waitFor(() -> footer(activity).getText().toString().equals(activity.getString(R.string.load_full)));

		Set<Integer> uids = new HashSet<Integer>();
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			// Each row's title view holds its MyCollection as its tag, and getUid there identifies
			// the item.
			uids.add(((MyCollection) row(activity, i).findViewById(R.id.collection_news_title).getTag()).getUid());
		}
		// 17 rows = 16 seeded plus item 118, and 17 distinct uids show that the row repeated by
		// the shifted offset was not listed twice.
		assertEquals(17, adapter.getCount() - 1);
		assertEquals(17, uids.size());
	}

	@Test
	public void starRemovesTheCollectionOnTheServerAndFromTheList() throws Exception {
		MyClanCollect activity = open();
		// Two quick taps: the second row was bound before the first delete shrank the list.
		View second = row(activity, 1);
		row(activity, 0).findViewById(R.id.LLCollect_collecstar).performClick();
		// 15 = 14 rows left plus the footer.
		TestServer.waitFor(() -> list(activity).getAdapter().getCount() == 15);

		assertEquals("已删除收藏,！", ShadowToast.getTextOfLatestToast());
		assertEquals("赛道上的第一课", ((TextView) row(activity, 0).findViewById(R.id.collection_news_title)).getText().toString());
		// The stale row removes the item it was bound to, 102, not whatever now sits at position
		// 1.
		second.findViewById(R.id.LLCollect_collecstar).performClick();
		TestServer.waitFor(() -> list(activity).getAdapter().getCount() == 14);
		// With 101 and 102 gone, the third seeded item is now on top.
		assertEquals("雨天开车的三个习惯", ((TextView) row(activity, 0).findViewById(R.id.collection_news_title)).getText().toString());
		// Re-read from the server: neither removed id is left in user 1's collections.
		for (MyCollection c : app.getMyCollection(1, 0, true).getContent()) {
			assertTrue(c.getUid() != 101 && c.getUid() != 102);
		}
	}

	@Test
	public void userWithoutCollectionsSeesEmptyFooter() {
		// User 3 has no seeded collections, so only the footer entry remains.
		TestServer.login(app, 3, null);
		MyClanCollect activity = open();
		assertEquals(activity.getString(R.string.load_empty), footer(activity).getText().toString());
		assertEquals(1, list(activity).getAdapter().getCount());
	}

	@Test
	public void failedCallShowsLoadErrorAndTheExceptionsToast() throws Exception {
		MyClanCollect activity = open();
		// Every later call fails; finally starts the server again so that later tests find it
		// running.
		TestServer.stop();
		try {
			// Back finishes the page without any server call.
			activity.findViewById(R.id.collect_back).performClick();
			assertTrue(activity.isFinishing());

			// A row that fails to go keeps the list; a page that fails shows load_error.
			row(activity, 0).findViewById(R.id.LLCollect_collecstar).performClick();
			// The failed removal leaves only this toast behind; the count stays 16 (15 rows plus
			// the footer).
			TestServer.waitFor(() -> "哎呀，出错啦...".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(16, list(activity).getAdapter().getCount());

			ListView lv = list(activity);
			lv.setSelection(lv.getAdapter().getCount() - 1);
			TestServer.waitFor(() -> lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1);
			shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			TestServer.waitFor(() -> footer(activity).getText().toString().equals(activity.getString(R.string.load_error)));
			// A failed page load also shows the network_not_connected toast.
			assertEquals(activity.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
		} finally {
			// port is still set from the first start, so this reopens on the same port and
			// reseeds.
			TestServer.start();
		}
	}
}
