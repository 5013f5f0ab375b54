/*
 * Shared base for the request classes. It maps API keys such as LoginApi.login to path suffixes
 * that are appended to a host. It merges per-session common parameters into each call's own
 * parameters, passes them to a shared signer, and parses the returned text as an ApiResponse.
 * Subclasses queue work with execute and report back through notifyResult or notifyError. The host
 * strings, path tables and common-parameter map are static and shared across all instances and
 * threads; only the session belongs to each instance.
 */
package com.hn.client.api;

import com.hn.app.net.LibraryInitializer;
import com.hn.app.net.RequestParam;
import com.hn.app.task.TaskExecutor;
import com.hn.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseApi {

    public static boolean DEBUG = false;

    private static ConcurrentHashMap<String, String> debugPaths;
    private static ConcurrentHashMap<String, String> releasePaths;
    private static ConcurrentHashMap<String, String> paths;

    static {
        debugPaths = new ConcurrentHashMap<String, String>(64);
        releasePaths = new ConcurrentHashMap<String, String>(64);
        // DEBUG is still false when this block runs, so paths starts as the release table;
        // initPaths reassigns it again on every buildUrl.
        paths = DEBUG ? debugPaths : releasePaths;
    }

    /**
     * All three host strings are fixed once at class load from DEBUG; of them, buildUrl reads only
     * baseUrl.
     */
    public static String baseUrl = DEBUG ? "http://192.168.0.5/branch2/" : "https://freight.example/";
    public static String fallbackBaseUrl = DEBUG ? "http://192.168.0.5/branch2/" : "https://freight.example/";
    public static String secondaryBaseUrl = DEBUG ? "http://192.168.0.5/branch2/" : "https://freight.example/";

    public static boolean logEnabled = true;

    protected static LibraryInitializer signer = LibraryInitializer.getInstance();

    /**
     * Process-wide values keyed by parameter name; buildCommonParams reads only user_id from it,
     * which LoginApi stores after a successful login.
     */
    private static ConcurrentHashMap<String, String> commonParams = new ConcurrentHashMap<String, String>();

    protected static String buildUrl(String key) {
        initPaths();
        // For example, LoginApi.login gives baseUrl followed by driverUser/login/login/; an
        // unknown key gets null from the map, and the URL then ends in the text null.
        StringBuilder url = new StringBuilder().append(baseUrl).append(paths.get(key));
        return url.toString();
    }

    // Always switches to the release paths and host, filling the path table once
    private static synchronized void initPaths() {
        paths = releasePaths;
        baseUrl = "https://freight.example/";
        // synchronized keeps two first callers from filling the table at once, and this size check
        // makes later calls skip the refill.
        if (releasePaths.size() == 0) {
            String[][] apiPaths = {
                    {"LoginApi.login",             "driverUser/login/login/"},
                    {"LogoutApi.logout",           "driverUser/login/logout/"},
                    {"OrderApi.getOrders",         "driverUser/driverAddress/orderList/"},
                    {"OrderApi.driverArrived",     "driverUser/driverAddress/updateDriverDesignateState/"},
                    {"LocationApi.postLocation",   "driverUser/driverAddress/doDriverAddress/"},
            };
            for (String[] apiPath : apiPaths) {
                releasePaths.put(apiPath[0], apiPath[1]);
            }
        }
    }

    // Appends each non-empty parameter as "name/value/" path segments, then requests the URL
    protected static String signUrl(String baseUrl, RequestParam[] params) {
        String paramsStr = null;
        if (params != null) {
            StringBuilder paramsBuf = new StringBuilder(32);
            for (RequestParam param : params) {
                String value = param.getValue();
                if (value != null) {
                    try {
                        // UTF-8 is a standard charset, so the catch is not expected to run; if it
                        // did, the raw value would be kept. A space becomes +, so order_sn "A 1"
                        // becomes order_sn/A+1/.
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // A null or empty value adds no segment at all, so its name is dropped too.
                if (!StringUtils.isEmpty(value)) {
                    paramsBuf
                            .append(param.getName())
                            .append("/")
                            .append(value)
                            .append("/");
                }
            }
            paramsStr = paramsBuf.toString();
        }
        // With a null array the base URL is signed unchanged; an array whose values are all empty
        // gives the same string.
        paramsStr = (paramsStr == null) ? baseUrl : (baseUrl + paramsStr);
        return signer.sign(paramsStr);
    }

    /**
     * Parses whatever signer.sign returns for the URL with parameters added as path segments;
     * OrderApi passes a full URL from buildUrl as apiKey.
     */
    protected static ApiResponse fetchResult(String apiKey, RequestParam[] params) {
        return ApiResponse.parse(signUrl(apiKey, params));
    }

    protected static String signParams(String apiKey, RequestParam[] params) {
        return signer.sign(apiKey, params, null);
    }

    /**
     * Unlike fetchResult, the parameters go to the signer separately instead of becoming path
     * segments.
     */
    protected static ApiResponse sendRequest(String apiKey, RequestParam[] params) {
        String jsonStr = signParams(apiKey, params);
        return ApiResponse.parse(jsonStr);
    }

    private Session session = null;

    public BaseApi(Session session) {
        // A null session falls back to the global current one, which may itself be null;
        // buildCommonParams then sends a null token.
        this.session = (session == null) ? Session.getCurrent() : session;
    }

    /**
     * Common parameters come first, then the caller's. buildCommonParams always returns two
     * entries, so the result is never null and always has at least two; LogoutApi's null gives
     * just auth_token and user_id.
     */
    protected RequestParam[] withCommonParams(RequestParam... params) {
        RequestParam[] commonParams = buildCommonParams();
        int commonCount = (commonParams == null) ? 0 : commonParams.length;
        int paramsCount = (params == null) ? 0 : params.length;
        int totalCount = commonCount + paramsCount;
        RequestParam[] allParams = null;
        if (totalCount == 0) {
            allParams = null;
        } else {
            allParams = new RequestParam[totalCount];
            int insertOffset = 0;
            if (commonParams != null) {
                System.arraycopy(commonParams, 0, allParams, insertOffset, commonParams.length);
                insertOffset += commonParams.length;
            }
            if (params != null) {
                System.arraycopy(params, 0, allParams, insertOffset, params.length);
            }
        }
        return allParams;
    }

    /**
     * Same merge as above, after converting the caller's name and value strings with
     * RequestParam.fromPairs; ("order_sn", "X") ends up after auth_token and user_id.
     */
    protected RequestParam[] withCommonParams(String... paramNameAndValues) {
        RequestParam[] commonParams = buildCommonParams();
        RequestParam[] params = RequestParam.fromPairs(paramNameAndValues);
        int commonCount = (commonParams == null) ? 0 : commonParams.length;
        int paramsCount = (params == null) ? 0 : params.length;
        int totalCount = commonCount + paramsCount;
        RequestParam[] allParams = null;
        if (totalCount == 0) {
            allParams = null;
        } else {
            allParams = new RequestParam[totalCount];
            int insertOffset = 0;
            if (commonParams != null) {
                System.arraycopy(commonParams, 0, allParams, insertOffset, commonParams.length);
                insertOffset += commonParams.length;
            }
            if (params != null) {
                System.arraycopy(params, 0, allParams, insertOffset, params.length);
            }
        }
        return allParams;
    }

    public static void putCommonParam(String key, String value) {
        // ConcurrentHashMap rejects null keys and values with a NullPointerException.
        commonParams.put(key, value);
    }

    private RequestParam[] buildCommonParams() {
        RequestParam[] commonParams = new RequestParam[2];
        String token = (session == null) ? null : session.getToken();
        commonParams[0] = new RequestParam("auth_token", token);
        // user_id comes from the static map, not from the session, so it is null until LoginApi
        // stores one.
        commonParams[1] = new RequestParam("user_id", BaseApi.commonParams.get("user_id"));
        return commonParams;
    }

    /**
     * Does nothing when callback is null; the callback runs on the calling thread.
     */
    protected static <T> void notifyResult(final int code, final T data, Callback<T> callback) {
        if (callback != null) {
            callback.onResult(Result.of(code, data));
        }
    }

    protected static <T> void notifyError(ApiException e, Callback<T> callback) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    /**
     * Each public request method in the subclasses queues its task through this shared
     * TaskExecutor.
     */
    protected void execute(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }
}
