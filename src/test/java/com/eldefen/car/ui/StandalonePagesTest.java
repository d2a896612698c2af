/*
 * Three screens are checked under Robolectric: the version-details activity built from intent
 * extras, the loading dialog shown over a bare Activity, and the WeChat callback activity. Each
 * test builds its activity with setup(), which takes it through create, start and resume. The test
 * then reads views or window attributes directly.
 */
package com.eldefen.car.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.car.R;
import com.eldefen.car.widget.LoadingDialog;
import com.eldefen.car.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The version-details page, the loading dialog and the WeChat callback, which need no server.
 */
@RunWith(RobolectricTestRunner.class)
public class StandalonePagesTest {

	@Test
	public void versionDetailsShowOneRowPerNonBlankPiece() {
		// The content splits on '|' into 修复登录, a blank piece and 新增地图, with an empty tail after
		// the last separator. Blank and empty pieces must be dropped, which is why the list
		// expects exactly two rows and 新增地图 as the second.
		Intent intent = new Intent().putExtra("version_code", "V2.1").putExtra("version_time", "2026-12-01")
				.putExtra("version_content", "修复登录| |新增地图|");
		VersionDetailsInfo activity = Robolectric.buildActivity(VersionDetailsInfo.class, intent).setup().get();
		// The title bar and the code field are both expected to show the same version_code extra.
		assertEquals("V2.1", ((TextView) activity.findViewById(R.id.version_title)).getText().toString());
		assertEquals("V2.1", ((TextView) activity.findViewById(R.id.version_details_code)).getText().toString());
		assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.version_details_time)).getText().toString());
		ListView lv = (ListView) activity.findViewById(R.id.version_detail_lv_id);
		assertEquals(2, lv.getAdapter().getCount());
		// Passing null as the recycled view makes the adapter inflate a fresh row, so the text is
		// read from that row's own TextView.
		TextView second = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.version_content);
		assertEquals("新增地图", second.getText().toString());

		// The back view must end the activity, which shows up as isFinishing() rather than as a
		// destroyed activity.
		activity.findViewById(R.id.version_details_info_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadingDialogIsCentredUndimmedAndShowsItsText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setLoadText("正在加载");
		dialog.show();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.CENTER, lp.gravity);
		// A delta of 0 demands exactly no dimming, so nothing behind the dialog is darkened.
		assertEquals(0f, lp.dimAmount, 0f);
	}

	@Test
	public void weChatCallbackIsDeclaredAndEndsItself() throws Exception {
		Activity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// The activity is expected to finish itself during creation, so it is already finishing
		// right after setup().
		assertTrue(activity.isFinishing());
		// getActivityInfo throws NameNotFoundException when the activity is not declared in the
		// manifest, and that exception fails the test.
		activity.getPackageManager().getActivityInfo(
				new ComponentName(activity, "com.eldefen.car.wxapi.WXEntryActivity"), 0);
	}
}
