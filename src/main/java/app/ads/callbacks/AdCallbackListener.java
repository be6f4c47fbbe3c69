package app.ads.callbacks;

import android.view.View;

/**
 * What AdmobAds tells the screen: a banner is ready to be placed, or a full-screen ad closed.
 */
public interface AdCallbackListener {
    /**
     * The screen decides where the loaded banner view goes.
     */
    void onBannerLoaded(View view);

    void onAdClosed();
}
