/*
 * Robolectric tests for the background services, the menu screen, the web pages and the result
 * trampoline in DispatchActivity. CoreService and DaemonService run through ServiceControllers:
 * their alarms are read from the shadow AlarmManager and the saved alarm intents are replayed as
 * start commands. nextStarted takes services from the app's queue of started services in order, so
 * each call must match the next start. The location test swaps in OneGeocoder and answers through
 * the shadow LocationManager, and trampoline feeds DispatchActivity a child result while
 * Subscriber records what the bridge receives.
 */
package com.hn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.*;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.hn.app.event.ActivityResultBridge;
import com.hn.client.activity.ActivityLauncher;
import com.hn.client.activity.AppActivity;
import com.hn.client.api.Session;
import com.hn.client.driver.DispatchActivity;
import com.hn.client.driver.MainActivity;
import com.hn.client.driver.R;
import com.hn.client.home.LoginFragment;
import com.hn.client.home.WebViewFragment;
import com.hn.client.service.CoreService;
import com.hn.client.service.DaemonService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import de.greenrobot.event.Subscribe;

public class ServicesMenuTest extends AppTestSupport {

    /**
     * Prefixes for the app's intent actions and extras, joined below with their short names.
     */
    private static final String A = "com.hn.intent.action.";
    private static final String X = "com.hn.app.intent.extra.";

    // Job 12: a LOCATION_SERVICE alarm asks for one fix, posted with the login, dropped without.
    @Test
    @Config(shadows = OneGeocoder.class)
    public void locationAlarmReportsFixOnlyWhenLoggedIn() throws Exception {
        // CoreService is started with the intent the app queued for it. The LOCATION_SERVICE alarm
        // is then looked up, and its saved intent is what each firing would deliver.
        ServiceController<CoreService> core = startService(CoreService.class, nextStarted(CoreService.class));
        ScheduledAlarm alarm = alarm(A + "LOCATION_SERVICE");
        assertTrue(alarm.getIntervalMs() > 0);
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        // Logged out: a spy endpoint counts every request the fix would cause.
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port. The freight.server property sends the app's
        // requests to the spy, which counts each exchange and closes it.
        HttpServer spy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        spy.createContext("/", ex -> { hits.incrementAndGet(); ex.close(); });
        spy.start();
        System.setProperty("freight.server", "http://127.0.0.1:" + spy.getAddress().getPort());
        fix(core, fire);
        // There is no event to wait for when nothing should happen, so a fixed sleep gives any
        // request time to arrive before the count is checked.
        Thread.sleep(300);
        idle();
        spy.stop(0);
        assertEquals(0, hits.get());

        // After the test server starts and the driver logs in, the same fix must produce exactly
        // one location post.
        startServer();
        logIn();
        fix(core, fire);
        waitFor(() -> server.getLocations().size() == 1);
        Map<String, String> p = server.getLocations().get(0);
        String token = Session.getCurrent().getToken();
        // The expected values follow the fix. Longitude and latitude are as set in fix. get_time
        // 1700000100 is the fix time of 1700000100999 ms in whole seconds, with the 999 ms
        // dropped. title is OneGeocoder's address parts joined by "|", followed by uid 1001 and
        // the current token.
        assertEquals("116.4 39.9 1700000100 湖北省|武汉市|江汉区|解放大道1号 1001 " + token,
                String.join(" ", p.get("longitude"), p.get("latitude"), p.get("get_time"), p.get("title"),
                        p.get("user_id"), p.get("auth_token")));
    }

