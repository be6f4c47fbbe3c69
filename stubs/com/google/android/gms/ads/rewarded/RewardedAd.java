// Stand-in for the Google Mobile Ads SDK (not served here): RewardedAd; load delivers an ad, show reports
// showed, the reward, then dismissed, each on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    public final String adUnitId;
    public final RewardItem reward;
    public FullScreenContentCallback callback;

    public RewardedAd(String adUnitId, RewardItem reward) {
        this.adUnitId = adUnitId;
        this.reward = reward;
    }

    // One reward per ad, named after its ad unit.
    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        // Always delivers an ad and ignores the context and request, while the SDK's load can
        // fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId, new RewardItem(adUnitId, 1)));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is displayed and the reward is always granted, unlike the SDK, which grants it only
     * once the user has watched the ad.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback cb = callback;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) cb.onAdShowedFullScreenContent();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                rewardListener.onUserEarnedReward(reward);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) cb.onAdDismissedFullScreenContent();
            }
        });
    }
}
