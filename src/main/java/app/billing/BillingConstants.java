package app.billing;

/**
 * The product ids the app sells.
 */
public class BillingConstants {
    /**
     * Each id must equal a product id defined for the app in the store.
     */
    public static final String[] IN_APP_SKUS = {"unlocking_packs_v2", "remove_ad_v2", "donate_low_v2", "donate_big_v2"};
}
