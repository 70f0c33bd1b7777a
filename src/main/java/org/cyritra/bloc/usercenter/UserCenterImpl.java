/*
 * Keeps a process-wide user-center singleton that holds the game and role identity in static
 * fields and sends game requests through a background service. Entry points such as onGameCreate,
 * onUserCenterAttr, tryUploadMatch and tryStartFetchToken put a CAction id and an empty
 * UserCenterMsg into an Intent for BaseService. When that service starts, handleOnServiceStart
 * reads the action back and hands it to a private worker. Each worker runs its network call in an
 * AsyncTask and applies the reply in onPostExecute, caching role tokens, module switches or
 * message data. Module switches read from moduleEnabledHelper decide which uploads and screens are
 * allowed. getInstance(Context) must run first, or the static helpers that use getInstance() do
 * nothing.
 */
package org.cyritra.bloc.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.callback.provide.FetchResultCallback;
import org.cyritra.bloc.rel.result.BaseResult;
import org.cyritra.bloc.rel.result.RelStateResult;
import org.cyritra.bloc.rel.utils.ContactNetUtil;
import org.cyritra.bloc.usercenter.check.QCMessageCenter;
import org.cyritra.bloc.usercenter.check.QueryMessageCheck;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.usercenter.entry.QueryRoleTokenResult;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.entry.TaskRoleMatch;
import org.cyritra.bloc.usercenter.entry.TaskUploadTime;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.general.LiveActivity;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.usercenter.pojo.FightImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;
import org.cyritra.bloc.usercenter.util.DebugUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.util.Utils;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;
import org.json.JSONObject;

public class UserCenterImpl {
	/**
	 * Intent extra keys: K_METHOD carries the CAction id, K_MSG the UserCenterMsg, and K_TOKEN the
	 * role token for the activation-state fetch.
	 */
	public static final String K_METHOD = "method";
	public static final String K_MSG = "msg";
	public static final String K_TOKEN = "token";
	public static final String K_ERRORCODE = "errorCode";
	public static final String K_ERRORINOF = "errorinfo";

	static final String TAG = UserCenterImpl.class.getName();
	/**
	 * Bound to the main looper, so tasks posted through postUIHandler run on the UI thread
	 * whichever thread posts them.
	 */
	static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * MIN_VALUE marks the id as unset: onGameCreate refuses to start while gameId still holds it,
	 * and queryGameMessage skips any negative id, which includes these defaults for serverId and
	 * roleId.
	 */
	static int gameId = Integer.MIN_VALUE;
	static String channelId = null;
	static String liveKey = null;
	static String liveSecret = null;
	static String gameName = null;
	static String roleName = null;
	static String roleAvatar = null;
	static int serverId = Integer.MIN_VALUE;
	static long roleId = Long.MIN_VALUE;

	private static UserCenterImpl instance = null;
	/**
	 * Holds only the application context passed in by getInstance(Context), so it does not keep an
	 * activity alive; requestObtainMessage and setSDKEventCallback use it.
	 */
	private static Context context;
	/**
	 * A weak reference, so tracking does not stop the activity from being collected;
	 * getTrackActivity also drops it once the activity is finishing.
	 */
	WeakReference<Activity> trackedActivity;
	SDKConnectionUtil sdkConnection;
	ISDKCallBack sdkEventCallback;
	/**
	 * Maps a "serverId:roleId" key to a role token; only successful query results are stored, so a
	 * failed query is retried on the next fetch.
	 */
	private Map<String, String> roleTokenCache;
	private final ModuleEnabledHelper moduleEnabledHelper;
	private final ModuleMessageHelper moduleMessageHelper;
	/**
	 * Single observer slot: each tryStartFetchToken call replaces the previous observer, and
	 * resetFetchToken clears it.
	 */
	LoadObserver loadListener;

	/**
	 * Counts replies whose time was rejected over this instance's life; only the first one leads
	 * to a second query, because the count is never reset.
	 */
	private int moduleRetryCount = 0;

