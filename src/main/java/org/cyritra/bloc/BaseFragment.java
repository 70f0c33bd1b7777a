/*
 * Base class for the fragments, which inflates its layout once and reuses it across view
 * recreations. It tracks at most one AsyncTask, which the subclass registers, cancels and matches
 * against results. It also provides view-enabling helpers, a centred dialog, toasts and URL
 * checking. Subclasses supply the layout id, initView and clean. The view helpers need
 * contentView, so they work only after onCreateView. The dialog, toast and URL helpers use the
 * activity reference captured in onAttach.
 */
package org.cyritra.bloc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.cyritra.bloc.usercenter.util.NetworkUtil;
import org.cyritra.bloc.usercenter.util.Utils;

/**
 * 类名: BaseFragment.java</br>
 * 类描述:Fragment基类，对Fragment常用处理进行统一规范</br>
 *
 */
@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
	/**
	 * The one tracked task; null when none is tracked.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	protected Activity mActivity;

	protected LayoutInflater mInflater;
	/*** SERVICE roleToken 值*/
	protected static final String K_ROLETOKEN = "roleToken";
	/*** SERVICE isExist 值*/
	protected static final String K_ISEXIST = "isExist";
	protected View contentView;
	
	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity stays null until attach, and onActivityCreated, showDialog, handlerTip and
		// CheckRequestAddress depend on it.
		mActivity = activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		boolean result =  NetworkUtil.isConnected(mActivity);
		if (!result) {
			NetworkUtil.setNetworkMethod(mActivity);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		JARLog.i("BaseFragment", "BaseFragment==onCreateView（）");
		mInflater = inflater;
		// Inflated once per fragment instance; later calls return the same view with its state,
		// and initView is not run again.
		if (contentView == null) {
			// With a null root the XML root's layout params are dropped, hence the explicit
			// MATCH_PARENT params set next.
			contentView = inflater.inflate(setContentView(), null);
			contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			initView();
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				// A view can have only one parent; returning the cached view still attached to its
				// old container would make the framework's addView throw.
				parent.removeView(contentView);
			}
		}
		return contentView;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView()!=null) {
			// Hides the whole root view whenever the fragment is marked as not menu-visible.
			getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("BaseFragment", "onDestroyView()");
		// clean runs on every view teardown, while contentView itself stays cached for reuse.
		clean();
	}
	
	/**
	 * 释放资源
	 */
	protected abstract void clean();
	
	/**
	 * 初始化
	 */
	protected abstract void initView();

	/**
	 * 获取布局
	 * 
	 * @return
	 */
	protected abstract int setContentView();
	
	/**
	 * 判断当前任务是否正在执行
	 * 
	 * @return
	 */
	protected boolean isCurTaskRunning() {
		// True while the tracked task is PENDING or RUNNING.
		return currentTask != null
				&& currentTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	/**
	 * 设置新的任务， 并且取消前一个任务
	 * 
	 * @param task
	 */
	protected void setCurTask(AsyncTask<?, ?, ?> task) {
		// Keeps at most one task: registering a new one cancels and forgets the previous.
		cancelCurTask();
		this.currentTask = task;
	}

	/**
	 * 取消任务
	 */
	protected void cancelCurTask() {
		if (this.currentTask != null) {
			// cancel(true) also allows interrupting the task's background thread.
			this.currentTask.cancel(true);
			this.currentTask = null;
		}
	}

	/**
	 * 判断是否是当前任务
	 * 
	 * @param task
	 * @return
	 */
	protected boolean isCurTaskFinished(AsyncTask<?, ?, ?> task) {
		// Compared by reference; a task that has already been replaced returns false and leaves
		// the tracked task alone.
		if (this.currentTask == task) {
			this.currentTask = null;
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * 方法名: checkStr</br>
	 * 方法描述: 判断是否为空</br>
	 * @param str
	 * @return boolean
	 */
	protected static boolean checkStr(String str){
		// For example, null, "", "   " and "null" give false; " null " gives true because only the
		// exact literal is rejected.
		return str != null && !"".equals(str) && !"".equals(str.trim()) && !"null".equals(str);
	}
	
	/**
	 * 
	 * 方法名: kit_bindOnClickListener</br>
	 * @param listener
	 * @param ids void
	 */
	protected void kit_bindOnClickListener(View.OnClickListener listener,
			int... ids) {
		for (int id : ids) {
			// Searches only this fragment's layout; contentView must already be inflated.
			View v = contentView.findViewById(id);
			if (v != null) {
				v.setOnClickListener(listener);
			}
		}
	}
	
	/** 
	* 方法名:kit_disableButton<br> 
	* 方法功能描述:禁用控件<br> 
	* 参数：@param id
	* 参数：@param disable
	*/
	protected void kit_disableButton(int resViewID,boolean disable){
		View v = contentView.findViewById(resViewID);
		if(v != null){
			if(disable){
				v.setEnabled(false);
				v.setClickable(false);
				v.setFocusable(false);
			}else{
				v.setEnabled(true);
				v.setClickable(true);
				v.setFocusable(true);
			}
		}
	}
	
	/**
	 * Changes only focusability, not enabled state, so the field keeps its normal look but cannot
	 * receive input focus.
	 */
	protected void kit_disableEditText(int resViewID, boolean disable){
		View v = contentView.findViewById(resViewID);
		if (v != null){
			if (disable){
				v.setFocusable(false);
				v.setFocusableInTouchMode(false);
			}
			else{
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
			}
		}
	}
	
	/**
	 * Unlike kit_disableEditText, this also toggles the enabled state.
	 */
	protected void kit_disableTextView(int resViewID, boolean disable){
		View v = contentView.findViewById(resViewID);
		if (v != null){
			if (disable){
				v.setEnabled(false);
				v.setFocusable(false);
				v.setFocusableInTouchMode(false);
			}
			else{
				v.setEnabled(true);
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
			}
		}
	}
	
	/**
	 * 
	 * 方法名: kit_Visibility</br>
	 * 方法描述: 设置View的可见属性</br>
	 * @param id
	 * @param visibility void
	 */
	protected void kit_Visibility(int id, int visibility) {
		View v = contentView.findViewById(id);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}
	
	
	protected View findViewByID(int resID) {
		return contentView.findViewById(resID);
	}
	
	protected void showDialog(Context context,View view){
		// The dialog theme id is resolved through JResUtil instead of being used directly.
		Dialog dialog = new Dialog(context, JResUtil.instance(mActivity).ID(R.style.TransparentDialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window win = dialog.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		// RESIZE lets the dialog shrink above the soft keyboard.
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		// Width is 70% of the screen width, for example 1080 px gives 756; the height fills the
		// screen.
		lp.width = (int) (dm.widthPixels * 0.7);
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
	}
	
	/**
	 * 
	 * 方法名: handlerTip</br>
	 * 方法描述: 通用提示处理</br>
	 * @param msg void
	 */
	protected void handlerTip(int msg) {
		// msg is a string resource id, not literal text.
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 检查请求地址是否可用
	 * @param address
	 * @return
	 */
	protected boolean CheckRequestAddress(String address){
		// Shows an invalid-address toast and returns false unless Utils.isUrl accepts the address.
		if(Utils.isUrl(address)){
			return true;
		}else{
			Utils.showToast(mActivity, JResUtil.instance(mActivity).ID(R.string.bloc_live_address_invalid), false);
			return false;
		}
	}
	
}