    // Job 13: the daemon's alarm pings CoreService, and each service restarts the other.
    @Test
    public void daemonPingsCoreAndEachRestartsTheOther() {
        // The CoreService start queued by the app is taken first, so the DaemonService start is
        // next in the queue.
        Intent coreStart = nextStarted(CoreService.class);
        ServiceController<DaemonService> daemon = startService(DaemonService.class, nextStarted(DaemonService.class));
        ScheduledAlarm alarm = alarm(A + "DAEMON_ALARM");
        // The daemon alarm repeats every 120000 ms. Delivering its intent makes the daemon start
        // CoreService with DAEMON_ALARM.
        assertEquals(120000, alarm.getIntervalMs());
        daemon.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        assertEquals(A + "DAEMON_ALARM", nextStarted(CoreService.class).getAction());

        // Destroying CoreService starts DaemonService with CORE_SERVICE_DESTROY, and handing that
        // to the daemon starts CoreService again. The reverse happens when the daemon is
        // destroyed.
        startService(CoreService.class, coreStart).destroy();
        Intent coreGone = nextStarted(DaemonService.class);
        assertEquals(A + "CORE_SERVICE_DESTROY", coreGone.getAction());
        daemon.withIntent(coreGone).startCommand(0, 3);
        nextStarted(CoreService.class);
        daemon.destroy();
        Intent daemonGone = nextStarted(CoreService.class);
        assertEquals(A + "DAEMON_SERVICE_DESTROY", daemonGone.getAction());
        startService(CoreService.class, daemonGone);
        nextStarted(DaemonService.class);
    }

