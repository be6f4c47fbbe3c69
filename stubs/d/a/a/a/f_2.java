// Stand-in for Play Billing's purchase-flow params (obfuscated f_2), as BillingManager.launchPurchaseFlow builds them.
package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class f_2 {
    // a, b (account id), c (profile id), d_4 and g (offer personalized) ask for extra buy-intent params
    public boolean a;
    public String b;
    public String c;
    public SubscriptionUpdate d_4 = new SubscriptionUpdate();
    // the products to buy (b_2)
    public d.b.b.c.g.g.s e;
    // the products to buy as SkuDetails
    public ArrayList<SkuDetails> f = new ArrayList<>();
    public boolean g;

    // the subscription a purchase replaces: a its purchase token, b the proration mode (0: none)
    public static class SubscriptionUpdate {
        public String a;
        public int b;
    }

    // builder: a holds the b_2 products
    public static class a_2 {
        public ArrayList a;

        public f_2 a() {
            f_2 params = new f_2();
            params.e = d.b.b.c.g.g.s.l(a);
            return params;
        }
    }

    // a product to buy: a its details, b the offer token
    public static class b_2 {
        public final j a;
        public final String b;

        public b_2(a_2 builder) {
            a = builder.a;
            b = builder.b;
        }

        public static class a_2 {
            public j a;
            public String b;

            // takes the details and the token of their one-time offer
            public void a(j details) {
                a = details;
                if (details.a() != null) {
                    b = details.a().b;
                }
            }
        }
    }
}
