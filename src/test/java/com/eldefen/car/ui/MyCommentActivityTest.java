/*
 * Tests the my-comments page: each row shows an item the user commented on with up to two of their
 * comments, and pull-to-refresh reloads the list. setUp waits until the list's tag is set and
 * differs from 2 before reading anything. The adapter has a pull-to-refresh header at position 0
 * and a footer last, so row(i) reads position i+1 and counts include both.
 */
package com.eldefen.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	private AppContext app;
	private MyCommentActivity activity;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = (AppContext) RuntimeEnvironment.getApplication();
		TestServer.login(app, 1, "u1.png");
		activity = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		lv = (ListView) activity.findViewById(R.id.fragment_listview_comment);
		TestServer.waitFor(() -> lv.getTag() != null && !lv.getTag().equals(2));
	}

	/** Row i of the items, after the pull-to-refresh header. */
	private View row(int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Drags from y=5 down to distance in steps of a quarter of it: for 60 the moves go to 5, 20,
	 * 35 and 50, then UP at 60; for 400 they go to 5, 105, 205 and 305, then UP at 400.
	 */
	private void pull(int distance) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 5; y <= distance; y += distance / 4) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, distance, 0));
	}

	@Test
	public void rowsShowTheItemsWithUpToTwoOfTheUsersComments() {
		// header, two items, footer
		assertEquals(4, lv.getAdapter().getCount());
		// After the first load the footer reads load_full.
		assertEquals(activity.getString(R.string.load_full), text(activity.getWindow().getDecorView(), R.id.listview_foot_more));

		View two = row(1);
		assertEquals("        夜色里的老爷车", text(two, R.id.my_comment_listitem_title));
		assertEquals("100次", text(two, R.id.my_comment_listitem_browsenumber));
		assertEquals("3", text(two, R.id.my_comment_listitem_commentnumber));
		assertEquals("说得对", text(two, R.id.my_comment_list_no1_usercomment));
		assertEquals("我也想要一辆", text(two, R.id.my_comment_list_no2_usercomment));
		// An item with two of the user's comments shows both slots.
		assertEquals(View.VISIBLE, two.findViewById(R.id.my_comment_list_no2).getVisibility());

		View one = row(0);
		assertEquals("第一次上赛道好紧张", text(one, R.id.my_comment_list_no1_usercomment));
		assertEquals("2026-11-02 08:15", text(one, R.id.my_comment_list_no1_commentdate));
		// An item with one comment hides the second slot and its divider.
		assertEquals(View.GONE, one.findViewById(R.id.my_comment_list_no2).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.my_comment_list_no2_divider).getVisibility());

		activity.findViewById(R.id.my_comment_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pullPastTheHeaderReloadsAndStampsTheTimeWhileAShortPullDoesNot() throws Exception {
		TextView updated = (TextView) activity.findViewById(R.id.head_lastUpdatedTextView);
		// Added directly through the app, so the page can show it only after a reload.
		assertEquals("true", app.pubComment(103, 1, "雨天慢一点").getResult());

		// 60 pixels is too short to get past the header.
		pull(60);
		TestServer.waitFor(() -> true);
		// No reload happened: the last-updated stamp is still empty and the count is still 4.
		assertEquals("", updated.getText().toString());
		assertEquals(4, lv.getAdapter().getCount());

		// 400 pixels gets past the header, so letting go reloads the list and stamps the time.
		pull(400);
		TestServer.waitFor(() -> updated.getText().length() > 0);
		assertTrue(updated.getText().toString().startsWith(activity.getString(R.string.home_pull_to_refresh_update)));
		// 5 = header, three items and the footer, with the newly commented item first.
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("雨天慢一点", text(row(0), R.id.my_comment_list_no1_usercomment));
	}
}
