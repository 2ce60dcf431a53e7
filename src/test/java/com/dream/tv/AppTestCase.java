/*
 * Base class for every Robolectric test here: before each test it points HTTP traffic at a local
 * backend, after each it clears the app singletons, and its helpers pump the main looper and lay
 * out lists so that asynchronous answers and rows become visible to assertions.
 */
package com.dream.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dream.tv.backend.StandInBackend;
import com.dream.tv.content.ContentManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for every test: the stand-in backend on a loopback port with the proxy
 * setting pointed at it, and Picasso's provider installed. The app's singletons are dropped after
 * each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so the backend is started once and reused by every later test in the same JVM.
     */
    private static StandInBackend backend;

    @Before
    public void startHost() throws Exception {
        if (backend == null) {
            backend = StandInBackend.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Setting both properties before each test undoes any test that aimed the port elsewhere,
        // such as the one that points it at a closed socket.
        System.setProperty("http.proxyPort", "" + backend.port());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dream.tv.com.squareup.picasso");
    }

    @After
    public void dropSingletons() throws Exception {
        // Each listed class must keep a static field named instance; nulling it drops the object
        // the previous test built.
        for (Class<?> c : new Class<?>[]{ContentManager.class, ApiClient.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return AppSettings.getPrefs(app());
    }

    /** Runs the main looper until the condition holds, while the stand-in answers. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives the backend 15 seconds; once that passes without the condition holding, the loop
        // fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs the callbacks that background work has posted, so the condition
            // sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets network threads progress between looper passes instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        return text(latestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Lays out the list and returns the row at that position. */
    protected static View row(RecyclerView list, int position) {
        // Measuring exactly 1920 by 20000 pixels lays out enough rows for the requested position
        // to have a view holder; a position beyond what fits would give null and throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
