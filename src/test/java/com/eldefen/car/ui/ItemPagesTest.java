/*
 * Drives the pages that item rows open, each as its own activity. Intents recorded from the
 * collections page are handed to buildActivity to start the picture, video, comments and reply
 * pages against the seeded server. Helpers open a page and wait for its first load, since each
 * page fills itself from the server after setup. collectionRow builds a fresh row from the
 * adapter; commentRow returns a laid-out child, which tapWord and the checks on recycled rows
 * need.
 */
package com.eldefen.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.TestServer;
import com.eldefen.car.bean.URLs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pages that the rows open: the picture and video of an item, its comments, praise and reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemPagesTest {

	private AppContext app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = (AppContext) RuntimeEnvironment.getApplication();
		TestServer.login(app, 1, "u1.png");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The collections page with its first page loaded. */
	private MyClanCollect collections() {
		MyClanCollect activity = Robolectric.buildActivity(MyClanCollect.class).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.lv_mycollect);
		// More than 1 means at least one collection row besides the footer.
		TestServer.waitFor(() -> lv.getAdapter().getCount() > 1);
		return activity;
	}

	private static View collectionRow(MyClanCollect activity, int position) {
		ListView lv = (ListView) activity.findViewById(R.id.lv_mycollect);
		// Built fresh with no convertView, so it reflects the adapter's data at the time of the
		// call.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The comments page of item 101, loaded. */
	private ContentEvaluationActivity comments(Intent intent) {
		ContentEvaluationActivity activity = Robolectric.buildActivity(ContentEvaluationActivity.class, intent).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.content_comment_listview);
		// The comment list has no header or footer (three comments give a count of 3), so any
		// count above 0 means comments have loaded.
		TestServer.waitFor(() -> lv.getAdapter().getCount() > 0);
		return activity;
	}

	private static ListView commentList(Activity activity) {
		return (ListView) activity.findViewById(R.id.content_comment_listview);
	}

	/** The comment rows as the list has laid them out. */
	private static View commentRow(Activity activity, int position) {
		// Child indexes equal adapter positions only while the list sits scrolled to the top.
		return commentList(activity).getChildAt(position);
	}

	@Test
	public void titleOpensThePictureOrTheVideoPageOfTheItem() {
		MyClanCollect activity = collections();
		// Row 0 is item 101, a picture, so its title opens PictureViewInfoActivity.
		collectionRow(activity, 0).findViewById(R.id.collection_news_title).performClick();
		Intent toPicture = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureViewInfoActivity.class.getName(), toPicture.getComponent().getClassName());
		assertEquals("101", toPicture.getStringExtra("channelnews_id"));

		PictureViewInfoActivity picture = Robolectric.buildActivity(PictureViewInfoActivity.class, toPicture).setup().get();
		ImageView image = (ImageView) picture.findViewById(R.id.pictureView_id);
		// The image is set only once its load finishes, so a non-null drawable marks the page as
		// filled.
		TestServer.waitFor(() -> image.getDrawable() != null);
		assertEquals("夜色里的老爷车", text(picture.getWindow().getDecorView(), R.id.picView_title_id));
		picture.findViewById(R.id.picture_view_back).performClick();
		assertTrue(picture.isFinishing());

		collectionRow(activity, 1).findViewById(R.id.collection_news_title).performClick();
		Intent toVideo = shadowOf(activity).getNextStartedActivity();
		assertEquals(VedioInfoActivity.class.getName(), toVideo.getComponent().getClassName());

		VedioInfoActivity video = Robolectric.buildActivity(VedioInfoActivity.class, toVideo).setup().get();
		WebView page = (WebView) video.findViewById(R.id.video_detail_webview);
		TestServer.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The page for item 102 is imgeUrl + "/video/102.html"; the wait above keeps this from
		// reading the URL before it is set.
		assertEquals(URLs.imgeUrl + "/video/102.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("赛道上的第一课", text(video.getWindow().getDecorView(), R.id.video_title_id));
		assertTrue(shadowOf(page).getWebChromeClient() instanceof VedioInfoActivity.myWebChromeClient);
		video.findViewById(R.id.vedio_back).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void commentButtonListsTheItemsCommentsAndPublishesOne() {
		MyClanCollect collect = collections();
		// The comment button of row 0 opens item 101's comments, and comments() builds the page
		// from that very intent.
		collectionRow(collect, 0).findViewById(R.id.collection_news_commentBtn).performClick();
		ContentEvaluationActivity activity = comments(shadowOf(collect).getNextStartedActivity());

		// Three comments for 101, with new ones on top: the reply is at 0 and the oldest comment
		// at 2.
		assertEquals(3, commentList(activity).getAdapter().getCount());
		View reply = commentRow(activity, 0);
		assertEquals("小明回复阿强", text(reply, R.id.content_evluation_othersName));
		assertEquals("说得对", text(reply, R.id.content_evluation_othersPoint));
		assertEquals("2026-11-01 10:00", text(reply, R.id.content_evluation_othersTime));
		// channel_news_comment holds the praise count, not a comment count: the reply has 1
		// praise.
		assertEquals("1", text(reply, R.id.channel_news_comment));
		assertEquals("阿强", text(commentRow(activity, 2), R.id.content_evluation_othersName));

		EditText box = (EditText) activity.findViewById(R.id.content_evluation_foot_editer);
		// An empty box is refused with a toast and nothing is published.
		activity.findViewById(R.id.content_evaluation_pubcomment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		box.setText("灯光很有味道");
		activity.findViewById(R.id.content_evaluation_pubcomment).performClick();
		// Count 4 means the list reloaded with the new comment, which is expected at position 0.
		TestServer.waitFor(() -> commentList(activity).getAdapter().getCount() == 4);
		assertEquals("灯光很有味道", text(commentRow(activity, 0), R.id.content_evluation_othersPoint));
		assertEquals("小明", text(commentRow(activity, 0), R.id.content_evluation_othersName));
		// The box is emptied once the publish succeeds.
		assertEquals("", box.getText().toString());
		// The new comment is shown in the reply's recycled row, whose reply link takes taps again.
		TestServer.tapWord(commentRow(activity, 0), "回复");
		assertEquals(ContentEvalReplayActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.evaluation_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void praiseRaisesThatRowsOwnCountOnce() {
		// Built by hand to open item 101's comments without going through the collections page.
		Intent intent = new Intent().putExtra("channelnews_id", "101");
		ContentEvaluationActivity activity = comments(intent);
		// Rows: the reply (1 praise), "我也想要一辆" (0), "这车真漂亮" (1); none praised by user 1.
		View middle = commentRow(activity, 1);
		// Row 1 starts with 0 praises and is tapped through its text, not by performClick on a
		// view.
		TestServer.tapWord(middle, "赞");
		// The wait is on that row's own count, which only changes after the server answers: 0
		// becomes "1".
		TestServer.waitFor(() -> text(middle, R.id.channel_news_comment).equals("1"));
		assertEquals("已赞！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.select_good1,
				shadowOf(((ImageView) middle.findViewById(R.id.channel_news_agreeBtn)).getDrawable()).getCreatedFromResId());

		// A second praise on the same row is refused with a toast, and no second request raises
		// the count.
		middle.findViewById(R.id.channel_news_commentBtn).performClick();
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());
		// A scroll draws the row anew from its comment, which keeps the praise.
		View redrawn = commentList(activity).getAdapter().getView(1, null, commentList(activity));
		assertEquals("1", text(redrawn, R.id.channel_news_comment));
		assertEquals(R.drawable.select_good1,
				shadowOf(((ImageView) redrawn.findViewById(R.id.channel_news_agreeBtn)).getDrawable()).getCreatedFromResId());
		redrawn.findViewById(R.id.channel_news_commentBtn).performClick();
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());

		View first = commentRow(activity, 0);
		// Row 0 started at 1 praise, so praising it gives 2. This also shows that praising row 1
		// did not mark row 0 as praised.
		first.findViewById(R.id.channel_news_commentBtn).performClick();
		TestServer.waitFor(() -> text(first, R.id.channel_news_comment).equals("2"));

		// The server counted both, once each.
		ContentEvaluationActivity again = comments(intent);
		assertEquals("2", text(commentRow(again, 0), R.id.channel_news_comment));
		assertEquals("1", text(commentRow(again, 1), R.id.channel_news_comment));
	}

	@Test
	public void replyIsSentAndShowsAmongTheItemsComments() {
		Intent intent = new Intent().putExtra("channelnews_id", "101");
		ContentEvaluationActivity activity = comments(intent);
		// Row 2, the oldest comment, carries comment id 1 and its author's id 2 into the extras
		// checked below.
		commentRow(activity, 2).findViewById(R.id.content_evluation_replayOthers).performClick();
		Intent toReply = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentEvalReplayActivity.class.getName(), toReply.getComponent().getClassName());
		assertEquals("2", toReply.getStringExtra("otherID"));
		assertEquals("1", toReply.getStringExtra("commentId"));

		ContentEvalReplayActivity reply = Robolectric.buildActivity(ContentEvalReplayActivity.class, toReply).setup().get();
		reply.findViewById(R.id.content_evaluation_replay_other).performClick();
		// An empty reply is refused with a toast, and the page stays open.
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.content_evaluation_replay_other_content)).setText("同意");
		reply.findViewById(R.id.content_evaluation_replay_other).performClick();
		// The reply page finishes itself after a successful send, so finishing marks the call as
		// done.
		TestServer.waitFor(reply::isFinishing);

		ContentEvaluationActivity again = comments(intent);
		// After a fresh load the reply shows at the top, under a name made from the replier and
		// the author replied to.
		assertEquals("小明回复阿强", text(commentRow(again, 0), R.id.content_evluation_othersName));
		assertEquals("同意", text(commentRow(again, 0), R.id.content_evluation_othersPoint));
	}

	@Test
	public void loggedOutPraiseReplyAndPublishAreRefused() {
		// Logged out after setUp, so the page still loads, but every action must meet the login
		// check.
		TestServer.login(app, 0, null);
		ContentEvaluationActivity activity = comments(new Intent().putExtra("channelnews_id", "101"));
		View row = commentRow(activity, 1);
		row.findViewById(R.id.channel_news_commentBtn).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.content_evluation_replayOthers).performClick();
		assertEquals("登录后才可回复评论", ShadowToast.getTextOfLatestToast());
		// The refused reply started no activity, so there is no next intent.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.content_evluation_foot_editer)).setText("你好");
		// The praise refusal above showed the same text, so toasts are reset to make sure this tap
		// produced one.
		ShadowToast.reset();
		activity.findViewById(R.id.content_evaluation_pubcomment).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		// A condition that is already true drains the looper once, letting any posted reload run;
		// 3 means nothing was added.
		TestServer.waitFor(() -> true);
		assertEquals(3, commentList(activity).getAdapter().getCount());
	}
}
