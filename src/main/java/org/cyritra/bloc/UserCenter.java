package org.cyritra.bloc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.cyritra.bloc.usercenter.ISDKCallBack;
import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.pojo.FightImpl;
import org.cyritra.bloc.usercenter.pojo.FighterImpl;
import org.cyritra.bloc.usercenter.pojo.ItemComposeImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;

public class UserCenter {
	private static Context mContext;
	private static Handler handler;
	private static Thread mainThread;

	/**
	 * API: userBase</br>
	 * COMMENT: 获取或设置\n用户基本数据</br>
	 *
	 * @Return
	 * IUserBase
	 */
	public static IUserBase userBase() {
		// These getters pass mContext, which stays null until onCreate runs, so onCreate must be
		// called first.
		return UserBaseImpl.getInstance(mContext);
	}
	
	/**
	 * API: userData</br>
	 * COMMENT: 获取或设置\n用户游戏数据</br>
	 *
	 * @Return
	 * IUserData
	 */
	public static IUserData userData() {
		return UserDataImpl.getInstance(mContext);
	}
	
	/**
	 * API: userExt</br>
	 * COMMENT: 获取或设置\n用户扩展数据</br>
	 *
	 * @return
	 * IUserExt
	 */
	public static IUserExt userExt() {
		return UserExtImpl.getInstance(mContext);
	}
	
	/**
	 * API: createItemCompose</br>
	 * COMMENT: 创建新的ItemCompose</br>
	 *
	 * @return
	 * IItemCompose
	 */
	public static IItemCompose createItemCompose() {
		return ItemComposeImpl.createItemCompose(mContext);
	}
	
	/**
	 * API: fight</br>
	 *
	 * @return
	 * IFight
	 */
	public static IFight fight() {
		return FightImpl.newInstance(mContext);
	}
	
	/**
	 * API: createFighter</br>
	 *
	 * @return
	 * IFighter
	 */
	public static IFighter createFighter() {
		return FighterImpl.createFighter(mContext);
	}
	
	
	
	/**
	 * API: toCache</br>
	 * COMMENT: 将修改数据进行保存</br>
	 *
	 * void
	 */
	public static void toCache() {
		// The casts assume the returned objects are the Impl classes; only data that has changed
		// is written to the cache.
		UserBaseImpl userbase = (UserBaseImpl)userBase();
		UserDataImpl userdata = (UserDataImpl)userData();
		UserExtImpl userext = (UserExtImpl)userExt();
		if (userbase.hasChanged()) {
			userbase.updateCache();
		}
		if (userdata.hasChanged()) {
			userdata.updateCache();
		}
		if (userext.hasChanged()) {
			userext.updateCache();
		}
	}
	
	/***
	 * API: setSDKEventCallback<br>
	 * COMMENT: 设置SDK回调<br>
	 * @params @param back
	 */
	public static void setSDKEventCallback(ISDKCallBack back){
		UserCenterImpl.setSDKEventCallback(back);
	}
	
	/**
	 * API: onCreate</br>
	 * COMMENT: 初始化</br>
	 *
	 * @param context Application Context
	 * void
	 */
	public final static void onCreate(Context context) {
		mContext = context.getApplicationContext();
		// The Handler binds to the calling thread's Looper, so onCreate must run on a thread that
		// has one, normally the main thread.
		handler = new Handler();
		mainThread = Thread.currentThread();
		// A wrong thread still finishes initialisation; only a debug toast reports it.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			toast("Need Main Thread.");
		}
	}
	
	/**
	 * API: toast</br>
	 * COMMENT: 调试模式下显示提示</br>
	 *
	 * @param message
	 * void
	 */
	public final static void toast(final String message) {
		// The toast is shown only in debug builds and only after onCreate; before then it is
		// silently dropped.
		if (SDKConfig.DEBUG && mContext != null && handler != null) {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			};
			// Runs directly when already on the thread that called onCreate; otherwise it is
			// posted to that thread's Handler, because a Toast needs a Looper thread.
			if (Thread.currentThread() == mainThread) {
				run.run();
			} else {
				handler.post(run);
			}
		}
	}
}
