/*
 * Wraps a billing client so the app can list its in-app products, start a purchase and react to
 * completed purchases. The constructor builds the client and starts a connection whose runner
 * resets skuDetailsMap, runs a QueryInventoryTask for the configured in-app ids and then queries
 * owned purchases. Work that needs a connection is wrapped in a Runnable and either run at once
 * when billingReady is true or handed to executeServiceRequest, which starts a setup whose
 * BillingSetupListener sets billingReady and runs it on success. Purchases from the update
 * callback or a query all flow through processPurchases, which records them, notifies the
 * PurchaseListener or sets pending flags, and consumes or acknowledges them by product id.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import d.a.a.a.e0;
import d.a.a.a.j;
import d.a.a.a.m;
import d.a.a.a.n;
import d.a.a.a.t;
import d.b.b.c.g.g.i;
import d.b.b.c.g.g.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Connects to Play Billing, queries the products and handles the purchases.
 */
public class BillingManager implements n {

    /**
     * Set by setListener and may be null, so the methods here check it before showing messages or
     * reporting unlocks.
     */
    public PurchaseListener listener;

    /**
     * Created in the constructor as a d_2 instance; several methods cast it back to d_2 to reach
     * members declared on that class.
     */
    public d.a.a.a.c_2 billingClient;

    /**
     * Set true by BillingSetupListener when a setup returns code 0 and false on disconnect; while
     * true, requests run directly instead of starting a new connection first.
     */
    public boolean billingReady;

    /**
     * Product details keyed by product id; launchPurchaseFlow returns silently for any id not in
     * this map, and each post-connection runner replaces it with a new empty map before querying.
     */
    public Map<String, j> skuDetailsMap = new HashMap<>();

    /**
     * Purchases in state purchased seen since the last query; queryPurchases clears it before
     * re-querying and processPurchases adds each one at most once.
     */
    public final List<Purchase> purchases = new ArrayList<>();

    /**
     * Tokens already handed to a consume task, created lazily on the first consumable purchase; a
     * token in this set is not consumed a second time.
     */
    public Set<String> consumingTokens;

    /**
     * Records a remove-ads purchase that arrived while no listener was set; setListener delivers
     * and clears it.
     */
    public boolean removeAdsPending = false;

    /**
     * Same as removeAdsPending, for the unlock-packs purchase.
     */
    public boolean unlockPacksPending = false;

    /**
     * Passes this object to the new client and starts connecting right away, so product details
     * and owned purchases are requested without any further call.
     */
    public BillingManager(Context context) {
        Log.i("BillingManager", "Creating Billing client.");
        // A null context is rejected before any client is created.
        if (context == null)
            throw new IllegalArgumentException("Please provide a valid Context.");
        billingClient = new d.a.a.a.d_2(true, context, this);
        connectToPlayBillingService();
    }

