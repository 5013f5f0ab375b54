package com.hn.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hn.app.event.ActivityResultBridge;
import com.hn.client.activity.AppActivity;
import com.hn.client.api.BaseApi;
import com.hn.client.api.Session;
import com.hn.client.data.AppSession;
import com.hn.client.driver.LauncherActivity;
import com.hn.client.driver.R;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import freight.FreightServer;

/**
 * Shared steps of the app's tests: the stand-in server, the launch from the splash, waiting for
 * background requests, and a fresh process between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected FreightServer server;

    /** Starts the stand-in server on a free port and points the app at it. */
    protected FreightServer startServer() throws Exception {
        server = FreightServer.start(0, "stubs/freight/data.txt");
        System.setProperty("freight.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    @After
    public void resetProcess() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("freight.server");
        // The app's static state outlives a test; a new process starts without it.
        clearProcessState();
        ((List<?>) getField(ActivityResultBridge.getInstance(), "subscribers")).clear();
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(true);
    }

    /** Ends this process's state and starts the application again, as after a relaunch. */
    protected void relaunchProcess() throws Exception {
        clearProcessState();
        app().onCreate();
    }

    /** Drops the session state that the application restores when it starts. */
    private static void clearProcessState() throws Exception {
        setStatic(AppSession.class, "instance", null);
        Session.setCurrent(null);
        ((Map<?, ?>) getStatic(BaseApi.class, "commonParams")).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Types the phone number and password into the login screen and taps its button. */
    protected static void typeAndSubmit(Activity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_un)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pw)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Logs in on the login screen and opens home while the stand-in server is held, so home
     * starts before its first request is answered.
     */
    protected AppActivity signIn(AppActivity login, String phone, String pw) throws Exception {
        typeAndSubmit(login, phone, pw);
        waitFor(login::isFinishing);
        synchronized (server) {
            return openStartedAppActivity();
        }
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the app from its launcher and returns the screen shown after the splash. */
    protected AppActivity launchApp() {
        Activity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return openStartedAppActivity();
    }

    /** Creates the AppActivity that the app asked to start last. */
    protected AppActivity openStartedAppActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static Fragment shownFragment(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(10);
        }
    }

    /** The text of the last toast, shown through the app's toast layout. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getField(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
