/*
 * Coordinates live-streaming setup for the user center through a process-wide instance that Init
 * creates and getInstance returns. onInit records the activity and starts BaseService with a
 * GAME_TRY_INIT_LIVE intent. handleOnServiceStart reads that action back and calls
 * queryAnchorInfo, which runs AuthManger's anchor request in a SafeTask and passes the result to
 * handleAnchorResult. That method sets the oauth flag and the anchor data, caches user info, and
 * posts onFail or onCompleted to weakly held observers on the main thread. The class also keeps a
 * once-a-day banner flag in shared preferences, keyed by day of month.
 */
package org.cyritra.bloc.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.usercenter.data.AchorInfoData;
import org.cyritra.bloc.usercenter.data.UserInfoData;
import org.cyritra.bloc.usercenter.entry.TaskAnchorInfo;
import org.cyritra.bloc.usercenter.task.AuthManger;
import org.cyritra.bloc.usercenter.task.SafeTask;
import org.cyritra.bloc.usercenter.util.DateUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.Utils;
import org.json.JSONException;
import org.json.JSONObject;

import tv.chushou.playsdk.ChuShouTVSDK;
import tv.chushou.recordsdk.ChuShouRecord;

public class LiveImpl{
	/**
	 * Intent extra keys: onInit writes a CAction id under K_METHOD and a UserCenterMsg under
	 * K_MSG.
	 */
	public static final String K_METHOD = "method";
	public static final String K_MSG = "msg";
	
	static LiveImpl instance = null;
	/**
	 * Bound to the main looper, so observer callbacks posted through it run on the UI thread.
	 */
	static final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Serializes the read-build-write of the banner record in updateBannerTime when several
	 * threads call it.
	 */
	static final Object bannerLock = new Object();
	/**
	 * Held weakly so the activity can be collected; getTrackActivity drops it once it is gone or
	 * finishing.
	 */
	WeakReference<Activity> activityRef;
	/**
	 * Weak references let observers be collected without unregistering; unregisterObserver prunes
	 * the cleared entries.
	 */
	List<WeakReference<LiveObserver>> observers; // 观察者集合
	Context mContext;

	private String userToken;

	private boolean ccNeedOauth;//chuchou云直播是否需要oauth
	private AchorInfoData anchorInfo; //主播相关信息
	private UserInfoData userInfo;    //用户信息

	
	ChuShouTVSDK  tvSdk = null;
	ChuShouRecord recordSdk = null;
	
	AuthManger authManager = null; 
	
	
	private LiveImpl(Context context) {
		// Starts as true, so the user is treated as needing oauth until an anchor query succeeds.
		ccNeedOauth = true;
		mContext = context;
		observers = new ArrayList<WeakReference<LiveObserver>>();
		tvSdk = new ChuShouTVSDK();
		// The record SDK comes from its shared instance, while a new TV SDK object is made for
		// this LiveImpl.
		recordSdk = ChuShouRecord.instance();
	}
	
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument. Synchronized so two racing first calls cannot create two instances.
	 */
	public synchronized static LiveImpl Init(Context context){
		if( instance == null )
			instance = new LiveImpl(context);
		return instance;
	}
	/**
	 * Returns null until Init has run.
	 */
	public static LiveImpl getInstance(){
		return instance;
	}

