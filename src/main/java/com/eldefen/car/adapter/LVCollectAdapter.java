/*
 * Binds a user's saved collection entries to list rows and wires each row's title, star, comment
 * and share controls. getView inflates a row and stores the MyCollection in the tag of each
 * clickable view. The click listeners read the item back from that tag rather than by position.
 * Removing a saved entry runs the server call on a worker thread, which then posts one result code
 * to delCollecthandler; the handler edits listItems and refreshes the list. Sharing registers
 * platform handlers on the shared mController, opens its panel and then sets one content object
 * per platform.
 */
package com.eldefen.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.bean.MyCollection;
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

public class LVCollectAdapter extends BaseAdapter{
	
	/**
	 * One social service per adapter, fetched by this descriptor; the constructor removes
	 * platforms from its panel, and Share adds handlers and content to it on every click.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private AppContext appContext;
	private int userId;
	
	private Activity context;// 运行上下文
	/**
	 * The backing list is held by reference, not copied; delCollecthandler removes entries from
	 * it, so getCount drops by one after each successful removal.
	 */
	private List<MyCollection> listItems;// 收藏数据
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	
	public LVCollectAdapter(Activity context, List<MyCollection> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		// 删除人人、新浪、腾讯、豆瓣分享
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
	}

	public int getCount() {
		// The row count follows listItems directly, so an empty list shows no rows.
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A row is inflated on every call without using convertView, so the listeners and tags
		// below are always set on a fresh view.
		view= listContainer.inflate(itemViewResource, null);
		ListItemView listItemView = new ListItemView();

		listItemView.title = ((TextView) view
				.findViewById(R.id.collection_news_title));
		listItemView.newsImg = ((ImageView) view
				.findViewById(R.id.LLCollect_collecImg));
		listItemView.playBtn = ((ImageView) view
				.findViewById(R.id.LLCollect_collecImg_Btn));
		listItemView.browseNumber = ((TextView) view
				.findViewById(R.id.collection_news_playcount));
		listItemView.channelName = ((TextView) view
				.findViewById(R.id.collection_news_category));
		
		listItemView.isCollect = ((ImageView) view.findViewById(R.id.LLCollect_collecstarImg));
		listItemView.btnCollect = ((LinearLayout) view.findViewById(R.id.LLCollect_collecstar));
		
		listItemView.btnComment = ((LinearLayout) view.findViewById(R.id.collection_news_commentBtn));
		listItemView.btnShare = ((LinearLayout) view.findViewById(R.id.collection_news_shareBtn));

		// Listeners can be attached before the tags are set because onClick reads v.getTag() only
		// when tapped, and by then the tags below are in place.
		listItemView.title.setOnClickListener(new ScanInfo(position));
		// 删除收藏
		listItemView.btnCollect.setOnClickListener(new delCollect(position));
		listItemView.btnComment.setOnClickListener(new Comment(position));
		listItemView.btnShare.setOnClickListener(new Share(position));
		view.setTag(listItemView);

		final MyCollection myCollection = listItems.get(position);
		listItemView.title.setText(myCollection.getTitle());
		// The title, star, comment and share views all carry the same MyCollection, and each
		// listener in this adapter casts v.getTag() back to it.
		listItemView.title.setTag(myCollection);
		listItemView.channelName.setText(myCollection.getChannelName());
		listItemView.browseNumber.setText(myCollection.getBrowseNumber()+"");
		listItemView.btnCollect.setTag(myCollection);
		listItemView.btnComment.setTag(myCollection);
		listItemView.btnShare.setTag(myCollection);

		// Channel type 1 is shown as a picture whose image comes from getPath. Any other type is
		// shown as a video whose image comes from getVideoimg, and it always gets the play icon.
		// Image URLs are URLs.imgeUrl followed by the stored path, and home_pic is used when that
		// path is empty.
		if(myCollection.getChannelType()==1){
			if(StringUtils.isEmpty(myCollection.getPath()))
				listItemView.newsImg.setImageResource(R.drawable.home_pic);
			else
				UIHelper.showLoadImage(listItemView.newsImg,URLs.imgeUrl+myCollection.getPath(),null);

		}else{
			//为视频设置图片
			if(StringUtils.isEmpty(myCollection.getVideoimg())){
				listItemView.newsImg.setImageResource(R.drawable.home_pic);
				listItemView.playBtn.setImageResource(R.drawable.playbtn);
			}
			else{
				//设置图片
				UIHelper.showLoadImage(listItemView.newsImg,URLs.imgeUrl+myCollection.getVideoimg(),null);
				listItemView.playBtn.setImageResource(R.drawable.playbtn);
			}
		}
		
		// A value of 1 shows the selected star; any other value, such as 0, shows the normal star.
		if(myCollection.getIsCollect()==1){
			listItemView.isCollect.setImageResource(R.drawable.collect_star_selected);
		}else{
			listItemView.isCollect.setImageResource(R.drawable.collect_star_normal);
		}

		return view;
	}

