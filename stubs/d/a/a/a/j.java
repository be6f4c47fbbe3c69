// Stand-in for Play Billing's product details (obfuscated j). A test makes one with
// new j(productId, type, formattedPrice) and puts it into d_2.products.
package d.a.a.a;

import java.util.List;

public class j {
    // product id
    public final String c;
    // product type: "inapp" or "subs"
    public final String d_4;
    // details token sent with the buy intent when not empty
    public final String f = "";
    // subscription offers (c_2); none: the stand-in store sells one-time products
    public List<c_2> g;
    // the one-time offer
    public final a_2 offer;

    public j(String productId, String type, String formattedPrice) {
        c = productId;
        d_4 = type;
        offer = new a_2();
        offer.a = formattedPrice;
        offer.b = "offer:" + productId;
    }

    // the one-time offer
    public a_2 a() {
        return offer;
    }

    // the package the product belongs to (sent as skuPackageName when not empty); none here
    public String b() {
        return "";
    }

    // a one-time offer: a the formatted price, b its offer token
    public static class a_2 {
        public String a;
        public String b;
    }

    // a subscription offer: a its offer token
    public static class c_2 {
        public String a;
    }
}
