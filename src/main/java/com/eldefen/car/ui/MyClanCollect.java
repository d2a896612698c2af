/*
 * Loads the signed-in user's collections page by page on worker threads and shows them in a
 * ListView whose footer row reports status. onCreate builds the views, then the handler, then asks
 * for page 0, and scrolling the footer into view asks for the next page. Each worker posts its
 * result to mCollectHandler on the main thread. The handler replaces or appends rows in
 * lvCollectData according to the action in arg1, then updates lvSumData, curLvDataState and the
 * footer.
 */
package com.eldefen.car.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldefen.car.AppContext;
import com.eldefen.car.AppException;
import com.eldefen.car.R;
import com.eldefen.car.adapter.LVCollectAdapter;
import com.eldefen.car.bean.MyCollection;
import com.eldefen.car.bean.MyCollectionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the logged-in user's collections in pages of 15. curLvDataState is 1 when another page may
 * exist, 2 while a page loads, 3 when the last page has arrived and 4 when the list is empty. Only
 * state 1 lets a scroll start a load.
 */
public class MyClanCollect extends Activity implements View.OnClickListener {

    private ListView lvCollect;

    private LVCollectAdapter myCollectAdapter;

    /**
     * Count of rows received so far, summed from each page's size rather than read from
     * lvCollectData.size(). Rows dropped as duplicates therefore still count toward the next page
     * index.
     */
    private int lvSumData;

    /**
     * Backing list shared with myCollectAdapter. Only the handler changes it, and it does so on
     * the main thread.
     */
    private List<MyCollection> lvCollectData = new ArrayList<MyCollection>();

    /**
     * Footer row below the list. Its text shows more, loading, full, error or empty, and its
     * progress bar shows while a scroll load runs.
     */
    private View lvCollect_footer;

    private TextView lvCollect_foot_more;

    private ProgressBar lvCollect_foot_progress;

    private Handler mCollectHandler;

    private static final int DATA_LOAD_ING = 0x001;

    private static final int DATA_LOAD_COMPLETE = 0x002;

    private int curLvDataState;
    
