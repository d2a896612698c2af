/*
 * Binds a list of MyComment items to list rows. Each row shows a cover image, title, channel, view
 * and comment counts, and up to two comment previews. getView inflates a row only when no recycled
 * view is passed in, caches its child views in a ListItemView holder, and tags the title, comment
 * and share views with the current MyComment on every bind. The three click listeners read that
 * tag to open a detail, comment or share screen. A single social share controller is set up in the
 * constructor and reused by every Share click.
 */
package com.eldefen.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.bean.Comment;
import com.eldefen.car.bean.MyComment;
import com.eldefen.car.bean.URLs;
import com.eldefen.car.common.BitmapManager;
import com.eldefen.car.common.StringUtils;
import com.eldefen.car.common.UIHelper;
import com.eldefen.car.ui.ContentEvaluationActivity;
import com.eldefen.car.ui.PictureViewInfoActivity;
import com.eldefen.car.ui.VedioInfoActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * 
 * 适配器
 * 
 */
public class ListViewMyCommentAdapter extends BaseAdapter {

	/**
	 * Inflates itemViewResource for each new row in getView.
	 */
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	/**
	 * Backs getCount and getView; the adapter reads this list directly, so rows follow whatever
	 * list the caller passed in.
	 */
	private List<MyComment> listItems; // 数据集合
	/**
	 * Starts the detail and comment screens, and supplies the AppContext used for the logged-in
	 * account's head image.
	 */
	private Activity context;
	/**
	 * Used only for the face images in the two-comment case; the one-comment case loads through
	 * UIHelper instead.
	 */
	private BitmapManager bmpManager;//加载图片

