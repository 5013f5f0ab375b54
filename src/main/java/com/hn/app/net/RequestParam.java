package com.hn.app.net;

/**
 * One named request value; the value may be null.
 */
public class RequestParam {

    private final String name;
    private final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Pairs names and values given alternately, as in fromPairs("order_sn", sn). Null or empty
     * input gives null.
     */
    public static RequestParam[] fromPairs(String... nameAndValues) {
        if (nameAndValues == null || nameAndValues.length == 0) {
            return null;
        }
        RequestParam[] params = new RequestParam[nameAndValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new RequestParam(nameAndValues[2 * i], nameAndValues[2 * i + 1]);
        }
        return params;
    }
}
