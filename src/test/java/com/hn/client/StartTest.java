/*
 * Runs two app starts in one test. With no stored login, the splash leads to the login fragment
 * and exactly one LauncherActivity is created. After a login is saved and the process is reset, a
 * second launch shows home with the saved token as the current session.
 */
package com.hn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hn.app.crash.CrashHandler;
import com.hn.client.activity.AppActivity;
import com.hn.client.api.Session;
import com.hn.client.driver.LauncherActivity;
import com.hn.client.home.HomeFragment;
import com.hn.client.home.LoginFragment;
import com.hn.client.session.UserSession;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestSupport {

    @Test
    public void freshInstallOpensLoginAndStoredLoginOpensHome() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        List<Object> created = new ArrayList<>();
        // The proxy returns null for every lifecycle callback, which fits their void methods, and
        // records only the activities passed to onActivityCreated.
        app().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onActivityCreated")) {
                        created.add(args[0]);
                    }
                    return null;
                }));
        AppActivity first = launchApp();
        assertTrue(shownFragment(first) instanceof LoginFragment);
        assertEquals(1, created.stream().filter(a -> a instanceof LauncherActivity).count());

        UserSession.getInstance().saveLogin("1001", "token-1001");
        // The session statics are cleared before the application's onCreate runs again, so the
        // second launch sees the login only if startup restores it.
        relaunchProcess();
        AppActivity second = launchApp();
        assertTrue(shownFragment(second) instanceof HomeFragment);
        assertEquals("token-1001", Session.getCurrent().getToken());
    }
}
