/*
 * Robolectric tests of MainActivity's start paths and edits. Each test seeds AppPrefs, starts the
 * activity through AppTestBase, clicks views and calls idle() so drawing and thumbnail tasks can
 * post back. It then checks that the layer names in memory equal the saved state, and that the
 * main image equals a fresh render of those layers.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import albetra.core.model.BoughtPart;
import albetra.core.model.ImagePart;

import app.ui.ActionHelper;
import app.ui.AppPrefs;
import app.ui.PartsAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 1, 2, 4, 5, 8, 9: start, widget start, put/delete a part, random, reset; and the layer rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
    /**
     * Six layers in order; the sixth name carries the second layer's part after the underscore.
     */
    static final List<String> DEFAULT = Arrays.asList("1.1.png", "2.1.png", "3.1.png", "4.1.png", "5.1.png", "6.1_2.1.png");

    @Test
    public void firstStartDrawsDefaultAvatarListsAndFreeParts() throws Exception {
        // A stored null state starts as no state.
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", null);
        MainActivity a = start();
        assertTrue(a.getApplication() instanceof App);
        assertEquals(DEFAULT, names(a.layers));
        // On first start the default avatar is saved as well as drawn.
        assertEquals(DEFAULT, saved());
        assertEquals(MainActivity.screenWidth, shown(a).getWidth());
        assertDrawn(a);
        // Five category thumbnails, with no 2.0.png, and every one of them has loaded.
        assertEquals(Arrays.asList("1.0.png", "3.0.png", "4.0.png", "5.0.png", "6.0.png"), items(a.masterRecycler));
        for (int i = 0; i < 5; i++)
            assertNotNull(((PartsAdapter.CategoryHolder) a.masterRecycler.findViewHolderForAdapterPosition(i)).itemImage.getDrawable());
        // The grid opens on the first layer with three fixed rows and then that layer's parts, so
        // part 1.n sits at position n+2.
        assertEquals(Arrays.asList("delete", "color", "image background", "1.1.png", "1.2.png", "1.3.png", "1.4.png"), items(a.slaveRecycler));
        List<String> free = AppPrefs.instance.getBoughtParts();
        // First start records 23 free parts; 3.10.png is among them, while 3.11.png and 3.12.png
        // stay locked.
        assertEquals(23, free.size());
        assertTrue(free.contains("3.10.png") && free.contains("6.3.png"));
        assertFalse(free.contains("3.11.png") || free.contains("3.12.png"));
        assertEquals(1, AppPrefs.instance.prefs.getInt("PREF_APP_STARTED", 0));
        // Destroying the activity ends its image loader thread.
        controller.pause().stop().destroy();
        // Waits up to five seconds for the loader thread to end after destroy.
        a.imageLoader.join(5000);
        assertFalse(a.imageLoader.isAlive());
    }

    @Test
    public void startDrawsSavedStateAndCarriesOldPurchasesOver() throws Exception {
        // A red picture named croppedimage in the cache folder fills the first layer, so a single
        // pixel proves it was drawn.
        png(new File(app().getCacheDir(), "croppedimage"), Color.RED);
        List<ImagePart> state = parts("croppedimage", null, "3.2.png", null, null, null);
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", state);
        // Old purchases are stored as a serialized BoughtPart list in Base64; start moves their
        // file names into the unlocked list and leaves the old key loading empty.
        BoughtPart old = new BoughtPart();
        old.fileNames.add("3.11.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new ArrayList<>(Arrays.asList(old)));
        out.close();
        AppPrefs.instance.prefs.edit().putString("PREF_BOUGHT_PARTS", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
                .putString("PREF_BOUGHT_UNLOCKED_PARTS", "1.1.png").putInt("PREF_APP_STARTED", 4).commit();
        MainActivity a = start();
        assertEquals(names(state), names(a.layers));
        assertDrawn(a);
        assertEquals(Color.RED, shown(a).getPixel(1, 1));
        assertEquals(Arrays.asList("1.1.png", "3.11.png"), AppPrefs.instance.getBoughtParts());
        assertTrue(AppPrefs.instance.loadParts("PREF_BOUGHT_PARTS").isEmpty());
        // The launch counter goes from 4 to 5.
        assertEquals(5, AppPrefs.instance.prefs.getInt("PREF_APP_STARTED", 0));
    }

    @Test
    public void widgetIntentDrawsAndSavesItsParts() throws Exception {
        File folder = new File(app().getFilesDir(), "saved images");
        folder.mkdirs();
        png(new File(folder, "saved7"), Color.BLUE);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("saved7", "4.2.png"));
        // The WIDGET_OPEN list replaces the layers outright: here a picture from the saved images
        // folder and one part.
        MainActivity a = start(new Intent("WIDGET_OPEN").putStringArrayListExtra("WIDGET_OPEN", list));
        assertEquals(list, names(a.layers));
        assertEquals(list, saved());
        assertDrawn(a);
        assertEquals(Color.BLUE, shown(a).getPixel(1, 1));
    }

    @Test
    public void tappingAnItemPutsItAndItsChildOnTheAvatar() {
        MainActivity a = start();
        Bitmap before = shown(a);
        // Position 4 is 1.2.png under the n+2 layout of the first layer's grid.
        tap(a.slaveRecycler, 4);
        assertEquals("1.2.png", a.layers.get(0).getImageName());
        assertEquals(names(a.layers), saved());
        assertDrawn(a);
        assertFalse(shown(a).sameAs(before));
        // selectedLayer 4 is the fifth category, 6.0.png; its items fill the sixth layer and,
        // through the name after the underscore, the second.
        a.selectedLayer = 4;
        a.showPartsList();
        idle();
        tap(a.slaveRecycler, 3);
        assertEquals(Arrays.asList("1.2.png", "2.2.png", "3.1.png", "4.1.png", "5.1.png", "6.2_2.2.png"), saved());
        tap(a.slaveRecycler, 4);
        // A sixth-layer part without an underscore clears the second layer.
        assertEquals(Arrays.asList("1.2.png", null, "3.1.png", "4.1.png", "5.1.png", "6.3.png"), saved());
        assertEquals(saved(), names(a.layers));
        assertDrawn(a);
    }

    @Test
    public void deleteRowClearsTheLayerAndItsChild() {
        MainActivity a = start();
        Bitmap before = shown(a);
        a.selectedLayer = 4;
        a.showPartsList();
        idle();
        // Row 0 is delete; it empties the sixth layer and the second layer tied to it.
        tap(a.slaveRecycler, 0);
        assertEquals(Arrays.asList("1.1.png", null, "3.1.png", "4.1.png", "5.1.png", null), saved());
        assertEquals(saved(), names(a.layers));
        assertDrawn(a);
        assertFalse(shown(a).sameAs(before));
    }

    @Test
    public void randomAfterInterstitialUsesOnlyBoughtPartsOfLockedLayers() {
        // With only 3.12.png unlocked, assertRandom expects it in the third layer every time.
        AppPrefs.instance.prefs.edit().putString("PREF_BOUGHT_UNLOCKED_PARTS", "3.12.png").commit();
        MainActivity a = start();
        Bitmap before = shown(a);
        a.randomButton.performClick();
        // After the first tap, action 5 waits on the interstitial; by the end of idle it is back
        // to -1 and randomDone is set.
        assertEquals(5, a.pendingAction);
        idle();
        assertEquals(-1, a.pendingAction);
        assertTrue(a.randomDone);
        assertRandom(a);
        assertFalse(shown(a).sameAs(before));
        for (int i = 0; i < 3; i++) {
            a.randomButton.performClick();
            // Later taps randomize directly, and the button stays disabled until the new image is
            // in.
            assertFalse(a.randomButton.isEnabled());
            idle();
            assertRandom(a);
        }
    }

    @Test
    public void resetRestoresTheDefaultAvatar() {
        AppPrefs.instance.saveParts("PREF_SAVED_STATE", parts("1.3.png", "2.2.png", "3.5.png", "4.3.png", "5.2.png", "6.2_2.2.png"));
        MainActivity a = start();
        Bitmap before = shown(a);
        a.findViewById(albetra.celebrities_famous_person_star_new.avatarsmaker.R.id.iv_reset).performClick();
        idle();
        assertEquals(DEFAULT, names(a.layers));
        assertEquals(DEFAULT, saved());
        assertDrawn(a);
        assertFalse(shown(a).sameAs(before));
    }

    @Test
    public void partsAreSortedOnePerLayerAndDrawnSquare() {
        start();
        List<ImagePart> p = parts("6.3.png", "3.4.png", null, "croppedimage", "3.5.png");
        // sortParts gives null, then croppedimage, then the parts. prepareParts lays them out one
        // per layer by leading number, with croppedimage in the first slot and nulls in the gaps;
        // only 3.4.png is kept for layer 3.
        ActionHelper.sortParts(p);
        assertEquals(Arrays.asList(null, "croppedimage", "3.4.png", "3.5.png", "6.3.png"), names(p));
        ActionHelper.prepareParts(p);
        assertEquals(Arrays.asList("croppedimage", null, "3.4.png", null, null, "6.3.png"), names(p));
        Bitmap portrait = ActionHelper.createAvatarBitmap(app(), p, 30, 50, Configuration.ORIENTATION_PORTRAIT);
        Bitmap landscape = ActionHelper.createAvatarBitmap(app(), p, 30, 50, Configuration.ORIENTATION_LANDSCAPE);
        // The render is a square of the width in portrait and of the height in landscape, so 30x50
        // gives 30x30 and 50x50.
        assertEquals(Arrays.asList(30, 30, 50, 50), Arrays.asList(portrait.getWidth(), portrait.getHeight(), landscape.getWidth(), landscape.getHeight()));
    }

    static void assertRandom(MainActivity a) {
        List<String> n = names(a.layers);
        assertEquals(6, n.size());
        assertEquals("3.12.png", n.get(2));
        String six = n.get(5);
        // The second layer equals the text after the sixth part's underscore, or is null without
        // one; for example, 6.2_2.2.png needs 2.2.png.
        assertEquals(six.contains("_") ? six.substring(six.indexOf('_') + 1) : null, n.get(1));
        assertEquals(n, saved());
        assertTrue(a.randomButton.isEnabled());
        assertDrawn(a);
    }

    // the main image shows exactly the activity's parts
    static void assertDrawn(MainActivity a) {
        // Re-rendering the same layers at the stored screen size must match the main image pixel
        // for pixel.
        Bitmap expected = ActionHelper.createAvatarBitmap(a, a.layers, MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.orientation);
        assertTrue(shown(a).sameAs(expected));
    }

    static void tap(RecyclerView recycler, int position) {
        // Idles after the click, so the redraw and the saved state are done before the caller
        // checks them.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static Bitmap shown(MainActivity a) {
        // Expects the main image to hold a BitmapDrawable.
        return ((BitmapDrawable) a.mainImage.getDrawable()).getBitmap();
    }

    static List<String> items(RecyclerView recycler) {
        return ((PartsAdapter) recycler.getAdapter()).items;
    }

    static List<String> saved() {
        return names(AppPrefs.instance.loadParts("PREF_SAVED_STATE"));
    }

    static List<String> names(List<ImagePart> parts) {
        List<String> names = new ArrayList<>();
        // An empty layer gives a null entry, so lists line up slot by slot.
        for (ImagePart part : parts) names.add(part.getImageName());
        return names;
    }

    static List<ImagePart> parts(String... names) {
        List<ImagePart> parts = new ArrayList<>();
        for (String name : names) parts.add(new ImagePart(name));
        return parts;
    }

    static App app() {
        return (App) org.robolectric.RuntimeEnvironment.getApplication();
    }
}
