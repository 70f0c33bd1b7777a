package org.cyritra.hdc.operator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * SDK 的后台服务：启动时确保上传线程在运行，进程被系统回收后由系统重启；
 * OperatorCenterImpl.release 停止它。
 */
public class OperatorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OperatorCenterImpl.getInstance(this);
        // After the process is killed, the system recreates the service and calls this again with
        // a null intent, which is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is only ever started, never bound.
        return null;
    }
}
