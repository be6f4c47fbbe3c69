// Stand-in for Play Billing's buy-intent call without extra params (obfuscated t): the same answer as s.
package d.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class t implements Callable<Bundle> {
    public final s call;

    public t(d_2 client, String productId, String type) {
        call = new s(client, 6, productId, type, null, null);
    }

    @Override
    public Bundle call() {
        return call.call();
    }
}
