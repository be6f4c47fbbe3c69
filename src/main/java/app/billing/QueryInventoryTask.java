package app.billing;

import android.util.Log;

import java.util.List;

/**
 * Asks the billing client for the products' details and keeps them in the manager's map by product id.
 */
public class QueryInventoryTask implements Runnable, d.a.a.a.ProductDetailsListener {
    public final BillingManager manager;
    public final d.a.a.a.o params;
    public final String type;
    public final d.a.a.a.ProductDetailsListener listener;

    public QueryInventoryTask(BillingManager manager, d.a.a.a.o params, String type, d.a.a.a.ProductDetailsListener listener) {
        this.manager = manager;
        this.params = params;
        this.type = type;
        this.listener = listener;
    }

    /**
     * The answer comes back to onProductDetailsResponse on this task.
     */
    @Override
    public void run() {
        ((d.a.a.a.d_2) manager.billingClient).queryProductDetails(params, this);
    }

    @Override
    public void onProductDetailsResponse(d.a.a.a.g result, List<d.a.a.a.j> details) {
        Log.i("BillingManager", "Query inventory (" + type + ") responseCode: " + result.a);
        // Details are stored only on success; a failure leaves the earlier entries in the map.
        if (result.a == 0) {
            for (d.a.a.a.j product : details) {
                // A repeated key replaces the older details.
                manager.skuDetailsMap.put(product.c, product);
            }
        }
        // the caller's own listener, when it gave one
        if (listener != null) {
            listener.onProductDetailsResponse(result, details);
        }
    }
}
