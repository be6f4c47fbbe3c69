/*
 * Listener for a consume answer: it logs the token and code, removes the token from the manager's
 * consumingTokens whether or not the call succeeded, and passes a nonzero code to
 * handleResponseCode.
 */
package app.billing;

import android.util.Log;

/**
 * Answer to consuming a donation: its token leaves consumingTokens.
 */
public class ConsumeCallback implements d.a.a.a.ConsumeListener {
    public final BillingManager manager;

    public ConsumeCallback(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeResponse(d.a.a.a.g result, String token) {
        Log.i("BillingManager", "Consumption finished. Purchase token: " + token + ", responseCode: " + result.a);
        manager.consumingTokens.remove(token);
        if (result.a != 0) {
            manager.handleResponseCode(result);
        }
    }
}
