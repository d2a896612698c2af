/*
 * Drives one pull gesture through onTouchEvent. The first touch seen while the first row is at the
 * top records startY; each later move sets the state from a third of the distance pulled and pads
 * the header by that amount. Letting go in RELEASE_TO_REFRESH enters REFRESHING, pins the header
 * fully open and calls the listener. The header stays open until the caller ends it with
 * onRefreshComplete. firstItemIndex changes only through onScroll, which callers must invoke from
 * their own scroll listener.
 */
package com.eldefen.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldefen.car.R;

/**
 * A ListView whose header, hidden above the first row, shows when the list is pulled down at its
 * top. Letting go once it is pulled past the header's height refreshes; letting go short of it
 * hides the header again.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * The four header states; state starts at DONE, with the header hidden.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	// The header moves a third of the finger's way.
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init. A pull triggers a refresh when the finger moves RATIO times this: a
	 * 60 px header needs 180 px of finger travel.
	 */
	private int headContentHeight;

	private int firstItemIndex;
	/**
	 * True from the first touch seen at the top until the finger lifts. It keeps startY fixed for
	 * the rest of the gesture.
	 */
	private boolean isRecored;
	private int startY;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Zero specs mean UNSPECIFIED, so the header reports its natural height before it is
		// attached to the list.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding equal to the header's height pushes its content fully above the
		// list's top.
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Not selectable, so the header can't be clicked or chosen as a row.
		addHeaderView(headView, null, false);
	}

	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisiableItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int tempY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A touch may start mid-list. Recording waits for a move that finds the first row at
			// the top, so startY is where the pull really begins.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = tempY;
			}
			// While refreshing, moves change neither state nor padding, so the open header stays
			// put.
			if (isRecored && state != REFRESHING) {
				// Example: startY 100, tempY 280 gives (280-100)/3 = 60. With a 60 px header that
				// is RELEASE_TO_REFRESH and padding 0, fully shown. tempY 190 gives 30,
				// PULL_TO_REFRESH and padding -30.
				int distance = (tempY - startY) / RATIO;
				// Dragging back up lowers the state again to PULL_TO_REFRESH or DONE, so the user
				// can cancel by moving back.
				state = distance >= headContentHeight ? RELEASE_TO_REFRESH : distance > 0 ? PULL_TO_REFRESH : DONE;
				changeHeaderViewByState();
				// Clamped at 0, so pushing upward never pads beyond minus the header's height.
				headView.setPadding(0, Math.max(distance, 0) - headContentHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold calls the listener; a shorter pull just hides the
			// header.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			// Cleared so the next gesture records a fresh startY.
			isRecored = false;
			break;
		}
		// Always passed on to ListView, so ordinary scrolling and row clicks still work during a
		// pull.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		// The arrow shows in every state but REFRESHING, and the progress bar only in REFRESHING.
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Zero padding opens the header at its full height, whatever distance was pulled.
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			// Hidden again at minus its measured height, the same position init set.
			headView.setPadding(0, -headContentHeight, 0, 0);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Hides the header and shows update as the last-update label. */
	public void onRefreshComplete(String update) {
		lastUpdatedTextView.setText(update);
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		// The listener's owner calls this once loading ends, on the main thread since it changes
		// views. Until then, touches can't start another refresh.
		state = DONE;
		changeHeaderViewByState();
	}
}
