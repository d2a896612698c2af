/*
 * Uses VedioInfoActivity.loadContent to fetch the item on a worker thread. On the main thread it
 * then shows the title and loads the picture from the server address plus the item's path through
 * UIHelper.showLoadImage. initData must run before loadContent, because the handler field is read
 * at the call and would otherwise be null.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldefen.car.AppException;
import com.eldefen.car.R;
import com.eldefen.car.bean.Content;
import com.eldefen.car.bean.URLs;
import com.eldefen.car.common.UIHelper;

/**
 * A picture item: the "channelnews_id" extra names it; its title and picture show.
 */
public class PictureViewInfoActivity extends Activity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private ImageView picture;
	private Handler mContentHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_view_info);
		initView();
		initData();
		// The id stays a string here; loadContent converts it, so a missing extra asks for item 0.
		VedioInfoActivity.loadContent(this, getIntent().getStringExtra("channelnews_id"), mContentHandler);
	}

	private void initView() {
		back = (Button) findViewById(R.id.picture_view_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.picView_title_id);
		picture = (ImageView) findViewById(R.id.pictureView_id);
	}

	private void initData() {
		mContentHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Content content = (Content) msg.obj;
					title.setText(content.getTitle());
					// A null errMsg means a picture that fails to load leaves the view as it was,
					// with no toast.
					UIHelper.showLoadImage(picture, URLs.imgeUrl + content.getPath(), null);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(PictureViewInfoActivity.this);
				} else {
					// Reached for -2, when the server does not know the item.
					UIHelper.ToastMessage(PictureViewInfoActivity.this, "暂无数据");
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picture_view_back:
			finish();
			break;
		default:
			break;
		}
	}
}
