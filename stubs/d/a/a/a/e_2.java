// Stand-in for Play Billing's connection state listener (obfuscated e_2).
package d.a.a.a;

public interface e_2 {
    void onBillingSetupFinished(g result);

    void onBillingServiceDisconnected();
}
