/* Stand-in for the Play Billing client: answers from LocalBillingService. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds with a null listener and without pending purchases enabled; Play Billing's build
         * rejects both.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always succeeds and is ready at once, before the setup answer arrives, while Play Billing
     * connects to the store and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        LocalBillingService.answer(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        int responseCode = LocalBillingService.productQueryResponseCode;
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts)
            if (responseCode == BillingResponseCode.OK && LocalBillingService.catalog.containsKey(product.mProductId))
                details.add(LocalBillingService.catalog.get(product.mProductId));
        LocalBillingService.answer(() -> listener.onProductDetailsResponse(new BillingResult(responseCode), new QueryProductDetailsResult(details)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>(LocalBillingService.paid);
        LocalBillingService.answer(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /** Ends with the product's paid purchase, or with no payment. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown: the flow ends at once with the first paid purchase of the
        // product, or with USER_CANCELED, and returns OK either way.
        String productId = params.mProductDetailsParamsList.get(0).mProductDetails.getProductId();
        for (Purchase purchase : LocalBillingService.paid)
            if (purchase.getProducts().contains(productId)) {
                LocalBillingService.answer(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
                return new BillingResult(BillingResponseCode.OK);
            }
        LocalBillingService.answer(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Accepts any token, owned or not, and always answers OK.
        LocalBillingService.consumedTokens.add(params.mPurchaseToken);
        LocalBillingService.paid.removeIf(purchase -> purchase.getPurchaseToken().equals(params.mPurchaseToken));
        LocalBillingService.answer(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.mPurchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        LocalBillingService.acknowledgedTokens.add(params.mPurchaseToken);
        LocalBillingService.answer(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
