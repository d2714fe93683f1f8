/*
 * Stand-in for Google Play's billing service, which these machines lack: the served billing client
 * can do nothing without it, so the client's called members are a plain stand-in that talks to
 * this. The connection succeeds. Product details answer from a catalog that a caller sets; products
 * not in it are left out. It answers unpaid: a purchase flow ends with no payment and queries find
 * nothing owned. Only a test's own call may add a paid purchase, which the flow and the queries
 * then return until it is consumed. Consume and acknowledge answer OK and are recorded. Every
 * answer comes on the main thread.
 */
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalBillingService {
    static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    static final List<Purchase> paid = new ArrayList<>();
    public static final Set<String> consumedTokens = new HashSet<>();
    public static final Set<String> acknowledgedTokens = new HashSet<>();
    static int productQueryResponseCode = BillingClient.BillingResponseCode.OK;

    /** Empties the catalog and the purchases, and lets the product query answer OK. */
    public static void reset() {
        catalog.clear();
        paid.clear();
        consumedTokens.clear();
        acknowledgedTokens.clear();
        productQueryResponseCode = BillingClient.BillingResponseCode.OK;
    }

    public static void addProduct(String productId, long priceAmountMicros, String currencyCode) {
        catalog.put(productId, new ProductDetails(productId, priceAmountMicros, currencyCode));
    }

    /** For a test's own call only: a paid purchase of one product. */
    public static void addPaidPurchase(String originalJson, String signature, String purchaseToken, String productId) {
        paid.add(new Purchase(originalJson, signature, purchaseToken, productId));
    }

    public static void setProductQueryResponseCode(int responseCode) {
        productQueryResponseCode = responseCode;
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
