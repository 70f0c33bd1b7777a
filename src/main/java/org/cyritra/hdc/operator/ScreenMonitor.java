package org.cyritra.hdc.operator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕：关屏即锁屏，解锁，亮屏（可能仍在锁屏界面），转告监听者。
 */
public class ScreenMonitor {

    public interface MonitorListener {
        void onLocked();

        void onUnlocked();

        void onResumed();
    }

    private final Context context;
    private MonitorListener listener;

    /**
     * Screen-on and screen-off are delivered only to receivers registered in code, which is why
     * this receiver is not declared in the manifest.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onLocked();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUnlocked();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The screen is on but may still be behind the lock screen. USER_PRESENT marks the
                // real unlock.
                listener.onResumed();
            }
        }
    };

    public ScreenMonitor(Context context) {
        this.context = context;
    }

    /**
     * 设置监听者并开始接收屏幕广播。
     */
    public void setListener(MonitorListener listener) {
        // The listener is set before registering, so onReceive never sees it null.
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Call only after setListener. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void stop() {
        context.unregisterReceiver(receiver);
    }
}
