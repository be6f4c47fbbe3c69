/*
 * Drives the billing flow through MainActivity: the purchases dialog and its prices, how queried
 * and updated purchases set or leave the stored unlock flags, the handling of response codes, and
 * the locked-item dialog with its watch, buy and rate buttons. purchase() builds each Purchase
 * from JSON and adds it to d_2.purchases, then queryPurchases or onPurchasesUpdated turns what it
 * finds into flags that flag() reads back from AppPrefs. Outcomes are checked through those flags,
 * the BillingManager log, toasts and the shown views, usually after idle() has run the posted
 * work. item() and holder() reach an item of layer 3 by selecting its category first and scrolling
 * the row into view.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.AppTestBase;
import albetra.core.MainActivity;
import albetra.core.ads.AdmobAds;
import app.ui.AppPrefs;
import app.ui.LockAllTask;
import app.ui.PartsAdapter;

import com.android.billingclient.api.Purchase;

import d.a.a.a.d_2;
import d.a.a.a.e0;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 27-29: the purchases dialog, purchase results and the locked item dialog. */
public class PurchasesTest extends AppTestBase {

    @Test
    public void purchasesDialogListsPricesAndATapAnswersUnpaid() {
        // Only remove_ad_v2 gets a price, so its row (index 1) shows "4,00 €" shortened to "4 €",
        // while rows with no product show "N/A".
        d_2.products.put("remove_ad_v2", new d.a.a.a.j("remove_ad_v2", "inapp", "4,00 €"));
        MainActivity a = start();
        // The dialog opens from btn_purchases and again from iv_purchases; the dialog inspected
        // below is the second one.
        a.findViewById(R.id.btn_purchases).performClick();
        assertNotNull(a.dialog.findViewById(R.id.lv_purchases));
        a.findViewById(R.id.iv_purchases).performClick();
        ListView list = a.dialog.findViewById(R.id.lv_purchases);
        String[] names = a.getResources().getStringArray(R.array.purchases);
        assertEquals(4, list.getAdapter().getCount());
        // Each row's name must match the purchases string array in order, and each row is tapped
        // to try a purchase.
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_purchase_name)).getText().toString());
            assertEquals(i == 1 ? "4 €" : "N/A", ((TextView) row.findViewById(R.id.tv_purchase_cost)).getText().toString());
            row.findViewById(R.id.item_layout).performClick();
        }
        idle();
        // only the product the store has starts a flow, and the store answers "billing unavailable"
        int flows = 0;
        // Each onPurchasesUpdate() line is counted and must end with ": 3"; a count of one means
        // the three unpriced rows started no flow.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingManager")) {
            flows += item.msg.startsWith("onPurchasesUpdate()") ? 1 : 0;
            assertFalse(item.msg.startsWith("onPurchasesUpdate()") && !item.msg.endsWith(": 3"));
        }
        assertEquals(1, flows);
        // No activity was started and neither flag was set, so the failed flow unlocked nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(flag("PREF_AD_REMOVED") || flag("PREF_UNLOCKED_PACKS"));
    }

    @Test
    public void removeAdUnlocksAdsPacksAndGridAndLockAllLocksThemAgain() throws Exception {
        MainActivity a = start();
        // Position 12 of layer 3 is locked before the purchase, so its unlock icon shows.
        assertEquals(View.VISIBLE, item(a, 12).unlockIcon.getVisibility());
        // A completed, already acknowledged remove_ad_v2 purchase unlocks both the ads and the
        // packs once it is queried.
        purchase("remove_ad_v2", "r", 1, true);
        a.billingManager.queryPurchases();
        idle();
        assertTrue(flag("PREF_AD_REMOVED") && flag("PREF_UNLOCKED_PACKS"));
        assertEquals(View.GONE, item(a, 12).unlockIcon.getVisibility());
        // LockAllTask clears both flags, and the item's unlock icon shows again.
        new LockAllTask(new MainActivity.AbstractActivityHost(a)).run();
        assertFalse(flag("PREF_AD_REMOVED") || flag("PREF_UNLOCKED_PACKS"));
        assertEquals(View.VISIBLE, item(a, 12).unlockIcon.getVisibility());
    }

    @Test
    public void pendingPurchasesUnlockNothingAndPacksOnlyThePacks() throws Exception {
        MainActivity a = start();
        // State 4 is a pending purchase: it unlocks nothing and is left unacknowledged.
        Purchase pending = purchase("remove_ad_v2", "r", 4, false);
        a.billingManager.queryPurchases();
        idle();
        assertFalse(flag("PREF_AD_REMOVED") || flag("PREF_UNLOCKED_PACKS"));
        assertFalse(pending.c.getBoolean("acknowledged"));
        // The list is emptied so the next query sees only the packs purchase.
        d_2.purchases.clear();
        Purchase packs = purchase("unlocking_packs_v2", "u", 1, false);
        a.billingManager.queryPurchases();
        idle();
        assertTrue(flag("PREF_UNLOCKED_PACKS"));
        assertFalse(flag("PREF_AD_REMOVED"));
        // A bought packs purchase sets only the packs flag and is acknowledged, as it came in
        // unacknowledged.
        assertTrue(packs.c.getBoolean("acknowledged"));
    }

    @Test
    public void donationIsConsumedOnceAndUnlocksNothing() throws Exception {
        MainActivity a = start();
        BillingManager m = a.billingManager;
        // The donation is consumed rather than kept as an unlock.
        purchase("donate_big_v2", "d", 1, false);
        // a token already being consumed is skipped
        m.consumingTokens = new HashSet<>(Collections.singleton("d"));
        m.queryPurchases();
        // With its token already marked as being consumed, the query leaves the purchase in place.
        assertEquals(1, d_2.purchases.size());
        m.consumingTokens.clear();
        // Once the set is empty the donation is consumed: it leaves the list, and its token is
        // gone from consumingTokens again when the consume ends.
        m.queryPurchases();
        assertTrue(d_2.purchases.isEmpty() && m.consumingTokens.isEmpty());
        // Consuming a donation grants neither flag.
        assertFalse(flag("PREF_AD_REMOVED") || flag("PREF_UNLOCKED_PACKS"));
    }

    @Test
    public void resultsBeforeTheListenerAreDeliveredWhenItIsSet() throws Exception {
        MainActivity a = start();
        // both ads were shown: resume asks for new ones before the removal arrives
        AdmobAds.instance.interstitialAd = null;
        AdmobAds.instance.rewardedAd = null;
        // Paused before the query, the activity takes no result, so the removal is kept instead of
        // applied.
        controller.pause();
        purchase("remove_ad_v2", "r", 1, true);
        a.billingManager.queryPurchases();
        idle();
        // Nothing is applied while the activity is paused.
        assertFalse(flag("PREF_AD_REMOVED"));
        // gone from the store: only the kept result can unlock on resume
        d_2.purchases.clear();
        controller.resume();
        idle();
        // Resume delivers the kept result, setting both flags though the store no longer lists the
        // purchase.
        assertTrue(flag("PREF_AD_REMOVED") && flag("PREF_UNLOCKED_PACKS"));
        // the loads on their way arrive after it, and are not shown
        assertNotNull(AdmobAds.instance.interstitialAd);
        // The gallery opens at once, and add-slots grants two slots, 4 to 6, without showing the
        // rewarded ad.
        a.findViewById(R.id.iv_gallery).performClick();
        assertEquals(2, a.panelMode);
        a.findViewById(R.id.btn_add_slots).performClick();
        assertEquals(6, AppPrefs.instance.prefs.getInt("PREF_SAVED_COUNT", 4));
    }

    @Test
    public void responseCodesDecideWhatHappens() throws Exception {
        MainActivity a = start();
        BillingManager m = a.billingManager;
        List<Purchase> removeAd = Collections.singletonList(purchase("remove_ad_v2", "r", 1, true));
        // Response code 1 unlocks nothing, even though a completed purchase comes with it.
        m.onPurchasesUpdated(e0.a(1, "cancelled"), removeAd);
        idle();
        assertFalse(flag("PREF_AD_REMOVED") || flag("PREF_UNLOCKED_PACKS"));
        // The packs purchase passed with e0.k sets only the packs flag.
        m.onPurchasesUpdated(e0.k, Collections.singletonList(purchase("unlocking_packs_v2", "u", 1, true)));
        idle();
        assertTrue(flag("PREF_UNLOCKED_PACKS"));
        assertFalse(flag("PREF_AD_REMOVED"));
        // already owned: the purchases are queried again
        m.onPurchasesUpdated(e0.a(7, "owned"), null);
        idle();
        // The new query still finds remove_ad_v2, added to the list for the cancelled call, and
        // sets the ad flag.
        assertTrue(flag("PREF_AD_REMOVED"));
        // Code 2 is answered with the no-internet toast.
        m.handleResponseCode(e0.a(2, ""));
        assertEquals(a.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        m.billingClient.endConnection();
        // After the connection is ended, -1 is answered with the disconnected toast, and
        // billingClient.b() must then be true.
        m.handleResponseCode(e0.a(-1, ""));
        assertEquals(a.getString(R.string.err_service_disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(m.billingClient.b());
    }

    @Test
    public void watchingTheVideoUnlocksTheLockedItem() {
        MainActivity a = start();
        // Tapping a locked item opens its dialog; a rewarded ad has to be loaded for the watch
        // button to pay out.
        item(a, 12).itemLayout.performClick();
        assertNotNull(AdmobAds.instance.rewardedAd);
        a.dialog.findViewById(R.id.btn_dialog_watch).performClick();
        idle();
        // The extra 500 ms lets the delayed bought dialog and its background animation start.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Position 12 of layer 3 is 3.11.png: "delete" and "color" take positions 0 and 1, so 3.1
        // is at 2 and 3.11 at 12.
        assertTrue(AppPrefs.instance.getBoughtParts().contains("3.11.png"));
        Dialog bought = ShadowDialog.getLatestDialog();
        assertTrue(bought.isShowing());
        assertNotNull(bought.findViewById(R.id.iv_bought_background).getAnimation());
        // The unlocked item now shows its new-bought label.
        assertEquals(View.VISIBLE, item(a, 12).newBoughtLabel.getVisibility());
    }

    @Test
    public void lockedItemBuyOpensPurchasesAndRateShowsAfterElevenBought() {
        MainActivity a = start();
        item(a, 12).itemLayout.performClick();
        // While 3.11 is still locked its dialog offers buy and watch, and the rate button is
        // hidden.
        assertEquals(View.GONE, a.dialog.findViewById(R.id.btn_dialog_rate).getVisibility());
        a.dialog.findViewById(R.id.btn_dialog_buy).performClick();
        assertNotNull(a.dialog.findViewById(R.id.lv_purchases));
        // the menu's rate icon only opens the store: the offered part stays locked
        a.dialog.dismiss();
        a.rateButton.performClick();
        // Pause and resume stand for coming back from the store; a part must not be granted this
        // way.
        controller.pause().resume();
        idle();
        assertFalse(AppPrefs.instance.getBoughtParts().contains("3.11.png"));
        // The rating flag keeps its default true after the menu's rate icon.
        assertTrue(AppPrefs.instance.getBoolean("PREF_LOCKED_ITEM_RATING", true));
        List<String> parts = AppPrefs.instance.getBoughtParts();
        // 3.11 is saved as bought, so item 13 (3.12.png) becomes the next locked item and its
        // dialog offers only rate.
        parts.add("3.11.png");
        AppPrefs.instance.saveBoughtParts(parts);
        item(a, 13).itemLayout.performClick();
        assertEquals(View.GONE, a.dialog.findViewById(R.id.btn_dialog_buy).getVisibility());
        assertEquals(View.GONE, a.dialog.findViewById(R.id.btn_dialog_watch).getVisibility());
        a.dialog.findViewById(R.id.btn_dialog_rate).performClick();
        // Rating from the dialog and coming back grants 3.12.png and clears
        // PREF_LOCKED_ITEM_RATING, so the reward is given once.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(AppPrefs.instance.getBoughtParts().contains("3.12.png"));
        assertFalse(AppPrefs.instance.getBoolean("PREF_LOCKED_ITEM_RATING", true));
    }

    // an item of layer 3 (3.1 to 3.12 after "delete" and "color"), chosen through its category (the second:
    // layer 2 has no category)
    static PartsAdapter.ItemHolder item(MainActivity a, int position) {
        // The category is tapped only when another one is selected, so repeated calls do not tap
        // it again.
        if (a.selectedLayer != 1) {
            holder(a.masterRecycler, 1).itemView.performClick();
            idle();
        }
        return (PartsAdapter.ItemHolder) holder(a.slaveRecycler, position);
    }

    static RecyclerView.ViewHolder holder(RecyclerView recycler, int position) {
        // Scrolling and idling first lets the RecyclerView bind the row;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position);
    }

    static Purchase purchase(String id, String token, int state, boolean acknowledged) throws Exception {
        // Builds the purchase JSON from its parts: ("remove_ad_v2", "r", 1, true) gives
        // {"productIds":["remove_ad_v2"],"purchaseToken":"r","purchaseState":1,"acknowledged":true}.
        Purchase p = new Purchase("{\"productIds\":[\"" + id + "\"],\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}");
        // Adding it to d_2.purchases lets later queries in the test find it.
        d_2.purchases.add(p);
        return p;
    }

    static boolean flag(String key) {
        // A missing key reads as false, so an untouched preference counts as locked.
        return AppPrefs.instance.prefs.getBoolean(key, false);
    }
}
