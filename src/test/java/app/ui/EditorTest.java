/*
 * Checks MainActivity's editor by driving its own views under Robolectric: category and item
 * lists, the colour panel and its palette, the menu icons and their locale-dependent swap with
 * vkButton, the rate and store links, back navigation with its exit dialogs, and the short-tap
 * click animation. The helpers tap list rows after scrolling them into view, fake network state
 * and package-manager resolution, and read the URI of the next started activity. Time moves
 * through idle(), settle() or explicit looper idling, as animations and deferred actions only
 * finish once the main looper has run them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.AppTestBase;
import albetra.core.MainActivity;
import albetra.core.ads.AdmobAds;

import io.github.japskiddin.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Editor jobs 3, 6, 10, 14, 15 and 16 through MainActivity's own views. */
public class EditorTest extends AppTestBase {

    /**
     * Scrolling and idling first lets the row be laid out and bound; without it the holder lookup
     * could return null.
     */
    static void tap(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static List<String> items(MainActivity activity) {
        // Reads the adapter's live list, so it reflects what is shown after each tap.
        return ((PartsAdapter) activity.slaveRecycler.getAdapter()).items;
    }

    static void settle() {
        // Runs one second of main-looper time so running animations reach their end and their end
        // actions apply.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // On gives a connected Wi-Fi network; off leaves no active network at all.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // A store (or browser) that answers the given link.
    static void resolvable(String uri) {
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    static void resolvable(Intent intent) {
        // Registers a fake activity for exactly this intent, so the app finds a handler and starts
        // it instead of showing its error toast.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, info);
    }

    static String nextUri(MainActivity activity) {
        // getNextStartedActivity also removes the intent it returns, so each call checks a newer
        // start.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void categoryTapShowsItsItemsAfterTheFirstInterstitial() {
        MainActivity activity = start();
        assertTrue(items(activity).contains("1.1.png"));
        assertNotNull(AdmobAds.instance.interstitialAd);
        // The first category tap waits for the interstitial: pendingAction 4 holds the swap, and
        // the list still shows the first category's items.
        tap(activity.masterRecycler, 1);
        assertEquals(4, activity.pendingAction);
        assertTrue(items(activity).contains("1.1.png"));
        // Running the queued work lets the ad close and the held action run, clearing
        // pendingAction to -1.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(-1, activity.pendingAction);
        assertTrue(activity.partsDone);
        // The chosen category is layer 3, whose list starts with "delete" and "color", so "color"
        // sits at index 1.
        assertEquals("color", items(activity).get(1));
        assertTrue(items(activity).contains("3.12.png"));
        // later taps swap at once
        tap(activity.masterRecycler, 4);
        assertEquals(-1, activity.pendingAction);
        // Index 2 of category 4 is 6.1_2.1.png, a part of layer 6 linked to child layer 2.
        assertEquals("6.1_2.1.png", items(activity).get(2));
    }

    @Test
    public void colorPanelTintsLayerAndChildAndKeepsTenSwatches() {
        MainActivity activity = start();
        // Category 4 maps to layer index 5 because child layer 2 at index 1 is skipped, and its
        // item 1 is "color", which swaps the parts list for the colour panel.
        tap(activity.masterRecycler, 4);
        idle();
        tap(activity.slaveRecycler, 1);
        assertEquals(View.VISIBLE, activity.colorLayout.getVisibility());
        assertEquals(View.GONE, activity.partsLayout.getVisibility());
        idle();
        ColorPickerView picker = activity.findViewById(R.id.color_picker_view);
        assertTrue(picker.getWidth() > 0);
        // The picker needs a real width, otherwise every pick would land at x 0 and give the same
        // colour.
        int first = pick(picker, 0.1f);
        // layer 6 sits at index 5 (child layer 2 is index 1); its part links child layer 2
        assertEquals(first, (int) activity.layers.get(5).getColor());
        assertEquals(first, (int) activity.layers.get(1).getColor());
        // Index 4 is not linked, so it stays uncoloured.
        assertNull(activity.layers.get(4).getColor());
        // Each pick adds one swatch: one after the first pick, two after the second.
        assertEquals(1, activity.paletteLayout.getChildCount());
        assertEquals(first, ((ColorDrawable) activity.paletteLayout.getChildAt(0).getBackground()).getColor());
        int second = pick(picker, 0.5f);
        assertEquals(second, (int) activity.layers.get(5).getColor());
        // a colour set from code changes nothing
        picker.colorListener.b(first, false);
        assertEquals(second, (int) activity.layers.get(5).getColor());
        assertEquals(2, activity.paletteLayout.getChildCount());
        // Newer swatches go in front: after two picks child 0 is the second colour and child 1 the
        // first, so tapping child 1 restores the first colour to both layers and to the saved
        // state.
        activity.paletteLayout.getChildAt(1).performClick();
        assertEquals(first, (int) activity.layers.get(5).getColor());
        assertEquals(first, (int) activity.layers.get(1).getColor());
        assertEquals(first, (int) AppPrefs.instance.loadParts("PREF_SAVED_STATE").get(5).getColor());
        // Twelve picks in all, some at positions used before, still leave ten swatches.
        for (int i = 0; i < 10; i++) pick(picker, i / 10f);
        assertEquals(10, activity.paletteLayout.getChildCount());
        // Closing hides the colour panel and brings back the parts list.
        activity.findViewById(R.id.iv_color_close).performClick();
        assertEquals(View.GONE, activity.colorLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.partsLayout.getVisibility());
    }

    static int pick(ColorPickerView picker, float at) {
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at y 5 and the given fraction of the width chooses the colour, which is
        // then read back from the picker.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, picker.getWidth() * at, 5, 0));
        return picker.getColor();
    }

    @Test
    public void applyColorStepsOverChildLayersAndSkipsEmptyLayers() {
        MainActivity activity = start();
        // categories before the first child layer map straight to their index
        activity.selectedLayer = 0;
        MainActivity.applyColor(activity, 0xFF112233);
        assertEquals(0xFF112233, (int) activity.layers.get(0).getColor());
        // Category 1 maps to index 2, since child layer 2 at index 1 is stepped over and stays
        // uncoloured.
        activity.selectedLayer = 1;
        MainActivity.applyColor(activity, 0xFF445566);
        assertEquals(0xFF445566, (int) activity.layers.get(2).getColor());
        assertNull(activity.layers.get(1).getColor());
        // a deleted layer takes no colour
        activity.setLayerImage(3, "clear");
        // Category 2 maps to index 3, whose image was cleared, so the colour lands neither there
        // nor on index 4.
        activity.selectedLayer = 2;
        MainActivity.applyColor(activity, 0xFF778899);
        assertNull(activity.layers.get(3).getColor());
        assertNull(activity.layers.get(4).getColor());
    }

    @Test
    public void menuShowsAndHidesItsIcons() {
        MainActivity activity = start();
        // These six icons are what the menu button toggles; vkButton stays hidden outside the
        // Russian locale.
        View[] icons = {activity.galleryButton, activity.saveButton, activity.settingsButton,
                activity.rateButton, activity.shareButton, activity.wallpaperButton};
        assertEquals(View.GONE, activity.vkButton.getVisibility());
        activity.menuButton.performClick();
        settle();
        assertTrue(activity.menuShown);
        for (View icon : icons) assertEquals(View.VISIBLE, icon.getVisibility());
        activity.menuButton.performClick();
        settle();
        assertFalse(activity.menuShown);
        for (View icon : icons) assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, activity.vkButton.getVisibility());
        // A third tap shows them again, so the toggle repeats rather than running once.
        activity.menuButton.performClick();
        settle();
        for (View icon : icons) assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void russianLocaleSwapsVkIconWithTheMenuAndOpensVk() {
        // The default locale is kept and restored in finally, so the change does not carry into
        // other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ru"));
        try {
            MainActivity activity = start();
            settle();
            View[] icons = {activity.galleryButton, activity.saveButton, activity.settingsButton,
                    activity.rateButton, activity.shareButton, activity.wallpaperButton};
            assertEquals(View.VISIBLE, activity.vkButton.getVisibility());
            for (View icon : icons) assertFalse(icon.isShown());
            activity.menuButton.performClick();
            settle();
            assertEquals(View.GONE, activity.vkButton.getVisibility());
            for (View icon : icons) assertEquals(View.VISIBLE, icon.getVisibility());
            // hiding the icons brings the VK icon back
            activity.menuButton.performClick();
            settle();
            assertEquals(View.GONE, activity.galleryButton.getVisibility());
            assertEquals(View.VISIBLE, activity.vkButton.getVisibility());
            // showing them fades the VK icon out first, then the icons in
            activity.menuButton.performClick();
            settle();
            assertEquals(View.GONE, activity.vkButton.getVisibility());
            assertEquals(View.VISIBLE, activity.galleryButton.getVisibility());
            assertEquals(View.VISIBLE, activity.wallpaperButton.getVisibility());
            // With no handler for the link, the tap shows the browser error; once a browsable
            // handler is registered, the same tap starts vk_url.
            activity.vkButton.performClick();
            assertEquals(activity.getString(R.string.error_browser), ShadowToast.getTextOfLatestToast());
            resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.vk_url)))
                    .addCategory(Intent.CATEGORY_BROWSABLE));
            activity.vkButton.performClick();
            assertEquals(activity.getString(R.string.vk_url), nextUri(activity));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rateOpensStoreOrTellsThereIsNone() {
        MainActivity activity = start();
        // No store is registered yet: the tap starts nothing, leaves isRatingPending false and
        // shows the install-market toast.
        activity.rateButton.performClick();
        assertFalse(activity.isRatingPending);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_install_market), ShadowToast.getTextOfLatestToast());
        // The market link is built from the app's package name; both the menu icon and
        // btn_rate_app must open it.
        String market = "market://details?id=" + activity.getPackageName();
        resolvable(market);
        activity.rateButton.performClick();
        assertEquals(market, nextUri(activity));
        activity.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(market, nextUri(activity));
    }

    @Test
    public void backLeavesSettingsAndGalleryThenFinishesOffline() {
        MainActivity activity = start();
        // Back first closes settings, then the gallery, returning to the main view each time
        // without finishing.
        activity.settingsButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.settingsView.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.mainView.getVisibility());
        activity.galleryButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.galleryView.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.mainView.getVisibility());
        assertEquals(View.GONE, activity.galleryView.getVisibility());
        assertFalse(activity.isFinishing());
        // Offline, back finishes the activity at once and shows no exit dialog.
        online(false);
        activity.onBackPressed();
        assertNull(activity.dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnlineOnEvenStartShowsRateDialog() {
        // The stored count 1 becomes 2 at this start; an even count with a network makes back show
        // the rate dialog.
        AppPrefs.instance.prefs.edit().putInt("PREF_APP_STARTED", 1).commit();
        online(true);
        MainActivity activity = start();
        assertEquals(2, activity.appStartCount);
        activity.onBackPressed();
        assertTrue(activity.dialog.isShowing());
        String market = "market://details?id=" + activity.getPackageName();
        resolvable(market);
        // Rate opens the market and closes the dialog without finishing; the next back shows it
        // again, and tv_dialog_rate_yes finishes the activity.
        activity.dialog.findViewById(R.id.btn_dialog_rate).performClick();
        assertNull(activity.dialog);
        assertEquals(market, nextUri(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.dialog.findViewById(R.id.tv_dialog_rate_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnlineOnOddStartShowsOtherAppsDialog() {
        online(true);
        // A fresh start counts 1, which is odd, so back shows the other-apps dialog, which has no
        // rate button.
        MainActivity activity = start();
        assertEquals(1, activity.appStartCount);
        activity.onBackPressed();
        assertNull(activity.dialog.findViewById(R.id.btn_dialog_rate));
        // With no store, install closes the dialog and shows the install toast; once the publisher
        // search link resolves it is started, and cancel finishes the activity.
        activity.dialog.findViewById(R.id.tv_dialog_apps_install).performClick();
        assertNull(activity.dialog);
        assertEquals(activity.getString(R.string.error_install_market), ShadowToast.getTextOfLatestToast());
        resolvable("market://search?q=pub:Example Studio");
        activity.onBackPressed();
        activity.dialog.findViewById(R.id.tv_dialog_apps_install).performClick();
        assertEquals("market://search?q=pub:Example Studio", nextUri(activity));
        activity.onBackPressed();
        activity.dialog.findViewById(R.id.tv_dialog_apps_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    // Instrumented, MainActivity reads Robolectric's clock, so the tap's timing is the test's own.
    @Test
    @Config(instrumentedPackages = "albetra.core.MainActivity")
    public void shortTapPlaysClickAnimationThenRemovesIt() {
        MainActivity activity = start();
        // Child count before any tap, against which added and removed click views are counted.
        int count = activity.parentLayout.getChildCount();
        // a press held past 200 ms is no tap
        touch(activity, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        touch(activity, MotionEvent.ACTION_UP);
        // A 300 ms press adds no view.
        assertEquals(count, activity.parentLayout.getChildCount());
        touch(activity, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        touch(activity, MotionEvent.ACTION_UP);
        // A 150 ms press adds one click view, invisible until the posted work runs.
        assertEquals(count + 1, activity.parentLayout.getChildCount());
        View click = activity.parentLayout.getChildAt(count);
        assertEquals(View.INVISIBLE, click.getVisibility());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, click.getVisibility());
        // The view is centred on the touch x of 100: its x is 100 minus half its width, within
        // half a pixel.
        assertEquals(100 - click.getLayoutParams().width / 2f, click.getX(), 0.5f);
        settle();
        // After a second the animation has ended and the view is removed again.
        assertEquals(count, activity.parentLayout.getChildCount());
    }

    static void touch(MainActivity activity, int action) {
        long now = SystemClock.uptimeMillis();
        // Each touch lands at (100, 200), with the current uptime as both down time and event
        // time.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 200, 0));
    }
}
