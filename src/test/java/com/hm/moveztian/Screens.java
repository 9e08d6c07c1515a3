package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.OkHttpClientManager;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Opens screens the way the app starts them and lets the stand-in server's replies arrive. */
public final class Screens {

    private Screens() {
    }

    private static Application lastApp;

    /**
     * The app's own singletons outlive Robolectric's per-test application: on the first call of a
     * test, the chat client of an earlier test is signed out and dropped (the relay lets go of its
     * account), the local-broadcast hub and the database helper of the earlier application go, and
     * the replies of its requests still under way are let in and dropped, so that no screen of an
     * earlier test is called back.
     */
    public static synchronized void freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == lastApp) {
            return;
        }
        lastApp = app;
        try {
            ConnectionManager im = (ConnectionManager) drop(ConnectionManager.class, "instance");
            if (im != null) {
                Field accountField = ConnectionManager.class.getDeclaredField("account");
                accountField.setAccessible(true);
                String account = (String) accountField.get(im);
                im.setChatTransDataEvent(null);
                im.setLoginListener(null);
                im.setMessageQosEvent(null);
                im.setSendErrorListener(null);
                im.logOut();
                long end = System.currentTimeMillis() + 2000;
                while (account != null && StandInServer.start().im().isOnline(account) && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            }
            drop(LocalBroadcastManager.class, "mInstance");
            drop(DBManager.class, "mInstance");
            Field clientField = OkHttpClientManager.class.getDeclaredField("client");
            clientField.setAccessible(true);
            OkHttpClient client = (OkHttpClient) clientField.get(OkHttpClientManager.getInstance());
            long end = System.currentTimeMillis() + 5000;
            while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper().getQueue()).reset();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object drop(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /** Builds the activity that the intent names, with that intent, through resume. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        freshApp();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MainActivity asks for its permissions (quanxian, after the updateMap reply) when none is
     * granted: waits for that request and takes the permission screen off the started list, unanswered.
     */
    public static void permissionsAsked(Activity main) {
        await(() -> shadowOf(main).getLastRequestedPermission() != null);
        List<Intent> started = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivities");
        if (!started.removeIf(i -> "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()))) {
            throw new AssertionError("no permission screen started");
        }
    }

    /** Runs the main looper past the app's one-second reply delay, twice over. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    /** Lets 1.6 s pass: the app takes a second tap within 1.5 s of the first as a double tap. */
    public static void pauseBeforeTheNextTap() {
        try {
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits (at most 20 s) for a condition that an HTTP reply makes true, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
