/*
 * Checks ListViewNewsAdapter's rows against the seeded server: the collect star, the links that
 * start the picture, video and comment pages, and the share button, whose output is read back from
 * log lines. setUp fetches items 101 and 118 as user 1, binds them into a plain ListView inside an
 * empty activity and waits until both rows are laid out, so tests can use getChildAt. The share
 * test also drives the collections and my-comments pages, whose rows carry the same kind of share
 * button.
 */
package com.eldefen.car.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.TestServer;
import com.eldefen.car.bean.Content;
import com.eldefen.car.bean.URLs;
import com.eldefen.car.ui.ContentEvaluationActivity;
import com.eldefen.car.ui.MyClanCollect;
import com.eldefen.car.ui.MyCommentActivity;
import com.eldefen.car.ui.PictureViewInfoActivity;
import com.eldefen.car.ui.VedioInfoActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows on channelmsg_item, and the share button of every kind of row.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewNewsAdapterTest {

	private AppContext app;
	private Activity activity;
	/**
	 * Rows are read with getChildAt, which only returns children that are laid out; this is why
	 * setUp waits.
	 */
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = (AppContext) RuntimeEnvironment.getApplication();
		TestServer.login(app, 1, "u1.png");
		// 101 is a collected picture, 118 a video that user 1 has not collected.
		List<Content> news = new ArrayList<Content>();
		news.add(app.getContent(101, 1));
		news.add(app.getContent(118, 1));
		// A bare Activity is enough to host the list, and its shadow records the intents the rows
		// start.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		lv = new ListView(activity);
		lv.setAdapter(new ListViewNewsAdapter(activity, news, R.layout.channelmsg_item));
		activity.setContentView(lv);
		// Two children means both rows are bound and laid out; before that getChildAt returns
		// null.
		TestServer.waitFor(() -> lv.getChildCount() == 2);
	}

	/**
	 * Returns the resource id the star's drawable was created from, so collect_star_selected and
	 * collect_star_normal can be told apart without comparing bitmaps.
	 */
	private int star(int position) {
		return shadowOf(((ImageView) lv.getChildAt(position).findViewById(R.id.home_LL_collecstarImg)).getDrawable())
				.getCreatedFromResId();
	}

	private void tapStar(int position) {
		// The result only arrives after the server answers, so callers wait on star() rather than
		// asserting at once.
		lv.getChildAt(position).findViewById(R.id.home_LL_collecstar).performClick();
	}

	@Test
	public void starTogglesTheTappedRowsCollection() throws Exception {
		View video = lv.getChildAt(1);
		assertEquals("深夜出租车", ((TextView) video.findViewById(R.id.home_channel_news_title)).getText().toString());
		assertEquals("219次", ((TextView) video.findViewById(R.id.home_channel_news_playIcon)).getText().toString());
		assertEquals(View.VISIBLE, video.findViewById(R.id.home_news_videoPicBTN).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.home_news_videoPicBTN).getVisibility());
		assertEquals(R.drawable.collect_star_selected, star(0));
		assertEquals(R.drawable.collect_star_normal, star(1));

		tapStar(0);
		// The wait is on the icon; the toast and server state are checked only after it flips.
		TestServer.waitFor(() -> star(0) == R.drawable.collect_star_normal);
		assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast());
		// Re-read from the server, which shows the change was stored and not only drawn.
		assertEquals(0, app.getContent(101, 1).getIsCollect());

		tapStar(0);
		TestServer.waitFor(() -> star(0) == R.drawable.collect_star_selected);
		assertEquals("已成功收藏！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.getContent(101, 1).getIsCollect());

		// Row 1 starts uncollected, so one tap collects it; this shows each star acts on its own
		// row's item.
		tapStar(1);
		TestServer.waitFor(() -> star(1) == R.drawable.collect_star_selected);
		assertEquals(1, app.getContent(118, 1).getIsCollect());
	}

	@Test
	public void loggedOutStarIsRefused() throws Exception {
		// Logs out after the rows were bound while logged in, so the refusal must come from a
		// login check made at tap time.
		TestServer.login(app, 0, null);
		tapStar(0);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		// Still 1, so the collection of item 101 was left as it was.
		assertEquals(1, app.getContent(101, 1).getIsCollect());
	}

	@Test
	public void rowOpensItsItemAndItsComments() {
		// Row 0 holds item 101, a picture, so its image opens the picture page with the id as a
		// String extra.
		lv.getChildAt(0).findViewById(R.id.home_news_videoPic).performClick();
		Intent picture = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureViewInfoActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals("101", picture.getStringExtra("channelnews_id"));

		lv.getChildAt(1).findViewById(R.id.home_news_videoPicBTN).performClick();
		assertEquals(VedioInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		lv.getChildAt(1).findViewById(R.id.home_LL_comment).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentEvaluationActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("118", comments.getStringExtra("channelnews_id"));
		assertEquals("0", comments.getStringExtra("channelType"));
	}

	/** The share panel offered, and each platform's content, logged since the last call. */
	private static List<String> shared() {
		// Reads the message text logged under the share service's tag from Robolectric's captured
		// logs, then clears the logs. This way the next share in the same test starts from an
		// empty list.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UMSocialService.TAG)) {
			lines.add(item.msg);
		}
		ShadowLog.clear();
		return lines;
	}

	private static void assertShared(List<String> lines, int uid, String title) {
		// One panel line plus one line per platform, in this fixed order.
		assertEquals(5, lines.size());
		assertEquals("share panel: [WEIXIN, WEIXIN_CIRCLE, QQ, QZONE]", lines.get(0));
		// The trailing space pins the whole id: " link=...10 " is not found inside a line holding
		// "...101 ".
		String link = " link=" + URLs.SOCIAL_SHARE_HTTP + uid + " ";
		String[] platforms = {"WEIXIN: ", "WEIXIN_CIRCLE: ", "QQ: ", "QZONE: "};
		for (int i = 0; i < 4; i++) {
			assertTrue(lines.get(i + 1), lines.get(i + 1).startsWith(platforms[i]) && lines.get(i + 1).contains(link));
		}
		// Only the first two platforms pin their text and title formats; the others are checked
		// for prefix and link only.
		assertTrue(lines.get(1).contains("text=" + title));
		assertTrue(lines.get(2).contains("title=来自车段子的分享 | " + title));
	}

	@Test
	public void shareButtonsOfEveryRowGiveTheFourPlatformsTheirContent() {
		// Drops what setUp logged, so the first shared() returns only this tap's lines.
		ShadowLog.clear();
		lv.getChildAt(1).findViewById(R.id.Home_LL_Share).performClick();
		List<String> news = shared();
		assertShared(news, 118, "深夜出租车");
		// The share image for item 118 is URLs.imgeUrl plus "/img/video.png".
		assertTrue(news.get(1).contains("image=" + URLs.imgeUrl + "/img/video.png"));

		MyClanCollect collect = Robolectric.buildActivity(MyClanCollect.class).setup().get();
		ListView collections = (ListView) collect.findViewById(R.id.lv_mycollect);
		// The count includes the list's footer, so more than 1 means at least one collection has
		// loaded.
		TestServer.waitFor(() -> collections.getAdapter().getCount() > 1);
		// getView with no convertView builds a fresh row for position 1 (item 102) without waiting
		// for layout.
		collections.getAdapter().getView(1, null, collections).findViewById(R.id.collection_news_shareBtn).performClick();
		assertShared(shared(), 102, "赛道上的第一课");

		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView comments = (ListView) mine.findViewById(R.id.fragment_listview_comment);
		TestServer.waitFor(() -> comments.getAdapter().getCount() > 2);
		// Child 0 of this list is the pull-to-refresh header, so child 1 is the first item. Its
		// share control is found by its text, hence tapWord.
		TestServer.tapWord(comments.getChildAt(1), "分享");
		assertShared(shared(), 102, "赛道上的第一课");
	}
}
