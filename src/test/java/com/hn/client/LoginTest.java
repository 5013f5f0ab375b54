/*
 * Robolectric tests of the driver login flow: signing in, refused logins, logout, and a saved
 * token that the server does not accept. Each test starts the test server with startServer, drives
 * the screens through helper calls, and then checks toasts, the fragment shown and the UserSession
 * state. waitForOrders and orderCodeFor check what the server makes of a token. A relaunchProcess
 * call followed by launchApp checks that a saved login, or the lack of one, still holds in a new
 * process.
 */
package com.hn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.hn.client.activity.AppActivity;
import com.hn.client.api.ApiException;
import com.hn.client.api.Callback;
import com.hn.client.api.Result;
import com.hn.client.api.Session;
import com.hn.client.api.driver.OrderApi;
import com.hn.client.driver.R;
import com.hn.client.home.HomeFragment;
import com.hn.client.home.LoginFragment;
import com.hn.client.model.OrderInfo;
import com.hn.client.model.PageResult;
import com.hn.client.session.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

public class LoginTest extends AppTestSupport {

    /** Home has loaded the driver's orders, so the server accepted the token and user_id. */
    private static void waitForOrders(AppActivity home) throws Exception {
        // The content layout becoming visible marks that the order list has arrived. The first
        // order's number then shows that the list holds the server's data.
        waitFor(() -> home.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals("订单号:FS20240001", text(home, R.id.tv_sn));
    }

    /** The code the server answers to an order list request made with this token. */
    private static int orderCodeFor(String token) throws Exception {
        // Zero means no answer yet: onResult stores the server's code and onError stores -1, so
        // the wait ends on either outcome. A result code of 0 would look like no answer and keep
        // the wait going.
        AtomicInteger code = new AtomicInteger();
        // A new Session built from the given token is used instead of the current one, so the
        // request still carries that token after logout has cleared the login.
        new OrderApi(new Session(token)).getOrders(new Callback<PageResult<OrderInfo>>() {
            public void onResult(Result<PageResult<OrderInfo>> result) {
                code.set(result.code);
            }

            public void onError(ApiException e) {
                code.set(-1);
            }
        });
        waitFor(() -> code.get() != 0);
        return code.get();
    }

    /**
     * Checks the newest alert dialog's message and presses its positive button. It then idles so
     * that the click's effects, such as toasts, finishing and starting activities, run before the
     * caller asserts.
     */
    private static void confirmLatestDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // Job 2: login with the right password saves the login, opens home and authorizes requests,
    // also after a relaunch.
    @Test
    public void loginOpensHomeAndKeepsTheTokenAcrossRelaunch() throws Exception {
        startServer();
        AppActivity home = signIn(launchApp(), "13800000001", "zhang123");
        // The toast is checked without waiting because signIn has already returned with home
        // shown.
        assertEquals("登录成功", latestToast());
        assertTrue(shownFragment(home) instanceof HomeFragment);
        assertEquals("张伟", text(home, R.id.tv_name));
        assertEquals("13800000001", text(home, R.id.tv_pn));
        waitForOrders(home);

        // No sign-in happens after the relaunch, so reaching home and loading orders shows that
        // the stored token and uid were restored and accepted.
        relaunchProcess();
        AppActivity again = launchApp();
        assertTrue(shownFragment(again) instanceof HomeFragment);
        waitForOrders(again);
    }

    // Job 2: each refusal shows its toast and stays on the login screen.
    @Test
    public void loginRefusalsToastAndStay() throws Exception {
        startServer();
        AppActivity login = launchApp();

        // Empty fields are refused on the device, so their toasts are already there. The wrong
        // password needs a server round trip, which is why that check waits.
        typeAndSubmit(login, "", "zhang123");
        assertEquals("用户名为空", latestToast());
        typeAndSubmit(login, "13800000001", "");
        assertEquals("密码为空", latestToast());

        typeAndSubmit(login, "13800000001", "wrong");
        waitFor(() -> "您输入的用户名或密码不正确!".equals(latestToast()));

        // Clearing the active network makes the app see no connection. The original info is kept
        // so it can be restored afterwards.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Dialogs are reset so that only a dialog opened by this submit could be found. Finding
        // none shows the app stopped before sending anything.
        ShadowDialog.reset();
        typeAndSubmit(login, "13800000001", "zhang123");
        assertEquals("网络错误,请检查网络设置", latestToast());
        assertNull("nothing is sent offline", ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(online);

        // The network is back but the server is stopped, so the request itself fails and the retry
        // toast shows. The login screen stays open and no login is saved.
        server.stop();
        typeAndSubmit(login, "13800000001", "zhang123");
        waitFor(() -> "网络不给力，请重试!".equals(latestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    // Job 6: logout from the drawer tells the server, clears the login and opens login.
    @Test
    public void logoutForgetsTheTokenAndOpensLogin() throws Exception {
        startServer();
        AppActivity home = signIn(launchApp(), "13800000001", "zhang123");
        waitForOrders(home);
        // The token is taken before logout clears the session, so it can be replayed afterwards.
        String token = Session.getCurrent().getToken();

        home.findViewById(R.id.li_logout).performClick();
        confirmLatestDialog("确认退出本程序吗?");
        assertEquals("已退出登录", latestToast());
        assertTrue(home.isFinishing());
        assertTrue(shownFragment(openStartedAppActivity()) instanceof LoginFragment);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The check is retried until the server answers 401001 for the old token, which shows the
        // logout reached the server and the token is no longer accepted.
        waitFor(() -> orderCodeFor(token) == 401001);

        relaunchProcess();
        assertTrue(shownFragment(launchApp()) instanceof LoginFragment);
    }

    // Job 14: a token the server does not know shows the expired dialog, whose OK logs out.
    @Test
    public void expiredLoginShowsDialogAndLogsOut() throws Exception {
        startServer();
        // A login the server never issued is saved directly, and the relaunch makes the app start
        // from it as if it were a real stored login.
        UserSession.getInstance().saveLogin("1001", "unknown-token");
        relaunchProcess();
        AppActivity home = launchApp();
        // The dialog only appears after a server request is refused, so the test waits for it
        // before reading its title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        confirmLatestDialog("登录信息已超过有效期,请重新登录!");
        assertTrue(home.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(shownFragment(openStartedAppActivity()) instanceof LoginFragment);
    }
}
