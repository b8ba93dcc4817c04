package com.elnozo.pro.view.listener;

import android.widget.AbsListView;

/**
 * Scroll listener for lists that load their data a page at a time. Once the items still below the
 * visible ones are no more than visibleThreshold, it asks for the page after the last one loaded
 * through onLoadMore, and asks again only after the list has grown. Pages are counted from
 * startPage: the first growth of the list counts as page startPage + 1. A list that shrinks (a
 * reload) starts the count again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private final int visibleThreshold;
	private final int startPage;
	private int currentPage;
	private int previousTotal = 0;
	/**
	 * True at start so the first fill of the list counts as a page and nothing is asked for before
	 * it.
	 */
	private boolean loading = true;

	public EndlessScrollListener(int visibleThreshold, int startPage) {
		this.visibleThreshold = visibleThreshold;
		this.startPage = startPage;
		this.currentPage = startPage;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotal) {
			currentPage = startPage;
			previousTotal = 0;
			loading = true;
		}
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
			currentPage++;
		}
		// With 50 items, 10 visible and a threshold of 5, this fires once the first visible item
		// reaches 35.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// With startPage 0 the first fill makes currentPage 1, so page 2 is asked for.
			onLoadMore(currentPage + 1, totalItemCount);
			loading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Called with the number of the page to load next and the number of items in the list now.
	 */
	public abstract void onLoadMore(int page, int totalItemsCount);
}
