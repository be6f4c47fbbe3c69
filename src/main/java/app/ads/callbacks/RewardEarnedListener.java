package app.ads.callbacks;

import albetra.core.MainActivity;
import albetra.core.ads.AdmobAds;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Слушатель получения вознаграждения за просмотр рекламы.
 */
public class RewardEarnedListener implements OnUserEarnedRewardListener {
    private final AdmobAds ads; // Ссылка на рекламу AdMob
    
    public RewardEarnedListener(AdmobAds ads) {
        this.ads = ads;
    }
    
    /**
     * The cast assumes ads.callback is always a MainActivityAdCallback. With no callback attached,
     * the reward is not lost: pendingReward records it so the unlock can be granted once
     * an activity reconnects.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Выдаем пользователю вознаграждение за просмотр рекламы
        if (ads.callback != null) {
            ((MainActivity.MainActivityAdCallback) ads.callback).getActivity().grantUnlock();
        } else {
            // Активность не подключена — запоминаем, что вознаграждение нужно выдать позже
            ads.pendingReward = true;
        }
    }
}
