package com.galtedex.dianxin.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one header row (position 0) that can be pulled down to refresh, and a footer
 * that shows while the next page loads once the list is scrolled to its end.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private float mDownY;
	private int mPullPadding;
	private boolean isLoadingMore = false;
	private OnRefreshListener mOnRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = makeRow(context, "下拉刷新");
		// makeRow measured the row with measure(0, 0), so its height is known before layout.
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		// A negative top padding of its full height hides the header until it is pulled.
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		addHeaderView(mHeaderView);

		mFooterView = makeRow(context, "正在加载...");
		mFooterHeight = mFooterView.getMeasuredHeight();
		// Hidden before it is added; this also clears isLoadingMore.
		hideFooterView();
		addFooterView(mFooterView);

		setOnScrollListener(this);
	}

	private TextView makeRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, padding, 0, padding);
		row.measure(0, 0);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 隐藏加载更多, and lets the next scroll to the end load again. */
	public void hideFooterView() {
		mFooterView.setPadding(0, -mFooterHeight, 0, 0);
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last position is the footer. isLoadingMore blocks repeat loads until hideFooterView
		// clears it.
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& getLastVisiblePosition() == getCount() - 1 && !isLoadingMore) {
			isLoadingMore = true;
			mFooterView.setPadding(0, 0, 0, 0);
			// Jumps to the end so the now-shown footer is in view.
			setSelection(getCount());
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Pulling down at the top shows the header ("松开刷新" once fully out); letting go there asks
	 * for a refresh, and the header goes back up at once.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullPadding = -mHeaderHeight;
			break;
		case MotionEvent.ACTION_MOVE:
			float pulled = ev.getY() - mDownY;
			if (getFirstVisiblePosition() == 0 && pulled > 0) {
				// The header follows half the finger's travel: with a 96px header a 300px pull
				// gives padding 54, fully out.
				mPullPadding = (int) (pulled / 2) - mHeaderHeight;
				mHeaderView.setPadding(0, mPullPadding, 0, 0);
				mHeaderView.setText(mPullPadding > 0 ? "松开刷新" : "下拉刷新");
				// Consuming the move keeps the list from scrolling while the header is pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Refreshes only if let go with the header fully out; a cancel counts the same as
			// lifting the finger.
			if (mPullPadding > 0 && mOnRefreshListener != null) {
				mOnRefreshListener.onDownPullRefresh();
			}
			// The header goes back at once; there is no refreshing state to wait in.
			mPullPadding = -mHeaderHeight;
			mHeaderView.setText("下拉刷新");
			mHeaderView.setPadding(0, mPullPadding, 0, 0);
			break;
		}
		return super.onTouchEvent(ev);
	}
}