	/**
	 * Only GAME_TRY_INIT_LIVE is acted on. A null intent, action or message does nothing, and so
	 * does any other action. Exceptions from the query are printed, not thrown.
	 */
	public void handleOnServiceStart(BaseService service,Intent intent){
		if( intent == null )
			return;
		CAction action = UserCenterHelper.readActionFromIntent(intent);
		UserCenterMsg msg = UserCenterHelper.readMsgFromIntent(intent);
		
		if(msg == null || action == null)
			return;
		try{
			switch (action){
				case GAME_TRY_INIT_LIVE:
					queryAnchorInfo(msg.isFirstLoad());
					break;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void markUserToken(String userToken){
		this.userToken = userToken;
	}
	
	public ChuShouTVSDK getTVSDK(){
		return  tvSdk;
	}
	
	public AchorInfoData getAnchorInfoData(){
		return this.anchorInfo;
	}
	
	public ChuShouRecord getRecordSDK(){
		return recordSdk;
	}
	
	/**
	 * 记录下提供使用的Activity
	 * @param activity
	 */
	public synchronized void trackActivity(Activity activity){
		// Writes to the singleton's field, so nothing is stored when Init has not run.
		if( instance != null )
			instance.activityRef = new WeakReference<Activity>(activity);
	}
	
	/**
	 * 取得记录Activity
	 * @return
	 */
	public synchronized static Activity getTrackActivity(){
		// Returns null when nothing is tracked or the activity was collected or is finishing. In
		// the last two cases the reference is also cleared, so later calls skip the check.
		Activity activity = null;
		if( instance != null && instance.activityRef != null ){
			activity =  instance.activityRef.get();
			if(activity == null || activity.isFinishing()){
				instance.activityRef = null;
				activity = null;
			}
		}
		return activity;
	}
	
	/* 
	 * 注册观察者
	 */
	public synchronized boolean registerObserver(LiveObserver observer) {
		boolean reType = false;
		// Registration fails and returns false only for a null observer; the constructor creates
		// the list.
		if (observer != null && observers != null) {
			synchronized (observers) {
				observers.add(new WeakReference<LiveObserver>(observer));
				reType = true;
			}
		}
		return reType;
	}

	/* 
	 * 取消注册观察者
	 */
	public synchronized void unregisterObserver(LiveObserver observer) {
		if (observer == null || observers == null)
			return;
		synchronized (observers) {
			// Cleared references and matches are removed as they are found; after remove(i) the
			// next element shifts into index i, which is looked at again.
			for (int i = 0; i < observers.size(); i++) {
				try {
					WeakReference<LiveObserver> reference = observers.get(i);
					if (reference == null || reference.get() == null || reference.get() == observer) {
						observers.remove(i--);
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Returns false when the runnable could not be queued on the main looper.
	 */
	protected boolean postUIHandler(Runnable runnable) {
		if (uiHandler == null)
			return false;
		return uiHandler.post(runnable);
	}
	/**
	 * 跟新观察者
	 */
	protected void HandlerFailed(final String failMsg,final boolean needRetry) {
		// The observer list is read when the runnable runs, not when the failure is reported.
		// Cleared references are skipped, and a log line is written for each live observer.
		postUIHandler(new Runnable() {
			
			@Override
			public void run() {
				for( WeakReference<LiveObserver> reference : observers){
					LiveObserver observer = reference.get();
					if(observer != null){
						observer.onFail(failMsg,needRetry);
						JARLog.e("LiveImpl", "fail message is"+failMsg);
					}
				}
			}
		});
		
	}
	protected void HandlerQueryAuthCompleted(final boolean needOauth,final boolean firstLoad){
		// Same delivery as HandlerFailed: each live observer gets onCompleted on the UI thread.
		postUIHandler(new Runnable() {
			
			@Override
			public void run() {
				for( WeakReference<LiveObserver> reference : observers){
					LiveObserver observer = reference.get();
					if(observer != null){
						observer.onCompleted(needOauth,firstLoad);
					}
				}
			}
		});
	}

	public boolean isCCNeedOauth() {
		return ccNeedOauth;
	}

	private void setCcNeedOauth(boolean ccNeedOauth) {
		this.ccNeedOauth = ccNeedOauth;
	}


	private void setAnchorInfo(AchorInfoData anchorInfo) {
		this.anchorInfo = anchorInfo;
	}


	/**
	 * 获得去是否需要弹框
	 * @return
	 * @throws JSONException
	 */
	public boolean isBannerShow() throws JSONException {
		// Shows the banner when nothing is cached. Otherwise it hides the banner if always-close
		// was chosen, and else shows it only when the cached day differs from today. A malformed
		// cache string throws JSONException.
		boolean isShow = true;
		String cacheData = Utils.readConfigFromSharedPreferences(mContext, "bloc.user.persion.data_sign_time");
		if(cacheData != null){
			JSONObject json= new JSONObject(cacheData);
			boolean isAlwaysClose = json.optBoolean("bloc.user.persion.data.key.isalwaysclose");
			String cacheTime = json.optString("bloc.user.persion.data.key.time");
			isShow = isAlwaysClose ? false : isDayChanged(cacheTime);
		}
		return isShow;
	}

	/**
	 * 判断时间间隔
	 * @param cacheTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isDayChanged(String cacheTime){
		if(cacheTime != null) {
			// Only the day of the month is compared: any day other than the cached one counts as
			// changed, so a cached "31" against a current "01" shows the banner again.
			SimpleDateFormat simpleFormat = new SimpleDateFormat("dd");
			// Formats the current time, handed to DateUtil.parserFromString as its millisecond
			// string, as a two-digit day such as "07", the same form updateBannerTime stores.
			String curTime = simpleFormat.format(DateUtil.parserFromString(String.valueOf(System.currentTimeMillis())));
			JARLog.e("LiveImpl","curTime"+Integer.valueOf(curTime)+":cacheTime"+Integer.valueOf(cacheTime));
			return !curTime.equals(cacheTime);
		}
		return true;
	}

	@SuppressLint("SimpleDateFormat")
	public boolean updateBannerTime(boolean isAlwaysClose,long curTime) throws JSONException {
		// Stores the always-close choice and curTime's two-digit day of month as one JSON string
		// under the key isBannerShow reads. Returns the result of the write, or false when
		// formatting gave null.
		synchronized (bannerLock) {
			SimpleDateFormat simpleFormat = new SimpleDateFormat("dd");
			String curTimeStr = simpleFormat.format(DateUtil.parserFromString(String.valueOf(curTime)));
			JSONObject json = new JSONObject();
			json.put("bloc.user.persion.data.key.isalwaysclose", isAlwaysClose);
			json.put("bloc.user.persion.data.key.time", curTimeStr);
			String cacheData = json.toString();
			boolean flag = false;
			if(curTimeStr != null) {
			JARLog.e("LiveImpl","try save cache data"+ cacheData);
				flag = Utils.writeConfig2SharedPreferences(mContext, "bloc.user.persion.data_sign_time", cacheData);
			}
			return flag;
		}
	}

	/**
	 * 播放直播间
	 * @param context
	 * @param rid
	 * @param
	 * @throws Exception 
	 */
	public boolean onPlayLive(Context context,String rid,boolean isXianXia)throws Exception{
		// Throws when there is no TV SDK object; otherwise returns what playLiveRoom reports for
		// room rid.
		if(this.tvSdk == null){
			throw new Exception("TVSDKHelper is not instance or mCSGlobalConfig is not config");
		}
		return tvSdk.playLiveRoom(context, rid, false);
	}

	/**
	 * Does not query directly: it tracks the activity and starts BaseService with the action id
	 * and the first-load message that handleOnServiceStart expects. Any failure, including a null
	 * activity, is printed and swallowed.
	 */
	public void onInit(Activity activity,boolean firstLoad){
		try{
			this.trackActivity(activity);
			UserCenterMsg msg = new UserCenterMsg();
			msg.markFirstLoad(firstLoad);
			Intent intent = new Intent(activity.getBaseContext(), BaseService.class);
			intent.putExtra(K_METHOD, CAction.GAME_TRY_INIT_LIVE.id());
			intent.putExtra(K_MSG, msg);
			activity.startService(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 在后台查询主播信息
	 */
	private void queryAnchorInfo(final boolean firstLoad){
		
		// The request runs in doInBackgroundSafely, and its result reaches handleAnchorInfo
		// through onPostExecuteSafely. firstLoad is captured so the outcome can report it.
		UserCenterHelper.kit_executeSafeTask(new SafeTask(){
			@Override
			protected Object doInBackgroundSafely(Object[] params)
					throws Exception {
				return fetchAnchorInfo(params);
			}
			

			@Override
			protected void onPostExecuteSafely(Object  data, Exception e) throws Exception {
				handleAnchorInfo(  (TaskAnchorInfo )data, e);
			}


			/**
	    	 * 获取原生后台AnchorInfo
	    	 */
	    	protected  TaskAnchorInfo fetchAnchorInfo(Object... values) {
	    		return AuthManger.getInstance().requestAnchorInfo();
	    	}
			
	    	protected void handleAnchorInfo(TaskAnchorInfo anchorInfo,Exception e) throws Exception{
	    		// The exception goes only to the base class handling; handleAnchorResult receives
	    		// the info alone.
	    		super.onPostExecuteSafely(anchorInfo, e);
				handleAnchorResult(anchorInfo, firstLoad);

	    	}
		} , null);
	}
	
	/**
	 *  根据传回来的Anchorinfo对进行相关的操作
	 * @param info
	 */
	private void handleAnchorResult(TaskAnchorInfo info,boolean firstLoad){
		// Three outcomes. A null info reports a retryable failure. isNotAuth or an unrecognized
		// state keeps oauth required and completes. isSuccess clears the flag, stores and caches
		// the anchor data, completes, and shows a toast only when this was not the first load.
		if(info == null ){
			JARLog.e("LiveImpl", "查询 主播状态失败");
			HandlerFailed(mContext.getString(R.string.bloc_live_http_fail),true);
		}else{
			// isNotAuth is tested before isSuccess, so a result with both set is treated as
			// unauthorized.
			if(info.isNotAuth){ 
				this.setCcNeedOauth(true);
				this.HandlerQueryAuthCompleted(ccNeedOauth,firstLoad);
				JARLog.d("LiveImpl", "cur user is need auth ChouShou");
			}else if(info.isSuccess){
				JARLog.d("LiveImpl", "cur user is  already auth ChouShou and chou Id is"+info.getAnchorInfoData().getUid());
				JARLog.d("LiveImpl", "cur user is  already  bind and bloc phone is"+info.getAnchorInfoData().getUserPhone());
				AchorInfoData mData = info.getAnchorInfoData();
				setCcNeedOauth(false);
				this.setAnchorInfo(mData);
				//更新到缓存
				cacheUserInfo(mData);
				this.HandlerQueryAuthCompleted(isCCNeedOauth(),firstLoad);

				if(!firstLoad){
					Utils.showToast(mContext,R.string.bloc_live_anthor_outh_completed,true);
				}
				
			}else {
			//未知的情况
                JARLog.d("LiveImpl", "unknown state please check return code");
				this.setCcNeedOauth(true);
				this.HandlerQueryAuthCompleted(isCCNeedOauth(), firstLoad);
			}
		}
	}


	/**
	 * 缓存用户信息
	 * @param achorInfoData
	 */
	private void cacheUserInfo(AchorInfoData achorInfoData){
		// Combines the anchor's uid and token with the current game role id, stores the serialized
		// form under "bloc.live.data" and keeps it in userInfo. A null serialization leaves both
		// unchanged.
		String uid = achorInfoData.getUid();
		String schoutoken = achorInfoData.getsChusToken();
		String gameRid = String.valueOf(UserCenterImpl.getRoleId());
		UserInfoData mUserInfo = new UserInfoData();
		mUserInfo.setRid(gameRid);
		mUserInfo.setUid(uid);
		mUserInfo.setsChusToken(schoutoken);
		String userInfoJson = mUserInfo.serialize();
		if(userInfoJson != null){
			JARLog.d("LiveImpl", "anchor auth then update userInfo and data is"+userInfoJson);
			this.userInfo = mUserInfo;
			Utils.setCache(mContext, "bloc.live.data", userInfoJson);
		}
	}
	
	
	
	/**
	 * Both callbacks arrive on the main thread through uiHandler.
	 */
	public interface LiveObserver{
		/**
		 * 播放失败时调用
		 * @param failMsg
		 */
		void onFail(String failMsg,boolean needRetry);

		/**
		 * 当Oauth刷新时
		 */
		void onCompleted(boolean needOauth,boolean firstLoad);
	}
	
	/**
	 * Observer that does nothing, for callers that need a non-null LiveObserver.
	 */
	public static class EmptyILiveObserver implements LiveObserver{

		@Override
		public void onFail(String message, boolean needRetry) {
			
		}
		@Override
		public void onCompleted(boolean needOauth,boolean firstLoad) {
			
		}
	}


}
