/* Stand-in for the Play Billing client (see LocalBillingService). */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final String mPurchaseToken;
    private final String mProductId;

    Purchase(String originalJson, String signature, String purchaseToken, String productId) {
        mOriginalJson = originalJson;
        mSignature = signature;
        mPurchaseToken = purchaseToken;
        mProductId = productId;
    }

    /**
     * Always PURCHASED, while Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    /**
     * Changes once the token is acknowledged, unlike Play Billing's value, which is fixed per
     * purchase.
     */
    public boolean isAcknowledged() {
        return LocalBillingService.acknowledgedTokens.contains(mPurchaseToken);
    }
}
