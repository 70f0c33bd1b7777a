/*
 * Stand-in for the com.shizhefei MVCHelper list-refresh library (no registry serves it): a small
 * working replacement with the members the user centre uses.
 */
package com.shizhefei.mvc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;

/**
 * Drives a paged list: runs the IDataSource off the main thread, hands each page to the
 * IDataAdapter on the main thread, and shows the load state through the views made by the
 * ILoadViewFactory. One request runs at a time; a refresh cancels a request in flight.
 */
public class MVCHelper<DATA> {

	private final IRefreshView refreshView;
	private final ILoadViewFactory.ILoadView loadView;
	private final ILoadViewFactory.ILoadMoreView loadMoreView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private IDataSource<DATA> dataSource;
	private IDataAdapter<DATA> dataAdapter;
	private boolean needCheckNetwork = true;
	private boolean autoLoadMore = true;
	/** The request in flight, null when idle. */
	private Request running;
	/** Set when loading a further page failed: scrolling does not retry, a click on the foot does. */
	private boolean loadMoreFailed;

	public MVCHelper(IRefreshView refreshView, ILoadViewFactory loadViewFactory) {
		this.refreshView = refreshView;
		this.loadView = loadViewFactory.madeLoadView();
		this.loadMoreView = loadViewFactory.madeLoadMoreView();
		loadView.init(refreshView.getSwitchView(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		refreshView.setOnRefreshListener(new IRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
	}

	public void setDataSource(IDataSource<DATA> dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Puts the adapter on the list through viewHandler, with the load-more foot view, and loads
	 * further pages when the user scrolls to the end while autoLoadMore is on.
	 */
	public void setAdapter(IDataAdapter<DATA> adapter, ViewHandler viewHandler) {
		this.dataAdapter = adapter;
		View contentView = refreshView.getContentView();
		viewHandler.handleSetAdapter(contentView, adapter, loadMoreView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		viewHandler.setOnScrollBottomListener(contentView, new ViewHandler.OnScrollBottomListener() {
			@Override
			public void onScrollBottom() {
				if (autoLoadMore && !loadMoreFailed) {
					loadMore();
				}
			}
		});
	}

	/** When true, a load without network fails at once instead of being sent. */
	public void setNeedCheckNetwork(boolean needCheckNetwork) {
		this.needCheckNetwork = needCheckNetwork;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/**
	 * Loads the first page. While the adapter is empty the loading layout takes the list's place.
	 */
	public void refresh() {
		if (dataSource == null || dataAdapter == null) {
			refreshView.showRefreshComplete();
			return;
		}
		if (running != null) {
			running.cancel();
			running = null;
		}
		if (needCheckNetwork && !hasNetwork()) {
			refreshView.showRefreshComplete();
			showRefreshFail(new IOException("network unavailable"));
			return;
		}
		if (dataAdapter.isEmpty()) {
			loadView.showLoading();
		}
		running = new Request(true);
		running.start();
	}

	/**
	 * Loads the next page, unless a request runs or the data source has no more.
	 */
	public void loadMore() {
		if (dataSource == null || dataAdapter == null || running != null || !dataSource.hasMore()) {
			return;
		}
		if (needCheckNetwork && !hasNetwork()) {
			loadMoreFailed = true;
			loadMoreView.showFail(new IOException("network unavailable"));
			return;
		}
		loadMoreFailed = false;
		loadMoreView.showLoading();
		running = new Request(false);
		running.start();
	}

	/** Cancels the request in flight; its result is dropped. */
	public void destory() {
		if (running != null) {
			running.cancel();
			running = null;
		}
	}

	private boolean hasNetwork() {
		Context context = refreshView.getContentView().getContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	private void showRefreshFail(Exception e) {
		if (dataAdapter.isEmpty()) {
			loadView.showFail(e);
		} else {
			loadView.tipFail(e);
		}
	}

	private void onLoaded(boolean isRefresh, DATA data) {
		if (isRefresh) {
			refreshView.showRefreshComplete();
		}
		dataAdapter.notifyDataChanged(data, isRefresh);
		if (dataAdapter.isEmpty()) {
			loadView.showEmpty();
		} else {
			loadView.restore();
		}
		if (dataSource.hasMore()) {
			loadMoreView.showNormal();
		} else {
			loadMoreView.showNomore();
		}
	}

	private void onFailed(boolean isRefresh, Exception e) {
		if (isRefresh) {
			refreshView.showRefreshComplete();
			showRefreshFail(e);
		} else {
			loadMoreFailed = true;
			loadMoreView.showFail(e);
		}
	}

	/**
	 * One page load: the data source runs on a worker thread, and the outcome comes back to the
	 * main thread through the ResponseSender unless the request was cancelled meanwhile.
	 */
	private final class Request implements RequestHandle, ResponseSender<DATA>, Runnable {
		private final boolean isRefresh;
		private volatile boolean cancelled;

		Request(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		void start() {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
		}

		@Override
		public void run() {
			DATA data;
			try {
				data = isRefresh ? dataSource.refresh() : dataSource.loadMore();
			} catch (Exception e) {
				sendError(e);
				return;
			}
			sendData(data);
		}

		@Override
		public void cancel() {
			cancelled = true;
		}

		@Override
		public void sendData(final DATA data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (finish()) {
						onLoaded(isRefresh, data);
					}
				}
			});
		}

		@Override
		public void sendError(final Exception exception) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (finish()) {
						onFailed(isRefresh, exception);
					}
				}
			});
		}

		/** On the main thread: true when this request is still the one in flight, which it ends. */
		private boolean finish() {
			if (cancelled || running != this) {
				return false;
			}
			running = null;
			return true;
		}
	}
}