    private LinearLayout back;

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_clan_collection);
        // Order matters here: initData must create mCollectHandler before the first load passes it
        // to a thread, and initView must find lvCollect before loadLvSearchData makes it visible.
        initView();
        initData();
        try {
            // action 1: initial load
            loadLvSearchData(0, mCollectHandler, 1);
        } catch (Exception e1) {
        }

    }
    
    /**
     * Builds the footer first because the scroll listener compares against it. The list stays
     * hidden until the first load starts.
     */
    private void initView() {
        lvCollect_footer = getLayoutInflater().inflate(R.layout.listview_footer,
                null);
        lvCollect_foot_more = (TextView) lvCollect_footer
                .findViewById(R.id.listview_foot_more);
        lvCollect_foot_progress = (ProgressBar) lvCollect_footer
                .findViewById(R.id.listview_foot_progress);

        myCollectAdapter = new LVCollectAdapter(MyClanCollect.this,
                lvCollectData, R.layout.my_clan_collection_item);
        lvCollect = (ListView) findViewById(R.id.lv_mycollect);
        lvCollect.setVisibility(View.GONE);

        lvCollect.addFooterView(lvCollect_footer);
        lvCollect.setAdapter(myCollectAdapter);
        lvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != lvCollect_footer) {
                    Toast.makeText(MyClanCollect.this,"collect",Toast.LENGTH_LONG).show();
                }
            }
        });
        lvCollect.setOnScrollListener(new AbsListView.OnScrollListener() {
           
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With no rows the footer is the only row, so an empty or failed first load never
                // starts paging.
                if (lvCollectData.isEmpty()) {
                    return;
                }
                boolean scrollEnd = false;
                try {
                    // The footer counts as in view when its position equals the last visible
                    // position. The catch leaves scrollEnd false.
                    if (view.getPositionForView(lvCollect_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }

                // state 1: more data available
                if (scrollEnd
                        && curLvDataState == 1) {
                    // tag 2: loading
                    lvCollect.setTag(2);
                    // State 2 is set before the thread starts, so a second scroll event cannot
                    // request the same page again.
                    curLvDataState = 2;
                    lvCollect_foot_more.setText(R.string.load_ing);
                    lvCollect_foot_progress.setVisibility(View.VISIBLE);
                    // With 15-row pages, 15 rows received give page index 1 and 30 give 2,
                    // counting from 0 as the initial load does.
                    int pageIndex = lvSumData / AppContext.PAGE_SIZE;
                    // action 3: load next page on scroll
                    loadLvSearchData(pageIndex, mCollectHandler,
                            3);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        back=(LinearLayout) findViewById(R.id.collect_back);
        back.setOnClickListener(this);
    }

    private void initData() {
        // A Handler built without a looper argument binds to the main thread's looper, so
        // handleMessage may touch views and the shared list. A non-negative what is a row count
        // with the response in obj, -1 carries an AppException and -2 means no usable result.
        mCollectHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what >= 0) {
                    MyCollectionVo res = (MyCollectionVo) msg.obj;
                    res.getNotice();
                    // Null content is the 0-row page that loadLvSearchData reported.
                    List<MyCollection> content = res.getContent() == null
                            ? new ArrayList<MyCollection>() : res.getContent();
                    switch (msg.arg1) {
                    // 1: init, 2: refresh, 4: change catalog
                    case 1:
                    case 2:
                    case 4:
                        // A fresh load resets the received count to this page's size and replaces
                        // every row.
                        lvSumData = msg.what;
                        lvCollectData.clear();
                        lvCollectData.addAll(content);
                        break;
                    // 3: scroll, append without duplicates
                    case 3:
                        // Only rows whose uid is not already listed are appended. For example, if
                        // the list holds uids 7 and 9 and the page brings 9 and 12, only 12 is
                        // added.
                        lvSumData += msg.what;
                        if (lvCollectData.size() > 0) {
                            for (MyCollection temp1 : content) {
                                boolean b = false;
                                for (MyCollection temp2 : lvCollectData) {
                                    if (temp1.getUid() == temp2.getUid()) {
                                        b = true;
                                        break;
                                    }
                                }
                                if (!b)
                                    lvCollectData.add(temp1);
                            }
                        } else {
                            lvCollectData.addAll(content);
                        }
                        break;
                    }

                    // states: 1 more, 3 full, 4 empty
                    if (msg.what < AppContext.PAGE_SIZE) {
                        // A page shorter than the page size means the last page has arrived, so
                        // paging stops; for example, 10 rows out of 15.
                        curLvDataState = 3;
                        myCollectAdapter.notifyDataSetChanged();
                        lvCollect_foot_more.setText(R.string.load_full);
                    } else if (msg.what == AppContext.PAGE_SIZE) {
                        curLvDataState = 1;
                        myCollectAdapter.notifyDataSetChanged();
                        lvCollect_foot_more.setText(R.string.load_more);
                    }
                } else if (msg.what == -1) {
                    // A failed load returns to state 1, so the next scroll to the footer retries
                    // the same page, since lvSumData is unchanged.
                    curLvDataState = 1;
                    lvCollect_foot_more.setText(R.string.load_error);
                    ((AppException) msg.obj).makeToast(MyClanCollect.this);
                } else if (msg.what == -2) {
                    curLvDataState = 1;
                    lvCollect_foot_more.setText(R.string.load_error);
                }
                // An empty list overrides the state set above, even after an error, and the scroll
                // listener then returns early.
                if (lvCollectData.size() == 0) {
                    curLvDataState = 4;
                    lvCollect_foot_more.setText(R.string.load_empty);
                }
                lvCollect_foot_progress.setVisibility(View.GONE);
                if (msg.arg1 != 3) {
                    lvCollect.setSelection(0);
                }
            }
        };

    }

    /**
     * Runs the request on a new thread so the main thread is not blocked. It then posts the
     * outcome with the action in arg1, which the handler needs to choose between replacing and
     * appending.
     */
    private void loadLvSearchData(final int pageIndex, final Handler handler,
            final int action) {
        lvCollect.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    AppContext appContext = (AppContext) getApplication();
                    userId = appContext.getLoginUid();
                    MyCollectionVo list = appContext.getMyCollection(userId,
                            pageIndex, true);
                    if (list != null) {
                        // A null or "false" result is reported as -2, and the handler then leaves
                        // the rows untouched.
                        if (list.getResult() == null
                                || list.getResult().equals("false")) {
                            msg.what = -2;
                            msg.obj = "暂无收藏";
                        } else {
                            // Null content is sent as a count of 0, so the handler treats it as a
                            // final, empty page.
                            msg.what = list.getContent() == null ? 0 : list
                                    .getContent().size();
                            msg.obj = list;
                        }
                    } else {
                        // No answer at all counts as a missing result.
                        msg.what = -2;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.collect_back:
            finish();
            break;
        default:
            break;
        }
    }
}