    /**
     * Picks one of three fixed e0 results: e0.l when client.b() is false, e0.k when client.h is
     * set, otherwise e0.n, and reports support only when that result's code a is 0. A non-zero
     * code also shows the not-supported message if a listener is set, so every caller can surface
     * that message.
     */
    public final boolean isSubscriptionSupported() {
        // Without a client the answer is false and no message is shown.
        if (billingClient == null){
            Log.i("BillingManager", "Billing client was null and quitting");
            return false;
        }
        // The cast is needed to read the h flag and b() on the concrete client type.
        d.a.a.a.d_2 client = (d.a.a.a.d_2) billingClient;
        d.a.a.a.g responseCode;
        if (!client.b()) {
            responseCode = e0.l;
        } else if (client.h) {
            responseCode = e0.k;
        } else {
            responseCode = e0.n;
        }
        if (responseCode.a != 0) {
            Log.i("BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode.a);
            if (listener != null){
                listener.showMessage(R.string.err_subscription_not_supported);
            }
        }
        return responseCode.a == 0;
    }

    /**
     * Keeps the first listener ever set; later calls leave this.listener unchanged. Any remove-ads
     * or unlock purchase recorded while no listener existed is delivered through the listener
     * passed in, then its flag is cleared so it fires only once.
     */
    public void setListener(PurchaseListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
        //check for pending purchases
        if(removeAdsPending) {
            listener.onAdRemovedPurchased();
            removeAdsPending = false;
        }
        if (unlockPacksPending) {
            listener.onExtraStickersUnlocked();
            unlockPacksPending = false;
        }
    }

    /**
     * Only acts when client.b() returns false; it then queues the runner through
     * executeServiceRequest, so a new setup is started and the runner executes only after that
     * setup returns code 0.
     */
    public final void connectToPlayBillingService() {
        Log.i("BillingManager", "connectToPlayBillingService");
        if (!billingClient.b()) {
            Runnable postConnectionRunner = new Runnable() {
                @Override
                public void run() {
                    Log.i("BillingManager", "Setup successful. Querying inventory.");
                    // A new map for each connection, so entries from an earlier query are dropped
                    // before the new one starts.
                    skuDetailsMap = new HashMap<>();
                    // Each configured id becomes one product entry of type inapp.
                    List<String> skuList = Arrays.asList(BillingConstants.IN_APP_SKUS);
                    ArrayList productList = new ArrayList();
                    Iterator<String> productItr = skuList.iterator();

                    while (productItr.hasNext()) {
                        String product = productItr.next();
                        d.a.a.a.o.b_2.a_2 newProduct = new d.a.a.a.o.b_2.a_2();
                        newProduct.a = product;
                        newProduct.b = "inapp";
                        // A null id aborts the whole query with an exception; the check comes
                        // after the id is stored in the builder but before the entry is added to
                        // the list.
                        if (product == null) {
                            throw new IllegalArgumentException("Product id must be provided.");
                        }

                        productList.add(new d.a.a.a.o.b_2(newProduct));
                    }
                    d.a.a.a.o.a_2 querySkuDetailsParams = new d.a.a.a.o.a_2();
                    // An empty id array throws here, so the purchase query at the end of the
                    // runner is not reached in that case.
                    if (productList.isEmpty()) {
                        throw new IllegalArgumentException("Product list cannot be empty.");
                    } else {
                        // Scans the types so mixed inapp and subs lists are rejected; since every
                        // entry above is built as inapp, hasSubs stays false here.
                        boolean hasInApp = false;
                        boolean hasSubs = false;

                        Iterator queryProductItr = productList.iterator();

                        while (queryProductItr.hasNext()) {
                            d.a.a.a.o.b_2 queryProduct = (d.a.a.a.o.b_2) queryProductItr.next();
                            hasInApp |= queryProduct.b.equals("inapp");
                            hasSubs |= queryProduct.b.equals("subs");
                        }

                        if (hasInApp && hasSubs) {
                            throw new IllegalArgumentException("All products should be of the same product type.");
                        } else {
                            querySkuDetailsParams.a = s.l(productList);
                            d.a.a.a.o skuDetailsParams = new d.a.a.a.o(querySkuDetailsParams);

                            QueryInventoryTask queryTask = new QueryInventoryTask(BillingManager.this, skuDetailsParams, "inapp", null);
                            // When this runner is reached through BillingSetupListener,
                            // billingReady has just been set, so the task runs directly; otherwise
                            // another setup is started for it.
                            if (billingReady) {
                                queryTask.run();
                            } else {
                                executeServiceRequest(queryTask);
                            }
                        }
                    }
                    // Purchases are queried right after the product query task is started or
                    // queued.
                    queryPurchases();
                }
            };
            executeServiceRequest(postConnectionRunner);
        }
    }

    //this is where the buy intent is generated
    public void launchPurchaseFlow(final Activity activity, String productId) {
        // Looks up the product in skuDetailsMap, builds purchase-flow parameters from it, then
        // runs a request that checks client capabilities, fills a request Bundle and starts
        // ProxyBillingActivity with the returned buy intent. An unknown id, unsupported
        // subscriptions or missing offer details end the call with no result reported.
        j productDetails = null;

        // A linear scan over the keys that finds the same entry a lookup by productId would.
        for(String key : skuDetailsMap.keySet()) {
            if (key.equals(productId)) {
                productDetails = skuDetailsMap.get(key);
                break;
            }
        }
        // Ids not present in the map are ignored with no message.
        if (productDetails == null) {
            return;
        }

        final d.a.a.a.f_2 flowParams;
        // Subscriptions need isSubscriptionSupported, which also shows the error message when
        // support is missing.
        if (productDetails.d_4.equals("subs") && !isSubscriptionSupported()) {
            return;
        }
        else if (productDetails.d_4.equals("subs")) {
            // Subscription products must carry offer details; only the first offer's token a is
            // used for the purchase.
            List offerDetailsList = productDetails.g;
            if (offerDetailsList == null) {
                return;
            }

            String offerToken = ((j.c_2) offerDetailsList.get(0)).a;
            ArrayList productParamsList = new ArrayList();
            d.a.a.a.f_2.b_2.a_2 productParams = new d.a.a.a.f_2.b_2.a_2();
            productParams.a(productDetails);
            productParams.b = offerToken;
            // Both the details and the offer token must be present before the product params are
            // built, otherwise a NullPointerException is thrown with these messages.
            Objects.requireNonNull(productParams.a, "ProductDetails is required for constructing ProductDetailsParams.");
            Objects.requireNonNull(productParams.b, "offerToken is required for constructing ProductDetailsParams.");

            productParamsList.add(new d.a.a.a.f_2.b_2(productParams));
            d.a.a.a.f_2.a_2 params = new d.a.a.a.f_2.a_2();
            params.a = new ArrayList(productParamsList);
            flowParams = params.a();
        }
        else {
            if (productDetails.a() == null) {
                return;
            }

            ArrayList productParamsList = new ArrayList();
            d.a.a.a.f_2.b_2.a_2 productParams = new d.a.a.a.f_2.b_2.a_2();
            productParams.a(productDetails);
            Objects.requireNonNull(productParams.a, "ProductDetails is required for constructing ProductDetailsParams.");
            Objects.requireNonNull(productParams.b, "offerToken is required for constructing ProductDetailsParams.");

            productParamsList.add(new d.a.a.a.f_2.b_2(productParams));
            d.a.a.a.f_2.a_2 params = new d.a.a.a.f_2.a_2();
            params.a = new ArrayList(productParamsList);


            flowParams = params.a();
        }

        // Runs immediately when billingReady is set, otherwise after a successful setup; each
        // check that fails passes a result to client.g and returns before any activity is started.
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                d.a.a.a.d_2 client = (d.a.a.a.d_2) billingClient;
                if (!client.b()) {
                    client.g(e0.l);
                    return;
                }
                // Copies the flow's f list; when it has an entry, the first SkuDetails supplies
                // the product id and type, otherwise the first entry of e does.
                ArrayList skuDetailsList = new ArrayList();
                skuDetailsList.addAll(flowParams.f);
                s productParamsList = flowParams.e;
                Iterator skuItr = skuDetailsList.iterator();
                SkuDetails firstSku = (SkuDetails) (skuItr.hasNext() ? skuItr.next() : null);
                d.b.b.c.g.g.q productItr = productParamsList.iterator();
                d.a.a.a.f_2.b_2 firstProduct = (d.a.a.a.f_2.b_2) (productItr.hasNext() ? productItr.next() : null);
                String productType;
                String firstProductId;
                if (firstSku != null) {
                    firstProductId = firstSku.b();
                    productType = firstSku.c();
                } else {
                    j firstDetails = firstProduct.a;
                    firstProductId = firstDetails.c;
                    productType = firstDetails.d_4;
                }
                // The capability flags are checked in turn, and the first missing one ends the
                // request with its matching e0 result.
                if (productType.equals("subs") && !client.h) {
                    i.g("BillingClient", "Current client doesn't support subscriptions.");
                    client.g(e0.n);
                    return;
                }
                // The extra-params check is true when any of b, c, a non-zero d_4.b, a or g is
                // set; only then is client.k required.
                if ((flowParams.b == null && flowParams.c == null && flowParams.d_4.b == 0 && !flowParams.a && !flowParams.g ? 0 : 1) != 0 && !client.k) {
                    i.g("BillingClient", "Current client doesn't support extra params for buy intent.");
                    client.g(e0.h);
                    return;
                }
                if (skuDetailsList.size() > 1 && !client.r) {
                    i.g("BillingClient", "Current client doesn't support multi-item purchases.");
                    client.g(e0.s);
                    return;
                }
                if (!productParamsList.isEmpty() && !client.s_2) {
                    i.g("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                    client.g(e0.u);
                    return;
                }

                // With client.k set, a full Bundle of optional extras is sent through an s
                // request; otherwise the t request carries only the id and type. Both are
                // submitted through client.j with 5000L.
                Future future;
                if (client.k) {
                    boolean pendingSupported = client.m;
                    boolean pendingEnabled = client.t;
                    boolean alternativeBillingEnabled = client.u;
                    String libraryVersion = client.b;
                    int libraryFlag = i.a;
                    Bundle bundle = new Bundle();
                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                    int prorationMode = flowParams.d_4.b;
                    // A proration mode of 0 is left out of the bundle.
                    if (prorationMode != 0) {
                        bundle.putInt("prorationMode", prorationMode);
                    }
                    if (!TextUtils.isEmpty(flowParams.b)) {
                        bundle.putString("accountId", flowParams.b);
                    }
                    if (!TextUtils.isEmpty(flowParams.c)) {
                        bundle.putString("obfuscatedProfileId", flowParams.c);
                    }
                    if (flowParams.g) {
                        bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putStringArrayList("skusToReplace",
                                new ArrayList<>(Arrays.asList(new String[]{null})));
                    }
                    if (!TextUtils.isEmpty(flowParams.d_4.a)) {
                        bundle.putString("oldSkuPurchaseToken", flowParams.d_4.a);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("oldSkuPurchaseId", null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("originalExternalTransactionId", null);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("paymentsPurchaseParams", null);
                    }
                    // Pending purchases are enabled only when both client flags are set.
                    if (pendingSupported && pendingEnabled) {
                        bundle.putBoolean("enablePendingPurchases", true);
                    }
                    if (alternativeBillingEnabled) {
                        bundle.putBoolean("enableAlternativeBilling", true);
                    }
                    // SkuDetails path: the offer token, offer id, offer type and docid lists are
                    // each added only if at least one entry is non-empty or non-zero, but once
                    // added they keep one slot per sku, empty ones included, so indexes line up
                    // with skuDetailsList. Example: two skus with offer ids "" and "x" give
                    // SKU_OFFER_ID_LIST ["", "x"]; "" and "" give no list.
                    if (!skuDetailsList.isEmpty()) {
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> offerIds = new ArrayList<>();
                        ArrayList<Integer> offerTypes = new ArrayList<>();
                        ArrayList<String> serializedDocids = new ArrayList<>();
                        boolean hasOfferIdToken = false;
                        boolean hasOfferId = false;
                        boolean hasOfferType = false;
                        boolean hasSerializedDocid = false;
                        for (SkuDetails sku : (ArrayList<SkuDetails>) skuDetailsList) {
                            if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                skuDetailsTokens.add(sku.b.optString("skuDetailsToken"));
                            }
                            // Falls back to the offer_id_token key when offerIdToken is empty.
                            String offerIdToken = sku.b.optString("offerIdToken");
                            if (offerIdToken.isEmpty()) {
                                offerIdToken = sku.b.optString("offer_id_token");
                            }
                            String offerId = sku.b.optString("offer_id");
                            int offerType = sku.b.optInt("offer_type");
                            String serializedDocid = sku.b.optString("serializedDocid");
                            offerIdTokens.add(offerIdToken);
                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                            offerIds.add(offerId);
                            hasOfferId |= !TextUtils.isEmpty(offerId);
                            offerTypes.add(Integer.valueOf(offerType));
                            hasOfferType |= offerType != 0;
                            hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                            serializedDocids.add(serializedDocid);
                        }
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (hasOfferIdToken) {
                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }
                        if (hasOfferId) {
                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                        }
                        if (hasOfferType) {
                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                        }
                        if (hasSerializedDocid) {
                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                        }
                        // The first sku is passed to the request separately as firstProductId, so
                        // only the rest go into additionalSkus. Example: three skus put the ids at
                        // index 1 and 2 here, two entries in each list.
                        if (skuDetailsList.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                            for (int index = 1; index < skuDetailsList.size(); index++) {
                                additionalSkus.add(((SkuDetails) skuDetailsList.get(index)).b());
                                additionalSkuTypes.add(((SkuDetails) skuDetailsList.get(index)).c());
                            }
                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    } else {
                        // ProductDetails path: one offer token per product is sent in every case,
                        // details tokens only when non-empty, and products after index 0 become
                        // additional skus with their types.
                        ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerTokens = new ArrayList<>();
                        for (int index = 0; index < productParamsList.size(); index++) {
                            d.a.a.a.f_2.b_2 productParam = (d.a.a.a.f_2.b_2) productParamsList.get(index);
                            j details = productParam.a;
                            if (!details.f.isEmpty()) {
                                skuDetailsTokens.add(details.f);
                            }
                            offerTokens.add(productParam.b);
                            if (index > 0) {
                                additionalSkus.add(((d.a.a.a.f_2.b_2) productParamsList.get(index)).a.c);
                                additionalSkuTypes.add(((d.a.a.a.f_2.b_2) productParamsList.get(index)).a.d_4);
                            }
                        }
                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                        if (!skuDetailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (!additionalSkus.isEmpty()) {
                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    }
                    // Offer token lists need client.p; without it the request fails with e0.t.
                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.p) {
                        client.g(e0.t);
                        return;
                    }
                    boolean hasSkuPackageName;
                    // skuPackageName comes from the first SkuDetails' d() when non-empty, else
                    // from the first product's details b(); hasSkuPackageName feeds the API
                    // version choice below.
                    if (firstSku == null || TextUtils.isEmpty(firstSku.d())) {
                        if (firstProduct == null || TextUtils.isEmpty(firstProduct.a.b())) {
                            hasSkuPackageName = false;
                        } else {
                            bundle.putString("skuPackageName", firstProduct.a.b());
                            hasSkuPackageName = true;
                        }
                    } else {
                        bundle.putString("skuPackageName", firstSku.d());
                        hasSkuPackageName = true;
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountName", null);
                    }
                    // Forwards a PROXY_PACKAGE extra from the launching activity's intent, with
                    // that package's installed versionName or the text "package not found" when
                    // the package manager cannot find it.
                    Intent activityIntent = activity.getIntent();
                    if (activityIntent == null) {
                        i.g("BillingClient", "Activity's intent is null.");
                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                        bundle.putString("proxyPackage", proxyPackage);
                        try {
                            bundle.putString("proxyPackageVersion",
                                    client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                        } catch (PackageManager.NameNotFoundException ex) {
                            bundle.putString("proxyPackageVersion", "package not found");
                        }
                    }
                    // The highest matching level wins: 17 when product params are used and
                    // client.s_2 is set, 15 for client.q with a package name, 9 for client.m, else
                    // 6. Example: s_2 false, q true and a package name present give 15.
                    int apiVersion = client.s_2 && !productParamsList.isEmpty() ? 17 : client.q && hasSkuPackageName ? 15 : client.m ? 9 : 6;
                    future = client.j(new d.a.a.a.s(client, apiVersion, firstProductId, productType, flowParams, bundle), 5000L, null, client.c);
                } else {
                    future = client.j(new t(client, firstProductId, productType), 5000L, null, client.c);
                }
                try {
                    // Blocks the calling thread up to 5000 ms for the response Bundle; a timeout
                    // or cancellation reports e0.m, any other exception e0.l.
                    Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    int responseCode = i.a(result, "BillingClient");
                    String debugMessage = i.e(result, "BillingClient");
                    // A non-zero response code is passed to client.g with its debug message, and
                    // no activity is started.
                    if (responseCode != 0) {
                        i.g("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                        d.a.a.a.g billingResult = new d.a.a.a.g();
                        billingResult.a = responseCode;
                        billingResult.b = debugMessage;
                        client.g(billingResult);
                        return;
                    }
                    // ProxyBillingActivity receives the BUY_INTENT PendingIntent from the response
                    // and is started from the caller's activity.
                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                    intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
                    activity.startActivity(intent);
                } catch (TimeoutException | CancellationException ex) {
                    i.h("BillingClient", "Time out while launching billing flow. Try to reconnect", ex);
                    client.g(e0.m);
                    return;
                } catch (Exception ex) {
                    i.h("BillingClient", "Exception while launching billing flow. Try to reconnect", ex);
                    client.g(e0.l);
                    return;
                }
                d.a.a.a.g okResult = e0.k;
            }
        };

        // Without a ready connection the request waits for a new setup; with a null client nothing
        // happens.
        if (billingReady) {
            purchaseFlowRequest.run();
        }
        else if (billingClient != null){
            //start the connection if needed
            billingClient.e(new BillingSetupListener(this, purchaseFlowRequest));
        }
    }

    /**
     * Handler to billing updates
     */
    @Override
    public void onPurchasesUpdated(d.a.a.a.g billingResult,
                                   List<Purchase> purchases) {
        // Only a 0 code with a non-null list is processed; a 0 code with a null list, and every
        // other code, goes to handleResponseCode, which for 0 only logs.
        Log.i("BillingManager", "onPurchasesUpdate() responseCode: " + billingResult.a);
        if (billingResult.a == 0 && purchases != null) {
            processPurchases(purchases);
        } else {
            handleResponseCode(billingResult);
        }
    }

    /**
     * Mostly logs by code; 7 re-queries purchases so an already-owned item passes through
     * processPurchases again, -1 shows the disconnect message and reconnects, and 2 shows the
     * no-internet message. BillingSetupListener also calls this after every setup attempt,
     * successful ones included.
     */
    public final void handleResponseCode(d.a.a.a.g code) {
        switch (code.a) {
            case 0:
                Log.i("BillingManager", "Setup successful!");
                break;
            case -3:
                Log.i("BillingManager", "Billing service timeout occurred");
                break;
            case -2:
                Log.i("BillingManager", "Billing feature is not supported on your device");
                break;
            case 6:
                Log.i("BillingManager", "fatal error during API action");
                break;
            case 4:
                Log.i("BillingManager", "Product is not available for purchase");
                break;
            case 7:
                Log.i("BillingManager", "Failure to purchase since item is already owned");
                queryPurchases();
                break;
            case 8:
                Log.i("BillingManager", "Failure to consume since item is not owned");
                break;
            case 1:
                Log.i("BillingManager", "User has cancelled Purchase!");
                break;
            case -1:
                if (listener != null) {
                    listener.showMessage(R.string.err_service_disconnected);
                }
                // connectToPlayBillingService only starts a connection when client.b() returns
                // false.
                connectToPlayBillingService();
                break;
            case 2:
                if (listener != null) {
                    listener.showMessage(R.string.err_no_internet);
                }
                break;
            case 3:
                Log.i("BillingManager", "Billing unavailable. Make sure your Google Play app is setup correctly");
                break;
            case 5:
                Log.i("BillingManager", "Billing unavailable. Make sure your Google Play app is setup correctly");
                break;
            default:
                Log.i("BillingManager", "Billing unavailable. Please check your device");
                break;
        }
    }

    // Handle a result from querying of purchases and report an updated list to the UI.
    public final void processPurchases(List<Purchase> newPurchases) {
        // Each purchase is classed as purchased or pending; purchased ones are stored, reported to
        // the listener or flagged, and then each of their product ids is consumed if it is a
        // donation or acknowledged if it is remove_ad_v2 or unlocking_packs_v2 and not yet
        // acknowledged.
        int purchaseState;
        if (newPurchases.size() > 0) {
            Log.i("BillingManager", "purchase list size: " + newPurchases.size());
        }

        for (Purchase purchase : newPurchases) {
            // 1 = purchased, 2 = pending
            purchaseState = purchase.c.optInt("purchaseState", 1) == 4 ? 2 : 1;
            // A raw purchaseState of 4 maps to 2; any other value, or a missing one through the
            // default 1, maps to 1.
            if (purchaseState == 1) {
                Log.i("BillingManager", "Got a purchase: " + purchase);
                // Duplicates are judged by Purchase.equals, so a purchase seen again in a later
                // query is not added twice.
                if (!purchases.contains(purchase))
                {
                    purchases.add(purchase);
                }

                //check what has been purchased
                if (purchase.b().contains("remove_ad_v2")) {
                    // Listener callbacks fire on every delivery of the purchase, repeat queries
                    // included, so the listener must tolerate being told more than once.
                    if (listener != null) {
                        listener.onAdRemovedPurchased();
                    }
                    else {
                        //It will be handled when listener is registered
                        removeAdsPending = true;
                    }
                }
                if (purchase.b().contains("unlocking_packs_v2")) {
                    if (listener != null) {
                        listener.onExtraStickersUnlocked();
                    }
                    else {
                        //It will be handled when listener is registered
                        unlockPacksPending = true;
                    }
                }
                // Each product id in the purchase is handled on its own, so one purchase can lead
                // to both a consume and an acknowledge.
                for (String sku : purchase.b())
                {
                    boolean consumable = false;
                    if (sku.equals("donate_low_v2")) {
                        consumable = true;
                    }
                    else if (sku.equals("donate_big_v2")) {
                        consumable = true;
                    }

                    if (consumable) {
                        // On first use the set is created and the token added without a membership
                        // check; afterwards a token already in the set skips this product id via
                        // continue, so the same purchase is not consumed twice.
                        if (consumingTokens == null) {
                            consumingTokens = new HashSet<>();
                        } else if (consumingTokens.contains(purchase.a())) {
                            // Token was already scheduled to be consumed - skip this once.
                            Log.i("BillingManager", "Token was already scheduled to be consumed - skipping...");
                            continue;
                        }
                        consumingTokens.add(purchase.a());
                        ConsumeCallback onConsumeFinishedListener
                                = new ConsumeCallback(this);
                        ConsumePurchaseTask consumePurchaseTask = new
                                ConsumePurchaseTask(this, purchase, onConsumeFinishedListener);

                        // Consumption runs now when connected, else after a fresh setup succeeds.
                        if (billingReady) {
                            consumePurchaseTask.run();
                        } else if (billingClient != null){
                            //start the connection if needed
                            BillingSetupListener listener = new BillingSetupListener(this, consumePurchaseTask);
                            billingClient.e(listener);
                        }
                    }
                    else if (sku.equals("remove_ad_v2") || sku.equals("unlocking_packs_v2")) {
                        // A missing acknowledged field counts as acknowledged, so only an explicit
                        // false starts the task.
                        if (!purchase.c.optBoolean("acknowledged", true)) {

                            AcknowledgePurchaseTask task = new AcknowledgePurchaseTask(this, purchase);
                            if (billingReady) {
                                task.run();
                            } else if (billingClient != null){
                                //start the connection if needed
                                BillingSetupListener listener = new BillingSetupListener(this, task);
                                billingClient.e(listener);
                            }
                        }
                    }
                }
            } else if (purchaseState == 2) {
                // Pending purchases are only logged; nothing is stored, unlocked or consumed for
                // them.
                Log.i("BillingManager", "Received a pending purchase of SKU: " + purchase.b());
            }
        }
    }

    /**
     * Clears the stored purchases and asks the client for inapp purchases and, when subscriptions
     * are supported, subs purchases; each result with code 0 goes to processPurchases. Runs now
     * when billingReady is set, else after a new connection.
     */
    public void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                // Returns without clearing the list when the client is missing or client.b() is
                // false.
                if (billingClient == null || !billingClient.b()) {
                    return;
                }
                purchases.clear();
                //inapps
                m listener = new m() {
                    @Override
                    public void onQueryPurchasesResponse(d.a.a.a.g billingResult, List<Purchase> purchaseList) {
                        // Results with a non-zero code are dropped without a message.
                        if (billingResult.a == 0) {
                            //Consume the purchases if needed
                            processPurchases(purchaseList);
                        }
                    }
                };
                ((d.a.a.a.d_2) billingClient).k("inapp", listener);

                //subscriptions
                if (isSubscriptionSupported()) {
                    // isSubscriptionSupported shows an error message when support is missing, so
                    // each query on such a client surfaces that message to the listener.
                    m listenerSubs = new m() {
                        @Override
                        public void onQueryPurchasesResponse(d.a.a.a.g billingResult, List<Purchase> purchaseList) {
                            if (billingResult.a == 0) {
                                //Consume the purchases if needed
                                processPurchases(purchaseList);
                            }
                        }
                    };
                    ((d.a.a.a.d_2) billingClient).k("subs", listenerSubs);
                }
            }
        };
        if (billingReady) {
            queryToExecute.run();
        } else {
            executeServiceRequest(queryToExecute);
        }
    }

    // Starts a connection and runs the request once the setup succeeds
    public final void executeServiceRequest(Runnable runnable) {
        // Each call starts its own setup with a new BillingSetupListener, and the runnable runs
        // only if that setup returns code 0; with a null client the runnable is dropped.
        if (billingClient != null){
            //start a connection
            BillingSetupListener startUp = new BillingSetupListener(this, runnable);

            billingClient.e(startUp);
        }
    }

}
