package app.billing;

/**
 * Told by BillingManager what the purchases unlock, and which messages to show.
 */
public interface PurchaseListener {
    /**
     * resId is a string resource shown as the message.
     */
    void showMessage(int resId);

    void onAdRemovedPurchased();

    void onExtraStickersUnlocked();
}
