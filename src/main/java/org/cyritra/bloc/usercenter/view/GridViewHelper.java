package org.cyritra.bloc.usercenter.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.mvc.ViewHandler;

/**
 * Joins the list helper to a BlocGridView: the adapter goes on the grid, the load-more view into
 * its foot row, and a scroll that comes to rest at the last row asks for the next page.
 */
public class GridViewHelper implements ViewHandler {

	@Override
	public void handleSetAdapter(View contentView, IDataAdapter<?> adapter,
			ILoadViewFactory.ILoadMoreView loadMoreView, View.OnClickListener onClickLoadMoreListener) {
		// contentView must be a BlocGridView and adapter a ListAdapter, or these casts throw
		// ClassCastException.
		final BlocGridView gridView = (BlocGridView) contentView;
		if (loadMoreView != null) {
			loadMoreView.init(new ILoadViewFactory.FootViewAdder() {
				@Override
				public View getContentView() {
					return gridView;
				}

				@Override
				public View addFootView(int layoutId) {
					// Inflated with the grid as parent but not attached, so it gets the grid's
					// layout params and joins only through addFooterView.
					View footView = LayoutInflater.from(gridView.getContext()).inflate(layoutId, gridView, false);
					gridView.addFooterView(footView);
					return footView;
				}
			}, onClickLoadMoreListener);
		}
		gridView.setAdapter((ListAdapter) adapter);
	}

	@Override
	public void setOnScrollBottomListener(View contentView, final OnScrollBottomListener listener) {
		((BlocGridView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks only once the scroll comes to rest, not on every onScroll call while the
				// last row is in view.
				if (scrollState == SCROLL_STATE_IDLE && lastVisible) {
					listener.onScrollBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 10, visible 6 and total 16 give 16 >= 16, which is the
				// bottom. The > 0 test stops an empty grid (0 + 0 >= 0) from counting.
				lastVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			}
		});
	}
}
