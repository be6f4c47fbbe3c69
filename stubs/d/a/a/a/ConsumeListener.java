// Stand-in listener of the billing client d_2: the answer to consume.
package d.a.a.a;

public interface ConsumeListener {
    void onConsumeResponse(g result, String token);
}
