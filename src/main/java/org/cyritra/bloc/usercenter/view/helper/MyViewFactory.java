/*
 * Supplies the shizhefei MVC library with its load-more footer and its loading, fail and empty
 * page views, creating a new helper object on each call.
 */
package org.cyritra.bloc.usercenter.view.helper;

import com.shizhefei.mvc.ILoadViewFactory;

/**
 * 创建加载“加载中”和“加载更多”的View
 */
public class MyViewFactory implements ILoadViewFactory {

	public ILoadMoreView madeLoadMoreView() {
		return new RefreshMoreHelper();
	}

	public ILoadView madeLoadView() {
		return new RefreshViewHelper();
	}

}
