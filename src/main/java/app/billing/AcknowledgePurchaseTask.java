/*
 * Runnable that sends one purchase for acknowledgement on the manager's billingClient and receives
 * the answer itself as the listener; the answer is logged, and a nonzero response code is passed
 * to the manager's handleResponseCode.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

/**
 * Acknowledges a purchase through the billing client.
 */
public class AcknowledgePurchaseTask implements Runnable, d.a.a.a.AcknowledgeListener {
    public final BillingManager manager;
    public final Purchase purchase;

    public AcknowledgePurchaseTask(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        ((d.a.a.a.d_2) manager.billingClient).acknowledge(purchase.a(), this);
    }

    @Override
    public void onAcknowledgeResponse(d.a.a.a.g result) {
        Log.i("BillingManager", "Acknowledge finished. responseCode: " + result.a);
        if (result.a != 0) {
            manager.handleResponseCode(result);
        }
    }
}
