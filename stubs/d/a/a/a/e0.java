// Stand-in for Play Billing's result constants (obfuscated e0), each with the response code that its caller's log
// message in BillingManager names.
package d.a.a.a;

public final class e0 {
    // OK
    public static final g k = a(0, "");
    // service disconnected: "Try to reconnect", and the client is not connected
    public static final g l = a(-1, "Service disconnected.");
    // service timeout: "Time out while launching billing flow"
    public static final g m = a(-3, "Timed out launching the billing flow.");
    // feature not supported: "Current client doesn't support subscriptions."
    public static final g n = a(-2, "Client does not support subscriptions.");
    // feature not supported: "Current client doesn't support extra params for buy intent."
    public static final g h = a(-2, "Client does not support extra params.");
    // feature not supported: "Current client doesn't support multi-item purchases."
    public static final g s = a(-2, "Client does not support multi-item purchases.");
    // feature not supported: offer tokens in the buy intent
    public static final g t = a(-2, "Client does not support offer id token.");
    // feature not supported: "Current client doesn't support purchases with ProductDetails."
    public static final g u = a(-2, "Client does not support ProductDetails.");

    // a result with the code and message
    public static g a(int code, String message) {
        g result = new g();
        result.a = code;
        result.b = message;
        return result;
    }
}
