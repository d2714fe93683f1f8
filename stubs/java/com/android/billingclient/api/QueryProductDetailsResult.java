/* Stand-in for the Play Billing client (see LocalBillingService). */
package com.android.billingclient.api;

import java.util.List;

/**
 * Carries the product details list that a product query returns.
 */
public class QueryProductDetailsResult {
    private final List<ProductDetails> mProductDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        mProductDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return mProductDetailsList;
    }
}
