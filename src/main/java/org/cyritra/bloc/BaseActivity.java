/*
 * Base class for the activities, holding the create and destroy sequence plus small view helpers.
 * onCreate asks the subclass for a layout id through the abstract no-argument setContentView,
 * inflates it, then calls onInit. onDestroy ends by calling onClean. Each kit_ helper looks a view
 * up by id and silently does nothing when it is missing or of the wrong type. The boolean versions
 * return false in that case, so callers can tell whether anything changed.
 */
package org.cyritra.bloc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JResUtil;

/**
 * 类名: BaseActivity.java</br>
 * 类描述:Activity基类，为方便处理Acitivity基类进行统一处理</br>
 *
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * 
	 * 方法名: kit_bindOnClickListener</br>
	 * @param listener
	 * @param ids void
	 */
	protected void kit_bindOnClickListener(View.OnClickListener listener,
			int... ids) {
		// Ids with no matching view in the current layout are skipped without error, so one call
		// can list optional buttons.
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * 
	 * 方法名: isValid
	 * 描述:判断是否有效
	 * 参数:@return boolean
	 */
	protected boolean isValid(){
		// Returns false once finish() has been called, so callers can check it before touching
		// views.
		return this!=null && !isFinishing();
	}
	
	/**
	 * 
	 * 方法名: kit_bindOnClickListener</br>
	 * @param listener
	 * @param ids void
	 */
	protected void kit_bindOnClickListener(View.OnClickListener listener,
			View view, int... ids) {
		for (int id : ids) {
			// Searches only under the given view, such as an inflated dialog body that is not part
			// of the activity layout.
			View v = view.findViewById(id);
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
	protected void kit_disableButton(int id,boolean disable){
		View v = findViewById(id);
		if(v != null){
			// All three flags change together, so a disabled view neither reacts to taps nor takes
			// focus; passing false sets all three to true, not to their earlier values.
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
	
	protected boolean kit_setViewText(int id, String text) {
		View view = findViewById(id);
		// Button extends TextView, so this also sets button text; returns false when the id is
		// missing or the view is not a TextView.
		if (view instanceof TextView) {
			((TextView)view).setText(text);
			return true;
		}
		return false;
	}
	
	protected boolean kit_setViewText(View root, int id, String text) {
		View view = root.findViewById(id);
		if (view instanceof TextView) {
			((TextView)view).setText(text);
			return true;
		}
		return false;
	}
	
	protected boolean kit_setButtonText(int id, String text) {
		View view = findViewById(id);
		// Stricter than kit_setViewText: a plain TextView with this id is left unchanged and false
		// is returned.
		if (view instanceof Button) {
			((Button)view).setText(text);
			return true;
		}
		return false;
	}
	
	/**
	 * Here text is a string resource id, resolved by Button.setText(int).
	 */
	protected boolean kit_setButtonText(int id, int text) {
		View view = findViewById(id);
		if (view instanceof Button) {
			((Button)view).setText(text);
			return true;
		}
		return false;
	}
	
	protected boolean kit_setBackgroundResource(int id, int resId) {
		View view = findViewById(id);
		if (view != null) {
			view.setBackgroundResource(resId);
			return true;
		}
		return false;
	}
	
	protected boolean kit_setImageViewResource(int id, int resId) {
		View view = findViewById(id);
		if (view instanceof ImageView) {
			((ImageView)view).setImageResource(resId);;
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * 方法名: kit_Visibility</br>
	 * 方法描述: 设置View的可见属性</br>
	 * @param id
	 * @param visibility void
	 */
	protected void kit_Visibility(int id, int visibility) {
		View v = findViewById(id);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}
	
	protected boolean kit_setViewText(int id, int text) {
		View view = findViewById(id);
		if (view instanceof TextView) {
			((TextView)view).setText(text);
			return true;
		}
		return false;
	}

	
	/**
	 * Activity 基类的 OnCreate 函数
	 * 在子类不要继承该方法, 而是继承 setContentView + onInit 
	 * 在 setContentView 里加载布局
	 * 在 onInit 方法中初始化
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN shifts the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The abstract overload only supplies the layout resource id; the framework overload on
		// the next line inflates it, so views exist before onInit looks them up.
		int layout_resId = setContentView();
		setContentView(layout_resId);
		onInit();
	}

	/**
	 * 设置布局
	 * @return
	 */
	protected abstract int setContentView();
	
	/**
	 * onCreate 执行后, 会执行 onInit
	 */
	protected abstract void onInit();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the framework's own destroy work.
		onClean();
	}
	
	/**
	 * onDestory 里调用 onClean 清理, 建议子类重写该方法, 在该方法中清理资源, 如注销广播接收器, Handler.removeCallBacksAndMessages(null), 取消网络请求
	 */
	protected abstract  void onClean();
	
	/**
	 * 通用的处理 Error
	 */
	protected void handlerError() {
		Toast.makeText(this, JResUtil.instance(this).ID(R.string.bloc_live_tip_error), Toast.LENGTH_SHORT).show();
	}
	
}
