/*
 * The list listens to its own scroll events, so setting another scroll listener replaces this
 * behaviour. The listener must call onLoadMoreComplete after each load; otherwise no further load
 * is requested and the spinner footer stays.
 */
package com.example.radioonline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Asks for more rows once each time the last row comes into view; a footer shows until it is done.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener mOnLoadMoreListener;
    private ProgressBar mFooterView;
    private boolean mIsLoading;
    /**
     * Holds the last-row state from the previous scroll event. A load fires only when this state
     * turns from false to true, so resting at the bottom does not repeat it.
     */
    private boolean mLastRowVisible;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new ProgressBar(context);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void onLoadMoreComplete() {
        mIsLoading = false;
        removeFooterView(mFooterView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 50 rows, the first visible at 44 and 6 visible, 44 + 6 reaches 50. An empty list
        // never counts.
        boolean lastRowVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (lastRowVisible && !mLastRowVisible && !mIsLoading && mOnLoadMoreListener != null) {
            mIsLoading = true;
            addFooterView(mFooterView);
            mOnLoadMoreListener.onLoadMore();
        }
        mLastRowVisible = lastRowVisible;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
