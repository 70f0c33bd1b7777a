/*
 * Singleton that owns the event uploader. It builds the OkHttp uploader first and falls back to
 * the HttpClient one if construction throws. report saves each event's JSON in the event cache and
 * queues it for the uploader. send uploads on the caller's thread. pause and resume switch the
 * uploader's foreground mode. release stops the uploader and the service and clears the singleton,
 * so the next getInstance or report builds a new one.
 */
package org.cyritra.hdc.operator;

import android.content.Context;
import android.content.Intent;

import org.cyritra.hdc.cache.EventCache;
import org.cyritra.hdc.config.SdkConfig;
import org.cyritra.hdc.util.Logger2;

public class OperatorCenterImpl {
    private Context context;
    private static OperatorCenterImpl instance = null;
    private EventUploader client;

    private OperatorCenterImpl(Context context) {
        if (!SdkConfig.enabled) {
            Logger2.init(context);
        }
        Logger2.log("初始化 HDCCenterImpl ");
        Logger2.log("url: " + SdkConfig.getUrl());

        if (client != null) {
            client.requestStop();
        }
        this.context = context;
        try {
            client = new OkHttpUploader(context);
        } catch (Exception | Error e) {
            Logger2.log("初始化 MyThreadOkHttp 失败, 正在初始化HttpClient... ");
            client = new HttpUploader(context);
        }
        // The uploader is started here, so queued events can be handled as soon as the singleton
        // exists.
        client.start();
    }

    public synchronized static OperatorCenterImpl getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not hold on to an activity.
            instance = new OperatorCenterImpl(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void release() {
        if (client != null) {
            client.requestStop();
        }
        context.stopService(new Intent(context, OperatorService.class));
        // Clearing instance makes the next getInstance build a fresh object with a new uploader.
        instance = null;
        client = null;
        context = null;
    }

    public void report(BaseEvent event) {
        // After release this object has neither context nor client: the rebuilt singleton takes
        // the event.
        OperatorCenterImpl center = client == null ? getInstance(OperatorCenter.context) : this;
        // The event is saved to the cache before it is queued, so it is recorded even if queueing
        // or upload later fails.
        EventCache.getInstance(center.context).save(event.data.toString());
        center.client.enqueue(event);
    }

    public synchronized void resume() {
        if (client != null) {
            client.setForeground(true);
        }
    }

    public boolean send(final BaseEvent event) {
        // Returns false after release instead of throwing.
        return client != null && client.upload(event);
    }

    public synchronized void pause() {
        if (client != null) {
            client.setForeground(false);
        }
    }
}
