// Stand-in for Play Billing's ProxyBillingActivity, started with the store's buy intent (extra "BUY_INTENT").
// The stand-in store never gives a buy intent (its purchase flow answers "billing unavailable"), so it only closes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
