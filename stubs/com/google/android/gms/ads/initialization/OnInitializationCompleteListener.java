// Stand-in for the Google Mobile Ads SDK (not served here): OnInitializationCompleteListener, told when MobileAds is ready.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
