package com.hn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hn.app.crash.CrashHandler;
import com.hn.client.activity.AppActivity;
import com.hn.client.api.Session;
import com.hn.client.home.HomeFragment;
import com.hn.client.home.LoginFragment;
import com.hn.client.session.UserSession;

import org.junit.Test;

public class StartTest extends AppTestSupport {

    @Test
    public void freshInstallOpensLoginAndStoredLoginOpensHome() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        AppActivity first = launchApp();
        assertTrue(shownFragment(first) instanceof LoginFragment);

        UserSession.getInstance().saveLogin("1001", "token-1001");
        relaunchProcess();
        AppActivity second = launchApp();
        assertTrue(shownFragment(second) instanceof HomeFragment);
        assertEquals("token-1001", Session.getCurrent().getToken());
    }
}
