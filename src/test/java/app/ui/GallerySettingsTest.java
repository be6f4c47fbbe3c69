/*
 * Robolectric tests that drive MainActivity through clicks on its views and check the gallery of
 * saved avatar slots, the settings screen and the help dialog. Each test starts an activity with
 * start() from AppTestBase and clicks views with click(), which flushes the main looper with
 * idle(). It then reads results from activity fields, RecyclerView cells and AppPrefs.instance
 * preferences. saveSlot0 prepares a cached picture named croppedimage as layer 0's image and saves
 * it into the first gallery slot, which is where the save, load and delete tests begin. Several
 * tests recreate the activity through controller to check that slots persist.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.AppTestBase;
import albetra.core.MainActivity;
import albetra.core.model.ImagePart;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Gallery (jobs 17-21), settings (22-26) and help (34), driven through MainActivity's views. */
public class GallerySettingsTest extends AppTestBase {

    /**
     * Clicks the view and then runs idle(), so handlers posted by the click, such as the
     * interstitial flow, have run before the test asserts.
     */
    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Gives the RecyclerView 100 ms of main-looper time to bind its items, then returns the child
     * with the given id from the holder at adapter position i; if position i has no holder yet,
     * the lookup returns null and the call throws NullPointerException.
     */
    static View cell(RecyclerView rv, int i, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    /**
     * Joins the parts' image names with a comma after each, e.g. parts named a and b give "a,b,";
     * a null name appends "null", so comparisons still catch it.
     */
    static String names(List<ImagePart> parts) {
        StringBuilder b = new StringBuilder();
        for (ImagePart p : parts) b.append(p.getImageName()).append(',');
        return b.toString();
    }

    /**
     * Reads back the parts AppPrefs stores under the key and renders them with names(), so
     * persisted state can be compared with in-memory layers.
     */
    static String stored(String key) {
        return names(AppPrefs.instance.loadParts(key));
    }

    // Opens the gallery and saves the avatar, whose background is a cropped picture, into slot 0.
    MainActivity saveSlot0() throws Exception {
        // Writes three known bytes as the cached crop so the saved copy can be compared byte for
        // byte later.
        MainActivity a = start();
        Files.write(new File(a.getCacheDir(), "croppedimage").toPath(), new byte[]{1, 2, 3});
        a.layers.get(0).setImageName("croppedimage");
        // The first gallery click goes through the interstitial, and click() idles, so the gallery
        // is visible before slot 0 is tapped.
        click(a, R.id.iv_gallery);
        // Tapping an empty slot saves the current layers into it.
        cell(a.galleryRecycler, 0, R.id.iv_saved_image).performClick();
        idle();
        return a;
    }

    @Test
    public void galleryOpensAfterInterstitialWithDefaultSlotsAndBack() {
        MainActivity a = start();
        a.findViewById(R.id.iv_gallery).performClick();
        // The click only stores a pending action (2 here, 3 for settings in the settings test) and
        // leaves the gallery hidden until the interstitial has run.
        assertEquals(2, a.pendingAction);
        assertEquals(View.GONE, a.galleryView.getVisibility());
        idle(); // the interstitial is shown and dismissed
        // After the interstitial the pending action is reset to -1 and galleryDone is set; the
        // reopen below then skips the interstitial.
        assertEquals(-1, a.pendingAction);
        assertTrue(a.galleryDone);
        assertEquals(View.VISIBLE, a.galleryView.getVisibility());
        assertEquals(View.GONE, a.mainView.getVisibility());
        // With no stored count the gallery has four slots; the last one is empty, so its delete
        // button is hidden.
        assertEquals(4, a.galleryRecycler.getAdapter().getItemCount());
        assertEquals(View.GONE, cell(a.galleryRecycler, 3, R.id.iv_saved_delete).getVisibility());

        click(a, R.id.iv_gallery_toolbar_back);
        assertEquals(View.VISIBLE, a.mainView.getVisibility());
        assertEquals(View.GONE, a.galleryView.getVisibility());
        // the second time no interstitial: it opens at once
        a.findViewById(R.id.iv_gallery).performClick();
        assertEquals(-1, a.pendingAction);
        assertEquals(View.VISIBLE, a.galleryView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveIntoEmptySlotCopiesCroppedBackground() throws Exception {
        MainActivity a = saveSlot0();
        // The background is copied from the cache into "saved images" in the files dir, under the
        // slot's name, saved0 for slot 0.
        File saved = new File(a.getFilesDir(), "saved images/saved0");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        List<ImagePart> slot = a.savedImages.get(0);
        assertEquals("saved0", slot.get(0).getImageName());
        assertEquals(a.layers.size(), slot.size());
        // Apart from layer 0's name, the slot holds the same part names in the same order as the
        // editor's layers.
        assertEquals(names(a.layers).replace("croppedimage", "saved0"), names(slot));
        assertEquals(View.VISIBLE, cell(a.galleryRecycler, 0, R.id.iv_saved_delete).getVisibility());
        // Recreating the activity checks that the slot was persisted, not just kept in memory.
        controller.recreate();
        idle();
        assertEquals(names(slot), names(controller.get().savedImages.get(0)));

        // the cropped picture is gone from the cache: error toast, default background saved
        new File(a.getCacheDir(), "croppedimage").delete();
        // controller.get() is the activity built by recreate(); the old reference still points to
        // the destroyed one.
        a = controller.get();
        a.layers.get(0).setImageName("croppedimage");
        click(a, R.id.iv_gallery);
        cell(a.galleryRecycler, 1, R.id.iv_saved_image).performClick();
        assertEquals(a.getString(R.string.error_saving_background), ShadowToast.getTextOfLatestToast());
        assertEquals("1.1.png", a.savedImages.get(1).get(0).getImageName());

        // slot 2 saved with a plum picture and loaded, then deleted and saved again with amber
        int plum = 0xff8e4585, amber = 0xffffbf00;
        // Each pass writes a one-color PNG, saves slot 2 and checks its thumbnail pixel. It then
        // taps the slot again to load it into mainImage and checks the same pixel there. Finally
        // it deletes the slot, so the next pass saves into an empty slot again.
        for (int color : new int[]{plum, amber}) {
            png(new File(a.getCacheDir(), "croppedimage"), color);
            a.layers.get(0).setImageName("croppedimage");
            cell(a.galleryRecycler, 2, R.id.iv_saved_image).performClick();
            idle();
            assertEquals(color, thumbnail(a, 2).getPixel(1, 1));
            cell(a.galleryRecycler, 2, R.id.iv_saved_image).performClick();
            idle();
            assertEquals(color, ((BitmapDrawable) a.mainImage.getDrawable()).getBitmap().getPixel(1, 1));
            cell(a.galleryRecycler, 2, R.id.iv_saved_delete).performClick();
            idle();
        }
    }

    /**
     * Reads the bitmap shown in a slot's image cell; the cast means a slot shown with any other
     * drawable type throws ClassCastException.
     */
    static Bitmap thumbnail(MainActivity a, int slot) {
        return ((BitmapDrawable) ((ImageView) cell(a.galleryRecycler, slot, R.id.iv_saved_image)).getDrawable()).getBitmap();
    }

    @Test
    public void loadSavedSlotIntoEditor() throws Exception {
        MainActivity a = saveSlot0();
        String slot = names(a.savedImages.get(0));
        // Changes layer 1 so the load below visibly replaces the editor's layers with the slot's.
        a.setLayerImage(1, "clear");
        // Kept to check that loading installs a new parts adapter instead of reusing this one.
        RecyclerView.Adapter<?> parts = a.slaveRecycler.getAdapter();
        cell(a.galleryRecycler, 0, R.id.iv_saved_image).performClick();
        idle();
        assertEquals(slot, names(a.layers));
        // Loading also stores the new layers under PREF_SAVED_STATE.
        assertEquals(slot, stored("PREF_SAVED_STATE"));
        assertNotSame(parts, a.slaveRecycler.getAdapter());
        // the editor works on copies: the slot stays as saved
        a.layers.get(1).setImageName(null);
        assertEquals(slot, names(a.savedImages.get(0)));
    }

    @Test
    public void removeSlotThenUndo() throws Exception {
        MainActivity a = saveSlot0();
        String slot = names(a.savedImages.get(0));
        // Deleting empties the slot but keeps it in the list, so the count stays four, and it
        // shows a snackbar with an undo action.
        cell(a.galleryRecycler, 0, R.id.iv_saved_delete).performClick();
        idle();
        assertTrue(a.savedImages.get(0).isEmpty());
        assertEquals(4, a.savedImages.size());
        assertEquals(View.GONE, cell(a.galleryRecycler, 0, R.id.iv_saved_delete).getVisibility());
        TextView text = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.image_removed), text.getText().toString());

        // The snackbar action restores the removed parts into the same slot, and the recreate
        // below shows that the restore is persisted.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(slot, names(a.savedImages.get(0)));
        assertEquals(View.VISIBLE, cell(a.galleryRecycler, 0, R.id.iv_saved_delete).getVisibility());
        controller.recreate();
        idle();
        assertEquals(slot, names(controller.get().savedImages.get(0)));
    }

    @Test
    public void addTwoSlotsAfterRewardOfflineToast() {
        MainActivity a = start();
        click(a, R.id.iv_gallery);
        // Setting the shadow's active network to null makes the add-slots click fail with a toast
        // and leave PREF_SAVED_COUNT at 4.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.btn_add_slots);
        assertEquals(a.getString(R.string.error_saved_connect_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(4, AppPrefs.instance.prefs.getInt("PREF_SAVED_COUNT", 4));

        // Restoring the saved NetworkInfo lets the click proceed; its idle runs the rewarded ad
        // and the reward, which adds two slots, so 4 becomes 6 both in prefs and in savedImages.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(a, R.id.btn_add_slots); // rewarded ad, then the reward
        assertEquals(6, AppPrefs.instance.prefs.getInt("PREF_SAVED_COUNT", 4));
        assertEquals(6, a.savedImages.size());
        // The adapter count is read after 500 ms more looper time so the grid has rebound; the new
        // last slot is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(6, a.galleryRecycler.getAdapter().getItemCount());
        assertEquals(View.GONE, cell(a.galleryRecycler, 5, R.id.iv_saved_delete).getVisibility());
    }

    @Test
    public void settingsOpenAfterInterstitialAndBack() {
        MainActivity a = start();
        a.findViewById(R.id.iv_settings).performClick();
        // Settings likewise waits for the interstitial, and spanDone is set once it has run.
        assertEquals(3, a.pendingAction);
        idle();
        assertTrue(a.spanDone);
        assertEquals(View.VISIBLE, a.settingsView.getVisibility());
        assertEquals(View.GONE, a.mainView.getVisibility());
        // With no stored span count, the settings show 4.
        assertEquals("4", a.spanCountText.getText().toString());
        click(a, R.id.iv_settings_toolbar_back);
        assertEquals(View.VISIBLE, a.mainView.getVisibility());
        assertEquals(View.GONE, a.settingsView.getVisibility());
        // The second open is immediate, so no idle is needed before the assert.
        a.findViewById(R.id.iv_settings).performClick();
        assertEquals(View.VISIBLE, a.settingsView.getVisibility());
    }

    @Test
    public void spanCountChangesGridColumns() {
        // Stored before start() so the parts grid is created with 6 columns.
        AppPrefs.instance.prefs.edit().putInt("PREF_SPAN_COUNT", 6).apply();
        MainActivity a = start();
        GridLayoutManager grid = (GridLayoutManager) a.slaveRecycler.getLayoutManager();
        assertEquals(6, grid.getSpanCount());
        click(a, R.id.iv_settings);
        assertEquals("6", a.spanCountText.getText().toString());
        click(a, R.id.btn_span_count); // after six comes two
        assertEquals(2, AppPrefs.instance.prefs.getInt("PREF_SPAN_COUNT", 4));
        assertEquals("2", a.spanCountText.getText().toString());
        assertEquals(2, grid.getSpanCount());
        // The next click steps 2 to 3, and the change lands on the same GridLayoutManager instance
        // fetched before.
        click(a, R.id.btn_span_count);
        assertEquals(3, AppPrefs.instance.prefs.getInt("PREF_SPAN_COUNT", 4));
        assertEquals("3", a.spanCountText.getText().toString());
        assertEquals(3, grid.getSpanCount());
    }

    @Test
    public void soundsFromRowAndCheckbox() {
        MainActivity a = start();
        click(a, R.id.iv_settings);
        CheckBox box = a.findViewById(R.id.cb_settings_play_sounds);
        assertTrue(box.isChecked());
        // Both the whole row and the checkbox toggle PREF_PLAY_SOUNDS; each getBoolean passes the
        // opposite default, so a missing key would fail the assert.
        click(a, R.id.btn_settings_play_sounds);
        assertFalse(AppPrefs.instance.prefs.getBoolean("PREF_PLAY_SOUNDS", true));
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(AppPrefs.instance.prefs.getBoolean("PREF_PLAY_SOUNDS", false));
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(AppPrefs.instance.prefs.getBoolean("PREF_PLAY_SOUNDS", true));
        assertFalse(box.isChecked());
    }

    @Test
    public void debugModeShowsPartNames() {
        MainActivity a = start();
        // Part names in the parts grid stay hidden while debug mode is off.
        assertEquals(View.GONE, cell(a.slaveRecycler, 3, R.id.tvDebugName).getVisibility());
        click(a, R.id.iv_settings);
        View row = a.findViewById(R.id.btn_settings_debug_mode);
        CheckBox box = a.findViewById(R.id.cb_settings_debug_mode);
        // The debug row stays hidden until the version text is clicked.
        assertEquals(View.GONE, row.getVisibility());
        click(a, R.id.tv_version);
        assertEquals(View.VISIBLE, row.getVisibility());

        click(a, R.id.btn_settings_debug_mode);
        assertTrue(AppPrefs.instance.prefs.getBoolean("PREF_DEBUG_MODE", false));
        assertTrue(box.isChecked());
        click(a, R.id.iv_settings_toolbar_back);
        // Back from settings, cell 3 shows its entry of the PartsAdapter items list as its debug
        // name.
        TextView name = (TextView) cell(a.slaveRecycler, 3, R.id.tvDebugName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(((PartsAdapter) a.slaveRecycler.getAdapter()).items.get(3), name.getText().toString());

        click(a, R.id.iv_settings);
        // Unchecking the box turns debug mode off again, and the names hide after leaving
        // settings.
        box.performClick();
        assertFalse(AppPrefs.instance.prefs.getBoolean("PREF_DEBUG_MODE", true));
        assertFalse(box.isChecked());
        click(a, R.id.iv_settings_toolbar_back);
        assertEquals(View.GONE, cell(a.slaveRecycler, 3, R.id.tvDebugName).getVisibility());
    }

    @Test
    public void shareAppAndPurchasesFromSettings() {
        MainActivity a = start();
        click(a, R.id.iv_settings);
        click(a, R.id.btn_share_app);
        Intent share = shadowOf(a).getNextStartedActivity();
        // If the send intent is wrapped in a chooser, the inner ACTION_SEND intent is read from
        // EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the share_text format filled with the app tag, developer tag and
        // application id strings.
        assertEquals(a.getString(R.string.share_text, a.getString(R.string.app_tag),
                a.getString(R.string.developer_tag), a.getString(R.string.application_id)),
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(a, R.id.btn_purchases);
        // The purchases dialog is the one kept in a.dialog, and it holds the purchases list view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(a.dialog, dialog);
        assertNotNull(dialog.findViewById(R.id.lv_purchases));
    }

    @Test
    public void helpDialog() {
        MainActivity a = start();
        // Help is reached through the menu and then settings.
        click(a, R.id.iv_menu);
        click(a, R.id.iv_settings);
        click(a, R.id.btn_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The message is checked for one sentence it must contain; the positive button then
        // dismisses the dialog.
        assertTrue(message.getText().toString().contains("The \"color\" item tints the layer, \"delete\" removes it."));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
