/*
 * Started service that forwards each start intent to the user-center and live implementations,
 * when each currently exists. Creation and destruction are only logged. Binding is not offered.
 */
package org.cyritra.bloc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.cyritra.bloc.usercenter.LiveImpl;
import org.cyritra.bloc.usercenter.UserCenterImpl;

public class BaseService extends Service {
	public static final String TAG = "BaseService";
	UserCenterImpl userCenter;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, TAG+" onCreate()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, TAG+" onDestroy()");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the base Service start mode, so the restart behaviour stays the default one.
		int startMode = super.onStartCommand(intent, flags, startId);
		Log.i(TAG, TAG+" onStartCommand()");
		// getInstance may return null; in that case the start intent is ignored. Live actions
		// (GAME_TRY_INIT_LIVE) go to LiveImpl once LiveImpl.Init has run.
		userCenter = UserCenterImpl.getInstance();
		if (userCenter != null) {
			userCenter.handleOnServiceStart(this, intent);
		}
		if (LiveImpl.getInstance() != null) {
			LiveImpl.getInstance().handleOnServiceStart(this, intent);
		}
		return startMode;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, TAG+" onBind()");
		// Returning null means clients cannot bind; the service is used only through startService.
		return null;
	}
}