	/**
	 * Holder for a row's child views; getView sets it as the row's tag but never reads it back,
	 * because every row is newly inflated.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;//标题
		public TextView commentCount;//评论数量
		
		public ImageView newsImg;//图片
		public ImageView playBtn;//播放图标
		
		public TextView browseNumber;//浏览次数
		public TextView channelName;//频道名称
		
		public ImageView isCollect;//是否收藏
		
		public LinearLayout btnCollect; //收藏按钮
		public LinearLayout btnComment; //评论按钮
		public LinearLayout btnShare;  //分享按钮
	}

	/**
	 * Opens the detail screen for the tapped title. Channel type 1 opens PictureViewInfoActivity
	 * and any other type opens VedioInfoActivity, with the entry's uid passed as a string under
	 * channelnews_id.
	 */
	class ScanInfo implements View.OnClickListener {
		public int position;

		public ScanInfo(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			Intent intent=new Intent();
			//取出栏目实体类
    		MyCollection Collection=(MyCollection)v.getTag();
    		//如果是图片
			if(Collection.getChannelType()==1){
				intent.setClass(context, PictureViewInfoActivity.class);
			}else{
				intent.setClass(context, VedioInfoActivity.class);
			}
			Bundle bundle=new Bundle();
			//带过id
			bundle.putString("channelnews_id", Collection.getUid()+"");
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	//删除收藏
    class delCollect implements View.OnClickListener{
		public int position;
		public delCollect(int pos){
			position=pos;
		}
		/**
		 * The removal is a server call, so it runs on a new thread. Its outcome reaches the list
		 * only through delCollecthandler, so listItems and the adapter are changed on the
		 * handler's thread.
		 */
		public void onClick(View v) {
			final MyCollection collections=(MyCollection)v.getTag();
			// appContext is assigned here on the click thread before the worker thread starts and
			// reads it.
			appContext = (AppContext) context.getApplicationContext();
			new Thread() {
    			public void run() {
    				Message msg = new Message();
    				 int articleId=collections.getUid();
    				 // userId is read from appContext again on each removal rather than once when
    				 // the adapter is built.
    				 userId = appContext.getLoginUid();
    				 try {
    					Result result=appContext.delColletion(articleId,userId);
    					// A result string equal to "false" becomes code -1, and any other string
    					// counts as success. An exception from the call, or a null result, is
    					// caught and becomes -2.
    					if(result.getResult().equals("false")){
    						msg.what=-1;
    					}else{
    						msg.what=1;
    						// The item itself, as the list may have shrunk since this row was bound.
    						msg.obj=collections;
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    					msg.what=-2;
    					msg.obj=e;
    				}
    	                // Every branch reaches this send, so the handler gets exactly one message
    	                // per tap.
    	                delCollecthandler.sendMessage(msg);
	             }
			}.start();
		}
    	
    }
    
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * adapter, and handleMessage runs on that thread.
     */
    private Handler delCollecthandler  =  new  Handler()  {
         public  void  handleMessage(Message msg)  {
             // Codes come from delCollect: -1 means the server answered "false", 1 means success
             // with the removed MyCollection in obj, and -2 means an exception, carried in obj.
             switch  (msg.what)  {
             case -1:
			UIHelper.ToastMessage(context, "服务器连接失败！");
			break;
		case 1:
			// 在主线程中更新列表
			listItems.remove(msg.obj);
			// This must follow the removal so the list view asks getCount again and redraws the
			// rows from the shortened list.
			LVCollectAdapter.this.notifyDataSetChanged();
			UIHelper.ToastMessage(context, "已删除收藏,！");
			break;
		case -2:
			UIHelper.ToastMessage(context, "哎呀，出错啦...");
			break;
		}
	}
    };
    
    /**
     * Each tap registers the Weixin, Weixin circle, QQ and QZone handlers again, opens the share
     * panel, and then fills in content for each platform from the tapped entry.
     */
    class Share implements View.OnClickListener{

    	 public int position;

 		public Share(int pos) {
 			position = pos;
 		}

 		@Override
 		public void onClick(View v) {
 			
 				
 				// 添加微信平台，参数1为当前Activity，参数2为微信开放平台的APP ID，参数3为对应的AppSecret.
		        String appId = "YOUR_WEIXIN_APP_ID";
		        String appSecret = "YOUR_WEIXIN_APP_SECRET";
		        UMWXHandler wxHandler = new UMWXHandler(context,appId,appSecret);
		        wxHandler.addToSocialSDK();
		        
		        
		        // 支持微信朋友圈
		        UMWXHandler wxCircleHandler = new UMWXHandler(context,appId,appSecret);
		        // setToCircle(true) makes this second handler the circle target, separate from the
		        // plain Weixin handler registered above.
		        wxCircleHandler.setToCircle(true);
		        wxCircleHandler.addToSocialSDK();
		        
		      //不使用默认的toast，就关掉使用
		        wxCircleHandler.showCompressToast(false);
		        
				// 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
						"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
				qqSsoHandler.addToSocialSDK();
				
		        // 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		        qZoneSsoHandler.addToSocialSDK();
				
				
				// 打开分享面板
	 			mController.openShare(context , false) ;	
	 			
	 			MyCollection myCollection = (MyCollection) v.getTag();
	 			// A picture (channel type 1) has its image in the path, as getView shows it.
	 			String shareImg = URLs.imgeUrl + (myCollection.getChannelType()==1 ? myCollection.getPath() : myCollection.getVideoimg());
	 			/*********微信分享**********/
	 			WeiXinShareContent weixinContent = new WeiXinShareContent();
	 			//设置分享文字
	 			weixinContent.setShareContent(myCollection.getTitle());
	 			//设置title
	 			weixinContent.setTitle("来自车段子的分享");
	 			//设置分享内容跳转URL
	 			weixinContent.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+myCollection.getUid());
	 			//设置分享图片
	 			weixinContent.setShareImage(new UMImage(context, shareImg));
	 			// The four content objects differ only in type and text. They share the image and
	 			// the target URL, which is URLs.SOCIAL_SHARE_HTTP followed by the uid, so uid 42
	 			// gives SOCIAL_SHARE_HTTP + "42".
	 			mController.setShareMedia(weixinContent);
	 			
	 			/*********微信朋友圈**********/
	 			CircleShareContent circleMedia = new CircleShareContent();
	 			//设置分享文字
	 			circleMedia.setShareContent("三两个人，四五辆车，六七句话，八九分钟。我们是车段子!");
	 			//设置title
	 			circleMedia.setTitle("来自车段子的分享 | "+myCollection.getTitle());
	 			//设置分享图片
	 			circleMedia.setShareMedia(new UMImage(context, shareImg));
	 			//设置分享内容跳转URL
	 			circleMedia.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+myCollection.getUid());
	 			mController.setShareMedia(circleMedia);
	 			
	 			
	 			/*********QQ分享**********/
		        QQShareContent qqShareContent = new QQShareContent();
		        //设置分享文字
		        qqShareContent.setShareContent(myCollection.getTitle());
		        //设置分享title
		        qqShareContent.setTitle("来自车段子的分享");
		        //设置分享图片
		        qqShareContent.setShareImage(new UMImage(context, shareImg));
		        //设置点击分享内容的跳转链接
		        qqShareContent.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+myCollection.getUid());
		        mController.setShareMedia(qqShareContent);
		        
		        /*********QQ空间分享**********/
		        QZoneShareContent qzone = new QZoneShareContent();
		        //设置分享文字
		        qzone.setShareContent(myCollection.getTitle());
		        //设置分享内容的标题
		        qzone.setTitle("来自车段子的分享");
		        //设置分享图片
		        qzone.setShareImage(new UMImage(context, shareImg));
		        //设置点击消息的跳转URL
		        qzone.setTargetUrl(URLs.SOCIAL_SHARE_HTTP+myCollection.getUid());
		        mController.setShareMedia(qzone);
			}
     }
    
    /**
     * Opens ContentEvaluationActivity for the tapped entry, passing its uid as a string under the
     * same channelnews_id key that ScanInfo uses.
     */
    class Comment implements View.OnClickListener{
    	public int position;
    	public Comment(int pos){
    		position=pos;
    	}
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(context, ContentEvaluationActivity.class);
			
			MyCollection myCollection = (MyCollection) v.getTag();
			Bundle bundle = new Bundle();
			// 带过id
			bundle.putString("channelnews_id", myCollection.getUid() + "");
			intent.putExtras(bundle); 
			
			context.startActivity(intent);
		}
    	
    }
}
