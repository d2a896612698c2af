/*
 * Binds a list of Content items to feed rows. Each row shows a title, channel name, view count and
 * a picture or video thumbnail, plus collect, comment and share buttons. getView inflates a row
 * once, caches its child views in a ListItemView holder and attaches click listeners. On every
 * bind it stores the row's Content as the tag of the clickable views, so each listener reads the
 * current item from the tapped view. Collect taps call the server on a worker thread and post the
 * outcome to a handler. That handler starts OrderAsyncTask, which redraws the remembered star from
 * the shared collectFlag about a second later.
 */
package com.eldefen.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.bean.Content;
import com.eldefen.car.bean.Result;
import com.eldefen.car.bean.URLs;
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
 * The inflater, layout id and list are fixed by the constructor. The list is held by reference, so
 * the caller's later changes to it show up in getCount and getView.
 */
public class ListViewNewsAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private int itemViewResource;
	private List<Content> listItems;
	private Activity context;
	/**
	 * Holds a row's child views. getView stores it on the inflated row with setTag and reads it
	 * back when the row is recycled, so the findViewById lookups happen once per inflated row.
	 */
	public static class ListItemView {
		public LinearLayout winVideoImg; 
		public TextView title;
		public ImageView videoImg;
		public ImageView videoPlayBtn;
		public TextView channelType;
		public TextView playIcon;
		public LinearLayout btnCollect ;
		public LinearLayout btnComment;
		public ImageView collectImg;
		public TextView comment;
		public LinearLayout btnShare;
		public WebView videoView;
	}
	private VedioInfoActivity.myWebChromeClient xwebchromeclient;
	/**
	 * Shared by all rows: getView sets it from each bound row's isCollect, the two handlers set it
	 * after a server success, and OrderAsyncTask reads it to pick the star image.
	 */
	private boolean collectFlag = false;
	private int userId;
	private AppContext appContext;
	private ImageView currentPlayImg;
	/**
	 * The star of the row whose collect or uncollect last succeeded; a handler sets it just before
	 * starting OrderAsyncTask, which redraws it.
	 */
	private ImageView currentCollectImg;
	private WebView currentVideoWeb;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	public ListViewNewsAdapter(Activity context, List<Content> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		// Removes these four platforms from the share service's panel configuration before any
		// Share tap opens the panel.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Binds the Content at position into a row, inflating a new one only when the list passes no
	 * recycled view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView
					.findViewById(R.id.home_channel_news_title);
			listItemView.title.setSingleLine();  
			listItemView.title.setEllipsize(TextUtils.TruncateAt.END);  
			listItemView.videoImg = (ImageView) convertView
					.findViewById(R.id.home_news_videoPic);
			listItemView.videoView = (WebView) convertView
					.findViewById(R.id.home_recommand_videoid);
			  // This WebView configuration runs only for a newly inflated row; a recycled row
			  // keeps the settings it already has.
			  final WebSettings ws = listItemView.videoView.getSettings();
			  // Presents this WebView to sites as an iPad Safari browser.
			  ws.setUserAgentString("Mozilla/5.0 (iPad; CPU OS 5_1 like Mac OS X) AppleWebKit/534.46 (KHTML, like Gecko ) Version/5.1 Mobile/9B176 Safari/7534.48.3");
			  ws.setBuiltInZoomControls(true);
				ws.setUseWideViewPort(true);
				ws.setLoadWithOverviewMode(true);
				ws.setSavePassword(true);
				ws.setSaveFormData(true); 
				ws.setJavaScriptEnabled(true);
				ws.setGeolocationEnabled(true); // 启用地理定位
				ws.setGeolocationDatabasePath(context.getDir("geolocation", Activity.MODE_PRIVATE).getPath()); // 设置定位的数据库路径 
				ws.setDomStorageEnabled(true);
				ws.setSupportMultipleWindows(true);
			  listItemView.videoView.setWebChromeClient(xwebchromeclient); 
			  // Keeps link navigation inside this row's WebView; see myWebViewClient.
			  listItemView.videoView.setWebViewClient(new myWebViewClient()); 
					
			listItemView.videoPlayBtn = (ImageView) convertView
					.findViewById(R.id.home_news_videoPicBTN);
			listItemView.channelType = (TextView) convertView
					.findViewById(R.id.home_channel_news_category);
			listItemView.playIcon = (TextView) convertView
					.findViewById(R.id.home_channel_news_playIcon);
			listItemView.btnCollect = (LinearLayout) convertView
					.findViewById(R.id.home_LL_collecstar);
			listItemView.collectImg = (ImageView) convertView.findViewById(R.id.home_LL_collecstarImg);
			listItemView.btnComment = (LinearLayout) convertView
					.findViewById(R.id.home_LL_comment);
			listItemView.btnShare = (LinearLayout) convertView
					.findViewById(R.id.Home_LL_Share);
			// These listeners are created once per inflated row and keep the position they were
			// built with. Their onClick methods read the Content from the view's tag instead,
			// which the bind step below refreshes, so a recycled row acts on its current item.
			listItemView.title.setOnClickListener(new ScanInfo(position));
			listItemView.btnCollect.setOnClickListener(new Collect(position,
					listItemView.collectImg));
			listItemView.btnComment.setOnClickListener(new Comment(position));
			
			listItemView.btnShare.setOnClickListener(new Share(position,mController));
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// Runs on every bind, new or recycled. Each setTag below replaces the previous item's
		// Content on that view.
		Content news = listItems.get(position);
		listItemView.title.setText(news.getTitle());
		listItemView.title.setTag(news);
		listItemView.channelType.setText(news.getChannelName());
		// The browse count gets a 次 suffix, e.g. 12 becomes "12次".
		listItemView.playIcon.setText(news.getBrowseNumber() + "次");
		listItemView.btnComment.setTag(news);
		listItemView.videoPlayBtn.setTag(news);
		listItemView.videoImg.setTag(news);
		listItemView.videoView.setTag(news);
		listItemView.btnShare.setTag(news);
		listItemView.btnCollect.setTag(news);
		// Channel type "1" marks a picture item: its image comes from path and the play button is
		// hidden. Any other value is treated as video, with its image from videoimg and a visible
		// play button. getChannelType() must not be null, since equalsIgnoreCase is called on it.
		if (news.getChannelType().equalsIgnoreCase("1")) {
			if(StringUtils.isEmpty(news.getPath())){
				listItemView.videoImg.setImageResource(R.drawable.home_pic);
			}else{
				// The image URL is URLs.imgeUrl followed by the item's relative path; an empty
				// path falls back to the bundled home_pic drawable.
				UIHelper.showLoadImage(listItemView.videoImg, URLs.imgeUrl+news.getPath(), null);
				listItemView.videoImg.setOnClickListener(new ScanInfo(position));
			}
			listItemView.videoPlayBtn.setVisibility(View.GONE);
		} else {
			listItemView.videoPlayBtn.setVisibility(View.VISIBLE);
			if(StringUtils.isEmpty(news.getVideoimg())){
				listItemView.videoImg.setImageResource(R.drawable.home_pic);
				listItemView.videoPlayBtn.setImageResource(R.drawable.playbtn);
			}else{
				UIHelper.showLoadImage(listItemView.videoImg, URLs.imgeUrl+news.getVideoimg(), null);
				listItemView.videoPlayBtn.setImageResource(R.drawable.playbtn);
			}
			listItemView.videoPlayBtn.setOnClickListener(new ScanInfo(position));
		}
		
			// Besides picking this row's star, this leaves collectFlag matching whichever row was
			// bound last.
			if(news.getIsCollect() ==1){
				listItemView.collectImg.setImageResource(R.drawable.collect_star_selected);
				collectFlag = true;
			}else{
				listItemView.collectImg.setImageResource(R.drawable.collect_star_normal);
				collectFlag = false;
			}
			return convertView;
	    }
		
	
	/**
	 * Created with no Looper argument, so it runs on the thread that built the adapter; the worker
	 * threads in Collect post here so the toast and star update happen there. what 1 carries
	 * the star ImageView in obj, -1 means the server answered "false", and -2 carries the
	 * exception.
	 */
	private Handler collectHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: { // 收藏成功
				UIHelper.ToastMessage(context, "已成功收藏！");
				currentCollectImg = (ImageView)msg.obj;
				// collectFlag is assigned right after execute(); the task reads it only in
				// onPostExecute, after its one-second background sleep.
				OrderAsyncTask orderAsyncTask = new OrderAsyncTask();
				orderAsyncTask.execute("");
				collectFlag = true;
				break;
			}
			case -1: {
				UIHelper.ToastMessage(context, "网络慢，请刷新重试！");
				break;
			}
			case -2: {
				UIHelper.ToastMessage(context, "哎呀，出错啦...");
				break;
			}
			}
		}
	};

	/**
	 * Loads each requested URL into the same WebView rather than passing it to another app.
	 */
	public class myWebViewClient extends WebViewClient { 
	    @Override 
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	        view.loadUrl(url); 
	        return false; 
	    }   
	    @Override 
	    public void onPageFinished(WebView view, String url) { 
	        super.onPageFinished(view, url);   
	    } 
	}
	
	class playVideo implements View.OnClickListener {
		public int position;
		public WebView videoView;
		public ImageView playImg;

		public playVideo(int position, ImageView img, WebView videoView) {
			this.position = position;
			this.playImg = img;
			this.videoView = videoView;
		}

		@Override
		public void onClick(View view) {
			Content msgs = (Content) view.getTag();
			currentPlayImg = playImg;// 当前点击的图标
			videoView.setVisibility(View.VISIBLE);
			videoView.loadUrl(msgs.getPath());
		}
	}

	// 点击进入新闻详情界面
	class ScanInfo implements View.OnClickListener {
		public int position;

		public ScanInfo(int position) {
			this.position = position;
		}
		@Override
        public void onClick(View v) {
			// The item id is sent as a string under "channelnews_id". Type "1" opens the picture
			// screen and any other type opens the video screen, matching getView's branch.
			Intent intent = new Intent();
			Content msg = (Content) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("channelnews_id",msg.getUid()+"");
			intent.putExtras(bundle);
			if(msg.getChannelType().equalsIgnoreCase("1")){
				intent.setClass(context,PictureViewInfoActivity.class);
			}else{
				intent.setClass(context,VedioInfoActivity.class);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Mirror of collectHandler for removal: on success it records the star, starts the refresh task
	 * and clears collectFlag.
	 */
	private Handler disCollecthandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: { // 取消收藏成功
				UIHelper.ToastMessage(context, "已取消收藏！");
				currentCollectImg = (ImageView)msg.obj;
				OrderAsyncTask orderAsyncTask = new OrderAsyncTask();
				// Same sequence as collectHandler: the star is stored first so OrderAsyncTask has
				// a target, then collectFlag is cleared so the empty star is drawn.
				orderAsyncTask.execute("");
				collectFlag = false;
				break;
			}
			case -1: {
				UIHelper.ToastMessage(context, "网络慢，请刷新重试！");
				break;
			}
			case -2: {
				UIHelper.ToastMessage(context, "哎呀，出错啦...");
				break;
			}
			}
		}
	};
	
	class Collect implements View.OnClickListener {
		public int position;
		public ImageView collectImg;

		public Collect(int position,ImageView collectImg) {
			this.position = position;
			this.collectImg = collectImg;
		}

		@Override
		public void onClick(View view) {
			// The tag is the row's current Content, set in getView; the worker threads below
			// capture this reference.
			Content msgs = (Content) view.getTag();
			// The application context is stored in a field because the worker threads below call
			// the server through it.
			appContext = (AppContext) context.getApplicationContext();
			if (!appContext.isLogin()) {
				UIHelper.ToastMessage(context, "请先登录！");
			} else {
				// userId is a field, so the threads read it when they run rather than a copy taken
				// here.
				userId = appContext.getLoginUid();
				// Remove or add is chosen by the tapped row's own Content.
				if (msgs.getIsCollect() == 1) {
					new Thread() {
						public void run() {
							Message msg = new Message();
							int articleId = msgs.getUid();
							try {
								Result res = appContext.delColletion(
										articleId, userId);
								// Only a result of exactly "false" maps to -1; any other result
								// counts as success. A null res throws inside the try and is
								// reported as -2 with the exception in obj.
								if ("false".equals(res.getResult())) {
									msg.what = -1;
								} else {
									// isCollect is flipped on the worker thread before the message
									// is sent. The next tap on this item therefore takes the add
									// branch, and a rebind draws the empty star.
									msgs.setIsCollect(0);
									msg.what = 1;
									msg.obj =  collectImg;
								}
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = -2;
								msg.obj = e;
							}
							// 取消收藏，发送消息
							disCollecthandler.sendMessage(msg);
						}
					}.start();
				} else {
					new Thread() {
						public void run() {
							Message msg = new Message();
							int articleId = msgs.getUid();
							try {
								Result res = appContext.AddColletion(
										articleId, userId);
								if ("false".equals(res.getResult())) {
									msg.what = -1;
								} else {
									// Marking the item collected here makes the next tap take the
									// remove branch.
									msgs.setIsCollect(1);
									msg.what = 1;
									msg.obj =  collectImg;
								}
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = -2;
								msg.obj = e;
							}
							// 收藏，发送消息
							collectHandler.sendMessage(msg);
						}
					}.start();
				}
			}
		}
	}

	class Comment implements View.OnClickListener {
		public int position;

		public Comment(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			Content msg = (Content) view.getTag();
			intent.setClass(context, ContentEvaluationActivity.class);
			Bundle bundle = new Bundle();
			// Appending "" turns a null channel type into the text "null" rather than throwing.
			bundle.putString("channelnews_id", msg.getUid() + "");
			bundle.putString("channelType",msg.getChannelType() + "");
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Each tap registers WeChat, WeChat moments, QQ and QZone handlers with the SDK, opens the
	 * share panel, then sets per-platform content built from the tapped item.
	 */
	class Share implements View.OnClickListener {
		public int position;
		public UMSocialService shareService;

		public Share(int position, UMSocialService service) {
			this.position = position;
			this.shareService = service;
		}

		@Override
		public void onClick(View view) {
			String appId = "YOUR_WEIXIN_APP_ID";
			String appSecret = "YOUR_WEIXIN_APP_SECRET";
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
			wxHandler.addToSocialSDK();

			// 支持微信朋友圈
			UMWXHandler wxCicleHandler = new UMWXHandler(context, appId,
					appSecret);
			wxCicleHandler.setToCircle(true);
			wxCicleHandler.addToSocialSDK();
			wxCicleHandler.showCompressToast(false);
			String qqAppId = "YOUR_QQ_APP_ID";
			String qqAppKey = "YOUR_QQ_APP_KEY";

			// 添加qq平台
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, qqAppId,
					qqAppKey);
			qqSsoHandler.addToSocialSDK();

			// 添加qzone平台
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,
					qqAppId, qqAppKey);
			qZoneSsoHandler.addToSocialSDK();

			// 设置分享面板
			mController.openShare(context, false);
			Content msg = (Content) view.getTag();
			// A "1" row is a picture, whose image is its path, as getView shows it.
			String shareImg = URLs.imgeUrl + (msg.getChannelType().equalsIgnoreCase("1") ? msg.getPath() : msg.getVideoimg());
			// 配置微信分享的内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(msg.getTitle());
			weixinContent.setTitle("来自车段子的分享");
			// Every platform links to SOCIAL_SHARE_HTTP followed by the item's uid; e.g. uid 42
			// appends "42".
			weixinContent.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+msg.getUid());
			weixinContent.setShareImage(new UMImage(context, shareImg));

			// 设置微信分享内容
			mController.setShareMedia(weixinContent);

			// 配置朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			// Moments gets a fixed slogan as its text and the item title after a fixed prefix as
			// its title; the other platforms use the item title as their text.
			circleMedia.setShareContent("三两个人，四五辆车，六七句话，八九分钟。我们是车段子!");
			circleMedia.setTitle("来自车段子的分享 | " + msg.getTitle());
			circleMedia
					.setShareMedia(new UMImage(context, shareImg));
			circleMedia.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+msg.getUid());

			// 设置朋友圈分享内容
			mController.setShareMedia(circleMedia);

			// 配置QQ分享内容
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(msg.getTitle());
			qqShareContent.setTitle("来自车段子的分享");
			qqShareContent.setShareImage(new UMImage(context, shareImg));
			qqShareContent.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+msg.getUid());
			mController.setShareMedia(qqShareContent);

			// 配置QZone分享内容
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(msg.getTitle());
			qzone.setTitle("来自车段子的分享");
			qzone.setShareImage(new UMImage(context, shareImg));
			qzone.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+msg.getUid());
			mController.setShareMedia(qzone);
		}
	}

	/**
	 * Delays the star redraw by about a second. It is always started from a handler on a success
	 * reply, after currentCollectImg has been set.
	 */
	private class OrderAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The background step only sleeps about one second and returns 0; an interrupted sleep
			// is printed and still returns 0.
			Integer responseCode = 0;
			try {
				//模拟耗时操作
				Thread.sleep(1000); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer responseCode) {
			// the background result is ignored; the star is always refreshed
			Integer code = 200;
			switch (code) {
			case 200:
				if (! collectFlag) {
					// currentCollectImg must already be set by a handler. The image follows
					// collectFlag as it is now, not as it was when the task started.
					currentCollectImg.setImageResource(R.drawable.collect_star_normal);
				} else {
					currentCollectImg.setImageResource(R.drawable.collect_star_selected);
				}
				break;
			default:
				break;
			}
			super.onPostExecute(code);
		}
	}
	
}
