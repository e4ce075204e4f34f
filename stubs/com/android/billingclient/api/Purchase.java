// Stand-in for Play Billing's purchase: unsigned, as no payment is taken.
package com.android.billingclient.api;

import java.util.*;

public class Purchase {
    private final String sku;
    private final String purchaseToken = UUID.randomUUID().toString();

    Purchase(String sku) { this.sku = sku; }

    public ArrayList<String> getSkus() { return new ArrayList<>(List.of(sku)); }

    public String getPurchaseToken() { return purchaseToken; }

    /**
     * Always empty in this stub, unlike Play Billing, which returns the purchase's signature.
     */
    public String getSignature() { return ""; }

    public String getDeveloperPayload() { return ""; }

    public String getOriginalJson() {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken + "\"}";
    }
}
