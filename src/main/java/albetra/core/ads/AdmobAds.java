/*
 * Manages one banner, one interstitial and one rewarded AdMob ad, and reports each load step to
 * Yandex Metrica; getInstance keeps one instance in a static field. Load requests made before
 * MobileAds finishes initializing only set a waiting flag, and the init callback replays them; if
 * initialization throws, it is retried after 3 seconds. Load callbacks store each ad in the shared
 * fields, give a loaded banner to callback or mark it pending, and schedule a 30-second retry on
 * error code 2. As a lifecycle observer, it pauses and resumes the banner, delivers pending events
 * on resume and releases everything on destroy.
 */
package albetra.core.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import albetra.core.MainActivity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.AppPrefs;
import app.ads.callbacks.AdCallbackListener;
import app.ads.callbacks.InterstitialAdCallback;
import app.ads.callbacks.RewardedAdCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AdmobAds implements DefaultLifecycleObserver {
    /**
     * Weak, so the statically held instance does not keep an Activity alive; every deferred task
     * checks it for null before loading.
     */
    public final WeakReference<Context> contextRef;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    /**
     * This flag and pendingReward are only read in onResume, which turns each into a call on the
     * callback and then clears it.
     */
    public boolean pendingInterstitialDismissal = false;
    public boolean pendingReward = false;
    /**
     * True when the banner loaded while callback was null; onResume or showAds then hand adView
     * over and reset it, and every new load resets it first.
     */
    public boolean bannerPending = false;
    public boolean interstitialLoading = false;
    /**
     * Set true by the init callback and false when initialize throws; each load method defers
     * while it is false.
     */
    public boolean sdkInitialized = false;
    public static AdmobAds instance;
    /**
     * Set by a load method called before init finished; the init callback loads that kind once and
     * clears the flag.
     */
    public boolean bannerWaitingForInit = false;
    public boolean interstitialWaitingForInit = false;
    public boolean rewardedWaitingForInit = false;
    /**
     * While null, a loaded banner is parked through bannerPending instead of being delivered.
     */
    public AdCallbackListener callback = null;
    /**
     * Bound to the main looper, so every retry task runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());



    /**
     * Keeps only a weak reference to the context, gives WebView a per-process data directory on
     * Android P and later, then starts SDK initialization.
     */
    public AdmobAds(Context context) {
        contextRef = new WeakReference<>(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // отдельный каталог данных WebView для процесса, отличного от основного
                String processName = null;
                if (context != null) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        // Finds the entry whose pid matches this process to learn its name.
                        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                            if (processInfo.pid == Process.myPid()) {
                                processName = processInfo.processName;
                                break;
                            }
                        }
                    }
                }
                // The main process carries the package name, so only other processes get a suffix;
                // for example, a process named "pkg:ads" would use "pkg:ads.webview".
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName + ".webview");
                }
            } catch (Exception e) {
                // Any failure here, including a null context, is only printed, and initialization
                // still runs.
                e.printStackTrace();
            }
        }
        initializeAds(context);
    }

    /**
     * Double-checked creation: the context from the first call is the one kept, and later calls
     * return the same instance and ignore their argument.
     */
    public static AdmobAds getInstance(Context context) {
        if (instance == null) {
            synchronized (AdmobAds.class) {
                if (instance == null) {
                    instance = new AdmobAds(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        if (adView != null) adView.resume();

        // All three deliveries need a callback; without one, the flags stay set for a later
        // resume.
        if (callback!=null) {
            // Передаём баннер, загруженный без подключённого слушателя
            if (adView != null && bannerPending) {
                callback.onBannerLoaded(adView);
                reportBannerShown();
                bannerPending = false;
            }

            // Отложенное закрытие межстраничной рекламы
            if (pendingInterstitialDismissal) {
                ((MainActivity.MainActivityAdCallback) callback).onPendingInterstitialDismissed();
                pendingInterstitialDismissal = false;
            }

            if (pendingReward) {
                ((MainActivity.MainActivityAdCallback) callback).activity.grantUnlock();
                pendingReward = false;
            }
        }


    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        // Releases the banner, held ads and load retries when the observed owner is destroyed.
        destroyAds();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        if (adView != null) adView.pause();
    }


    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStart(lifecycleOwner);
    }



    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStop(lifecycleOwner);
    }


    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The completion listener marks the SDK ready and replays each deferred load with the stored
     * context; if that context is gone, the waiting flags stay set. If initialize throws,
     * initRetryTask calls this again 3000 ms later, and repeats while it keeps failing.
     */
    public final void initializeAds(Context context) {
        try {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    sdkInitialized = true;
                    YandexMetrica.reportEvent("AdMob", "MobileAds initialized");
                    if (contextRef.get() == null) return;
                    if (bannerWaitingForInit) {
                        loadBanner(contextRef.get());
                        bannerWaitingForInit = false;
                    }
                    if (interstitialWaitingForInit) {
                        loadInterstitial(contextRef.get());
                        interstitialWaitingForInit = false;
                    }
                    if (rewardedWaitingForInit) {
                        loadRewarded(contextRef.get());
                        rewardedWaitingForInit = false;
                    }

                }
            });
            ArrayList<String> testDeviceIds = new ArrayList<String>();
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        } catch (Exception e) {
            sdkInitialized = false;
            YandexMetrica.reportEvent("AdMob", "MobileAds not initialized, error: " + e.getMessage());
            handler.postDelayed(initRetryTask, 3000);
        }
    }

    public void loadBanner(Context context) {
        // The init callback replays this deferred request once MobileAds is ready.
        if (!sdkInitialized) {bannerWaitingForInit = true;return;} // отложить
        bannerPending = false;

        // Any previous banner is destroyed and replaced, so only one AdView is held, and a banner
        // still marked pending is dropped.
        if (adView != null) {
            adView.destroy();
            adView.removeAllViews(); // очистить view
            adView = null;
        }
        adView = new AdView(context);
        // Kept hidden until bannerListener.onAdLoaded makes it visible.
        adView.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Converts the full screen width to dp for the adaptive size; for example, 1080 px at
        // density 2.625 gives 411 dp.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        adView.setAdSize(adSize);

        adView.setAdUnitId("BANNER_AD_UNIT_ID");
        adView.setAdListener(bannerListener);
        // Centered LinearLayout params, for whatever layout the callback adds the view to in
        // onBannerLoaded.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        adView.setLayoutParams(layoutParams);
        YandexMetrica.reportEvent("AdMob", "Banner loading");
        adView.loadAd(buildAdRequest());
    }

    public void loadInterstitial(Context context) {
        if (!sdkInitialized) {interstitialWaitingForInit = true;return;}
        // interstitialLoading blocks a second request while one is in flight, and a held ad blocks
        // reloading until it is set to null.
        if (interstitialLoading || interstitialAd != null) return;
        YandexMetrica.reportEvent("AdMob", "Interstitial loading");
        InterstitialAd.load(context, "INTERSTITIAL_AD_UNIT_ID", buildAdRequest(), interstitialLoadCallback);
        // The load callbacks run later and reset this flag on both success and failure.
        interstitialLoading = true;
        }

    public void loadRewarded(Context context) {
        if (!sdkInitialized) {rewardedWaitingForInit = true;return;}
        // Only a held rewarded ad stops a new request.
        if (rewardedAd != null) return;
        YandexMetrica.reportEvent("AdMob", "Rewarded loading");
        RewardedAd.load(context, "REWARDED_AD_UNIT_ID", buildAdRequest(), rewardedLoadCallback);
    }

    // Loads banner, interstitial and rewarded; before init each one only sets its waiting flag.
    public void loadAds(Activity activity) {
        loadBanner(activity);
        loadInterstitial(activity);
        loadRewarded(activity);
    }

    // Hands a banner that loaded without a listener to the callback.
    public void showAds(Activity activity) {
        if (callback != null && adView != null && bannerPending) {
            callback.onBannerLoaded(adView);
            reportBannerShown();
            bannerPending = false;
        }
    }

    /** Load callbacks that keep their AdmobAds in ads, for the full-screen callbacks. */
    public class RewardedLoadCallback extends RewardedAdLoadCallback {
        public final AdmobAds ads = AdmobAds.this;
    }

    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final AdmobAds ads = AdmobAds.this;
    }

    public final RewardedLoadCallback rewardedLoadCallback = new RewardedLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            HashMap<String, Object> events = new HashMap<String, Object>();
            events.put("Rewarded loading", "Rewarded failed to load, error - " + adError.getMessage());
            YandexMetrica.reportEvent("AdMob", events);

            rewardedAd = null;
            // Only error code 2 schedules a retry, 30 seconds later through rewardedRetryTask;
            // other codes leave rewardedAd null until the next explicit load.
            if (adError.getCode() == 2) handler.postDelayed(rewardedRetryTask, 30000);
        }
        @Override
        public void onAdLoaded(RewardedAd ad) {
            HashMap<String, Object> events = new HashMap<String, Object>();
            events.put("Rewarded loading", "Rewarded loaded");
            YandexMetrica.reportEvent("AdMob", events);

            rewardedAd = ad;
            // Passing this hands the full-screen callback the load callback, and through its ads
            // field this AdmobAds.
            rewardedAd.setFullScreenContentCallback(new RewardedAdCallback(this));
        }
    };

    public final InterstitialLoadCallback interstitialLoadCallback = new InterstitialLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            HashMap<String, Object> events = new HashMap<String, Object>();
            events.put("Interstitial loading", "Interstitial failed to load, error - " + adError.getMessage());
            YandexMetrica.reportEvent("AdMob", events);

            // Clearing the flag lets the next loadInterstitial call send a request again.
            interstitialLoading = false;
            interstitialAd = null;
            if (adError.getCode() == 2) handler.postDelayed(interstitialRetryTask, 30000);
        }
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            interstitialLoading = false;
            HashMap<String, Object> events = new HashMap<String, Object>();
            events.put("Interstitial loading", "Interstitial loaded");
            YandexMetrica.reportEvent("AdMob", events);

            interstitialAd = ad;
            // The full-screen callback reaches this AdmobAds through the load callback's ads
            // field.
            interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(this));
        }
    };

    public final AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // destroyAds may have cleared adView before the load finished, so nothing is shown
            // then.
            if (adView == null) return;

            HashMap<String, Object> events = new HashMap<String, Object>();
            events.put("Banner loading", "Banner loaded");
            YandexMetrica.reportEvent("AdMob", events);

            adView.setVisibility(View.VISIBLE);
            adView.bringToFront();

            // With a listener present, the banner is delivered at once; otherwise, onResume or
            // showAds delivers it later.
            if (callback != null) {
                callback.onBannerLoaded(adView);
                reportBannerShown();
            } else {
                bannerPending = true;
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            HashMap<String, Object> events = new HashMap<String, Object>();
            events.put("Banner loading", "Banner failed to load, error - " + adError.getMessage());
            YandexMetrica.reportEvent("AdMob", events);

            // The retry reloads the same AdView through bannerRetryTask instead of creating a new
            // one.
            if (adError.getCode() == 2) handler.postDelayed(bannerRetryTask, 30000);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();

            // Nests the click under the loading, loaded and showed steps, so it is reported as the
            // last level of that chain.
            HashMap<String, Object> showedEvent = new HashMap<String, Object>();
            showedEvent.put("Banner showed", "Banner clicked");
            HashMap<String, Object> loadedEvent = new HashMap<String, Object>();
            loadedEvent.put("Banner loaded", showedEvent);
            HashMap<String, Object> loadingEvent = new HashMap<String, Object>();
            loadingEvent.put("Banner loading", loadedEvent);
            YandexMetrica.reportEvent("AdMob", loadingEvent);
        }
    };

    /**
     * Reports the shown step nested under the loading step; it is called at every place the banner
     * is handed to callback.
     */
    public final void reportBannerShown() {
        HashMap<String, Object> loadedEvent = new HashMap<String, Object>();
        loadedEvent.put("Banner loaded", "Banner showed");
        HashMap<String, Object> loadingEvent = new HashMap<String, Object>();
        loadingEvent.put("Banner loading", loadedEvent);
        YandexMetrica.reportEvent("AdMob", loadingEvent);
    }

    /**
     * Drops the banner and both full-screen ads, and cancels the three load-retry tasks so none of
     * them fires afterwards.
     */
    public void destroyAds() {
        if (adView != null) {
            adView.pause();
            adView.destroy();
            adView.removeAllViews();
            adView = null;
        }
        if (interstitialAd != null) interstitialAd = null;
        if (rewardedAd != null) rewardedAd = null;
        handler.removeCallbacks(rewardedRetryTask);
        handler.removeCallbacks(bannerRetryTask);
        handler.removeCallbacks(interstitialRetryTask);
    }

    public final Runnable rewardedRetryTask = new Runnable() {
        @Override
        public void run() {
            if (contextRef.get() == null) return;
            // Reads AppPrefs.instance, so that must be set before this runs; the reload is skipped
            // once PREF_AD_REMOVED is true.
            if (!AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) loadRewarded(contextRef.get());
        }
    };

    /**
     * Does nothing after destroyAds has cleared adView, and, unlike the other retries, does not
     * check PREF_AD_REMOVED.
     */
    public final Runnable bannerRetryTask = () -> {
        if (adView == null) return;

        bannerPending = false;
        YandexMetrica.reportEvent("AdMob", "Banner loading");
        adView.loadAd(buildAdRequest());
    };

    public final Runnable interstitialRetryTask = new Runnable() {
        @Override
        public void run() {
            if (contextRef.get() == null) return;
            // Same guards as the rewarded retry; loadInterstitial still skips the request if an ad
            // is held or loading.
            if (!AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) loadInterstitial(contextRef.get());
        }
    };

    public final Runnable initRetryTask = new Runnable() {
        @Override
        public void run() {
            if (contextRef.get() == null) return;
            // Runs initializeAds again only while the SDK is still not ready; another failure
            // posts this task again.
            if (!sdkInitialized) initializeAds(contextRef.get());
        }
    };


}
