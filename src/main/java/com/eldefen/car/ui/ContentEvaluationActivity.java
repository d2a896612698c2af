/*
 * Loads the item's comment list on a worker thread at start and again after each successful
 * publish, and publishes new comments through AppContext.pubComment. Both workers report to
 * mCommentHandler on the main thread, which refills the adapter's list in place and notifies it.
 * Order in onCreate matters: articleId must be read before initView hands it to the adapter, and
 * the handler must exist before loadComments starts its thread.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.eldefen.car.AppContext;
import com.eldefen.car.AppException;
import com.eldefen.car.R;
import com.eldefen.car.adapter.NewsCommentAdapter;
import com.eldefen.car.bean.ChannelContentComments;
import com.eldefen.car.bean.Result;
import com.eldefen.car.common.StringUtils;
import com.eldefen.car.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of the item named by the "channelnews_id" extra, and a box to publish one.
 */
public class ContentEvaluationActivity extends Activity implements View.OnClickListener {

	private static final int COMMENTS_LOADED = 1;
	private static final int COMMENT_PUBLISHED = 2;

	private Button back;
	private ListView lvComment;
	private NewsCommentAdapter lvCommentAdapter;
	/**
	 * Created with the field and never replaced, only cleared and refilled, because the adapter
	 * keeps this same list object.
	 */
	private List<ChannelContentComments> lvCommentData = new ArrayList<ChannelContentComments>();
	private EditText commentEditer;
	private Button publish;
	private Handler mCommentHandler;
	private AppContext appContext;
	private int articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_content_evaluation);
		appContext = (AppContext) getApplication();
		// A missing or non-numeric extra becomes 0, which is still sent to the server.
		articleId = StringUtils.toInt(getIntent().getStringExtra("channelnews_id"));
		initView();
		initData();
		loadComments();
	}

	private void initView() {
		back = (Button) findViewById(R.id.evaluation_back);
		back.setOnClickListener(this);
		lvComment = (ListView) findViewById(R.id.content_comment_listview);
		lvCommentAdapter = new NewsCommentAdapter(this, lvCommentData,
				R.layout.channel_content_evaluation_item, articleId);
		lvComment.setAdapter(lvCommentAdapter);
		commentEditer = (EditText) findViewById(R.id.content_evluation_foot_editer);
		publish = (Button) findViewById(R.id.content_evaluation_pubcomment);
		publish.setOnClickListener(this);
	}

	private void initData() {
		// 1 carries the comments, 2 a published comment, -1 an AppException, -2 a refusal.
		mCommentHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case COMMENTS_LOADED:
					// Clearing and adding keeps the object the adapter holds; assigning a new list
					// to the field would leave the adapter on the old one.
					lvCommentData.clear();
					lvCommentData.addAll((List<ChannelContentComments>) msg.obj);
					lvCommentAdapter.notifyDataSetChanged();
					break;
				case COMMENT_PUBLISHED:
					UIHelper.ToastMessage(ContentEvaluationActivity.this, "评论成功！");
					commentEditer.setText("");
					// Reloads from the server rather than inserting the text locally, so the new
					// comment appears with the fields the server sets, such as its time.
					loadComments();
					break;
				case -1:
					((AppException) msg.obj).makeToast(ContentEvaluationActivity.this);
					break;
				default:
					// Covers -2 from both workers: an item the server does not know, and a refused
					// publish. Both get the same toast.
					UIHelper.ToastMessage(ContentEvaluationActivity.this, "暂无数据");
					break;
				}
			}
		};
	}

	private void loadComments() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					List<ChannelContentComments> list = appContext.getCommentList(articleId, appContext.getLoginUid());
					// getCommentList gives null for an unknown item. An empty list still counts as
					// loaded and simply empties the view.
					msg.what = list == null ? -2 : COMMENTS_LOADED;
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mCommentHandler.sendMessage(msg);
			}
		}.start();
	}

	private void publishComment() {
		final String content = commentEditer.getText().toString();
		// Login is checked before the text, so a logged-out user gets the login toast even with
		// nothing typed.
		if (!appContext.isLogin()) {
			UIHelper.ToastMessage(this, "请先登录！");
			return;
		}
		if (StringUtils.isEmpty(content)) {
			UIHelper.ToastMessage(this, "请输入评论内容");
			return;
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Result result = appContext.pubComment(articleId, appContext.getLoginUid(), content);
					// As with replies, only an exact "false" counts as refused.
					msg.what = "false".equals(result.getResult()) ? -2 : COMMENT_PUBLISHED;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// One message per publish attempt that reaches the network.
				mCommentHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluation_back:
			finish();
			break;
		case R.id.content_evaluation_pubcomment:
			publishComment();
			break;
		default:
			break;
		}
	}
}
