package com.meldario.lwyx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.standin.server.StandInServer;

import java.util.function.BooleanSupplier;

/**
 * The tests' one helper: the backend stand-in, started once for the test JVM with lewan.server pointing at it, and
 * the paused main looper.
 */
public final class TestEnv {

    private static StandInServer server;

    private TestEnv() {
    }

    /** Starts the stand-in (once) and points the app's HTTP layers at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ServerUrl.PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until {@code done} holds or {@code millis} pass; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
