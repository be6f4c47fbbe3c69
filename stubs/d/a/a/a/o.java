// Stand-in for Play Billing's product query params (obfuscated o): the products to ask the store for.
package d.a.a.a;

public class o {
    // the o.b_2 products
    public final d.b.b.c.g.g.s a;

    public o(a_2 builder) {
        a = builder.a;
    }

    // builder: a holds the products
    public static class a_2 {
        public d.b.b.c.g.g.s a;
    }

    // a product: a its id, b its type
    public static class b_2 {
        public final String a;
        public final String b;

        public b_2(a_2 builder) {
            a = builder.a;
            b = builder.b;
        }

        public static class a_2 {
            public String a;
            public String b;
        }
    }
}
