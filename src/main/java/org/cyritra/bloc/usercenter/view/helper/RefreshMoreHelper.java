/*
 * Runs a text footer under a paged list through four states. init adds the footer through the
 * given FootViewAdder, keeps the refresh listener and shows the normal state. It must run before
 * any show method, since every state change writes to footView. The normal and fail states keep
 * the listener so a tap retries; the loading and no-more states detach it.
 */
package org.cyritra.bloc.usercenter.view.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.mvc.ILoadViewFactory;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JResUtil;

/**
 * 默认的：加载更多
 *
 */
public class RefreshMoreHelper implements ILoadViewFactory.ILoadMoreView {

	protected TextView footView;

	protected View.OnClickListener onClickRefreshListener;

	private Context context;
	
	@Override
	public void init(ILoadViewFactory.FootViewAdder footViewAdder,
			View.OnClickListener onClickRefreshListener) {
		// The application context is kept only for the JResUtil resource lookups that each state
		// change makes.
		context = footViewAdder.getContentView().getContext().getApplicationContext();
	     footView = (TextView) footViewAdder.addFootView(
        		JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_view_foot)
        		);
		this.onClickRefreshListener = onClickRefreshListener;
		showNormal();
	}

	/**
	 * 初始状态＝》通常是显示“查看更多”
	 */
	@Override
	public void showNormal() {
		footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_normal));
		footView.setOnClickListener(onClickRefreshListener);
	}

	@Override
	public void showLoading() {
		footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_loading));
		// Clearing the listener makes taps on the footer do nothing while a load is running;
		// showNomore does the same once paging has ended.
		footView.setOnClickListener(null);
	}

	@Override
	public void showFail(Exception exception) {
		footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_fail));
		footView.setOnClickListener(onClickRefreshListener);
	}

	@Override
	public void showNomore() {
		footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_nomore));
		footView.setOnClickListener(null);
	}

}
