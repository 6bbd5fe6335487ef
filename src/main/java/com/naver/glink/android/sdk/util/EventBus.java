/*
 * One process-wide Otto bus, reached through getInstance. post moves events from other threads
 * onto the main looper, so subscribers run on the main thread.
 */
package com.naver.glink.android.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The SDK's event bus: an Otto bus whose events are delivered on the main thread.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * ThreadEnforcer.ANY lets any thread call register, unregister and post; the main-thread
     * delivery comes from post alone.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object object) {
        bus.register(object);
    }

    public void unregister(Object object) {
        bus.unregister(object);
    }

    public void post(final Object event) {
        // On the main thread the event is delivered before post returns; from any other thread it
        // is queued and delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
