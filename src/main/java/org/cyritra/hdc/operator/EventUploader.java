/*
 * Runs as a background thread that delivers queued events and periodic heartbeats through the
 * subclass's upload and uploadBatch. On start it sends everything left in EventCache as one batch.
 * After that, each 500 ms tick either sends up to ten queued events, waits out a failure back-off,
 * or, while the app is visible and unlocked, tracks active time and sends a heartbeat about every
 * five minutes. ScreenStateListener updates inKeyguard and setForeground sets the foreground flag.
 * If the recorded task disappears, the thread calls shutdown and ends.
 */
package org.cyritra.hdc.operator;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.cyritra.hdc.cache.EventCache;
import org.cyritra.hdc.util.CommonUtils;
import org.cyritra.hdc.util.Logger2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK内部上传线程。先上传本地缓存中的事件，然后循环批量上传队列中的事件，
 * 应用在前台时定期上传心跳，上传失败时退避重试。应用被杀死后线程结束。
 */
public abstract class EventUploader extends Thread {

	/**
	 * This is the back-off unit. A wait lasts while retryCount * 500 stays below failCount *
	 * 30000, so with failCount 2 it ends once retryCount reaches 120 at the check.
	 */
	private static int backoffUnitMs = 30 * 1000;

	protected EventUploader(Context context) {

		this.context = context;
		queue = new PriorityBlockingQueue<BaseEvent>();
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
		List<RunningTaskInfo> ltask = activityManager.getRunningTasks(1);
		// The top running task at construction is taken as this app's task, and the loop later
		// ends when no running task has that id.
		taskId = ltask.get(0).id;
		packageName = this.context.getPackageName();
		
		if(screenMonitor!=null)
			screenMonitor.stop();
		screenMonitor = new ScreenMonitor(context);
		screenMonitor.setListener(new ScreenStateListener(this));
	}

	private static final int HEARTBEAT_INTERVAL_MS = 300000;
	private static final int DEFAULT_BACKOFF_MS = 120000; // 默认120秒
	private static final int CHECK_INTERVAL = 600;
	private static final int TICK_MS = 500; // 一个tick是500ms

	private Context context;
	KeyguardManager keyguardManager = null;
	private ScreenMonitor screenMonitor = null;

	private ActivityManager activityManager;
	private String packageName;
	private int taskId = 2;
	boolean inKeyguard = false;

	private volatile boolean stopped = false;
	private PriorityBlockingQueue queue;
	private volatile boolean foreground = false;

	private boolean counting = true; // 是否正在前台计时
	private long countStartMs = -1L; // 本段前台计时起点
	private long elapsedMs = 0; // 累计活跃时间
	private int backoffMultiplier = 1; // 退避因子乘数
	/**
	 * Starting at CHECK_INTERVAL makes the first eligible foreground tick send a heartbeat at
	 * once. After that, the next one goes out 600 eligible ticks later, about 300 s.
	 */
	private int checkCounter = CHECK_INTERVAL; // 计算出第一个CHECK就0秒发送

	private int taskCheckCounter = 0; // 每三个tick检查一次任务是否存活

	private int failCount = 0; // 失败次数，用于退避
	private int retryCount = 0; // 退避等待计数
	private boolean retrying = false; // 是否退避当中

	/**
	 * 停止上传线程并释放资源
	 */
	public synchronized void shutdown() {
		if (screenMonitor != null)
			screenMonitor.stop();
		requestStop();
		OperatorCenterImpl op = OperatorCenterImpl.getInstance(context);
		op.release();
		context = null;
	}

	public void setForeground(boolean fg) {
		this.foreground = fg;
	}

	public abstract boolean upload(BaseEvent event);

	public abstract boolean uploadBatch(JSONArray jsonArray);

	public void requestStop() {
		stopped = true;
	}

	public void enqueue(BaseEvent event) {
		queue.add(event);
	}

	private List pendingBatch = new ArrayList();

