// Stand-in for Play Billing's Purchase (BillingManager calls it under obfuscated names): a purchase read from its JSON.
// A test makes one, e.g. new Purchase("{\"productIds\":[\"remove_ad_v2\"],\"purchaseToken\":\"t1\"}"), and adds it
// to d.a.a.a.d_2.purchases.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    // the JSON: productIds, purchaseToken, purchaseState (4 = pending), acknowledged
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    // the purchase token
    public String a() {
        return c.optString("purchaseToken");
    }

    // the product ids
    public ArrayList<String> b() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        for (int index = 0; array != null && index < array.length(); index++) {
            ids.add(array.optString(index));
        }
        return ids;
    }
}
