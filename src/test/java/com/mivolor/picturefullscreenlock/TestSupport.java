/*
 * Helpers for Robolectric tests. reset clears static singletons by reflection and starts a single
 * CatalogServer for the JVM. idleUntil advances the main looper in 50 ms steps. drag and find
 * drive a view using fractional coordinates.
 */
package com.mivolor.picturefullscreenlock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.util.Settings;
import com.mivolor.stubs.CatalogServer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

final class TestSupport {

    /**
     * Created on the first reset only and never stopped here, so one server and proxy port serve
     * every later test in the JVM.
     */
    private static CatalogServer catalog;

    /** Fresh settings and Picasso singletons and catalog list, with the catalog stand-in serving. */
    static void reset() throws Exception {
        // Nulling these private static fields makes the next use of Settings and Picasso build
        // fresh instances instead of reusing a previous test's. A renamed field makes
        // getDeclaredField throw.
        Field store = Settings.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        MainActivity.list_app.clear();
        if (catalog == null) {
            catalog = new CatalogServer(new File("stubs/catalog/www"));
            catalog.start();
        }
    }

    /** A finger put down at from, moved to to and lifted there; positions are fractions. */
    static void drag(View view, PointF from, PointF to) {
        int w = view.getWidth(), h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        // Fractions are scaled by the view's size, so from (0.25, 0.5) on a 400×800 view presses
        // at (100, 400). All three events share downTime t and are 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x * w, from.y * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to.x * w, to.y * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to.x * w, to.y * h, 0));
    }

    /** Where an instance of number stands in the view's grid now. */
    static PointF find(PicturePasswordView view, int number) {
        // The highlight position reflects whichever number has focus, so focus is set briefly and
        // then set to -1, whatever it was before.
        view.setFocusNumber(number);
        PointF at = view.getHighlightPosition();
        view.setFocusNumber(-1);
        return at;
    }

    /** Runs the main looper, with the clock keeping pace, until done holds, for up to ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // The sleep gives background threads, such as network loads, real time to finish.
            // idleFor then runs main-thread tasks due within the next 50 ms of the shadow clock.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked again after the loop, so a condition still false after 200 passes fails the test
        // instead of returning silently.
        assertTrue(done.getAsBoolean());
    }
}
