// Stand-in for Play Billing's purchases query listener (obfuscated m).
package d.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface m {
    void onQueryPurchasesResponse(g result, List<Purchase> purchases);
}
