/*
 * Reads the three ids from string extras and checks the typed reply on the main thread. The reply
 * is then sent through AppContext.replyComment on a worker thread. The worker only fills a
 * Message; mReplayHandler toasts the outcome and closes the page on success. initData must run
 * before any click, since the worker posts to that handler.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldefen.car.AppContext;
import com.eldefen.car.AppException;
import com.eldefen.car.R;
import com.eldefen.car.bean.Result;
import com.eldefen.car.common.StringUtils;
import com.eldefen.car.common.UIHelper;

/**
 * A reply to the comment "commentId" of the user "otherID" on the item "articleID", sent as the
 * logged-in user's; the page closes once it is sent.
 */
public class ContentEvalReplayActivity extends Activity implements View.OnClickListener {

	private EditText replayContent;
	private Button replay;
	private Handler mReplayHandler;
	private int articleId;
	private int otherId;
	private int commentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_content_replay);
		Bundle extras = getIntent().getExtras();
		// getExtras must be non-null. A missing or non-numeric id becomes 0 through
		// StringUtils.toInt and is still sent.
		articleId = StringUtils.toInt(extras.getString("articleID"));
		otherId = StringUtils.toInt(extras.getString("otherID"));
		commentId = StringUtils.toInt(extras.getString("commentId"));
		initView();
		initData();
	}

	private void initView() {
		replayContent = (EditText) findViewById(R.id.content_evaluation_replay_other_content);
		replay = (Button) findViewById(R.id.content_evaluation_replay_other);
		replay.setOnClickListener(this);
	}

	private void initData() {
		// 1: sent, -1 carries an AppException, -2: the server refused.
		mReplayHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					UIHelper.ToastMessage(ContentEvalReplayActivity.this, "回复成功！");
					finish();
					break;
				case -1:
					((AppException) msg.obj).makeToast(ContentEvalReplayActivity.this);
					break;
				default:
					UIHelper.ToastMessage(ContentEvalReplayActivity.this, "回复失败");
					break;
				}
			}
		};
	}

	private void sendReplay() {
		final String content = replayContent.getText().toString();
		// Blank or spaces-only text is refused before any network call.
		if (StringUtils.isEmpty(content)) {
			UIHelper.ToastMessage(this, "请输入回复内容");
			return;
		}
		final AppContext appContext = (AppContext) getApplication();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The sender is whoever is logged in when the thread runs.
					Result result = appContext.replyComment(articleId, appContext.getLoginUid(), otherId, commentId, content);
					// Only a result of exactly "false" counts as refused. Any other text, or no
					// result member at all, counts as sent.
					msg.what = "false".equals(result.getResult()) ? -2 : 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Sent in every outcome, so each click that passes the text check yields exactly
				// one message.
				mReplayHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_evaluation_replay_other:
			sendReplay();
			break;
		default:
			break;
		}
	}
}
