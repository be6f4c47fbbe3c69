// Stand-in for the Play Billing client (obfuscated c_2), as BillingManager and MainActivity call it.
package d.a.a.a;

public abstract class c_2 {
    // true while connected
    public abstract boolean b();

    // the same as b()
    public boolean isReady() {
        return b();
    }

    // connects and reports the setup result to the listener
    public abstract void e(e_2 listener);

    public abstract void endConnection();
}
