/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

import android.view.View;

/**
 * A pull-to-refresh container around the list.
 */
public interface IRefreshView {

	/** The list inside the container. */
	View getContentView();

	/** The view that the load state layouts take the place of: the container itself. */
	View getSwitchView();

	/** Called when the user pulls to refresh. */
	void setOnRefreshListener(OnRefreshListener listener);

	/** Ends the pull-to-refresh animation. */
	void showRefreshComplete();

	interface OnRefreshListener {
		void onRefresh();
	}
}
