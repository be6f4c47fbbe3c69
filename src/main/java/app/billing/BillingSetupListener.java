/*
 * Ties one client setup attempt to one queued request: a result code of 0 sets the manager's
 * billingReady flag before running the stored Runnable, every result then goes to
 * handleResponseCode, and a disconnect clears billingReady so later requests reconnect first.
 */
package app.billing;

import android.util.Log;

/**
 * BillingClient setup life-cycle listener
 */
public class BillingSetupListener implements d.a.a.a.e_2
{
    public final BillingManager manager;
    public final Runnable runnable;

    public BillingSetupListener(BillingManager manager, Runnable runnable){
        this.manager = manager;
        this.runnable = runnable;
    }


    @Override
    public void onBillingSetupFinished(d.a.a.a.g result) {
        Log.i("BillingManager", "Setup finished");
        if (result.a == 0) {
            //Setup successful. Run the pending request now.
            manager.billingReady = true;
            if (this.runnable != null)
                this.runnable.run();
        }
        manager.handleResponseCode(result);
    }

    @Override
    public void onBillingServiceDisconnected() {
        manager.billingReady = false;
    }
}
