/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

import android.view.View;

/**
 * Joins an adapter and the load-more foot view to one kind of list view.
 */
public interface ViewHandler {

	/**
	 * Sets adapter on contentView, first adding loadMoreView's foot view when one is given.
	 */
	void handleSetAdapter(View contentView, IDataAdapter<?> adapter,
			ILoadViewFactory.ILoadMoreView loadMoreView, View.OnClickListener onClickLoadMoreListener);

	/** Calls listener when the user scrolls to the end of contentView. */
	void setOnScrollBottomListener(View contentView, OnScrollBottomListener listener);

	interface OnScrollBottomListener {
		void onScrollBottom();
	}
}
