/*
 * Fetches an item through the static loadContent, which this screen and PictureViewInfoActivity
 * share. On success it shows the title and points the WebView at the server address plus the
 * item's path. loadContent only sends messages; each screen's handler decides what 1, -1 and -2
 * look like. That handler must already exist, as initData ensures, when loadContent is called.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.AppException;
import com.eldefen.car.R;
import com.eldefen.car.bean.Content;
import com.eldefen.car.bean.URLs;
import com.eldefen.car.common.StringUtils;
import com.eldefen.car.common.UIHelper;

/**
 * A video item: the "channelnews_id" extra names it; its title shows and its page loads in the
 * WebView.
 */
public class VedioInfoActivity extends Activity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private WebView videoView;
	private Handler mContentHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_info);
		initView();
		initData();
		loadContent(this, getIntent().getStringExtra("channelnews_id"), mContentHandler);
	}

	private void initView() {
		back = (Button) findViewById(R.id.vedio_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.video_title_id);
		videoView = (WebView) findViewById(R.id.video_detail_webview);
		// Lets the item's page run its scripts inside the WebView.
		videoView.getSettings().setJavaScriptEnabled(true);
		// A WebView with no WebChromeClient ignores script dialogs such as alert; setting one,
		// even this empty subclass, lets the WebView's default handling show them.
		videoView.setWebChromeClient(new myWebChromeClient());
	}

	private void initData() {
		mContentHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Content content = (Content) msg.obj;
					title.setText(content.getTitle());
					videoView.loadUrl(URLs.imgeUrl + content.getPath());
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(VedioInfoActivity.this);
				} else {
					UIHelper.ToastMessage(VedioInfoActivity.this, "暂无数据");
				}
			}
		};
	}

	/**
	 * Fetches the item off the main thread for the logged-in user. The handler gets 1 with the
	 * Content, -1 with the AppException, or -2 when the server does not know the item.
	 */
	static void loadContent(final Activity activity, final String channelnewsId, final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The cast needs the app's Application to be AppContext, as every screen here
					// assumes.
					AppContext appContext = (AppContext) activity.getApplication();
					Content content = appContext.getContent(StringUtils.toInt(channelnewsId), appContext.getLoginUid());
					// getContent returns null for an unknown item or a result of "false", and both
					// become -2.
					msg.what = content == null ? -2 : 1;
					msg.obj = content;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The handler was created on the main looper by the calling screen, so
				// handleMessage runs there although the message is sent from this thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/** Shows the page's own dialogs and progress in the video WebView. */
	public class myWebChromeClient extends WebChromeClient {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vedio_back:
			finish();
			break;
		default:
			break;
		}
	}
}
