/*
 * Binds a list of ChannelContentComments to rows inflated from the given layout, caching row views
 * in a ListItemView kept as the row's tag. Each bind also tags the praise button and reply label
 * with the comment, and both click handlers read it back from there. A logged-in reply tap opens
 * ContentEvalReplayActivity with the article, commenter and comment IDs. A logged-in praise tap on
 * an unpraised comment calls AddCommentAgree on a new thread, updates the comment on success,
 * starts OrderAsyncTask to repaint the row a second later, and posts a code to agreeHandler.
 */
package com.eldefen.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eldefen.car.AppContext;
import com.eldefen.car.R;
import com.eldefen.car.bean.ChannelContentComments;
import com.eldefen.car.bean.Result;
import com.eldefen.car.bean.URLs;
import com.eldefen.car.common.UIHelper;
import com.eldefen.car.ui.ContentEvalReplayActivity;

import java.util.List;

public class NewsCommentAdapter extends BaseAdapter{
	private LayoutInflater listContainer;
	private List<ChannelContentComments> listItems;
	private int itemViewResource;
	private AppContext appContext;
	private Context context;
	private int agreeNumber;
	private int userId;
	private int articleId;
	private boolean isAgree=false;
	private ImageView currentAgreeImg;
	private TextView currentAgreeNo;
	private ChannelContentComments currentAgreeComment;
	EditText pushContent;
	ViewSwitcher commmentSwitcher;
	// Shows the result of a praise request
	private Handler agreeHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Codes come from the praise thread: 1 after a successful request, -1 when the result
			// string is "false", -2 when the request threw.
			switch (msg.what ) {
			// After a success, the tapped comment's ispraiseNumber makes the next tap on it show a
			// toast instead of sending again.
			case 1:
				UIHelper.ToastMessage(context, "\u5df2\u8d5e\uff01");
				isAgree=true;
				break;
			case 0:
				break;
			case -1:UIHelper.ToastMessage(context, "\u7f51\u7edc\u6162\uff0c\u8bf7\u91cd\u8bd5\uff01");
				break;
			case -2:UIHelper.ToastMessage(context, "\u54ce\u5440\uff0c\u51fa\u9519\u5566...");
			default:
			}
		};
	};
	private View.OnClickListener itemsOnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Keeps the caller's list by reference, so getCount and getView read its current contents;
	 * appContext is fetched later, on each click.
	 */
	public NewsCommentAdapter(Context context,List<ChannelContentComments> datas,int resource,int articleID  )
	{ 
		this.context=context;           			
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;	
		this.articleId= articleID;
		this.listItems=datas;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;			
		// Holder lookup and listener wiring happen only when a row is first inflated; recycled
		// rows keep those listeners.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name=(TextView)convertView.findViewById(R.id.content_evluation_othersName);
			listItemView.userphoto=(ImageView)convertView.findViewById(R.id.content_evluation_othersPhoto);
			listItemView.commentContent=(TextView)convertView.findViewById(R.id.content_evluation_othersPoint);
			listItemView.commentTime=(TextView)convertView.findViewById(R.id.content_evluation_othersTime);
			
			listItemView.praiseBtn=(LinearLayout)convertView.findViewById(R.id.channel_news_commentBtn);
			listItemView.praise=(TextView)convertView.findViewById(R.id.channel_news_comment);
			listItemView.agreeImg=(ImageView)convertView.findViewById(R.id.channel_news_agreeBtn);
			// The listener keeps this row's own icon and count views, which a successful praise
			// later repaints.
			listItemView.praiseBtn.setOnClickListener(new praise(position,listItemView.agreeImg,listItemView.praise));
			
			listItemView.replay=(TextView)convertView.findViewById(R.id.content_evluation_replayOthers);
	        listItemView.replay.setOnClickListener(new Replay(position));
	        listItemView.flag=(ImageView)convertView.findViewById(R.id.content_evluation_perfect);
			convertView.setTag(listItemView);
		}else
		{
			listItemView = (ListItemView)convertView.getTag();
		}             	
		ChannelContentComments contents= listItems.get(position);
		// Reply comments show the username, a fixed separator and the replied-to person, and their
		// reply label cannot be clicked.
		if(contents.getIsReplay()==1){
			listItemView.name.setText(contents.getUsername()+"回复"+contents.getCommentPerson());
			listItemView.replay.setClickable( false);
		}else{
			listItemView.name.setText(contents.getUsername());
			listItemView.replay.setClickable(true);
		}
		// Null, empty or whitespace-only headimage falls back to the bundled photo; otherwise it
		// is appended to URLs.imgeUrl and loaded.
		if(contents.getHeadimage()==null||contents.getHeadimage().trim().length()==0){
			listItemView.userphoto.setImageResource(R.drawable.user_photo);
		}else{
			UIHelper.showLoadImage(listItemView.userphoto,URLs.imgeUrl+contents.getHeadimage(),null);
		}
		listItemView.commentContent.setText(contents.getContent());
		listItemView.commentTime.setText(contents.getTime());
		
		// Concatenating with an empty string turns the count into text; TextView.setText(int)
		// would treat it as a resource ID.
		listItemView.praise.setText(contents.getPraiseNumber()+"");
		agreeNumber=contents.getPraiseNumber();
		// Tags are reset on every bind so a recycled row's handlers act on the comment now shown.
		listItemView.praiseBtn.setTag(contents);
		listItemView.replay.setTag(contents);
		// Both branches set the icon because a recycled row may still show the previous comment's
		// state.
		if(contents.getIspraiseNumber()==1){
			listItemView.agreeImg.setImageResource(R.drawable.select_good1);
			isAgree=true;
		}else{
			listItemView.agreeImg.setImageResource(R.drawable.normal_good1);
			isAgree=false;
		}
		// The flag is hidden when isRecommendComment is 1 and shown for every other value.
		if(contents.getIsRecommendComment()==1){
			listItemView.flag.setVisibility(View.GONE);
		}else{
			listItemView.flag.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	static final class ListItemView{
		public EditText replayContent;
		public ViewSwitcher commentSwitcher;
		public EditText pushComment;
		public TextView commentContent;
		public TextView commentTime;
		public ImageView userphoto;
		public TextView name;
		public TextView praise;
    	public ImageView agreeImg;
    	public LinearLayout praiseBtn;
    	public ImageView flag;
    	public TextView replay;
	}
	/**
	 * Opens the reply screen for a comment.
	 */
	class Replay implements View.OnClickListener{ 
		 public int position;
		  
		 public Replay(int pos) {
			 position=pos;
		 }
		@Override
		public void onClick(View v) {
			ChannelContentComments msgs=(ChannelContentComments)v.getTag();
			appContext=(AppContext)context.getApplicationContext();
			// Without login only a toast is shown and no screen opens.
			if(!appContext.isLogin()){
				UIHelper.ToastMessage(context, "\u767b\u5f55\u540e\u624d\u53ef\u56de\u590d\u8bc4\u8bba");
			}else{
				
				Intent replayIntent=new Intent();
				Bundle bundle=new Bundle();
				// All three IDs go in as strings, e.g. articleId 42 becomes "42", so the reply
				// screen must read them as strings.
				bundle.putString("articleID",articleId+"");
				bundle.putString("otherID",msgs.getUserid()+"");
				bundle.putString("commentId", msgs.getCommentid()+"");
				replayIntent.putExtras(bundle);
				replayIntent.setClass(context, ContentEvalReplayActivity.class);
				context.startActivity(replayIntent);
			}
			
		}
	 }
	/**
	 * Sends a praise for a comment.
	 * */
	class praise implements View.OnClickListener{
	 public int position;
	 public ImageView agreeIMG;
	 public TextView agreeNo;
	  
	 public praise(int pos,ImageView agreeImg,TextView agreeNO) {
		 position=pos;
		 agreeIMG=agreeImg;
		 agreeNo=agreeNO;
	 }
	@Override
	public void onClick(View v) {
		ChannelContentComments msgs=(ChannelContentComments)v.getTag();
		final int commentId=msgs.getCommentid();
		
		appContext=(AppContext)context.getApplicationContext();
		if(!appContext.isLogin()){
			UIHelper.ToastMessage(context, "\u8bf7\u5148\u767b\u5f55\uff01");
		}else{
			userId=appContext.getLoginUid();
			if(msgs.getIspraiseNumber()==1){
				UIHelper.ToastMessage(context, "\u60a8\u5df2\u8d5e\u8fc7");
			}else{
		// The blocking AddCommentAgree call runs on this new thread, off the caller's thread.
		new Thread() {
			@Override
			public void run() {
			 Message msg=new Message();
			try {
				Result result=appContext.AddCommentAgree(commentId,userId);
				// Only the exact string "false" counts as failure; any other value, including a
				// null result string, is treated as success.
				if("false".equals(result.getResult())){
					msg.what=-1;
				}else{
					msg.what=1;
					msg.obj=result;
					// Updates the bean inside the adapter's list, so a later bind shows it praised
					// with the new count, e.g. 5 becomes 6.
					msgs.setIspraiseNumber(1);
					msgs.setPraiseNumber(msgs.getPraiseNumber()+1);
					 // These views and the comment are stored for OrderAsyncTask; each success
					 // overwrites them.
					 currentAgreeImg=agreeIMG;
					 currentAgreeNo=agreeNo;
					 currentAgreeComment=msgs;
					 OrderAsyncTask task = new OrderAsyncTask( );
					 task.execute("");
				}
			} catch (Exception e) {
				// Any exception, including one from a null Result, sends -2 with the exception as
				// obj.
				e.printStackTrace();
				msg.what=-2;
				msg.obj=e;
			}
			agreeHandler.sendMessage(msg);
			}
		}.start();
			}
		}
	}              	

	 }
	/** Waits briefly, then shows the comment as praised with the count raised by one. **/
	private class OrderAsyncTask extends AsyncTask<String,Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... arg0) {
			try {
    			Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override     	
		protected void onPostExecute(Integer code) {
			// The code from doInBackground is not read; status is fixed at 200, so the repaint
			// below always runs.
			Integer status = 200;
			switch (status) {
			case 200:
				currentAgreeImg.setImageResource(R.drawable.select_good1);
				// The praised comment's own count, already raised by one.
				currentAgreeNo.setText(currentAgreeComment.getPraiseNumber()+"");
				break;
			}
			super.onPostExecute(status);
		}
	}
}
