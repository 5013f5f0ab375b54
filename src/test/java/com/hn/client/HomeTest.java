/*
 * Robolectric tests of the home screen after signing in against a FreightServer fed by
 * stubs/freight/data.txt. They cover the order list's loading, unavailable and empty states,
 * arrival submission, the drawer, the working-mode toggle and its alarm, the update check, the
 * about page, leaving by double back, and map camera moves on location fixes. Most tests start
 * from loadedHome, which waits for a three-row list. Failed requests come from pointing the
 * freight.server property at a port where nothing listens. Holding the server's monitor delays its
 * replies, so in-progress UI can be checked.
 */
package com.hn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.hn.client.activity.AppActivity;
import com.hn.client.data.AppSession;
import com.hn.client.driver.R;
import com.hn.client.home.WebViewFragment;
import com.hn.client.service.CoreService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import freight.FreightServer;

/**
 * rows and row read laid-out list children, so this screen size decides how many rows exist as
 * views.
 */
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest extends AppTestSupport {

    /**
     * Rows in the form rows builds: order number, delivery city and receiver city joined by
     * spaces. These two remain after the first order is marked arrived.
     */
    private static final String ROW2 = "订单号:FS20240002 北京 天津";
    private static final String ROW3 = "订单号:FS20240003 石家庄 郑州";

    // Job 1: order list: loading, rows, unavailable, reloads, empty view.
    @Test
    public void orderList() throws Exception {
        startServer();
        // Started and stopped at once only to obtain a port with nothing listening, used below to
        // make requests fail.
        FreightServer dead = FreightServer.start(0, "stubs/freight/data.txt");
        dead.stop();
        AppActivity home = signIn(launchApp(), "13800000001", "zhang123");
        // Checked before any waiting: the first list request is still unanswered, because signIn
        // held the server while home started.
        assertTrue(shown(home, R.id.loading_layout));
        assertEquals("玩命加载中...", text(home, R.id.loading_message));
        waitFor(() -> rows(home).equals(Arrays.asList("订单号:FS20240001 北京 上海", ROW2, ROW3)));
        assertFalse(shown(home, R.id.layout_empty));
        // Every later request now goes to the dead port, so the refresh fails and the unavailable
        // view replaces the content.
        System.setProperty("freight.server", "http://127.0.0.1:" + dead.getPort());
        click(home, R.id.btn_refresh);
        assertTrue(shown(home, R.id.loading_layout));
        waitFor(() -> shown(home, R.id.unavailable_layout) && !shown(home, R.id.content_layout));
        // Tapping the unavailable view retries. Loading shows first, and with the server still
        // dead the unavailable view returns.
        click(home, R.id.unavailable_layout);
        assertTrue(shown(home, R.id.loading_layout));
        waitFor(() -> shown(home, R.id.unavailable_layout));
        // Points back at the live server so the next retry loads the three rows again.
        System.setProperty("freight.server", "http://127.0.0.1:" + server.getPort());
        click(home, R.id.unavailable_layout);
        waitFor(() -> shown(home, R.id.content_layout) && rows(home).size() == 3);
        openDrawer(home);
        click(home, R.id.li_logout);
        ok();
        // Logging out opens the login screen. Another driver signs in there, and that driver's
        // list finishes loading into the empty view.
        AppActivity none = signIn(openStartedAppActivity(), "13800000003", "wang789");
        waitFor(() -> shown(none, R.id.content_layout));
        assertTrue(shown(none, R.id.layout_empty));
    }

    // Job 2: arrival: submit, reload; marked, offline, auth failures.
    @Test
    public void arrival() throws Exception {
        AppActivity home = loadedHome();
        // Two confirm dialogs are opened on the same first row before either is answered, so the
        // second one can be confirmed after the order is already gone.
        row(home, 0).findViewById(R.id.btn_right).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定已到达目的地?", shadowOf(first).getMessage().toString());
        row(home, 0).findViewById(R.id.btn_right).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        ProgressDialog progress;
        // Holding the server keeps the submit unanswered, so the progress dialog and its message
        // can be checked while it shows.
        synchronized (server) {
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertEquals("玩命提交中...", shadowOf(progress).getMessage().toString());
        }
        waitFor(() -> "提交成功!".equals(latestToast()));
        assertFalse(progress.isShowing());
        // After a successful submit the list reloads without the first order.
        waitFor(() -> shown(home, R.id.content_layout) && rows(home).equals(Arrays.asList(ROW2, ROW3)));
        // The stale second dialog resubmits the order that is already marked, and the failure
        // toast is expected.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "提交失败!".equals(latestToast()) && !progress.isShowing());
        // With the server stopped the request itself fails, which gives the network toast rather
        // than the failure toast.
        server.stop();
        arrive(home);
        waitFor(() -> "网络不给力，请重试!".equals(latestToast()) && !progress.isShowing());
        // Against a freshly started server the submit fails and a reminder dialog appears.
        startServer();
        arrive(home);
        waitFor(() -> "提交失败!".equals(latestToast()) && "提醒".equals(title()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's context wraps the activity, so its base context is compared with home to
        // show the dialog belongs to that screen.
        assertTrue(d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == home);
    }

    // Job 3: drawer: opens, closes, name, phone, version.
    @Test
    public void drawer() throws Exception {
        AppActivity home = loadedHome();
        DrawerLayout drawer = home.findViewById(R.id.id_drawerLayout);
        // The drawer is not open straight after the tap; it counts as open only after 5 ms of
        // looper time.
        click(home, R.id.main_title_bar_left);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        idleFor(5);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT) && shown(home, R.id.main_title_bar_left));
        assertEquals("张伟", text(home, R.id.tv_name));
        assertEquals("13800000001", text(home, R.id.tv_pn));
        assertEquals("检查更新(版本1.0)", text(home, R.id.tv_check));
        click(home, R.id.btn_close);
        idleFor(5);
        assertTrue(!drawer.isDrawerOpen(Gravity.LEFT) && shown(home, R.id.btn_close));
    }

    // Job 4: working mode: on after OK, off at once, saved, alarm interval.
    @Test
    public void workingMode() throws Exception {
        AppActivity home = loadedHome();
        // This initial label means working mode is off.
        assertEquals(home.getString(R.string.working_now), toggle(home));
        // Creating the service schedules one repeating alarm at 240000 ms (4 minutes) while
        // working mode is off.
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create();
        assertEquals(Arrays.asList(240000L), intervals());
        click(home, R.id.main_title_bar_right);
        assertEquals("温馨提示", title());
        // Cancelling the confirm dialog leaves the mode off; only OK turns it on.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertFalse(working());
        click(home, R.id.main_title_bar_right);
        ok();
        assertEquals("开启工作模式", latestToast());
        assertEquals(home.getString(R.string.take_a_rest), toggle(home));
        assertTrue(working());
        // The toggle started the service with the reset action. Delivering that intent reschedules
        // the alarm to 120000 ms (2 minutes) while working.
        core.withIntent(resetIntent()).startCommand(0, 1);
        assertEquals(Arrays.asList(120000L), intervals());
        // After a simulated relaunch the saved mode comes back, and turning it off needs no
        // confirm dialog.
        relaunchProcess();
        AppActivity again = launchApp();
        assertEquals(home.getString(R.string.take_a_rest), toggle(again));
        click(again, R.id.main_title_bar_right);
        assertEquals("开启休息模式", latestToast());
        assertEquals(home.getString(R.string.working_now), toggle(again));
        assertFalse(working());
        // A new start id, because the service controller lives on across the relaunch.
        core.withIntent(resetIntent()).startCommand(0, 2);
        assertEquals(Arrays.asList(240000L), intervals());
    }

    // Job 5: update check: no-update toast, update dialog.
    @Test
    public void updateCheck() throws Exception {
        AppActivity home = loadedHome();
        openDrawer(home);
        click(home, R.id.li_check);
        assertEquals("暂时没有更新", latestToast());
        // With this property set the check reports a newer version. It is cleared in finally so
        // later tests see no update.
        System.setProperty("umeng.update.version", "2.0");
        try {
            click(home, R.id.li_check);
            assertEquals("发现新版本", title());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            System.clearProperty("umeng.update.version");
        }
    }

    // Job 6: about us: page and title in WebViewFragment; back leaves.
    @Test
    public void aboutUs() throws Exception {
        AppActivity home = loadedHome();
        openDrawer(home);
        click(home, R.id.li_about);
        AppActivity about = openStartedAppActivity();
        assertTrue(shownFragment(about) instanceof WebViewFragment);
        WebView web = about.findViewById(R.id.webview);
        // The about page loads from the bundled asset.
        assertEquals("file:///android_asset/html/more/aboutUs.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("关于我们", text(about, R.id.main_title));
        // Opening the asset proves the file is packaged and not only referenced.
        about.getAssets().open("html/more/aboutUs.html").close();
        click(about, R.id.main_btn_back);
        // Back finishes only the about screen and leaves home running.
        assertTrue(about.isFinishing() && !home.isFinishing());
    }

    // Job 7: double back: toast, late press toasts, quick one leaves; drawer open: none.
    @Test
    public void doubleBack() throws Exception {
        AppActivity home = loadedHome();
        idleFor(2000);
        // Toasts are counted from this baseline, taken after 2000 ms of looper time.
        int toasts = ShadowToast.shownToastCount();
        back(home);
        assertEquals("再按一次退出当前界面", latestToast());
        assertFalse(home.isFinishing());
        // After 2500 ms the first press has lapsed, so the next press only toasts again. A press
        // 1000 ms after that one then leaves.
        idleFor(2500);
        back(home);
        assertTrue(ShadowToast.shownToastCount() == toasts + 2 && !home.isFinishing());
        idleFor(1000);
        back(home);
        assertTrue(home.isFinishing());
        AppActivity again = launchApp();
        openDrawer(again);
        // With the drawer open, back shows no toast, so the count stays at the baseline plus the
        // two earlier toasts.
        back(again);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    // Job 8: map: the first fix centres and zooms to 16, later fixes keep the user's zoom, nothing after destroy.
    @Test
    public void map() throws Exception {
        AppActivity home = loadedHome();
        assertTrue(shown(home, R.id.main_mapview));
        List<CameraPosition> moves = new ArrayList<>();
        ((MapView) home.findViewById(R.id.main_mapview)).getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition p) { }
            // Only finished camera moves are recorded; the last one gives the current centre and
            // zoom.
            public void onCameraChangeFinish(CameraPosition p) {
                moves.add(p);
            }
        });
        // The first fix centres on latitude 31.23 at zoom 16.
        fix(31.23);
        CameraPosition c = moves.get(moves.size() - 1);
        assertEquals(16f, c.zoom, 0f);
        assertEquals(31.23, c.target.latitude, 1e-9);
        ((MapView) home.findViewById(R.id.main_mapview)).getMap().moveCamera(CameraUpdateFactory.zoomTo(12));
        // The next fix comes after 11000 ms of looper time. It recentres to 31.3 yet keeps the
        // zoom of 12 set just above.
        idleFor(11000);
        fix(31.3);
        c = moves.get(moves.size() - 1);
        assertEquals(12f, c.zoom, 0f);
        assertEquals(31.3, c.target.latitude, 1e-9);
        // Once the activity is destroyed, a later fix must not move the camera at all.
        new Instrumentation().callActivityOnDestroy(home);
        moves.clear();
        idleFor(11000);
        fix(30.0);
        assertTrue(moves.isEmpty());
    }

    /**
     * Starts the server, signs in as the first driver and waits for the three-row list that the
     * arrival and map steps index into.
     */
    private AppActivity loadedHome() throws Exception {
        startServer();
        AppActivity home = signIn(launchApp(), "13800000001", "zhang123");
        waitFor(() -> shown(home, R.id.content_layout) && rows(home).size() == 3);
        return home;
    }

    /**
     * Only rows that exist as child views are read, each as order number, delivery city and
     * receiver city joined by spaces.
     */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            rows.add(text(r, R.id.tv_sn) + " " + text(r, R.id.tv_delivery_city) + " " + text(r, R.id.tv_receiver_city));
        }
        return rows;
    }

    /**
     * Reads the working-mode flag kept for store "1001" in the current session.
     */
    private static boolean working() {
        return AppSession.getInstance().getAppStore("1001").isWorkingMode();
    }

    private static String toggle(Activity a) {
        return text(a, R.id.main_title_bar_right);
    }

    private static View row(Activity a, int i) {
        return ((ListView) a.findViewById(R.id.list_view)).getChildAt(i);
    }

    /**
     * Taps the first row's arrival button and confirms its dialog.
     */
    private static void arrive(Activity a) {
        row(a, 0).findViewById(R.id.btn_right).performClick();
        ok();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * 5 ms of looper time is enough for the drawer to count as open.
     */
    private static void openDrawer(Activity a) {
        click(a, R.id.main_title_bar_left);
        idleFor(5);
    }

    private static void ok() {
        // Confirms the newest alert dialog, then runs the main-thread work it queued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String title() {
        // String.valueOf turns a missing title into the text "null", so comparisons fail instead
        // of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void back(Activity a) {
        // The down event comes first because the framework treats a back key-up as a back press
        // only after its down was tracked. BaseActivity also offers the key-up to the shown
        // fragment first.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static Intent resetIntent() {
        // Drains the started-service queue up to the reset intent, discarding any other services
        // started before it.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if ("com.hn.intent.action.RESET_WORKING_MODE".equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("no reset");
    }

    private static List<Long> intervals() {
        List<Long> list = new ArrayList<>();
        AlarmManager am = (AlarmManager) app().getSystemService(Application.ALARM_SERVICE);
        // One entry per scheduled alarm, so a one-element list also checks that exactly one alarm
        // is set.
        shadowOf(am).getScheduledAlarms().forEach(a -> list.add(a.interval));
        return list;
    }

    private static void fix(double lat) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix goes to the location manager's listeners, and the idle below delivers the queued
        // callbacks.
        shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }
}