	/**
	 * Only getInstance(Context) calls this, and it passes the application context, which the
	 * static field and both helpers then share.
	 */
	private UserCenterImpl(Context context) {
		UserCenterImpl.context = context;
		sdkConnection = new SDKConnectionUtil(context);
		moduleEnabledHelper = ModuleEnabledHelper.getInstance(context);
		moduleMessageHelper = ModuleMessageHelper.getInstance(context);
		roleTokenCache = new HashMap<String, String>();
		sdkEventCallback = null;
	}

	/**
	 * Drops only the static reference; getInstance() returns null until getInstance(Context)
	 * builds a new object with fresh helpers and an empty token cache. The static game and role
	 * fields keep their values.
	 */
	public synchronized void recycle() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Creates the singleton lazily on first call; later calls ignore their Context and return the
	 * same object.
	 */
	public static synchronized UserCenterImpl getInstance(Context context) {
		if (instance == null) {
			instance = new UserCenterImpl(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Never creates the object; callers must handle null when onGameCreate or getInstance(Context)
	 * has not run yet.
	 */
	public static synchronized UserCenterImpl getInstance() {
		return instance;
	}

	/**
	 * Also passes the id to Constants, so code that reads the id from there stays in step with
	 * this field.
	 */
	protected static void setGameId(int id) {
		gameId = id;
		Constants.setGameId(id);
	}

	public static int getGameId() {
		return gameId;
	}

	protected static void setChannelId(String aChannelId) {
		channelId = aChannelId;
	}

	protected static void setLiveKey(String akey) {
		liveKey = akey;
	}

	public static String getLiveKey() {
		return liveKey;
	}

	protected static void setLiveSecret(String aSecret) {
		liveSecret = aSecret;
	}

	public static String getLiveSecret() {
		return liveSecret;
	}

	public static String getRoleAvatar() {
		return roleAvatar;
	}

	public static void setRoleAvatar(String roleAvatar) {
		UserCenterImpl.roleAvatar = roleAvatar;
	}

	public static void setGameName(String name) {
		gameName = name;
	}

	public static String getGameName() {
		return gameName;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static long getRoleId() {
		return roleId;
	}

	public static void setRoleId(long roleId) {
		UserCenterImpl.roleId = roleId;
	}

	public static void setRoleName(String name) {
		UserCenterImpl.roleName = name;
	}

	public static String getRoleName() {
		return UserCenterImpl.roleName;
	}

	public static int getServerId() {
		return serverId;
	}

	public static void setServerId(int crossServerId) {
		serverId = crossServerId;
	}

	/**
	 * True when the helper reports the base module switched off; the message and activation-state
	 * actions then do nothing but log.
	 */
	public boolean isCloseSDK() {
		return moduleEnabledHelper.isBaseModuleClosed();
	}

	public boolean isCloseStatus(String key) {
		return moduleEnabledHelper.isCloseStatus(key);
	}

	/**************************************************/
	/******************* Track Area *****************/
	/*************************************************/

	/** track the given activity. */
	public synchronized static void trackActivity(Activity activity) {
		// Does nothing when the singleton does not exist yet.
		UserCenterImpl userCenter = UserCenterImpl.getInstance();
		if (userCenter != null) {
			userCenter.trackedActivity = new WeakReference<Activity>(activity);
		}
	}

	/** gain valid activity. */
	public synchronized static Activity getTrackActivity() {
		// Returns null when there is no instance, nothing is tracked, the activity has been
		// collected, or it is finishing; the last case also clears the reference.
		Activity activity = null;
		UserCenterImpl userCenter = UserCenterImpl.getInstance();
		if ((userCenter != null) && (userCenter.trackedActivity != null)) {
			activity = userCenter.trackedActivity.get();
			if (activity != null) {
				if (activity.isFinishing()) {
					userCenter.trackedActivity = null;
					activity = null;
				}
			}
		}
		return activity;
	}

	/**
	 * set game callback and pass it to the message helper.
	 */
	public synchronized static void setSDKEventCallback(ISDKCallBack callBack) {
		// Needs the singleton to exist, since it uses the static context set by the constructor.
		// The callback goes to the message helper, and if that helper says a refresh is due, a
		// GAME_TRY_OBTAIN_MESSAGE request goes to the service.
		UserCenterImpl userCenter = UserCenterImpl.getInstance();
		if (userCenter != null) {
			userCenter.sdkEventCallback = callBack;

			if (userCenter.moduleMessageHelper != null) {
				userCenter.moduleMessageHelper.setCallBack(callBack);
				// Built with the onRegisterObserver event; the object itself is not kept.
				new QueryMessageCheck(context.getApplicationContext(), QCMessageCenter.RecordEvent.onRegisterObserver);
				if (userCenter.moduleMessageHelper.shouldRefresh()) {
					userCenter.requestObtainMessage();
				}
			}
		}
	}

	/*****************************************************/
	/**************** basic sdk business **************/
	/***************************************************/

	/** upload the role attr if it changed */
	private void uploadRoleAttr() {
		// The casts assume UserCenter hands back these implementation classes.
		UserBaseImpl base = (UserBaseImpl)UserCenter.userBase();
		UserDataImpl data = (UserDataImpl)UserCenter.userData();
		UserExtImpl ext = (UserExtImpl)UserCenter.userExt();

		String msgBase = null;
		String msgData = null;
		String msgExt = null;

		if(base.hasChanged()) {
			msgBase =base.getReqMsg();
		}

		if(data.hasChanged()) {
			msgData = data.getReqMsg();
		}
		if(ext.hasChanged()) {
			msgExt = ext.getReqMsg();
		}

		// Only changed parts are sent and the rest go as null; for example, if only the ext part
		// changed, the task receives (null, null, msgExt).
		boolean shouldUpload = (msgBase!=null||msgData!=null||msgExt!=null);

		JARLog.e(TAG,"Is Attr Change "+shouldUpload);
		if(shouldUpload) {
			DebugUtil.debug_ShowInfo(
					msgBase==null?null:base,
					msgData==null?null:data,
					msgExt==null?null:ext
			);

			UserCenterHelper.kit_executeAsyncTask(new AsyncTask<Object,Void,TaskRoleAttr>() {

				@Override
				protected TaskRoleAttr doInBackground(Object... params) {
					// Parameters arrive in the order passed at the end of the call: base, data,
					// ext.
					String base = (String) params[0];
					String data = (String) params[1];
					String ext = (String) params[2];
					return sdkConnection.taskRoleAttr(base, data, ext);
				}

				@Override
				protected void onPostExecute(TaskRoleAttr taskRoleAttr) {
					onRoleAttrUploaded(taskRoleAttr);
				}

				protected void onRoleAttrUploaded(TaskRoleAttr result) {
					// The local state is cached only when the server confirms success; a failed or
					// null reply leaves it as it is, so the next attempt sends the same changes
					// again.
					if (result!=null && result.isSuccess()) {
						UserCenter.toCache();
						JARLog.e(TAG, "upload user attr success");
					}
				}
			}, msgBase, msgData, msgExt);
		}
	}

	/** upload the role match result, retrying once after 30 seconds */
	private void uploadRoleMatch() {
		// Nothing is uploaded when there is no fight instance or it has no request message.
		final FightImpl fight = FightImpl.getInstance();
		String msg = null;
		if(fight!=null) {
			msg = fight.getReqMsg();
		}

		if(msg!=null) {
			DebugUtil.debug_ShowInfo(fight);

            UserCenterHelper.kit_executeAsyncTask(new AsyncTask<Object,Void,TaskRoleMatch>() {
                @Override
                protected TaskRoleMatch doInBackground(Object... params) {
                    String sMatchMsg = (String) params[0];

                    TaskRoleMatch taskRoleMatchResult = sdkConnection.taskRoleMatch(sMatchMsg);
                    if (!(taskRoleMatchResult != null && taskRoleMatchResult.isSuccess())) {
                        // Cancellation is checked before the 30-second sleep and again after it,
                        // so a cancelled task skips the second network call.
                        if (!super.isCancelled()) {
                            try {
                                if (SDKConfig.DEBUG) {
                                    // The toast shows only in debug builds.
                                    UserCenter.toast("战绩上传失败! 30秒后再次上传");
                                }
                                Thread.sleep(30 * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!super.isCancelled()) {
                                taskRoleMatchResult = sdkConnection.taskRoleMatch(
                                        sMatchMsg);
                            }
                        }
                    }
                    return taskRoleMatchResult;
                }

                @Override
                protected void onPostExecute(TaskRoleMatch taskRoleMatchResult) {
                    onRoleMatchUploaded(taskRoleMatchResult);
                }

                protected void onRoleMatchUploaded(TaskRoleMatch result) {
                    if (result != null && result.isSuccess()) {
                        if (SDKConfig.DEBUG) {
                            UserCenter.toast("上传成功");
                        }
                    }
                }
            }, msg);
		}
	}

	/** query roleToken records . */
	private void fetchRoleToken() {

		// Answers the load observer in this order: a null token when the user base isn't cached
		// yet, the cached token when one exists for the current role key, and otherwise the result
		// of an async server query.
		if(roleTokenCache==null) {
			notifyLoadCompleted(null);
		} else {
			final String sRoleKey = buildRoleKey();

			if (sRoleKey == null || sRoleKey.length() <= 0) {
				notifyLoadCompleted(null);
			} else {
				String cachedToken = roleTokenCache.get(sRoleKey);
				if (cachedToken != null) {
					notifyLoadCompleted(cachedToken);
				} else {

					UserBaseImpl userBase = (UserBaseImpl) UserCenter.userBase();
					if (!userBase.hasCached()) {
						JARLog.e(TAG, "need Update UserBase.");
						notifyLoadCompleted(null);
					} else {
						String sUserBase = userBase.getReqMsg();

						UserCenterHelper.kit_executeAsyncTask(new AsyncTask<Object, Void, QueryRoleTokenResult>() {
							// Always false here, so every query is sent to the server as a plain
							// lookup and not as an update.
							boolean bIsUpdate = false;
							String sRoleKey;

							@Override
							protected QueryRoleTokenResult doInBackground(Object... params) {
								String sUserBase = (String) params[0];
								// Keeps the key that was current when the request started, so
								// handleRoleTokenResult can tell whether the role changed while
								// the query ran.
								sRoleKey = (String) params[1];

								return sdkConnection.queryRoleToken(sUserBase, bIsUpdate);
							}

							@Override
							protected void onPostExecute(QueryRoleTokenResult queryRoleTokenResult) {
								onRoleTokenQueried(queryRoleTokenResult);
							}

							protected void onRoleTokenQueried(QueryRoleTokenResult result) {
								handleRoleTokenResult(result, sRoleKey);
							}
						}, sUserBase, sRoleKey);
					}
				}
			}
		}
	}

	/**
	 * Caches a successful token under the request's key, and reports an empty string on failure.
	 * The observer is told only if that key still equals the current one: a request for "3:1001"
	 * that returns after the role switched to "3:1002" is cached but not reported.
	 */
	private void handleRoleTokenResult(
			QueryRoleTokenResult result,
			String cacheKey)
	{
		if(roleTokenCache!=null) {

			String curCacheKey = buildRoleKey();

			String roleToken;

			if (result != null && result.isSuccess()) {
				roleToken = result.getRoleToken();
				roleTokenCache.put(cacheKey, roleToken);
			} else {
				roleToken = "";
			}

			if (cacheKey.equals(curCacheKey)) {
				notifyLoadCompleted(roleToken);
			}
		}
	}

    /**
     * With no observer set, the result is dropped silently.
     */
    private void notifyLoadCompleted(String token) {
        if(loadListener!=null) {
            loadListener.onLoadCompleted(token);
        }
    }

	/**
	 * Passes the order to the game's callback; without a callback or an order, debug builds show a
	 * toast on the tracked activity, if there is one, and release builds do nothing.
	 */
	public void kit_rechargeNotify(JSONObject orderJson) {
		if(sdkEventCallback!=null && orderJson!=null) {
			sdkEventCallback.onMessageRecharge(orderJson);
		} else if(SDKConfig.DEBUG) {
			Activity trackedActivity = getTrackActivity();

			if (trackedActivity != null) {
				Toast.makeText(trackedActivity, "recharge invalid onMessageRecharge or JSONObject ", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void setLoadListener(LoadObserver loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Joins server and role ids with a colon, for example server 3 and role 1001 give "3:1001";
     * before the ids are set it gives "-2147483648:-9223372036854775808".
     */
    private String buildRoleKey() {
		StringBuilder builder = new StringBuilder();

		builder.append(getServerId());
		builder.append(":").append(getRoleId());

		return builder.toString();
	}

	//查询模块属性
	private void queryModuleControl() {

		// Queries only when the helper says its cached switches have expired; otherwise the cached
		// switches stay in use.
		if (moduleEnabledHelper.isFetchExpired()) {

            UserCenterHelper.kit_executeAsyncTask(new AsyncTask<Object, Object, ModuleControlResult>() {
                @Override
                protected ModuleControlResult doInBackground(Object... params) {
                    ModuleControlResult moduleControlResult = sdkConnection.queryModule();
                    // When the reply's time is rejected, the pre-increment lets only the first
                    // such reply retry: the count goes from 0 to 1 and the query runs again after
                    // two seconds, while later rejections make it 2 or more and return the first
                    // reply.
                    if (moduleControlResult != null && moduleControlResult.isErrorTime()
                            && (++moduleRetryCount) == 1) {
                        try {
                            Thread.sleep(2000);//2秒
                            moduleControlResult = sdkConnection.queryModule();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return moduleControlResult;
                }

                @Override
                protected void onPostExecute(ModuleControlResult moduleControlResult) {
                    onModuleControlQueried(moduleControlResult);
                }

                protected void onModuleControlQueried(ModuleControlResult result) {
                    applyModuleControl(result);
                }

            });
		}

	}

    /**
     * Only a successful reply replaces the cached switches; failures keep the previous ones.
     */
    private void applyModuleControl(ModuleControlResult result) {
        if(result!=null && result.isSuccess()) {
            if(moduleEnabledHelper!=null) {
                moduleEnabledHelper.cacheModuleSwitches(result.getData());
            }
        }
    }

	private void queryGameMessage() {

		// 1. role valid check.
		final int cRoleGameid = getGameId();
		final int cRoleServerId = getServerId();
		final long cRoleId = getRoleId();
		// Any negative id means the role is not set up yet, because the defaults are MIN_VALUE and
		// onGameOver resets roleId to it, so no request is sent.
		if ((cRoleGameid < 0) || (cRoleServerId < 0) || (cRoleId < 0)) {
			return;
		}

		// 2. invoke async. request and call back.
		UserCenterHelper.kit_executeAsyncTask(new AsyncTask<Object, Object, String>() {
			int queryGameid;
			int queryServerId;
			long queryRoleId;

			@Override
			protected String doInBackground(Object... params) {
				queryGameid = (Integer) params[0];
				queryServerId = (Integer) params[1];
				queryRoleId = (Long) params[2];

				return SDKConnectionUtil.doHttpGet(WebAgentAddress.AgentAddress.POTADDRESS.url(), "gameid", queryGameid, "serverid", queryServerId, "roleid", queryRoleId);
			}

			@Override
			protected void onPostExecute(String ret) {
				onGameMessageQueried(ret);
			}

			protected void onGameMessageQueried(String retStr) {

				// The reply is parsed only if game, server and role still match the ids it was
				// requested for; a reply for a role that has since changed is discarded.
				if ((queryGameid == getGameId()) &&
						(queryServerId == getServerId()) &&
						(queryRoleId == getRoleId()))
				{
					if (moduleMessageHelper == null || !moduleMessageHelper.parseMessageData(retStr)) {
						JARLog.d("Query Message", "failed. ret=" + retStr);
					}
				}
			}
		}, cRoleGameid, cRoleServerId, cRoleId);
	}

	/**
	 * An empty or null title sends nothing. Otherwise it first asks for a message refresh when one
	 * is due, then uploads the stay time; the upload result is ignored.
	 */
	public synchronized void task_uploadModuleStay(String title, int id, long stayTime, String extra) {
		if(!(title==null||title.length()==0)) {

			if (moduleMessageHelper.shouldRefresh()) {
				requestObtainMessage();
			}

			UserCenterHelper.kit_executeAsyncTask(new AsyncTask<Object, Object, TaskUploadTime>() {
				@Override
				protected TaskUploadTime doInBackground(Object... params) {
					String title = (String) params[0];
					int id = (Integer) params[1];
					long stayTime = (Long) params[2];
					String extra = (String) params[3];
					return sdkConnection.taskUploadTime(title, id, stayTime, extra);
				}

				@Override
				protected void onPostExecute(TaskUploadTime result) {
					onUploadModuleStayDone(result);
				}

				protected void onUploadModuleStayDone(TaskUploadTime result) {
					//do nothing.
				}

			}, title, id, stayTime, extra);
		}
	}

	/**
	 * A null or empty token sends nothing, so no activation callback fires, for example when the
	 * role token fetch returned null or "".
	 */
	public synchronized void task_fetchActState(final Context context, String token) {

		if(!(token==null || token.length()==0)) {
			UserCenterHelper.kit_executeAsyncTask(new AsyncTask<Object, Object, BaseResult>() {

				@Override
				protected BaseResult doInBackground(Object... params) {
					String token = (String)params[0];
					return ContactNetUtil.getInstance(context).checkRelState(token);
				}

				@Override
				protected void onPostExecute(BaseResult result) {
					// Activated only when the reply is good and both phone and friend states are.
					boolean lbIsActivated = result.isSuccess() && ((RelStateResult) result).isActivate();
					// The result goes to a static callback held in the rel package's Constants,
					// not to an observer held by this class.
					if(org.cyritra.bloc.rel.utils.Constants.fetchResultCallback!=null) {
						org.cyritra.bloc.rel.utils.Constants.fetchResultCallback.onResult(lbIsActivated);
					}
				}


			}, token);
		}

	}

	/**
	 * process method call for the service. invoked when {@link BaseService} starts.
	 */
	public void handleOnServiceStart(final BaseService serviceContext, final Intent intent) {

		// Each action needs both a readable action and a message in the intent; anything else is
		// ignored. Exceptions thrown by a worker are printed and swallowed so the service keeps
		// running.
		if (intent == null)
			return;

		CAction action = UserCenterHelper.readActionFromIntent(intent);
		UserCenterMsg msg = UserCenterHelper.readMsgFromIntent(intent);

		if (msg == null || action == null)
			return;

		try {
			switch (action) {
				case NORMAL: {
					queryModuleControl();
					break;
				}
				case GAME_TRY_UPLOAD_ATTR: {
					// The "role", "fight", "tactic", "match" and "spread" keys each name a module
					// switch held by moduleEnabledHelper.
					if (!moduleEnabledHelper.isCloseStatus("role")) { // 控制分支
						uploadRoleAttr();
					} else {
						JARLog.e(TAG, "not allowed upload Attr");
					}
					break;
				}
				case GAME_TRY_UPLOAD_TOKEN: {
					fetchRoleToken();
					break;
				}
				case GAME_TRY_UPLOAD_MATCH: {
					if (!moduleEnabledHelper.isCloseStatus("fight")) {
						uploadRoleMatch();
					} else {
						JARLog.e(TAG, "not allowed upload Fight");
					}

					break;
				}
				case GAME_TRY_OBTAIN_MESSAGE: {
					if (!isCloseSDK()) {
						queryGameMessage();
					} else {
						JARLog.e(TAG, "sdk is closed");
					}
					break;
				}
				case GAME_TRY_FETCH_ACTSTATE: {
					if (!isCloseSDK()) {
						String lsToken = intent.getStringExtra(K_TOKEN);
						task_fetchActState(serviceContext, lsToken);
					} else {
						JARLog.e(TAG, "sdk is closed");
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************************************/
	/*************   game entry interaction **********/
	/**************************************************/

	/**
	 * start user center service. onCreate action.
	 */
	public static void onGameCreate(Activity activity) {
		// Must run after setGameId and setChannelId. Without them it shows a toast and returns
		// before the service starts, although the singleton and UserCenter are already set up.
		UserCenterMsg msg = new UserCenterMsg();

		UserCenterImpl.getInstance(activity.getBaseContext());
		UserCenter.onCreate(activity.getBaseContext());

		if (channelId != null && gameId != Integer.MIN_VALUE) {
			UserCenter.userBase().setChannelId(channelId);
			UserCenter.userBase().setGameId(gameId);
		} else {
			Toast.makeText(activity.getApplicationContext(), "请按照正确流程接入", Toast.LENGTH_SHORT).show();
			JARLog.i(TAG, "sGameId or sChannelId is null");
			return;
		}

		Intent sIntent = activity.getIntent();
		if (sIntent != null) {
			CAction action = UserCenterHelper.readActionFromIntent(sIntent);
			// A launch intent with no action, or with NORMAL, marks the message for reset.
			if ((action == null) || (action == CAction.NORMAL)) {
				msg.setReset(true);
			}
		}

		Intent lIntent = new Intent(activity.getBaseContext(), BaseService.class);
		// Stopping a running service first means the following start creates it again and delivers
		// the NORMAL action, which leads to queryModuleControl.
		if (Utils.isServiceRunning(activity, BaseService.class.getName())) {
			JARLog.i("BaseService", "BaseService is running,now,will stop it");
			activity.stopService(lIntent);
		}

		lIntent.putExtra(K_METHOD, CAction.NORMAL.id());
		lIntent.putExtra(K_MSG, msg);

		activity.startService(lIntent);
	}

	/**************************************************/
	/**************** Game Trigger Area *************/
	/**************************************************/

	/**
	 * show tactic ui unless the module is closed.
	 */
	protected void tryShowTactic(Activity activity) {
		// Tracks the launching activity before opening the screen, so the screen can reach it
		// through getTrackActivity; a closed module opens nothing.
		if(!moduleEnabledHelper.isCloseStatus("tactic")) {
			trackActivity(activity);
			Intent i = UserCenterActivity.tryStart4Tactic(activity);
			activity.startActivity(i);
		}
	}

	/**
	 * show match ui unless the module is closed.
	 */
	protected void tryShowMatch(Activity activity) {
		if(!moduleEnabledHelper.isCloseStatus("match")) {
			trackActivity(activity);
			Intent i = UserCenterActivity.tryStart4Match(activity);
			activity.startActivity(i);
		}
	}

	/**
	 * show produce forum ui.
	 */
	protected void tryShowProduceForum(Activity activity, String lsForumAddress) {
		trackActivity(activity);
		Intent i = UserCenterActivity.tryStart4Produce(activity, lsForumAddress);
		activity.startActivity(i);
	}

	protected void tryShowProduceZone(Activity activity) {
		trackActivity(activity);
		Intent i = UserCenterActivity.tryStart4ProduceZone(activity);
		activity.startActivity(i);
	}

	protected void tryShowProduceAward(Activity activity) {
		trackActivity(activity);
		Intent i = UserCenterActivity.tryStart4ProduceAward(activity);
		activity.startActivity(i);
	}

	protected void showExtend(Activity activity, String extendType, String extendName, String extendData) {
		trackActivity(activity);
		Intent i = UserCenterActivity.tryStart4Extend(activity, extendType, extendName, extendData);
		activity.startActivity(i);
	}

	/**
	 * show spread ui unless the module is closed.
	 */
	protected void tryShowSpread(Activity activity) {
		if(!moduleEnabledHelper.isCloseStatus("spread")) {
			trackActivity(activity);
			Intent i = UserCenterActivity.tryStart4Spread(activity, true);
			// CLEAR_TOP brings an existing instance of the target activity to the front and
			// finishes the activities above it in the task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
		}
	}

	protected void tryShowLive(Activity activity) {
		trackActivity(activity);
		// LiveImpl is set up with the application context before the live screen opens.
		LiveImpl.Init(activity.getApplicationContext());
		Intent intent = LiveActivity.tryStart(activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Unlike the other screens, these two neither track the activity nor check a module switch.
	 */
	protected void tryShowContactActivate(Activity activity, ActSuccessCallback activateCallback) {
		activity.startActivity(ContactWebViewActivity.tryStart(activity, activateCallback));
	}

	protected void tryShowInviteFriend(Activity activity) {
		activity.startActivity(InviteFriendActivity.tryStart(activity));
	}

	/**
	 * Chains two service trips: the role token fetch calls back here, and the token then goes out
	 * as GAME_TRY_FETCH_ACTSTATE, whose result reaches the static fetchResultCallback in the rel
	 * Constants.
	 */
	protected void tryFetchRelState(final Activity activity, final FetchResultCallback fetchResultCallback) {
		tryStartFetchToken(activity, new UserCenterImpl.LoadObserver() {
			@Override
			public void onLoadCompleted(String token) {
				try {
					Intent lIntent = new Intent(activity.getBaseContext(), BaseService.class);
					lIntent.putExtra(UserCenterImpl.K_METHOD, CAction.GAME_TRY_FETCH_ACTSTATE.id());
					lIntent.putExtra(UserCenterImpl.K_TOKEN, token);
					// handleOnServiceStart drops an intent without a message.
					lIntent.putExtra(UserCenterImpl.K_MSG, new UserCenterMsg());

					activity.startService(lIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * upload role attr.
	 */
	public final void onUserCenterAttr(Activity activity) {
		try {
			UserCenterMsg msg = new UserCenterMsg();
			trackActivity(activity);

			Intent lIntent = new Intent(activity.getBaseContext(), BaseService.class);
			lIntent.putExtra(K_METHOD, CAction.GAME_TRY_UPLOAD_ATTR.id());
			lIntent.putExtra(K_MSG, msg);

			activity.startService(lIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * obtain role token.
	 */
	public final static boolean tryStartFetchToken(Activity activity, LoadObserver observer) {

		// Returns true only when the singleton exists and the service start did not throw; the
		// token itself comes later through the observer.
		boolean lbResult = false;

		UserCenterImpl userCenter = UserCenterImpl.getInstance();

		if (userCenter != null) {
			try {
				UserCenterMsg msg = new UserCenterMsg();

				Intent lIntent = new Intent(activity.getBaseContext(), BaseService.class);
				lIntent.putExtra(K_METHOD, CAction.GAME_TRY_UPLOAD_TOKEN.id());
				lIntent.putExtra(K_MSG, msg);
				activity.startService(lIntent);
				// The observer is set after the start call, and the token reply comes back to it
				// through the service and an AsyncTask.
				userCenter.setLoadListener(observer);
				lbResult = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return lbResult;
	}

	/**
	 * clean obtain token listener.
	 */
	public final static void resetFetchToken() {
		UserCenterImpl userCenter = UserCenterImpl.getInstance();
		if (userCenter != null) {
			userCenter.setLoadListener(null);
		}
	}

	/**
	 * request upload of the role match result.
	 */
	public final void tryUploadMatch(Activity activity) {
		try {
			UserCenterMsg msg = new UserCenterMsg();
			trackActivity(activity);

			Intent lIntent = new Intent(activity.getBaseContext(), BaseService.class);
			lIntent.putExtra(K_METHOD, CAction.GAME_TRY_UPLOAD_MATCH.id());
			lIntent.putExtra(K_MSG, msg);
			activity.startService(lIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the stored application context and not an activity, so setSDKEventCallback and
	 * task_uploadModuleStay can call it without one.
	 */
	private final void requestObtainMessage() {
		try {
			UserCenterMsg msg = new UserCenterMsg();

			Intent lIntent = new Intent(context, BaseService.class);
			lIntent.putExtra(K_METHOD, CAction.GAME_TRY_OBTAIN_MESSAGE.id());
			lIntent.putExtra(K_MSG, msg);
			context.startService(lIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stop user center service. onDestroy action.
	 */
	public final void onGameOver(Activity activity) {

		// Resetting roleId to MIN_VALUE makes later message queries stop at the role check;
		// serverId and gameId keep their values.
		setRoleId(Long.MIN_VALUE);
		setRoleName(null);
		JARLog.i(TAG, "now ,I will exit and clean data destroy service");
		activity.stopService(new Intent(activity.getBaseContext(),BaseService.class));

		System.gc();
	}

	protected boolean postUIHandler(Runnable task) {
		return mainHandler != null ? mainHandler.post(task) : false;
	}

	/**
	 * The argument is null when no token can be looked up, an empty string when the server query
	 * failed, and the token otherwise.
	 */
	public interface LoadObserver {
		void onLoadCompleted(String loadData);
	}
}
