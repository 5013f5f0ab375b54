/*
 * Keeps one process-wide list of subscriber objects. post scans each subscriber's public methods
 * by reflection for a @Subscribe annotation whose types include the posted int and whose two
 * parameters fit the data. A matching method runs at once on the posting thread. When it asks for
 * ThreadMode.MainThread and the post comes from another thread, it is queued to the main looper
 * instead. The list is copy-on-write, so registering or unregistering during a post leaves the
 * loop in progress untouched.
 */
package com.hn.app.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Delivers posted data to the registered objects' @Subscribe methods whose types hold the posted
 * type. A subscriber method takes the data and the type.
 */
public class ActivityResultBridge {

    private static final ActivityResultBridge instance = new ActivityResultBridge();

    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static ActivityResultBridge getInstance() {
        return instance;
    }

    /** Registering the same object twice keeps one registration. */
    public void register(Object subscriber) {
        // contains compares with equals, so two distinct objects that are equal count as one
        // subscriber.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object data, int type) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && accepts(subscribe, method, data, type)) {
                    Runnable call = new SubscriberCall(subscriber, method, data, type);
                    // A post made on the main thread runs main-thread subscribers synchronously,
                    // so they have finished before post returns. From any other thread the call is
                    // only queued and runs later.
                    if (subscribe.threadMode() == ThreadMode.MainThread
                            && Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(call);
                    } else {
                        call.run();
                    }
                }
            }
        }
    }

    private static boolean accepts(Subscribe subscribe, Method method, Object data, int type) {
        Class<?>[] params = method.getParameterTypes();
        // Only the parameter count and the first parameter's type are checked here. Null data
        // matches any first parameter type.
        if (params.length != 2 || (data != null && !params[0].isInstance(data))) {
            return false;
        }
        // Several types may be listed; one match with the posted type is enough.
        for (int t : subscribe.types()) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static final class SubscriberCall implements Runnable {
        final Object subscriber;
        final Method method;
        final Object data;
        final int type;

        SubscriberCall(Object subscriber, Method method, Object data, int type) {
            this.subscriber = subscriber;
            this.method = method;
            this.data = data;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                method.invoke(subscriber, data, type);
            } catch (Exception e) {
                // Wrapping means a throwing subscriber makes post itself throw when called
                // directly. When the call was queued, the exception is thrown on the main looper
                // instead.
                throw new RuntimeException(e);
            }
        }
    }
}
