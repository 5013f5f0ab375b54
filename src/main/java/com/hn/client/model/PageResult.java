/*
 * Parses one page of a paged JSON response. The counters are read with optInt and default to 0,
 * and the "data" array becomes a read-only list of typed items. parseItem picks the item parser
 * from the class token; only OrderInfo is handled, and any other class yields null. parseList
 * turns a null item into a thrown exception, so the whole list fails and parse then fails too,
 * rather than returning a list with gaps.
 */
package com.hn.client.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hn.log.CrashLogger;

public class PageResult<T>
{
    private int total;
    private int totalPage;
    private int currentPage;
    private int pageSize;
    private List<T> items;

    public static <T> PageResult<T> parse(Class<T> itemClass, JSONObject json) {
        try {
            PageResult<T> result = new PageResult<T>();
            result.total = json.optInt("total", 0);
            result.totalPage = json.optInt("total_page", 0);
            result.currentPage = json.optInt("current_page", 0);
            result.pageSize = json.optInt("page_size", 0);
            result.items = parseList(itemClass, json.getJSONArray("data"));
            // If parseList failed it returned null, and wrapping null throws here, so parse logs
            // the error and returns null as well.
            result.items = Collections.unmodifiableList(result.items);
            return result;
        } catch(Exception e) {
            CrashLogger.log(e);
            return null;
        }
    }

    private static <T> List<T> parseList(Class<T> itemClass, JSONArray json) {
        try {
            int length = json.length();
            List<T> items = new ArrayList<T>(length);
            for (int i = 0; i < length; i++) {
                T item = parseItem(itemClass, json.getJSONObject(i));
                // Forces a failure for an item that did not parse, such as an OrderInfo missing
                // "order_sn", so no caller ever sees a null entry.
                if (item == null) throw new NullPointerException();
                items.add(item);
            }

            return items;
        } catch (Exception e) {
            CrashLogger.log(e);
            return null;
        }
    }

    private static <T> T parseItem(Class<T> itemClass, JSONObject json) {
        if (itemClass == OrderInfo.class) {
            // The unchecked cast holds because this branch runs only when T is OrderInfo.
            return (T) OrderInfo.fromJson(json);
        } else {
            return null;
        }
    }

    public List<T> getItems() {
        return items;
    }
}