    // Job 15: the menu's buttons open login and the three pages, and show the two dialogs.
    @Test
    public void menuOpensScreensAndDialogs() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btn_login).performClick();
        assertTrue(shownFragment(openStartedAppActivity()) instanceof LoginFragment);
        // These are parallel arrays: each button opens a WebViewFragment page whose title is the
        // matching entry, and all three pages load the same protocol asset.
        int[] buttons = {R.id.btn_protocol, R.id.btn_user_guide, R.id.btn_about_us};
        String[] titles = {"服务协议", "使用指南", "关于我们"};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            AppActivity page = openStartedAppActivity();
            assertTrue(shownFragment(page) instanceof WebViewFragment);
            assertEquals(titles[i], title(page));
            assertEquals("file:///android_asset/html/protocol/index.html", loadedUrl(page));
        }

        // The button shows two dialogs in order: a titled choice list with item 1 already checked,
        // then a message dialog whose positive button reads btn1.
        menu.findViewById(R.id.btn_dialog).performClick();
        idle();
        AlertDialog choice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("请选择", shadowOf(choice).getTitle().toString());
        assertEquals(1, choice.getListView().getCheckedItemPosition());
        AlertDialog message = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals("btn1", message.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    // Job 9: both pages are in the assets with their titles; no url leaves a blank page.
    @Test
    public void pagesInAssetsAndNoUrlLeavesBlankPage() throws Exception {
        // The page is opened with no url extra, so nothing is loaded and the title stays empty,
        // although both assets are present.
        ActivityLauncher.startFragmentActivity(app(), WebViewFragment.class);
        AppActivity page = openStartedAppActivity();
        assertTrue(asset(page, "html/protocol/index.html").contains("<title>服务协议</title>"));
        assertTrue(asset(page, "html/more/aboutUs.html").contains("<title>关于我们</title>"));
        assertEquals(null, loadedUrl(page));
        assertEquals("", title(page));
    }

    // Job 16: the child's result goes to the bridge under response_code, else back to the caller.
    @Test
    public void trampolineForwardsResultToBridgeOrCaller() {
        Subscriber sub = new Subscriber();
        ActivityResultBridge.getInstance().register(sub);
        Bundle data = new Bundle();
        data.putString("k", "v");
        // The holder names bridge code 77 and carries a Bundle that comes back to the subscriber
        // as callback_data.
        Intent holder = new Intent().putExtra("response_code", 77).putExtra("data", data);
        Intent result = new Intent().putExtra("picked", "x");
        // With a holder, the child's result goes to the bridge as result_data along with
        // callback_data, and the trampoline itself finishes with RESULT_CANCELED.
        Activity bridged = trampoline(holder, result);
        assertEquals(1, sub.hit.size());
        assertEquals("x", ((Intent) sub.hit.get(0).getParcelableExtra("result_data")).getStringExtra("picked"));
        assertEquals("v", sub.hit.get(0).getBundleExtra("callback_data").getString("k"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bridged).getResultCode());
        assertTrue(bridged.isFinishing());

        // Without a holder, the child's result intent is returned to the caller with RESULT_OK,
        // and the bridge receives nothing more.
        Activity direct = trampoline(null, result);
        assertEquals(Activity.RESULT_OK, shadowOf(direct).getResultCode());
        assertEquals("x", shadowOf(direct).getResultIntent().getStringExtra("picked"));
        assertTrue(direct.isFinishing());
        assertEquals(1, sub.hit.size());
    }

    /** Records what reaches code 77; a post to code 78 records null. */
    public static class Subscriber {
        final List<Intent> hit = new ArrayList<>();

        @Subscribe(types = 77)
        public void on77(Intent data, int code) { hit.add(data); }

        /**
         * This method is subscribed to 78 only, so a null entry would show that a code-77 post was
         * delivered to the wrong method.
         */
        @Subscribe(types = 78)
        public void on78(Intent data, int code) { hit.add(null); }
    }

    /** Every Geocoder answers this (ShadowGeocoder's result is per instance, out of reach). */
    @Implements(Geocoder.class)
    public static class OneGeocoder {
        /**
         * Replaces getFromLocation for every Geocoder and returns one fixed address whatever the
         * coordinates and max are.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("湖北省");
            a.setLocality("武汉市");
            a.setSubLocality("江汉区");
            a.setAddressLine(0, "解放大道1号");
            return Collections.singletonList(a);
        }
    }

    /**
     * Starts DispatchActivity with a PICK request and checks that it launched that request for a
     * result. It then hands back the child's RESULT_OK with the given result and idles so the
     * forwarding runs.
     */
    private Activity trampoline(Intent holder, Intent result) {
        Intent start = new Intent(app(), DispatchActivity.class)
                .putExtra(X + "REQUEST_INTENT", new Intent(Intent.ACTION_PICK));
        if (holder != null) {
            start.putExtra(X + "RESPONSE_DATA", holder);
        }
        Activity d = Robolectric.buildActivity(DispatchActivity.class, start).setup().get();
        Intent launched = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, launched.getAction());
        shadowOf(d).receiveResult(launched, Activity.RESULT_OK, result);
        idle();
        return d;
    }

    /** Logs in as driver 1001 on the login screen. */
    private void logIn() throws Exception {
        AppActivity login = launchApp();
        typeAndSubmit(login, "13800000001", "zhang123");
        // The login screen finishes once the server accepts the login, which marks the sign-in as
        // complete.
        waitFor(login::isFinishing);
    }

    /** Runs the LOCATION_SERVICE command and answers it with a fix. */
    private void fix(ServiceController<CoreService> core, Intent fire) {
        // The alarm intent goes through onStartCommand first, so the service is already listening
        // when a network-provider fix at 39.9, 116.4 is simulated. idle then lets the handling
        // run.
        core.withIntent(fire).startCommand(0, 1);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(39.9);
        l.setLongitude(116.4);
        l.setTime(1700000100999L);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    private static <T extends Service> ServiceController<T> startService(Class<T> c, Intent i) {
        // Creates the service and delivers one start command with start id 1.
        return Robolectric.buildService(c, i).create().startCommand(0, 1);
    }

    /** The next service the app started; it must be of this class. */
    private static Intent nextStarted(Class<?> service) {
        // Removes the next queued start from the queue, so each call uses up one start and checks
        // its service class.
        Intent i = shadowOf(app()).getNextStartedService();
        assertEquals(service.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The only scheduled alarm for this action. */
    private static ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Alarms are matched on the action of their saved intent, and exactly one must match.
        List<ScheduledAlarm> found = shadowOf(am).getScheduledAlarms().stream()
                .filter(a -> action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .collect(Collectors.toList());
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.main_title)).getText().toString();
    }

    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String asset(Activity a, String path) throws Exception {
        // Each asset is read whole and decoded as UTF-8 so its title can be compared as text.
        return new String(a.getAssets().open(path).readAllBytes(), StandardCharsets.UTF_8);
    }
}
