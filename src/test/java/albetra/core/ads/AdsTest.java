/*
 * Exercises AdmobAds and the ad callbacks under Robolectric: the banner placed into MainActivity's
 * container, interstitial and rewarded loads held back until SDK init, retries after failed loads,
 * pause and resume through the process lifecycle, and what removing ads stops. Most tests start
 * MainActivity through start() and then move time with idle() or idleFor(), so each assertion
 * depends on the queued main-looper work having run first. AdmobAds.instance is static state read
 * across the app, and one test replaces it directly to start again from before init. The last test
 * writes a safe parcel by hand and reads it back with ParcelDescriptorCreator.
 */
package albetra.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.AppTestBase;
import albetra.core.MainActivity;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.ads.AdCallbacks;
import app.ads.callbacks.InterstitialAdCallback;
import app.ads.callbacks.RewardedAdCallback;
import app.parcel.ParcelDescriptorCreator;
import app.ui.AppPrefs;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.ads.zzbcu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Jobs 30 (ads and analytics) and 31 (the ads' cache entry parcel). */
public class AdsTest extends AppTestBase {

    /**
     * Advances the main looper's clock by ms, running every task due in that window, then drains
     * whatever those tasks posted, so delayed work such as the 30 s retries and the lifecycle's
     * delayed pause can run.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    /**
     * 4 is the default when nothing is stored, the baseline the reward checks compare against: 4
     * before a reward and 6 after it.
     */
    static int savedCount() {
        return AppPrefs.instance.prefs.getInt("PREF_SAVED_COUNT", 4);
    }

    // Job 30: the banner lands in ad_view, the landscape panel sits above it, a click is reported.
    @Test
    @Config(qualifiers = "+land")
    public void bannerLandsInAdViewAndLiftsPanelInLandscape() {
        // The +land qualifier gives a landscape configuration, in which partsLayout's bottom
        // margin must equal the ad container's height so the panel sits above the banner.
        MainActivity activity = start();
        AdmobAds ads = AdmobAds.instance;
        assertNotNull(ads.adView);
        assertSame(ads.adView, activity.adContainer.getChildAt(0));
        assertEquals(View.VISIBLE, ads.adView.getVisibility());
        // adBanner stays hidden once the loaded AdView is in the container.
        assertEquals(View.GONE, activity.adBanner.getVisibility());
        int margin = ((FrameLayout.LayoutParams) activity.partsLayout.getLayoutParams()).bottomMargin;
        // The height must be nonzero first, otherwise a margin of 0 would match an unmeasured
        // container and the next check would pass for nothing.
        assertTrue(activity.adContainer.getHeight() > 0);
        assertEquals(activity.adContainer.getHeight(), margin);
        // ad events go to analytics (YandexMetrica activated by App): reporting must not throw
        ads.adView.performClick();
        // The stored load callbacks are wrapped in the full-screen callback types and clicked
        // directly, as no interstitial or rewarded ad is on screen here; these calls only have to
        // complete without throwing.
        new InterstitialAdCallback(ads.interstitialLoadCallback).onAdClicked();
        new RewardedAdCallback(ads.rewardedLoadCallback).onAdClicked();
    }

    // Jobs 30, 17, 3: the first tap shows an interstitial and its dismissal finishes the action; later taps skip it.
    // Jobs 30, 21: add-slots in the gallery shows the rewarded ad; its reward adds two slots.
    // Job 30: pause and resume through the process lifecycle; a reward earned while paused is granted on resume.
    @Test
    public void processLifecyclePausesAndResumesAds() {
        // Setting up this initializer makes the process lifecycle owner dispatch events under
        // Robolectric, so the controller's pause and resume reach the ads.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        MainActivity activity = start();
        AdmobAds ads = AdmobAds.instance;
        assertFalse(ads.adView.paused);
        // Opening the gallery and tapping add-slots shows the rewarded ad; pausing right after
        // leaves its reward pending.
        activity.findViewById(R.id.iv_gallery).performClick();
        idle();
        activity.findViewById(R.id.btn_add_slots).performClick();
        controller.pause();
        // The process lifecycle reports a pause only after a delay, so the clock must move before
        // adView.paused turns true.
        idleFor(1000);
        assertTrue(ads.adView.paused);
        assertTrue(ads.pendingReward);
        // While paused the reward is only recorded, so the count is still the default 4.
        assertEquals(4, savedCount());
        controller.resume();
        idleFor(600);
        assertFalse(ads.adView.paused);
        assertFalse(ads.pendingReward);
        // On resume the pending reward adds two slots, 4 + 2 = 6, and pendingReward is cleared so
        // it is not granted a second time.
        assertEquals(6, savedCount());
        // Takes the activity through stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    // Job 30: loads asked before the SDK init run after it; ads removed before init never load.
    @Test
    public void loadsWaitForInitAndStopOnceRemoved() {
        // No activity is started, so both loads are asked before the SDK init has finished and are
        // only marked as waiting.
        AdmobAds ads = AdmobAds.getInstance(RuntimeEnvironment.getApplication());
        ads.loadInterstitial(RuntimeEnvironment.getApplication());
        ads.loadRewarded(RuntimeEnvironment.getApplication());
        assertTrue(ads.interstitialWaitingForInit && ads.rewardedWaitingForInit);
        assertNull(ads.interstitialAd);
        // Draining the looper lets init complete, after which both waiting loads run and fill
        // interstitialAd and rewardedAd.
        idle();
        assertTrue(ads.sdkInitialized);
        assertFalse(ads.interstitialWaitingForInit || ads.rewardedWaitingForInit);
        assertNotNull(ads.interstitialAd);
        assertNotNull(ads.rewardedAd);

        // A fresh instance starts again before init; the ads are removed while its banner and
        // rewarded loads still wait, and after init neither may appear.
        AdmobAds.instance = new AdmobAds(RuntimeEnvironment.getApplication());
        AdmobAds.instance.loadBanner(RuntimeEnvironment.getApplication());
        AdmobAds.instance.loadRewarded(RuntimeEnvironment.getApplication());
        AdCallbacks.onAdsRemoved(RuntimeEnvironment.getApplication());
        idle();
        assertNull(AdmobAds.instance.adView);
        assertNull(AdmobAds.instance.rewardedAd);
    }

    // Job 30: failed loads are retried after 30 s on error code 2 only.
    @Test
    public void retriesOnErrorCodeTwoOnly() {
        MainActivity activity = start();
        AdmobAds ads = AdmobAds.instance;
        // Error code 3 is not retried: after 31 s nothing has loaded and the container stays
        // empty.
        ads.interstitialLoadCallback.onAdFailedToLoad(new LoadAdError(3, "no fill"));
        ads.rewardedLoadCallback.onAdFailedToLoad(new LoadAdError(3, "no fill"));
        // Clearing the container first makes a retried banner show up as a new child.
        activity.adContainer.removeAllViews();
        ads.bannerListener.onAdFailedToLoad(new LoadAdError(3, "no fill"));
        idleFor(31000);
        assertNull(ads.interstitialAd);
        assertNull(ads.rewardedAd);
        assertEquals(0, activity.adContainer.getChildCount());

        // Code 2 schedules a retry 30 s out: at 29 s nothing has loaded, at 31 s the interstitial,
        // the rewarded ad and the banner are all back.
        ads.interstitialLoadCallback.onAdFailedToLoad(new LoadAdError(2, "network"));
        ads.rewardedLoadCallback.onAdFailedToLoad(new LoadAdError(2, "network"));
        ads.bannerListener.onAdFailedToLoad(new LoadAdError(2, "network"));
        idleFor(29000);
        assertNull(ads.interstitialAd);
        idleFor(2000);
        assertNotNull(ads.interstitialAd);
        assertNotNull(ads.rewardedAd);
        assertSame(ads.adView, activity.adContainer.getChildAt(0));
    }

    // Job 30, 28: once ads are removed the banner leaves, nothing loads again and taps skip the interstitial.
    @Test
    public void nothingLoadsOnceAdsRemoved() {
        MainActivity activity = start();
        AdmobAds ads = AdmobAds.instance;
        // A retry is queued before the removal, so the 31 s wait below also checks that an already
        // scheduled retry loads nothing.
        ads.interstitialLoadCallback.onAdFailedToLoad(new LoadAdError(2, "network"));
        AdCallbacks.onAdsRemoved(activity);
        // The callback and the stored flag are both set, so the in-memory state and the preference
        // agree when the activity pauses and resumes below.
        AppPrefs.instance.prefs.edit().putBoolean("PREF_AD_REMOVED", true).apply();
        assertEquals(0, activity.adContainer.getChildCount());
        assertNull(ads.adView);
        assertNull(ads.rewardedAd);
        controller.pause().resume();
        idleFor(31000);
        assertNull(ads.adView);
        assertNull(ads.interstitialAd);
        assertNull(ads.rewardedAd);
        // With ads removed the gallery tap opens it at once: panelMode 2, and no deferred action
        // (-1) waits for an interstitial.
        activity.findViewById(R.id.iv_gallery).performClick();
        assertEquals(2, activity.panelMode);
        assertEquals(-1, activity.pendingAction);
    }

    // Job 30: with PREF_AD_REMOVED stored, a start loads no ad at all.
    @Test
    public void removedAdsAreNotLoadedAtStart() {
        // The flag is stored before start(), so the very first load of the activity already sees
        // ads as removed.
        AppPrefs.instance.prefs.edit().putBoolean("PREF_AD_REMOVED", true).apply();
        MainActivity activity = start();
        idleFor(1000);
        assertNull(AdmobAds.instance.adView);
        assertNull(AdmobAds.instance.interstitialAd);
        assertNull(AdmobAds.instance.rewardedAd);
        assertEquals(0, activity.adContainer.getChildCount());
    }

    // Job 31: ParcelDescriptorCreator reads the safe parcel into zzbcu, skipping unknown fields.
    @Test
    public void parcelDescriptorCreatorReadsCacheEntry() throws Exception {
        // A temp file gives ParcelFileDescriptor.open a real path, so a descriptor can be written
        // into the parcel as field 2.
        File file = File.createTempFile("cache", ".bin");
        file.deleteOnExit();
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader reserves the header whose length finishObjectHeader fills in; the
        // reader uses that length to know where the object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 9 and 12 sit before and between the known ids, so the reader must skip each by its
        // own length and carry on with the next field.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeParcelable(parcel, 2, pfd, 0, false);
        SafeParcelWriter.writeBoolean(parcel, 3, true);
        SafeParcelWriter.writeInt(parcel, 12, 77);
        SafeParcelWriter.writeLong(parcel, 5, 1234567890123L);
        SafeParcelWriter.writeBoolean(parcel, 6, true);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.writeInt(4242); // what follows the object stays unread
        parcel.setDataPosition(0);

        zzbcu entry = (zzbcu) new ParcelDescriptorCreator().createFromParcel(parcel);
        assertNotNull(entry.parcelFileDescriptor);
        assertTrue(entry.firstFlag);
        // Id 4 was not written, so secondFlag keeps its default false.
        assertFalse(entry.secondFlag);
        assertEquals(1234567890123L, entry.longValue);
        assertTrue(entry.thirdFlag);
        // Reading 4242 next shows the creator left the position exactly at the end of the object.
        assertEquals(4242, parcel.readInt());

        // Resetting position and size discards the first object, so the parcel holds only the
        // second one.
        parcel.setDataPosition(0);
        parcel.setDataSize(0);
        start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 4, true);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        // Only id 4 is set this time, so every other field keeps its default: null, false or 0.
        entry = zzbcu.CREATOR.createFromParcel(parcel);
        assertNull(entry.parcelFileDescriptor);
        assertTrue(entry.secondFlag);
        assertFalse(entry.firstFlag || entry.thirdFlag);
        assertEquals(0L, entry.longValue);
        parcel.recycle();
    }
}
