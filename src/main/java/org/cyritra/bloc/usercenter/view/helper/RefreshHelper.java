package org.cyritra.bloc.usercenter.view.helper;

import android.view.View;

import com.shizhefei.mvc.IRefreshView;
import com.shizhefei.mvc.MVCHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新列表助手: the list inside a PtrClassicFrameLayout, pulled down to refresh, with the load
 * views of MyViewFactory (RefreshViewHelper over the whole list, RefreshMoreHelper in its foot).
 */
public class RefreshHelper<DATA> extends MVCHelper<DATA> {

	public RefreshHelper(PtrClassicFrameLayout ptrLayout) {
		// The frame layout supplies pull-to-refresh, and MyViewFactory supplies the load views.
		super(new PtrRefreshView(ptrLayout), new MyViewFactory());
	}

	private static final class PtrRefreshView implements IRefreshView {
		private final PtrClassicFrameLayout ptrLayout;

		PtrRefreshView(PtrClassicFrameLayout ptrLayout) {
			this.ptrLayout = ptrLayout;
		}

		@Override
		public View getContentView() {
			return ptrLayout.getContentView();
		}

		@Override
		public View getSwitchView() {
			// The whole frame, header included, is the view that the load, empty and error views
			// take the place of.
			return ptrLayout;
		}

		@Override
		public void setOnRefreshListener(final OnRefreshListener listener) {
			// This replaces any earlier handler. PtrDefaultHandler's own check lets a pull start
			// only while the content is scrolled to its top.
			ptrLayout.setPtrHandler(new PtrDefaultHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					listener.onRefresh();
				}
			});
		}

		@Override
		public void showRefreshComplete() {
			// Collapses the header. Without this call the refresh indicator stays shown.
			ptrLayout.refreshComplete();
		}
	}
}
