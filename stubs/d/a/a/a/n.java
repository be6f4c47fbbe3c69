// Stand-in for Play Billing's purchases listener (obfuscated n): the results of purchase flows.
package d.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface n {
    void onPurchasesUpdated(g result, List<Purchase> purchases);
}
