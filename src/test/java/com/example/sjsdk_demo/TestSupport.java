package com.example.sjsdk_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CommunityServer;
import server.PlatformServer;

/** Shared test helpers: the stand-in servers, the host start, waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts both stand-in servers (once) and the launcher, which inits the SDK and logs in. */
    public static MainActivity startHost() {
        PlatformServer.start();
        CommunityServer.start();
        // An installed app is signed; give the test package a signature as a device would.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082016a30820113a003020102")};
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Launches, as Android would, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