	@Override
	public void run() {
		JSONArray cachedBatch = new JSONArray();

		// Cached entries are JSON strings, and any that fail to parse are skipped. The cache is
		// cleared only when the whole batch uploads, so on failure every entry stays stored.
		List logs = EventCache.getInstance(context).loadAll();
		if (logs != null && logs.size() > 0) {
			Iterator itr = logs.iterator();
			while (itr.hasNext()) {
				try {
					cachedBatch.put(new JSONObject((String) itr.next()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (cachedBatch.length() > 0) {
			if (uploadBatch(cachedBatch)) {
				EventCache.getInstance(context).clear();
			}
		}

		while (!stopped) {

			// 处于退避重试中则等待，否则立即提交
			if (retrying) {
				// 每次循环500ms，等待退避时间到期
				retrying = (retryCount++ * TICK_MS < failCount * backoffUnitMs);
				// retryCount rises both in the check above and after this sleep, and only a
				// successful upload resets it.
				SystemClock.sleep(TICK_MS);
				++retryCount;
			}

			boolean alive = true;
			boolean bgProc = false;

			JSONArray jsonArray = new JSONArray();
			if (!retrying && queue.size() > 0) {
				// 获取前十个，对数据进行上传
				int batchCount = Math.min(queue.size(), 10);
				// Takes at most ten events in queue order, which follows BaseEvent.compareTo, that
				// is, event name. With 25 queued, three passes send 10, 10 and 5.
				for (int i = 0; i < batchCount; i++) {
					try {
						BaseEvent event = (BaseEvent) queue.take();
						pendingBatch.add(event);
						jsonArray.put(event.data);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// start to upload
				if (uploadBatch(jsonArray)) {
					Logger2.debug(batchCount + " 条数据上传成功");
					failCount = 0;
					retrying = false;
					retryCount = 0; // 失败后重试需要的参数

					// 处理事件列表
					for (Iterator itr = pendingBatch.iterator(); itr.hasNext();) {
						BaseEvent e = (BaseEvent) itr.next();
						EventCache.getInstance(context).remove(e.data.toString());
						CommonUtils.showDialog(context, e.getEventName(), e.data.toString());
					}
				} else {
					Logger2.debug(batchCount + " 条数据上传失败");
					// Failed events go back into the queue, and the following passes wait out the
					// back-off before trying again.
					for (Iterator itr = pendingBatch.iterator(); itr.hasNext();)
						queue.add(itr.next());
					failCount++; // 增加失败的次数
					retrying = true; // 需要重试
				}
				pendingBatch.clear();
				// 无论成功与否，都暂停一下，使循环不那么频繁
				SystemClock.sleep(TICK_MS);
				continue;
			}
			// 先确认一下本程序活着
			List<RunningTaskInfo> ltask = activityManager.getRunningTasks(100);
			// The task list is scanned only on every third pass that sent no batch. An empty list
			// leaves alive true.
			if (taskCheckCounter++ == 2) {
				for (RunningTaskInfo task : ltask) {
					if (task.id == taskId) {
						alive = true;
						break;
					}
					alive = false;
				}
				taskCheckCounter = 0;
			}

			if (!alive) {
				shutdown();
				Logger2.debug("应用被杀死");
				break;
			}

			// 检查本进程是否在前台
			List<RunningAppProcessInfo> lProcess = activityManager
					.getRunningAppProcesses();
			for (RunningAppProcessInfo pInfo : lProcess) {
				if (pInfo.processName.equals(packageName)) {
					if (pInfo.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE && pInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {// 前台或可见之外视为后台
						bgProc = true;
					} else {
						bgProc = false;
					}
				}
			}

			// 后台或锁屏
			if (bgProc || inKeyguard) {
				// Active time counts only while in the foreground and not locked; moving to
				// background or lock adds the open span, once one has started, to elapsedMs.
				if (counting && countStartMs != -1) {
					elapsedMs += (System.currentTimeMillis() - countStartMs);
					counting = false;
				}
			} else {
				if (!counting) {
					countStartMs = System.currentTimeMillis();
					counting = true;
				}

				// 只在前台才上传Heart beat
				if (!retrying && foreground) {
					if (CHECK_INTERVAL == checkCounter) {

						long current = System.currentTimeMillis();

						HeartbeatEvent heartbeat = null;
						if (countStartMs == -1) {
							heartbeat = HeartbeatEvent.obtain(context, 0);
						} else {
							elapsedMs += (current - countStartMs);
							// The accumulated time is reported as is only inside a window that
							// widens with the multiplier: 180 to 420 s with multiplier 1, and 360
							// to 840 s with 2. Outside the window a fixed 300 s times the
							// multiplier is sent, for example 600 s.
							if (elapsedMs > 180000
									* backoffMultiplier
									&& elapsedMs < 420000
											* backoffMultiplier) {
								// 正常情况
								heartbeat = HeartbeatEvent.obtain(context,
										elapsedMs / 1000);
							} else // 不正常的情况，上传固定时长
							{
								heartbeat = HeartbeatEvent
										.obtain(context,
												(backoffMultiplier * HEARTBEAT_INTERVAL_MS / 1000)
								);
							}
						}
						OperatorCenter.fillEventInfo(context, heartbeat);
						countStartMs = current;
						if (upload(heartbeat)) {
							elapsedMs = 0;
							backoffMultiplier = 1;
							failCount = 0;
							retrying = false;
							retryCount = 0;
						} else {
							// A failed heartbeat keeps elapsedMs and raises the multiplier, so the
							// next check accepts a longer span.
							++backoffMultiplier;
							failCount++; // 增加失败的次数
							retrying = true; // 需要重试
						}
						checkCounter = 1;
					} else {
						checkCounter++;
					}
				}
			}

			SystemClock.sleep(TICK_MS);
		}
	}
}
