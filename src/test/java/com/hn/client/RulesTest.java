/*
 * Checks rules below the UI: reading server replies through ApiResponse and PageResult, which
 * result codes AuthErrors treats as login failures, how ActivityResultBridge routes posts to
 * @Subscribe methods, and how AppSession keeps stores for each uid. Recorder is the subscriber
 * shared by the bridge tests: it takes posts of type 5 or 8 with String data and records each one
 * as "type:data".
 */
package com.hn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hn.app.event.ActivityResultBridge;
import com.hn.client.api.ApiResponse;
import com.hn.client.auth.AuthErrors;
import com.hn.client.data.AppSession;
import com.hn.client.model.OrderInfo;
import com.hn.client.model.PageResult;
import com.hn.client.session.UserSession;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RulesTest extends AppTestSupport {

    /** Records what the bridge delivers to it. */
    public static class Recorder {
        /**
         * Filled in by deliveries and read directly by the tests.
         */
        final List<String> got = new ArrayList<String>();

        /**
         * The types limit delivery to codes 5 and 8. The String data parameter further limits it
         * to String payloads, as the bridge test shows with an Integer post.
         */
        @Subscribe(threadMode = ThreadMode.MainThread, types = {5, 8})
        public void onEvent(String data, int type) {
            got.add(type + ":" + data);
        }
    }

    /**
     * Wraps a result_data payload in the outer object that ApiResponse.parse reads.
     */
    private static String reply(String resultData) {
        return "{\"result_data\":" + resultData + "}";
    }

    // Orders: array payloads are read, and any malformed part fails the whole reply.
    @Test
    public void repliesParseIntoOrdersOrFailures() {
        String order = "{\"order_sn\":\"S1\",\"delivery_city\":\"北京\",\"receiver_city\":\"上海\"}";
        // Here data is a bare array, which is read as the page's items.
        ApiResponse array = ApiResponse.parse(reply("{\"result_code\":{\"code\":200000},\"data\":[" + order + "]}"));
        PageResult<OrderInfo> page = PageResult.parse(OrderInfo.class, array.getData());
        assertEquals(200000, array.getResultCode());
        assertEquals("上海", page.getItems().get(0).getReceiverCity());

        String broken = "{\"order_sn\":\"S2\",\"delivery_city\":\"北京\"}";
        // Here data is an object that holds the list. The second order has no receiver_city, and
        // the whole page parses to null instead of a single item.
        ApiResponse partly = ApiResponse.parse(reply("{\"result_code\":{\"code\":200000},\"data\":{\"data\":["
                + order + "," + broken + "]}}"));
        assertNull(PageResult.parse(OrderInfo.class, partly.getData()));
        // A data object with no list also gives null.
        assertNull(PageResult.parse(OrderInfo.class, ApiResponse.parse(
                reply("{\"result_code\":{\"code\":200000},\"data\":{}}")).getData()));

        // A result_data without result_code is rejected, and so is non-JSON text. An empty object
        // with no result_data at all still parses and reports code 0.
        assertNull(ApiResponse.parse(reply("{\"data\":{}}")));
        assertNull(ApiResponse.parse("<html>502</html>"));
        assertEquals(0, ApiResponse.parse("{}").getResultCode());
    }

    // Login expired: only codes 401001 to 401004 post event 8.
    @Test
    public void onlyAuthCodesPostTheExpiredEvent() {
        Recorder recorder = new Recorder();
        ActivityResultBridge.getInstance().register(recorder);
        // Each of the four codes in the range makes isAuthError post event 8 with an empty string,
        // so the recorder ends with four "8:" entries. The neighbouring codes just outside the
        // range post nothing.
        for (int code : new int[]{401001, 401002, 401003, 401004}) {
            assertTrue(AuthErrors.isAuthError(code));
        }
        for (int code : new int[]{200000, 400001, 401000, 401005}) {
            assertFalse(AuthErrors.isAuthError(code));
        }
        assertEquals(4, recorder.got.size());
        assertEquals("8:", recorder.got.get(0));
    }

    // Bridge: delivery matches the subscriber's types and data class, on the main thread.
    @Test
    public void bridgeDeliversByTypeAndOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        ActivityResultBridge bridge = ActivityResultBridge.getInstance();
        bridge.register(recorder);
        // Registering the same subscriber twice does not double deliveries, as the single "5:b"
        // entry shows.
        bridge.register(recorder);
        // Type 6 is not subscribed, and the Integer post matches type 5 but not the String
        // parameter, so only "b" is recorded.
        bridge.post("a", 6);
        bridge.post(Integer.valueOf(1), 5);
        bridge.post("b", 5);
        assertEquals("[5:b]", recorder.got.toString());

        // A post from a background thread is queued to the main looper: nothing new is recorded
        // after join, and idle() delivers it.
        Thread poster = new Thread(() -> bridge.post("c", 8));
        poster.start();
        poster.join();
        assertEquals(1, recorder.got.size());
        idle();
        assertEquals("[5:b, 8:c]", recorder.got.toString());

        bridge.unregister(recorder);
        // After unregister, a post to a subscribed type reaches nothing.
        bridge.post("d", 5);
        assertEquals(2, recorder.got.size());
    }

    // Sessions: stores and working mode belong to one uid; logout drops the current auth store.
    @Test
    public void storesBelongToTheirUser() {
        AppSession session = AppSession.getInstance();
        // saveLogin makes 1001 the current uid, so the current user store and auth store are
        // 1001's.
        UserSession.getInstance().saveLogin("1001", "t1");
        session.getCurrentUserStore().setUserName("张伟");
        session.getAppStore("1001").setWorkingMode(true);
        assertEquals("t1", session.getCurrentAuthStore().getAuthToken().getToken());

        // Switching to uid 1002 gives an empty current user store and a working mode of its own,
        // while 1001's stores keep their values.
        UserSession.getInstance().saveLogin("1002", "t2");
        assertNull(session.getCurrentUserStore().getUserName());
        assertFalse(session.getAppStore("1002").isWorkingMode());
        assertTrue(session.getAppStore("1001").isWorkingMode());
        assertEquals("张伟", session.getUserStore("1001").getUserName());
        assertEquals("1002", UserSession.getInstance().getLoginUid());

        // logout leaves no current auth store at all, not just an empty one.
        UserSession.getInstance().logout();
        assertNull(session.getCurrentAuthStore());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
