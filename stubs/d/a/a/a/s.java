// Stand-in for Play Billing's buy-intent call (obfuscated s): asks the store for a product's buy intent. The
// stand-in store takes no payment, so it answers "billing unavailable" (3) with a message naming the product.
package d.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class s implements Callable<Bundle> {
    public final String productId;
    public final String type;

    public s(d_2 client, int apiVersion, String productId, String type, f_2 params, Bundle extras) {
        this.productId = productId;
        this.type = type;
    }

    @Override
    public Bundle call() {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 3);
        result.putString("DEBUG_MESSAGE", "Billing unavailable: the store can't sell " + type + " product " + productId + ".");
        return result;
    }
}
