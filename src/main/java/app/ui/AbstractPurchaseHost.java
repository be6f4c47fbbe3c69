package app.ui;

import albetra.core.MainActivity;

/**
 * Holds the activity that the purchase list's rows buy from.
 */
public abstract class AbstractPurchaseHost {
    /**
     * Final, so each host stays bound to one activity instance.
     */
    public final MainActivity activity;

    public AbstractPurchaseHost(MainActivity activity) {
        this.activity = activity;
    }
}
