/*
 * Handles AdMob full-screen events for an interstitial ad, using the load callback to reach the
 * shared AdmobAds state. A click is reported to Yandex Metrica as one nested chain of stage names.
 * Showing, failing to show and dismissal each clear the shared interstitialAd reference. Dismissal
 * also notifies the attached activity callback, or sets a pending flag when none is attached.
 */
package app.ads.callbacks;

import albetra.core.MainActivity;
import albetra.core.ads.AdmobAds;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;

import app.analytics.event.helper.EventMapBuilder;

/**
 * Callback для полноэкранных объявлений AdMob.
 */
public class InterstitialAdCallback extends FullScreenContentCallback {
    
    /**
     * Source of the shared AdmobAds instance (ads) that every handler here changes.
     */
    private final AdmobAds.InterstitialLoadCallback loadCallback;
    
    public InterstitialAdCallback(AdmobAds.InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
    
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        
        // The report is nested loading, then loaded, then showed and clicked, so a single map
        // carries the whole stage path. EventMapBuilder builds the innermost level from the showed
        // and clicked names.
        HashMap<String, Object> loadingEvent = new HashMap<>();
        HashMap<String, Object> loadedEvent = new HashMap<>();
        HashMap<String, Object> showedEvent = EventMapBuilder.buildEventMap("Interstitial showed", "Interstitial clicked");
        loadedEvent.put("Interstitial loaded", showedEvent);
        loadingEvent.put("Interstitial loading", loadedEvent);
        // Sent under the one event name AdMob, with the nested stage chain as its parameters.
        YandexMetrica.reportEvent("AdMob", loadingEvent);
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Освобождаем ссылку и уведомляем о закрытии
        loadCallback.ads.interstitialAd = null;
        // The cast assumes any attached callback is a MainActivityAdCallback.
        if (loadCallback.ads.callback != null) {
            ((MainActivity.MainActivityAdCallback) loadCallback.ads.callback).onInterstitialDismissed();
        } else {
            // With no activity attached, pendingInterstitialDismissal records the dismissal so it can
            // be handled later instead of being dropped.
            loadCallback.ads.pendingInterstitialDismissal = true;
        }
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // Сбрасываем состояние при ошибке
        loadCallback.ads.interstitialAd = null;
    }
    
    @Override
    public void onAdShowedFullScreenContent() {
        // The reference is cleared on show and on failure alike, so the next show needs a freshly
        // loaded ad.
        super.onAdShowedFullScreenContent();
        // Освобождаем ссылку на загруженную рекламу после начала показа
        loadCallback.ads.interstitialAd = null;
    }
}
