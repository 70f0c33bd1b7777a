/*
 * Base activity for full-screen pages built around a WebView that a subclass supplies. onCreate
 * runs a fixed sequence: window set up with no title bar in full screen, then the layout from
 * getLayoutRes, onInit, addAgentView to get the WebView, the WebView settings, and finally
 * onPrepare and onLoad. onClean is called from onDestroy. The WebView is paused and resumed along
 * with the activity. The kit_ helpers look views up by ID on this activity and skip any ID that
 * finds no view.
 */
package org.cyritra.bloc.usercenter.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import org.cyritra.bloc.usercenter.util.Utils;

public abstract class WebAgentActivity extends Activity {

	protected Activity mActivity;
	protected Context mContext;

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;

		mContext = getApplicationContext();

		// requestWindowFeature has to come before setContentView below, or Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 设置创建视图
		setContentView(getLayoutRes());

		// onInit runs after the layout is set, so subclasses can find its views. addAgentView may
		// return null; then the settings are skipped, the pause and resume handling does nothing
		// and isValid returns false.
		onInit();
		// 设置View
		mWebView = addAgentView();

		if (mWebView != null) {
			try {
				initWebSettings();
			} catch (Exception e) {
				e.printStackTrace();
				// When the settings fail, an error toast shows and finish() is requested, but
				// onCreate carries on and still calls onPrepare and onLoad.
				handlerError();
				finish();
			}
		}

		onPrepare();

		onLoad();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSettings() {
		
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		
		// 支持JavaScript运行
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);

		// 设置LayoutAlgorithm.
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 加载布局
	 */
	protected abstract int getLayoutRes();

	/**
	 * 初始化
	 */
	protected abstract void onInit();

	protected abstract WebView addAgentView();

	/**
	 * 准备
	 */
	protected abstract void onPrepare();

	/**
	 * 加载
	 */
	protected abstract void onLoad();

	/**
	 * 清理
	 */
	protected abstract void onClean();

	protected boolean isValid() {
		// True only while the activity is not finishing and a WebView was set. Subclasses can
		// check it before using mWebView from callbacks.
		return this != null && !isFinishing() && mWebView != null;
	}

	protected void handlerTip(String msg) {

		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void handlerError() {

		Toast.makeText(getApplicationContext(), "°(°ˊДˋ°)°额！要不您稍后再试试", Toast.LENGTH_SHORT).show();
	}

	// ---------------------------------------------------------------------------------------

	protected void kit_viewGone(int... resIds) {

		for (int resId : resIds) {
			View view = mActivity.findViewById(resId);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	protected void kit_viewVisible(int... resIds) {
		for (int resId : resIds) {
			View view = mActivity.findViewById(resId);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void kit_setOnClickListener(
			android.view.View.OnClickListener listener, int... resIds) {
		for (int resId : resIds) {
			View view = mActivity.findViewById(resId);
			if (view != null) {
				view.setOnClickListener(listener);
				// Each view that is found also gets its touch area widened by 20 on every side
				// through Utils.expandViewTouchDelegate.
				Utils.expandViewTouchDelegate(view, 20, 20, 20, 20);
			}
		}
	}

	protected View kit_getView(int resId) {
		View view = mActivity.findViewById(resId);

		if (view == null) {
			return null;
		}
		return view;
	}

	// ---------------------------------------------------------------------------------------

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			try {
				// Before Honeycomb, WebView.onResume is not public API, so it is called by
				// reflection. Any failure, including a missing method, is printed and ignored.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					mWebView.onResume();
				else {
					mWebView.getClass().getMethod("onResume")
							.invoke(mWebView, (Object[]) null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			try {
				// Same pattern as onResume: the pause is passed on to the WebView, by reflection
				// before Honeycomb, and errors are printed and ignored.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					mWebView.onPause();
				else {
					mWebView.getClass().getMethod("onPause")
							.invoke(mWebView, (Object[]) null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onClean is called after super.onDestroy() each time the activity is destroyed.
		onClean();
	}
}
