package albetra.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import albetra.core.ads.AdmobAds;

import app.ui.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts MainActivity in Robolectric as the manifest joins it (App first). Singletons that outlive
 * one test (prefs, ads, the billing stand-in's store) are cleared around each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
    public ActivityController<MainActivity> controller;

    @Before
    public void clearSingletons() {
        // The instance is dropped before init, so no earlier test's prefs object carries over.
        AppPrefs.instance = null;
        AppPrefs.init(RuntimeEnvironment.getApplication());
        AdmobAds.instance = null;
        d.a.a.a.d_2.products.clear();
        d.a.a.a.d_2.purchases.clear();
    }

    @After
    public void stop() {
        // Cleared after each test as well as before, so a test failing midway leaves nothing
        // behind for the next one.
        AdmobAds.instance = null;
        d.a.a.a.d_2.products.clear();
        d.a.a.a.d_2.purchases.clear();
    }

    public MainActivity start() {
        return start(null);
    }

    public MainActivity start(Intent intent) {
        // setup() runs create, start, resume and visible, so the first drawing is already queued
        // when idle runs.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper until the background drawing and thumbnail tasks have posted back. */
    public static void idle() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) App.executors.executor;
        // A task posted back can start more background work; repeating covers up to eight such
        // rounds.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // however slow the machine, until the background tasks have posted back
                do Thread.sleep(25); while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a decodable 20x20 PNG of one colour. */
    public static void png(File file, int color) throws Exception {
        // ARGB_8888 saved as lossless PNG keeps the colour exact, so tests can compare single
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
