/*
 * Starts MyClanActivity as the menu and follows its two entries by reading the intent each click
 * records. It then builds the collections page from the recorded intent and prints the titles that
 * page loads. The uid comes from an integer system property, so the same run can log in as another
 * seeded user; setUp reseeds the server as in the other tests.
 */
package com.eldefen.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.car.R;
import com.eldefen.car.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app at its launcher, logged in as "eldefen.uid" (default 1), and opens both rows of
 * the menu, printing what the collections page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Integer.getInteger falls back to 1 when the property is unset or not a number.
		TestServer.login(RuntimeEnvironment.getApplication(), Integer.getInteger("eldefen.uid", 1), "u1.png");
	}

	@Test
	public void menuOpensCommentsAndCollections() {
		ActivityController<MyClanActivity> controller = Robolectric.buildActivity(MyClanActivity.class).setup();
		MyClanActivity menu = controller.get();

		menu.findViewById(R.id.my_comment_user_center).performClick();
		assertEquals(MyCommentActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.my_collect_user_center).performClick();
		Intent toCollect = shadowOf(menu).getNextStartedActivity();
		assertEquals(MyClanCollect.class.getName(), toCollect.getComponent().getClassName());

		MyClanCollect collect = Robolectric.buildActivity(MyClanCollect.class, toCollect).setup().get();
		TextView footer = (TextView) collect.findViewById(R.id.listview_foot_more);
		// The footer leaves load_ing when the first load ends, whether it brought rows, none or an
		// error, so the wait holds for any user.
		TestServer.waitFor(() -> !footer.getText().toString().equals(collect.getString(R.string.load_ing)));
		ListView list = (ListView) collect.findViewById(R.id.lv_mycollect);
		System.out.println("my collections (" + footer.getText() + "):");
		// Stops one short of the count to skip the footer, which is the last entry.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.collection_news_title)).getText());
		}

		// Back finishes the menu itself rather than starting another page.
		menu.findViewById(R.id.my_clan_back).performClick();
		assertTrue(menu.isFinishing());
	}
}
