// Stand-in for the Play Billing client's implementation (obfuscated d_2): a store that always connects, sells only
// what a test adds and takes no payment (its purchase flow answers "billing unavailable", code 3).
// Test-only members: products and purchases start empty and only a test's own call adds to them. They are static
// (the client is made inside BillingManager), so a test fills them before the activity starts and clears them after.
package d.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class d_2 extends c_2 {
    // test-only: the store's products by product id, e.g. products.put("remove_ad_v2", new j("remove_ad_v2", "inapp", "4,00 €"))
    public static final Map<String, j> products = new HashMap<>();

    // test-only: the account's in-app purchases, e.g. purchases.add(new Purchase("{...}"))
    public static final List<Purchase> purchases = new ArrayList<>();

    // library version sent with the buy intent
    public final String b = "stand-in";

    // the main thread's handler
    public final Handler c = new Handler(Looper.getMainLooper());

    public final Context e;

    // what the client supports: subscriptions (h), extra buy-intent params (k), pending purchases (m),
    // offer tokens (p), the product's package name (q), multi-item purchases (r), purchases with product details (s_2)
    public boolean h = true, k = true, m = true, p = true, q = true, r = true, s_2 = true;

    // pending purchases enabled (t), alternative billing enabled (u)
    public boolean t, u;

    public final n purchasesListener;

    public boolean connected;

    public d_2(boolean enablePendingPurchases, Context context, n purchasesListener) {
        t = enablePendingPurchases;
        e = context;
        this.purchasesListener = purchasesListener;
    }

    @Override
    public boolean b() {
        return connected;
    }

    @Override
    public void e(e_2 listener) {
        connected = true;
        listener.onBillingSetupFinished(e0.k);
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    // hands a result of the purchase flow to the purchases listener
    public void g(g result) {
        purchasesListener.onPurchasesUpdated(result, null);
    }

    // runs the call at once on this thread (the stand-in's calls only build a Bundle), so it is done before the
    // timeout and neither onTimeout nor handler is needed
    public Future j(Callable callable, long timeout, Runnable onTimeout, Handler handler) {
        FutureTask task = new FutureTask(callable);
        task.run();
        return task;
    }

    // answers the purchases of the type: the in-app ones a test added; the store sells no subscriptions
    public void k(String type, m listener) {
        List<Purchase> list = new ArrayList<>();
        if (type.equals("inapp")) {
            list.addAll(purchases);
        }
        listener.onQueryPurchasesResponse(e0.k, list);
    }

    // answers the store's products that the params ask for (same id and type)
    public void queryProductDetails(o params, ProductDetailsListener listener) {
        List<j> found = new ArrayList<>();
        for (Object item : params.a) {
            o.b_2 product = (o.b_2) item;
            j details = products.get(product.a);
            if (details != null && details.d_4.equals(product.b)) {
                found.add(details);
            }
        }
        listener.onProductDetailsResponse(e0.k, found);
    }

    // consumes the purchase with the token: it leaves the account; 8 (not owned) when there is none
    public void consume(String token, ConsumeListener listener) {
        Purchase owned = find(token);
        purchases.remove(owned);
        listener.onConsumeResponse(owned != null ? e0.k : e0.a(8, "Item not owned"), token);
    }

    // acknowledges the purchase with the token; 8 (not owned) when there is none
    public void acknowledge(String token, AcknowledgeListener listener) {
        Purchase owned = find(token);
        if (owned != null) {
            try {
                owned.c.put("acknowledged", true);
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
        listener.onAcknowledgeResponse(owned != null ? e0.k : e0.a(8, "Item not owned"));
    }

    // the account's purchase with the token, or null
    public Purchase find(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.a().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
