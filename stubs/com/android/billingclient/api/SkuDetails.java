// Stand-in for Play Billing's SkuDetails (BillingManager calls it under obfuscated names): product details read
// from their JSON. The stand-in store answers with d.a.a.a.j instead, so the purchase flow gets none of these.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    // the JSON: productId, type, packageName and the offer fields the buy intent sends
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        b = new JSONObject(json);
    }

    // the product id
    public String b() {
        return b.optString("productId");
    }

    // the product type: "inapp" or "subs"
    public String c() {
        return b.optString("type");
    }

    // the package the product belongs to
    public String d() {
        return b.optString("packageName");
    }
}
