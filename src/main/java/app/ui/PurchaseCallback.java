package app.ui;

import albetra.core.MainActivity;

/**
 * The purchases dialog's callback for PurchaseListAdapter: the activity its rows buy from.
 */
public class PurchaseCallback extends AbstractPurchaseHost implements PurchaseListAdapter.PurchaseCallback {
    /**
     * All behaviour comes from AbstractPurchaseHost; this class only adds the adapter's interface.
     */
    public PurchaseCallback(MainActivity activity) {
        super(activity);
    }
}
