/*
 * Both sign overloads end in request, which opens an HttpURLConnection with 15-second connect and
 * read timeouts and copies any given headers. It sends a POST with a form body when one is given
 * and a GET otherwise, then reads the whole reply as UTF-8 text. Any IOException is logged and
 * turned into null, so callers must treat null as a failed request. The singleton keeps no state,
 * and init does nothing.
 */
package com.hn.app.net;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the API requests over HTTP and returns the reply's text. When the system property
 * "freight.server" is set (e.g. http://127.0.0.1:8080), it replaces each URL's scheme, host and
 * port.
 */
public class LibraryInitializer {

    private static final LibraryInitializer instance = new LibraryInitializer();

    /** Nothing to set up: requests go out unsigned, as no signing key is known. */
    public static void init(Context context) {
    }

    public static LibraryInitializer getInstance() {
        return instance;
    }

    /** GETs the URL; null when the request fails. */
    public String sign(String url) {
        return request(url, null, null);
    }

    /** POSTs the non-null params as form fields; null when the request fails. */
    public String sign(String url, RequestParam[] params, Map<String, String> headers) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (RequestParam param : params) {
                    if (param.getValue() != null) {
                        // Fields are joined with & and each name and value is URL-encoded; for
                        // example, the name "a b" with the value 1 gives a+b=1. Params with a null
                        // value are dropped. Null or empty params still send a POST, with an empty
                        // body.
                        form.append(form.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        return request(url, form.toString(), headers);
    }

    private String request(String url, String form, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            String server = System.getProperty("freight.server");
            if (server != null && server.length() > 0) {
                // Trailing slashes of the property are trimmed, then the original URL's path and
                // query are appended, so only the scheme, host and port change and no doubled
                // slash appears.
                target = new URL(server.replaceAll("/+$", "") + target.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (form != null) {
                // Output and method are set before getOutputStream, which opens the connection and
                // sends the headers.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // An HTTP error status makes getInputStream throw an IOException, so error replies
            // also come back as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.w("LibraryInitializer", "request failed: " + url, e);
            return null;
        } finally {
            // Runs on success and failure alike, after the body has been read or the request has
            // failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
