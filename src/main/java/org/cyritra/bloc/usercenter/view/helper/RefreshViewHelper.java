/*
 * Swaps a page's content view for full-size loading, error and empty layouts, and back. init wraps
 * contentView in a VaryViewHelper, which every other method except tipFail relies on, so init has
 * to come first. Each show method inflates a fresh layout and puts it in place of the content.
 * restore brings the original content back. tipFail only shows a toast with the exception text and
 * leaves the current layout unchanged.
 */
package org.cyritra.bloc.usercenter.view.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JResUtil;

/**
 * 加载中，请求失败，空数据的View帮助类
 *
 */
public class RefreshViewHelper implements ILoadViewFactory.ILoadView {

	private VaryViewHelper viewHelper;
	private View.OnClickListener onClickRefreshListener;
	private Context context;
	
	@Override
	public void init(View contentView, View.OnClickListener onClickRefreshListener) {
		
		context = contentView.getContext().getApplicationContext();
		this.onClickRefreshListener = onClickRefreshListener;
		viewHelper = new VaryViewHelper(contentView);
	}

	public void restore() {
		viewHelper.restoreView();
	}

	@Override
	public void showLoading() {

		View loadingView = viewHelper.inflate(JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_loading));

		// The label in the loading layout reuses the same loading string as the list footer in
		// RefreshMoreHelper.
		TextView tvLoading = (TextView) loadingView.findViewById(
				JResUtil.instance(context).ID(R.id.bloc_iv_refresh_loading_tv));
		
		tvLoading.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_loading));

		viewHelper.showLayout(loadingView);
	}

	@Override
	public void tipFail(Exception exception) {
		Toast.makeText(context, ""+exception.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showFail(Exception exception) {

		View failView = viewHelper.inflate(JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_load_error));

		// A tap anywhere on the error layout calls the refresh listener, just as on the empty
		// layout below; the loading layout gets no listener.
		failView.setOnClickListener(onClickRefreshListener);
		viewHelper.showLayout(failView);
	}

	@Override
	public void showEmpty() {
		View emptyView = viewHelper.inflate(JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_load_empty));
		emptyView.setOnClickListener(onClickRefreshListener);
		viewHelper.showLayout(emptyView);
	}

}