	public ListViewMyCommentAdapter(Activity context, List<MyComment> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		// The loading drawable is decoded once per adapter and handed to the manager built here.
		bmpManager =  new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_dface_loading));
		// mController is already set here, because instance field initializers run before the
		// constructor body even though it is declared at the end of the class; this removes four
		// platforms from the shared service's config.
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns null for every position; the listeners read the bound MyComment from view tags
	 * instead.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	/**
	 * Returns 0 for every position.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView listItemView = null;

		// A view is inflated and its children looked up only when the ListView has no recycled row
		// to reuse.
		if (convertView == null) {

			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.resource = (ImageView) convertView
					.findViewById(R.id.my_comment_listitem_resource);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.my_comment_listitem_title);
			listItemView.channelName = (TextView) convertView
					.findViewById(R.id.my_comment_listitem_channel);
			listItemView.browseNumber = (TextView) convertView
					.findViewById(R.id.my_comment_listitem_browsenumber);
			listItemView.commentNumber = (TextView) convertView
					.findViewById(R.id.my_comment_listitem_commentnumber);
			listItemView.commentImg = (ImageView) convertView
					.findViewById(R.id.my_comment_listitem_commentnumberImg);
			listItemView.shareImg = (ImageView) convertView
					.findViewById(R.id.my_comment_listitem_share);

			listItemView.commentList1 = (LinearLayout) convertView
					.findViewById(R.id.my_comment_list_no1);
			listItemView.userface1 = (ImageView) convertView
					.findViewById(R.id.my_comment_list_no1_userface);
			listItemView.userComment1 = (TextView) convertView
					.findViewById(R.id.my_comment_list_no1_usercomment);
			listItemView.commentDate1 = (TextView) convertView
					.findViewById(R.id.my_comment_list_no1_commentdate);
			listItemView.divider2 = convertView
					.findViewById(R.id.my_comment_list_no2_divider);
			listItemView.commentList2 = (LinearLayout) convertView
					.findViewById(R.id.my_comment_list_no2);
			listItemView.userface2 = (ImageView) convertView
					.findViewById(R.id.my_comment_list_no2_userface);
			listItemView.userComment2 = (TextView) convertView
					.findViewById(R.id.my_comment_list_no2_usercomment);
			listItemView.commentDate2 = (TextView) convertView
					.findViewById(R.id.my_comment_list_no2_commentdate);


			/** 监听事件响应 */
			listItemView.title.setOnClickListener(new ScanInfo(position));
			// Listeners are attached only when the row is first inflated, so their position can go
			// stale on reuse; each one reads the MyComment from the clicked view's tag, which is
			// reset on every bind.
			listItemView.commentImg.setOnClickListener(new comment(position));
			listItemView.shareImg.setOnClickListener(new Share(position));
			// Stores the holder so later binds of a recycled row skip the findViewById lookups.
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		MyComment myComment = listItems.get(position);

		// 设置文字和图片
		String loadImgUrl;
		// Type 0 takes the cover from getVideoimg; any other type, for example 1, takes it from
		// getPath.
		if (myComment.getChannelType() == 0) {
			loadImgUrl = myComment.getVideoimg();
		} else {
			loadImgUrl = myComment.getPath();
		}
		// An empty path, or one such as "a/portrait.gif", falls back to the local recommend_two
		// drawable instead of a network load.
		if (StringUtils.isEmpty(loadImgUrl) || loadImgUrl.endsWith("portrait.gif")) {

			listItemView.resource
					.setImageResource(R.drawable.recommend_two);
		} else {
			UIHelper.showLoadImage(listItemView.resource, URLs.imgeUrl
					+ loadImgUrl, null);
		}
		listItemView.title.setText("        " + myComment.getTitle());
		// This tag is overwritten on each bind, which keeps recycled rows pointing at their
		// current item.
		listItemView.title.setTag(myComment); // 设置隐藏参数(实体类)
		listItemView.channelName.setText(myComment.getChannelName());
		listItemView.browseNumber.setText(myComment.getBrowseNumber() + "次");
		listItemView.commentNumber.setText(String.valueOf(myComment
				.getCommentCount()));
		listItemView.commentImg.setTag(myComment); // 设置隐藏参数(实体类)
		listItemView.shareImg.setTag(myComment); // 设置隐藏参数(实体类)

		// A null or empty list drops to the else branch, which hides both preview rows and the
		// divider.
		List<Comment> list = myComment.getComment();
		if (list != null && list.size() > 0) {
			AppContext ac = (AppContext) context.getApplicationContext();
			// With exactly one comment, the second row and its divider are hidden, so a recycled
			// row that showed two comments does not keep the old second one.
			if (list.size() == 1) {

				listItemView.commentList1.setVisibility(View.VISIBLE);
				listItemView.commentList2.setVisibility(View.GONE);
				listItemView.divider2.setVisibility(View.GONE);

				listItemView.userComment1.setText(list.get(0).getContent());
				listItemView.commentDate1.setText(list.get(0).getTime());

				// The face comes from the logged-in account's head image in AppContext, not from
				// the comment; an empty value shows the user_photo drawable.
				if (StringUtils.isEmpty(ac.getLoginInfo().getHeadimage())) {
					listItemView.userface1
							.setImageResource(R.drawable.user_photo);
				} else {
					String imagePath = URLs.imgeUrl + "/headimg/"
							+ ac.getLoginInfo().getHeadimage();
					UIHelper.showLoadImage(listItemView.userface1, imagePath,
							null);
				}

			}
			// With three or more comments, only the first two are shown; both faces use the same
			// logged-in head image.
			if (list.size() >= 2) {

				if (StringUtils.isEmpty(ac.getLoginInfo().getHeadimage())) {
					listItemView.userface2
							.setImageResource(R.drawable.user_photo);
					listItemView.userface1
							.setImageResource(R.drawable.user_photo);
				} else {
					String imagePath = URLs.imgeUrl + "/headimg/"
							+ ac.getLoginInfo().getHeadimage();
					bmpManager.loadBitmap(imagePath, listItemView.userface2);
					bmpManager.loadBitmap(imagePath, listItemView.userface1);
				}

				listItemView.commentList1.setVisibility(View.VISIBLE);
				listItemView.commentList2.setVisibility(View.VISIBLE);
				listItemView.divider2.setVisibility(View.VISIBLE);

				listItemView.userComment1.setText(list.get(0).getContent());
				listItemView.commentDate1.setText(list.get(0).getTime());
				listItemView.userComment2.setText(list.get(1).getContent());
				listItemView.commentDate2.setText(list.get(1).getTime());

			}
		} else {
			// No comments: a recycled row must not keep the previous item's.
			listItemView.commentList1.setVisibility(View.GONE);
			listItemView.commentList2.setVisibility(View.GONE);
			listItemView.divider2.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one row so getView can reuse them without lookups; stored as the
	 * row's tag.
	 */
	static class ListItemView { // 自定义控件集合

		public ImageView resource;
		public TextView title;
		public TextView channelName;
		public TextView browseNumber;
		public TextView commentNumber;
		public ImageView commentImg;
		public ImageView shareImg;

		public LinearLayout commentList1;
		public ImageView userface1;
		public TextView userComment1;
		public TextView commentDate1;
		public View divider2;
		public LinearLayout commentList2;
		public ImageView userface2;
		public TextView userComment2;
		public TextView commentDate2;

	}

	/**
	 * Opens the detail screen for the title that was clicked.
	 */
	class ScanInfo implements View.OnClickListener {

		public int position;

		public ScanInfo(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// 以视图上绑定的实体为准，视图复用时 position 可能已过时
			MyComment msg = (MyComment) v.getTag();
			// Only type 1 opens PictureViewInfoActivity; type 0 and any other value, such as 2,
			// open VedioInfoActivity.
			if (msg.getChannelType() == 1) {
				intent.setClass(context, PictureViewInfoActivity.class);
			} else {

				intent.setClass(context, VedioInfoActivity.class);
			}

			Bundle bundle = new Bundle();
			// Appending "" turns the uid into a string under "channelnews_id", the same key that
			// comment sends to ContentEvaluationActivity.
			bundle.putString("channelnews_id", msg.getUid() + "");
			intent.putExtras(bundle);

			context.startActivity(intent);
		}

	}

	/**
	 * Registers the share platforms, opens the share panel and builds content for each platform
	 * from the tagged item.
	 */
	class Share implements View.OnClickListener {

		public int position;

		public Share(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(context,
					"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			// New handlers are created and added to the SDK on every click rather than once per
			// adapter.
			wxHandler.addToSocialSDK();

			// 添加微信朋友圈
			UMWXHandler wxCicleHandler = new UMWXHandler(context,
					"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			// setToCircle marks this second handler as the circle target, separate from the
			// one-to-one handler above.
			wxCicleHandler.setToCircle(true);
			wxCicleHandler.addToSocialSDK();

			wxCicleHandler.showCompressToast(false);

			// 添加QQ平台
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();

			// 添加QZone平台
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qZoneSsoHandler.addToSocialSDK();

			// The panel is opened first; the content objects below are built from the tagged
			// MyComment and set on the same controller afterwards.
			mController.openShare(context, false);

			MyComment msg = (MyComment) v.getTag();
			// Type 0 is a video; any other type has its image in the path, as getView shows it.
			String shareImg = URLs.imgeUrl + (msg.getChannelType() == 0 ? msg.getVideoimg() : msg.getPath());
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(msg.getTitle());
			weixinContent.setTitle("来自车段子的分享");
			// Every platform links to SOCIAL_SHARE_HTTP followed by the item's uid, the same id
			// the detail screen receives.
			weixinContent.setTargetUrl(URLs.SOCIAL_SHARE_HTTP + msg.getUid());
			weixinContent.setShareImage(new UMImage(context, shareImg));
			mController.setShareMedia(weixinContent);

			CircleShareContent circleMedia = new CircleShareContent();
			// Unlike the other three platforms, the circle content puts the title into its title
			// line after a " | " separator and uses a fixed text as its body.
			circleMedia.setShareContent("三两个人，四五辆车，六七句话，八九分钟。我们是车段子!");
			circleMedia.setTitle("来自车段子的分享" + " | " + msg.getTitle());
			circleMedia.setShareMedia(new UMImage(context, shareImg));
			circleMedia.setTargetUrl(URLs.SOCIAL_SHARE_HTTP + msg.getUid());
			mController.setShareMedia(circleMedia);

			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(msg.getTitle());
			qqShareContent.setTitle("来自车段子的分享");
			qqShareContent.setShareImage(new UMImage(context, shareImg));
			qqShareContent.setTargetUrl(URLs.SOCIAL_SHARE_HTTP + msg.getUid());
			mController.setShareMedia(qqShareContent);

			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(msg.getTitle());
			qzone.setTitle("来自车段子的分享");
			qzone.setShareImage(new UMImage(context, shareImg));
			qzone.setTargetUrl(URLs.SOCIAL_SHARE_HTTP + msg.getUid());
			mController.setShareMedia(qzone);

		}

	}

	/**
	 * Opens the comment screen for the item whose comment icon was clicked.
	 */
	class comment implements View.OnClickListener {

		public int position;

		public comment(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, ContentEvaluationActivity.class);

			MyComment msg = (MyComment) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("channelnews_id", msg.getUid() + "");
			intent.putExtras(bundle);

			context.startActivity(intent);
		}

	}

	/**
	 * Fetched by the descriptor "com.umeng.share"; the same controller is configured in the
	 * constructor and used by every Share click on this adapter.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
}
