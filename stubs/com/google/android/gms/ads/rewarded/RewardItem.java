// Stand-in for the Google Mobile Ads SDK (not served here): RewardItem, the reward of a watched ad.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public final String type;
    public final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
