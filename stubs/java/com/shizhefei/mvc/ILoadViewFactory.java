/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

import android.view.View;

/**
 * Makes the views that show the load state: ILoadView over the whole list, ILoadMoreView in its
 * foot.
 */
public interface ILoadViewFactory {

	ILoadMoreView madeLoadMoreView();

	ILoadView madeLoadView();

	/**
	 * The state of loading a further page, shown in a foot view of the list.
	 */
	interface ILoadMoreView {

		/**
		 * @param footViewAdder adds the foot view to the list
		 * @param onClickLoadMoreListener loads the next page; for the foot view's click
		 */
		void init(FootViewAdder footViewAdder, View.OnClickListener onClickLoadMoreListener);

		void showNormal();

		void showLoading();

		void showFail(Exception exception);

		void showNomore();
	}

	/**
	 * The state of the first page: loading, failed or empty layouts take the place of the list
	 * while it has nothing to show.
	 */
	interface ILoadView {

		/**
		 * @param switchView the view that the state layouts take the place of
		 * @param onClickRefreshListener loads the first page again
		 */
		void init(View switchView, View.OnClickListener onClickRefreshListener);

		/** Shows the list again. */
		void restore();

		void showLoading();

		/** A failure while the list still shows earlier data: a short notice only. */
		void tipFail(Exception exception);

		void showFail(Exception exception);

		void showEmpty();
	}

	interface FootViewAdder {

		/** The list the foot view belongs to. */
		View getContentView();

		/** Inflates the layout, adds it below the list items and returns it. */
		View addFootView(int layoutId);
	}
}
