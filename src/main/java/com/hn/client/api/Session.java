/*
 * Holds an auth token, along with one process-wide current session that BaseApi uses when an API
 * is built with a null session.
 */
package com.hn.client.api;

public class Session {

    private static Session current = null;

    public String token = "";

    public static Session getCurrent() {
        return current;
    }

    public static void setCurrent(Session session) {
        current = session;
    }

    public Session(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Session) {
            Session session = (Session) obj;
            // Two sessions are equal when both tokens are null or have equal text; the == check
            // covers the null-with-null case before equals is tried.
            return (session == this) || (token == session.token) || (token != null && token.equals(session.token));
        }
        return false;
    }

    public String getToken() {
        return token;
    }
}
