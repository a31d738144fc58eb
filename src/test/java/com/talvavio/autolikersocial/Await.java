/*
 * Polls the condition about every 20 ms, idling the main looper before each sleep so that posted
 * callbacks run, and fails the test with "timed out" once ten seconds of wall-clock time have
 * passed. A condition that already holds returns at once, without idling.
 */
package com.talvavio.autolikersocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition that a network or worker thread brings about holds. */
public final class Await {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
