/*
 * Shows the signed-in user's comments in a pull-to-refresh list that pages in more rows as the
 * footer scrolls into view. Each load runs on a worker thread and posts a Message to the handler
 * built by getLvHandler. That handler calls handleLvData to replace or append rows in
 * lvCommentData, then sets the list's tag and the footer text. The tag holds the paging state: 1
 * more pages, 2 loading, 3 last page reached, 4 empty. The action in arg1 is 1 for the initial
 * load, 2 for pull to refresh and 3 for the next page.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldefen.car.AppContext;
import com.eldefen.car.AppException;
import com.eldefen.car.R;
import com.eldefen.car.adapter.ListViewMyCommentAdapter;
import com.eldefen.car.bean.MyComment;
import com.eldefen.car.bean.MyCommentVo;
import com.eldefen.car.bean.Notice;
import com.eldefen.car.common.StringUtils;
import com.eldefen.car.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCommentActivity extends Activity implements View.OnClickListener{

    private PullToRefreshListView lvComment;
    private ListViewMyCommentAdapter lvCommentAdapter;
    private List<MyComment> lvCommentData = new ArrayList<MyComment>();
    private View lvComment_footer;
    private TextView lvComment_foot_more;
    private ProgressBar lvComment_foot_progress;
    private Handler lvCommentHandler;
    /**
     * Rows received so far, summed from page sizes. Dividing it by the page size gives the next
     * page index.
     */
    private int lvCommentSumData;

    private LinearLayout myCommentBack;
    /**
     * Cached in onCreate before any view work, because the worker threads use it to fetch data and
     * the login id.
     */
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext)getApplication();
        setContentView(R.layout.my_comment);
        initFrameListView();
    }

    /**
     * The list must be set up first, because initFrameListViewData hands its views to the handler
     * and may start the first load.
     */
    private void initFrameListView() {
        initCommentListView();
        initFrameListViewData();
    }
    private void initCommentListView() {
        lvCommentAdapter = new ListViewMyCommentAdapter(MyCommentActivity.this,lvCommentData, R.layout.my_comment_item);
        lvComment_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);

        lvComment_foot_more = (TextView)lvComment_footer.findViewById(R.id.listview_foot_more);
        lvComment_foot_progress = (ProgressBar)lvComment_footer.findViewById(R.id.listview_foot_progress);

        lvComment  = (PullToRefreshListView) findViewById(R.id.fragment_listview_comment);
        lvComment.addFooterView(lvComment_footer);
        lvComment.setAdapter(lvCommentAdapter);
        lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            }
        });
        lvComment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes every event to the list's own onScrollStateChanged first, even when the
                // list is empty and paging is skipped.
                lvComment.onScrollStateChanged(view, scrollState);

                if(lvCommentData.isEmpty()) return;

                boolean scrollEnd = false;
                try {
                    if(view.getPositionForView(lvComment_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

               // The paging state lives in the view's tag rather than a field, and only tag 1 lets
               // this scroll start a load.
               int lvDataState = StringUtils.toInt(lvComment.getTag());
                // tag 1: more data available, tag 2: loading
                if(scrollEnd && lvDataState==1)
                {
                    // Tag 2 is set before the thread starts, so later scroll events skip the
                    // footer until the handler sets a new tag.
                    lvComment.setTag(2);
                    lvComment_foot_more.setText(R.string.load_ing);
                    lvComment_foot_progress.setVisibility(View.VISIBLE);
                    // For example, after two full pages lvCommentSumData is twice the page size,
                    // so pageIndex is 2, the third page counting from 0.
                    int pageIndex = lvCommentSumData/AppContext.PAGE_SIZE;
                    // action 3: load next page on scroll
                    loadLvCommentData(pageIndex, lvCommentHandler, 3);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                lvComment.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        myCommentBack=(LinearLayout) findViewById(R.id.my_comment_back);
        myCommentBack.setOnClickListener(this);

        // Refresh always asks for page 0 with action 2, which replaces the rows and resets the
        // running count.
        lvComment.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // action 2: pull to refresh
                loadLvCommentData(0, lvCommentHandler, 2);
            }
        });
    }

    private void initFrameListViewData() {
        lvCommentHandler = this.getLvHandler(lvComment, lvCommentAdapter,
                lvComment_foot_more, lvComment_foot_progress, AppContext.PAGE_SIZE);
        

        // Loads only while no rows are held. lvCommentData starts empty, so each onCreate triggers
        // this load.
        if(lvCommentData.isEmpty()){
            // action 1: initial load
            loadLvCommentData(0, lvCommentHandler, 1);
        }
    }

    /**
     * A null answer and a null or "false" result both become -2. An AppException becomes -1 with
     * the exception in obj. Otherwise what is the page's row count and obj is the whole response.
     */
    private void loadLvCommentData(final int pageIndex, final Handler handler, final int action){
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    MyCommentVo list = appContext.getMyCommentList(appContext.getLoginUid(),pageIndex, true);
                    if(list != null)
                    {
                        if(list.getResult() == null || list.getResult().equals("false")){
                            msg.what = -2;
                            msg.obj = "暂无数据";
                        }else{
                            msg.what = list.getContent().size();
                            msg.obj = list;
                        }

                    }else{
                        msg.what = -2;
                        msg.obj = "暂无数据";
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                msg.arg1 = action;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Builds a main-thread handler around the given list, adapter and footer views. A page exactly
     * pageSize long leaves paging open with tag 1, a shorter page closes it with tag 3, and both
     * errors reopen it with tag 1 so the same page can be retried.
     */
    private Handler getLvHandler(final PullToRefreshListView lv,final BaseAdapter adapterTemp,
            final TextView more, final ProgressBar progress, final int pageSize){
        return new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what >= 0){

                    handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);

                    // tags: 1 more, 3 full, 4 empty
                    if(msg.what <pageSize)
                    {
                        lv.setTag(3);
                        adapterTemp.notifyDataSetChanged();
                        more.setText(R.string.load_full);
                    }else if (msg.what ==pageSize) {
                        lv.setTag(1);
                        adapterTemp.notifyDataSetChanged();
                        more.setText(R.string.load_more);
                    }
                }else if(msg.what==-1){
                    lv.setTag(1);
                    more.setText(R.string.load_error);
                    ((AppException)msg.obj).makeToast(MyCommentActivity.this);
                }else if(msg.what==-2)
                {
                    more.setText(R.string.load_error);
                    lv.setTag(1);
                }
                // An empty adapter wins over the tags above, even after an error, and shows the
                // empty text.
                if(adapterTemp.getCount()==0){
                    lv.setTag(4);
                    more.setText(R.string.load_empty);
                }

                progress.setVisibility(ProgressBar.GONE);
                // Pull to refresh ends here whatever the outcome, errors included, with the update
                // label followed by the local time. Action 4 ends it without a label, and both
                // jump to the top.
                if(msg.arg1==2)
                {
                        lv.onRefreshComplete(getString(R.string.home_pull_to_refresh_update)
                                + new Date().toLocaleString());
                        lv.setSelection(0);
                    }
                else if(msg.arg1==4){
                    lv.onRefreshComplete();
                    lv.setSelection(0);
                }
            }
        };
    }

    /**
     * Applies one page of rows. Actions 1, 2 and 4 replace the list and reset the count, while
     * action 3 appends and adds to the count. Unlike the collection screen, appended rows are not
     * checked for duplicates. It returns the response's notice.
     */
    private Notice handleLvData(int what,Object obj,int objtype,int actiontype){
        Notice notice = null;
        switch (actiontype) {
            // 1: init, 2: refresh, 4: change catalog
            case 1:
            case 2:
            case 4:
                MyCommentVo tlist = (MyCommentVo)obj;
                notice = tlist.getNotice();
                lvCommentSumData = what;
                lvCommentData.clear();
                lvCommentData.addAll(tlist.getContent());
                break;
            // 3: scroll, append next page
            case 3:
                MyCommentVo mlist = (MyCommentVo)obj;
                notice = mlist.getNotice();
                lvCommentSumData +=what;
                lvCommentData.addAll(mlist.getContent());
                break;
        }
        return notice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_comment_back:
                finish();
                break;

            default:
                break;
        }
    }
}
