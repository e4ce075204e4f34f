// Stand-in for Play Billing's client: a store with no payment behind it; it answers on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.*;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ERROR = 6, ITEM_ALREADY_OWNED = 7;
    }

    // Set only by a test's own call; by default nothing is on sale or owned and purchases end unpaid.
    public static final Map<String, String> prices = new HashMap<>();
    public static final Set<String> owned = new LinkedHashSet<>();
    public static int flowResult = BillingResponseCode.ERROR;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /**
     * The context is ignored here, unlike Play Billing, whose builder keeps it to bind the store
     * service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(status());
        });
    }

    public boolean isReady() { return ready; }

    public void endConnection() { ready = false; }

    private BillingResult status() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : ready ? params.skus : Collections.<String>emptyList()) {
            if (prices.containsKey(sku)) {
                details.add(new SkuDetails(sku, prices.get(sku)));
            }
        }
        BillingResult result = status();
        main.post(() -> responseListener.onSkuDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ready ? owned : Collections.<String>emptySet()) {
            purchases.add(new Purchase(sku));
        }
        BillingResult result = status();
        main.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    /**
     * No purchase screen appears and no payment is taken in this stub: the outcome is set by owned
     * and flowResult and posted to the listener, unlike Play Billing, where the user completes the
     * flow in Google Play.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return status();
        }
        String sku = params.skuDetails.getSku();
        int code = owned.contains(sku) ? BillingResponseCode.ITEM_ALREADY_OWNED : flowResult;
        if (code == BillingResponseCode.OK) {
            owned.add(sku);
        }
        List<Purchase> purchases = code == BillingResponseCode.OK ? List.of(new Purchase(sku)) : null;
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(code), purchases));
        return status();
    }
}
