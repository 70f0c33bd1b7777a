package org.cyritra.bloc.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.pojo.FightImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;
import org.cyritra.bloc.usercenter.util.Utils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.UserCenterServer;

/** The host's part for the role-data tests: a new process, the stand-in, Android running BaseService and AsyncTasks. */
final class RoleDataHost {
    static final String KEY = "role-data-key";
    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity;
    final UserCenterServer server;
    /** Threads running the SDK's AsyncTasks, and how many tasks have not finished yet. */
    final List<Thread> workers = new CopyOnWriteArrayList<>();
    private final AtomicInteger running = new AtomicInteger();
    private ServiceController<BaseService> service;

    RoleDataHost() throws Exception {
        // Clears each singleton's static "instance", so every test starts as a new process would,
        // with no role, cache or switches from an earlier test.
        for (Class<?> c : new Class<?>[] {UserCenterImpl.class, ModuleEnabledHelper.class, ModuleMessageHelper.class,
                UserBaseImpl.class, UserDataImpl.class, UserExtImpl.class, FightImpl.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // MIN_VALUE means no server or role; gameOverStopsServiceAndClearsRole expects it back
        // after onGameOver.
        UserCenterImpl.setServerId(Integer.MIN_VALUE);
        UserCenterImpl.setRoleId(Long.MIN_VALUE);
        // Clears any server-time offset left by failedMatchUploadTriedOnceMore.
        Utils.markErrorTimestamp(false, 0);
        SDKConfig.DEBUG = false;
        SDKConfig.DEBUG_SDK_MODULE = false;
        // Each AsyncTask gets its own real thread and is counted in running. The decrement sits in
        // finally, so a task that throws still counts as finished.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            Thread t = new Thread(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
            // Kept so a test can interrupt or join a task's thread. The list is copy-on-write
            // because tests read it while tasks may still be added.
            workers.add(t);
            t.start();
        });
        // A fixed ANDROID_ID, so the device id is the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e6f7a8b9c0d1e2f");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = UserCenterServer.start(KEY);
    }

    /** The game's set-up and onInit; Android runs the service, which fetches the module switches. */
    void init() throws InterruptedException {
        UserCenterHelper.setDebugURL(true);
        UserCenterHelper.setAppKey(KEY);
        UserCenterHelper.setGameId(1017);
        UserCenterHelper.setChannelId("4399");
        UserCenterHelper.onInit(activity);
        runServices();
    }

    /** The game's player and role. */
    void role() {
        UserCenter.userBase().setGameUserId("g-501").setChannelUserId("c-501").setServer(3, "Ember").setRole(7001L, "Ayla");
    }

    /** Android's part: each intent started so far goes to the one BaseService, whose tasks are then let finish. */
    void runServices() throws InterruptedException {
        // Repeats because finished tasks, or callbacks run by the main looper, can start more
        // services. Each round waits at most 500 * 20 ms = 10 s for running tasks.
        while (startServices()) {
            for (int i = 0; i < 500 && running.get() > 0; i++) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands the started intents to the service without waiting for its tasks; false when there were none. */
    boolean startServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Built once on the first intent and reused, as Android does for a running service.
            // Later intents only reach startCommand.
            if (service == null) {
                service = Robolectric.buildService(BaseService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            any = true;
        }
        return any;
    }

    /** Android's part for stopService: the stopped service is destroyed. */
    boolean stopService() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        // False when nothing was stopped or no service is running. Otherwise the service is
        // destroyed, and true only when the stop names BaseService.
        if (stopped == null || service == null) return false;
        service.destroy();
        // Cleared so the next startServices builds a new service.
        service = null;
        return BaseService.class.getName().equals(stopped.getComponent().getClassName());
    }

    List<UserCenterServer.Request> received(String path) {
        return server.received(path);
    }

    void stop() {
        server.stop();
    }
}
