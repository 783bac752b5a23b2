package com.dordenex.yuegeche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Shared by the tests: one API server stand-in the app points at, and waiting on the main looper. */
public final class TestSupport {

    /**
     * Static, so one server serves every test in the same Robolectric sandbox.
     */
    private static ApiServer server;

    /**
     * Starts the server stand-in on stubs/server/data.json once (per Robolectric sandbox) and
     * points the app at it.
     */
    public static ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(null);
        }
        // Set on every call, not only on first start, so each test points the app at the running
        // server.
        System.setProperty("yuegeche.baseUrl", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after each idle, with 20 ms pauses between checks, which allows
        // about 250 checks before the five seconds run out.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
