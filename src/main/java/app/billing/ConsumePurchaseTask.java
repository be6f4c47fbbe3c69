/*
 * Runnable that sends one purchase to the manager's billingClient for consumption with the given
 * ConsumeCallback as listener, so the answer and the consumingTokens cleanup are handled there,
 * not in this task.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

/**
 * Consumes a purchase through the billing client; the callback gets the answer.
 */
public class ConsumePurchaseTask implements Runnable {
    public final BillingManager manager;
    public final Purchase purchase;
    public final ConsumeCallback callback;

    public ConsumePurchaseTask(BillingManager manager, Purchase purchase, ConsumeCallback callback) {
        this.manager = manager;
        this.purchase = purchase;
        this.callback = callback;
    }

    @Override
    public void run() {
        ((d.a.a.a.d_2) manager.billingClient).consume(purchase.a(), callback);
    }
}
