/*
 * Handles AdMob full-screen events for a rewarded ad, reaching the shared AdmobAds state through
 * the rewarded load callback. A click is reported to Yandex Metrica as a nested chain: loading,
 * loaded, showed, clicked. Showing or failing to show clears the shared rewardedAd reference.
 * Dismissal schedules the shared rewardedRetryTask on the shared handler.
 */
package app.ads.callbacks;

import albetra.core.ads.AdmobAds;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;

import app.analytics.event.helper.EventMapBuilder;

public class RewardedAdCallback extends FullScreenContentCallback {
    
    private final AdmobAds.RewardedLoadCallback loadCallback; // Ссылка на callback загрузки рекламы с вознаграждением
    
    public RewardedAdCallback(AdmobAds.RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
    
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        
        // Same nesting as the interstitial report, with rewarded stage names; the innermost level
        // comes from EventMapBuilder.
        HashMap<String, Object> loadingEvent = new HashMap<>();
        HashMap<String, Object> loadedEvent = new HashMap<>();
        HashMap<String, Object> showedEvent = EventMapBuilder.buildEventMap("Rewarded showed", "Rewarded clicked");
        loadedEvent.put("Rewarded loaded", showedEvent);
        loadingEvent.put("Rewarded loading", loadedEvent);
        YandexMetrica.reportEvent("AdMob", loadingEvent);
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        // rewardedRetryTask is posted to ads.handler to run 1000 ms after the ad closes. This
        // handler leaves rewardedAd as it is.
        super.onAdDismissedFullScreenContent();
        // При закрытии запускаем отложенную задачу
        loadCallback.ads.handler.postDelayed(loadCallback.ads.rewardedRetryTask, 1000);
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // Сбрасываем состояние при ошибке
        loadCallback.ads.rewardedAd = null;
    }
    
    @Override
    public void onAdShowedFullScreenContent() {
        // Clearing here, as soon as display starts, keeps an ad that has already been shown from
        // being offered again through rewardedAd.
        super.onAdShowedFullScreenContent();
        // Освобождаем ссылку на загруженную рекламу после начала показа
        loadCallback.ads.rewardedAd = null;
    }
}
