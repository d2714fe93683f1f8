/*
 * Sells in-app products through the Play Billing client. The constructor connects; a successful
 * setup queries product details for the feature ids, caches them by id along with a currency, then
 * queries owned purchases. Every purchase, whether from a purchase flow or from that query, goes
 * through handlePurchase. It checks the RSA signature and grants the purchase when its token is
 * not yet recorded in shared preferences, then consumes consumables or acknowledges the rest.
 * Results reach the engine through EngineActivity's native callbacks, with restore results posted
 * to its job handler and tagged with the static RestoreCode.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleIAP {

	static final String TAG = "[DEBUG][Store]";
    static final int RC_REQUEST = 10001; 
    /**
     * Product id of the latest launched purchase flow; it is reported as failed when a purchase
     * update arrives with no purchase list, and being static it is shared by all instances.
     */
    private static String LastPurchased = "";
    /**
     * Name of the shared preferences file that holds the set of purchase tokens already granted on
     * this device.
     */
    private static final String SHARED_IAP_DATA = "iap_data_google";

    private Context mContext;

    /**
     * mFeatures lists every product id whose details are queried and must be non-null;
     * mConsumables marks the ids that are consumed after granting rather than acknowledged.
     */
    private String[] mFeatures = null;
    private String[] mConsumables;

    /**
     * Non-consumable product ids granted during this run; it lives in memory only, so it starts
     * empty at each launch and is refilled as owned purchases are handled again.
     */
    private Set<String> mBoughtIAP = new HashSet<>();
    /**
     * Purchase tokens with a consume request in flight, so a token seen twice, for example from a
     * query and an update, gets one request; a successful consume or a thrown request removes it,
     * while an error response leaves it in place.
     */
    private Set<String> mConsumingIAP = new HashSet<>();

    /**
     * Product details keyed by product id, filled by querySkuDetails; purchase refuses ids missing
     * here and getIAPValue returns 0 for them.
     */
    private Map<String,  ProductDetails> mPrices = new HashMap<>();
    private Activity mActivity;
    /**
     * Currency code taken from the first product detail received; empty until details arrive.
     */
    private String mCurrency = "";
    private boolean mSetupFinished = false;

    private boolean mInitInProgress = false;
    /**
     * Counts connection attempts; the disconnect handler reconnects only while fewer than three
     * were made.
     */
    private int mInitTries = 0;

    /**
     * Tags passed to the native restore callbacks saying which path started the query: constructor
     * setup, restorePurchases or onResume.
     */
    static final int INIT_RESTORE = 1;
    static final int QUERY_RESTORE = 2;
    static final int RESUME_RESTORE = 3;
    /**
     * Static, so the last set value persists across instances and also tags failures of later
     * reconnections.
     */
    private static int RestoreCode = INIT_RESTORE;
    private BillingClient billingClient;
    /**
     * Base64 X.509 RSA public key used by verifyPurchase.
     */
    private final String mBase64PublicKey;

    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;


    /**
     * Connects immediately, so the activity and the product lists must be ready before
     * construction.
     */
    public GoogleIAP(Activity activity, String[] consumables, String[] features, String base64PublicKey) {
        mConsumables = consumables;
        mFeatures = features;
        mBase64PublicKey = base64PublicKey;
        mActivity = activity;

        init();
    }

    private void init() {

		try {
		    mInitInProgress = true;
		    mInitTries++;

            // Every purchase flow result is routed to purchasesUpdatedListener; pending one-time
            // purchases are allowed and handlePurchase ignores them until their state becomes
            // PURCHASED.
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .build();

            final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Only an OK setup continues to querySkuDetails, which on success calls
                    // queryPurchases; other codes stop here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mInitInProgress = false;
                        mSetupFinished = true;
                        querySkuDetails();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.w(TAG, "onBillingServiceDisconnected");
                    mInitInProgress = false;
                    // Trace: the constructor's init makes tries 1, the first disconnect starts try
                    // 2, the second starts try 3, and a third disconnect stops, so at most three
                    // connections are started.
                    if (mInitTries < 3) {
                        init();
                    }
                }
            };

            billingClient.startConnection(billingClientStateListener);
		} catch (Exception e) {
			Log.w(TAG, "error:" + e);
		}
	}

    /**
     * Requests INAPP details for every id in mFeatures; on OK it fills mPrices and continues to
     * queryPurchases, otherwise it posts nativeRestoreFailed with the current RestoreCode.
     * restorePurchases also goes through here, so a restore refreshes prices as well.
     */
    public void querySkuDetails() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String feature : mFeatures) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(feature)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                        // The list stays null when the result object is null; an OK response with
                        // a null list still continues to queryPurchases.
                        List<ProductDetails> skuDetailsList = null;
                        if (queryProductDetailsResult != null) {
                            skuDetailsList = queryProductDetailsResult.getProductDetailsList();
                        }

                        if (billingResult == null) {
                            Log.wtf(TAG,"onProductDetailsResponse: null BillingResult");
                            // Native callbacks are posted to the engine's job handler instead of
                            // being called from this billing callback.
                            EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                                public void run() {
                                    EngineActivity.nativeRestoreFailed(RestoreCode);
                                }
                            });
                            return;
                        }

                        int responseCode = billingResult.getResponseCode();
                        String message = billingResult.getDebugMessage();

                        if (responseCode == BillingClient.BillingResponseCode.OK)
                        {	
                            Log.i(TAG,"onProductDetailsResponse: " +responseCode+ " " + message);

                            if (skuDetailsList == null)
                            {
                                Log.w(TAG,"onProductDetailsResponse: null SkuDetails list");
                            }
                            else 
                            {						
                                for (ProductDetails details : skuDetailsList)
                                {
                                    mPrices.put(details.getProductId(), details);

                                    // Only the first product seen sets the currency; later
                                    // products keep it.
                                    if (mCurrency.length() == 0) {
                                        mCurrency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                    }
                                }

                                Log.i(TAG,"onProductDetailsResponse: count " + mPrices.size());
                            }

                            queryPurchases();
                        }
                        else 
                        {
                            // The switch only picks the log level, except FEATURE_NOT_SUPPORTED,
                            // which also shows the engine's IAP popup; every non-OK code then
                            // reports a restore failure.
                            switch (responseCode) {

                                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                                case BillingClient.BillingResponseCode.ERROR:
                                    Log.e(TAG,"onProductDetailsResponse: " +responseCode+ " " + message);
                                    break;
                                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                                    Log.w(TAG,"onProductDetailsResponse: " +responseCode+ " " + message);
                                    EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                                        public void run() {
                                            EngineActivity.iapPopup();
                                        }
                                    });
                                    break;
                                case BillingClient.BillingResponseCode.USER_CANCELED:
                                    Log.i(TAG,"onProductDetailsResponse: " +responseCode+ " " + message);
                                    break;
                                default:
                                    Log.w(TAG,"onProductDetailsResponse: " +responseCode+ " " + message);
                                    break;
                            }

                            Log.w(TAG,"Failed to query inventory!");
                            EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                                public void run() {
                                    EngineActivity.nativeRestoreFailed(RestoreCode);
                                }
                            });
                        } 
                    }
                });
    }

    /**
     * Each owned purchase returned by the query is passed to handlePurchase, which decides from
     * the stored tokens and mBoughtIAP whether to grant it again.
     */
    PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            for (final Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
    };

    public void queryPurchases() {
        // A client that is not ready returns here without reporting anything to the engine.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
            return;
        }
        Log.d(TAG, "queryPurchases: INAPP");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchasesResponseListener);
        // Success is posted for setup and restore queries (codes 1 and 2, both below 3) but not
        // for resume; it is posted right after the asynchronous query is sent, and owned purchases
        // are handled later by purchasesResponseListener.
        if (RestoreCode < RESUME_RESTORE) {
            EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                public void run() {
                    EngineActivity.nativeRestoreSucceeded(RestoreCode);
                }
            });
        }
    }


    // ConsumeResponseListener
    ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {

        // Called when a consume request has finished.
        @Override
        public void onConsumeResponse(BillingResult result, String s) {
            // Only an OK result releases the token from mConsumingIAP; on error the token stays,
            // so handlePurchase sends no further consume for it while this instance lives.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                mConsumingIAP.remove(s);
            } else {
                Log.w(TAG, "Error while consuming: " + result.getDebugMessage());
            }
        }
    };

    AcknowledgePurchaseResponseListener acknowledgeResponseListener = new AcknowledgePurchaseResponseListener() {
        public void onAcknowledgePurchaseResponse(BillingResult result){
            // The result is only logged; a purchase still unacknowledged is acknowledged again
            // whenever it shows up later with isAcknowledged false.
            Log.d(TAG, "acknowledgePurchase: " + result.getResponseCode() + " " + result.getDebugMessage());
        }
    };

    /**
     * Only PURCHASED purchases go further; pending ones come back through a later update or query.
     * Only the first product id of each purchase is used.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // An unverifiable purchase is neither granted nor consumed nor acknowledged.
        if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.w(TAG, "Purchase signature verification failed for " + purchase.getProducts());
            return;
        }

        // For consumables the stored token set prevents a second grant; for example, a purchase
        // seen by both onPurchasesUpdated and a later queryPurchases is granted once.
        if(isConsumable(purchase.getProducts().get(0))) {
            if(!checkGrantedPurchase(purchase.getPurchaseToken())) {//Device hasn't received the content for purchase yet, hence do it here!
                Log.i(TAG, "Purchase is NOT granted for " + purchase.getProducts().get(0));
                // Grant the item to the user.
                setGrantedPurchase(purchase.getPurchaseToken());
                EngineActivity.nativePurchaseSucceeded(purchase.getProducts().get(0), 0);
            }

            // Once the grant is recorded locally, consume the purchase on Google Play.
            if(!mConsumingIAP.contains(purchase.getPurchaseToken())) {
                // The token is marked before the asynchronous consume, so a duplicate request
                // cannot be sent while one is pending.
                mConsumingIAP.add(purchase.getPurchaseToken());
                try {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.consumeAsync(consumeParams, mConsumeResponseListener);
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                    mConsumingIAP.remove(purchase.getPurchaseToken());
                }
            }
        } else {
            // Non-consumables are granted when the token is unknown or the product is not yet in
            // mBoughtIAP, so after each launch every owned feature is delivered to the engine once
            // and mBoughtIAP is refilled for isPurchased.
            if(!checkGrantedPurchase(purchase.getPurchaseToken()) || !isPurchased(purchase.getProducts().get(0))) {//Device hasn't received the content for purchase yet, hence do it here!
                Log.i(TAG, "Purchase is NOT granted for " + purchase.getProducts().get(0));
                // Grant the item to the user.
                setGrantedPurchase(purchase.getPurchaseToken());
                EngineActivity.nativePurchaseSucceeded(purchase.getProducts().get(0), 0);
                mBoughtIAP.add(purchase.getProducts().get(0));
            }

            // Play Billing requires non-consumed purchases to be acknowledged; acknowledged ones
            // are skipped.
            if (!purchase.isAcknowledged()) {
                try {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeResponseListener);
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Verifies the purchase's original JSON against its signature with SHA1withRSA and the decoded
     * public key; a null input, a bad key or a decode error returns false.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        if (mBase64PublicKey == null || signedData == null || signature == null) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(mBase64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The original JSON string is verified exactly as received, as UTF-8 bytes; any change
            // to it would fail the check.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "verifyPurchase: " + e);
            return false;
        }
    }

    private boolean checkGrantedPurchase(String purchaseToken) {
        Set<String> purchaseTokens = new HashSet<String>();
        SharedPreferences sp = EngineActivity.getInstance().getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE);
        // A missing set counts as empty, so every token is then reported as not granted.
        purchaseTokens = sp.getStringSet("purchaseTokens", purchaseTokens); //Default to empty purchaseToken
        return purchaseTokens.contains(purchaseToken);

    }

    private void setGrantedPurchase(String purchaseToken) {
        Log.i(TAG, "Set granted for purchase");
        Set<String> purchaseTokens = new HashSet<String>();
        SharedPreferences sp = EngineActivity.getInstance().getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE);
        // Copy the stored set; the instance returned by getStringSet must not be modified
        purchaseTokens = new HashSet<String>(sp.getStringSet("purchaseTokens", purchaseTokens)); //Default to empty purchaseToken
        purchaseTokens.add(purchaseToken);

        // Store the settings in the sharedPref
        SharedPreferences.Editor ed = sp.edit();
        ed.putStringSet("purchaseTokens", purchaseTokens);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // set, so an immediate checkGrantedPurchase sees the token.
        ed.apply();
    }

    /**
     * Receives purchase flow results: OK with purchases goes to handlePurchase; cancellation or
     * any other code reports failure for each returned product, or for LastPurchased when no list
     * is given. For example, cancelling the dialog for product X with no list reports X as failed.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                if (purchases == null) {
                    EngineActivity.nativePurchaseFailed(LastPurchased, 0);
                } else {
                    for (final Purchase purchase : purchases) {
                        EngineActivity.nativePurchaseFailed(purchase.getProducts().get(0), 0);
                    }
                }

            } else {
                // Handle any other error codes.

                if (purchases == null) {
                    EngineActivity.nativePurchaseFailed(LastPurchased, 0);
                } else {
                    for (final Purchase purchase : purchases) {
                        EngineActivity.nativePurchaseFailed(purchase.getProducts().get(0), 0);
                    }
                }
            }
        }
    };

    //Lifecycle
    public void onResume() {
        // Only a ready client re-queries; RESUME_RESTORE keeps queryPurchases from posting a
        // restore success and stays set for later restore callbacks until restorePurchases changes
        // it.
        if (billingClient.isReady()) {
            RestoreCode = RESUME_RESTORE;
            queryPurchases();
        }
    }

	public void onPause() {
	}

    public void onDestroy() {

        // Only a ready client is closed and dropped; a client that is not ready is left as it is.
        if (billingClient != null && billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
            billingClient = null;
        }
    }
    
    /**
     * Opens the Play purchase dialog for a product whose details are cached; the outcome arrives
     * later through purchasesUpdatedListener. A client that is not ready, or an unknown id, fails
     * at once through nativePurchaseFailed.
     */
    public void purchase(String productId) {
        if (billingClient.isReady() == false) {
            EngineActivity.nativePurchaseFailed(productId, 0);
            return;
        }
        if (mPrices.containsKey(productId)) {
            // Remembered so that a failed update without a purchase list can still name the
            // product.
            LastPurchased = productId;
        } else {
            Log.d(TAG, "Not found skuDetails for " + productId);
            EngineActivity.nativePurchaseFailed(productId, 0);
            return;
        }

        ProductDetails productDetails = mPrices.get(productId);
        try {

            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            billingClient.launchBillingFlow(mActivity, billingFlowParams);
        } catch (Exception e) {
            // A launch exception is only logged, and no failure callback reaches the engine.
            Log.w(TAG, e.toString());
        }

    }
    
    /**
     * Answers from the in-memory mBoughtIAP only: consumables are always false, and
     * non-consumables are false until handlePurchase has granted them in this run. The loop only
     * logs each bought id.
     */
    public boolean isPurchased(String item) {
    	Log.d(TAG, "Check in purchased: " + item);
        String chkstring = "";
        Log.d(TAG, "bought array length:" + mBoughtIAP.size());

        Iterator<String> itr = mBoughtIAP.iterator();
        while (itr.hasNext()) {
            chkstring = itr.next();
            Log.d(TAG, "bought item:" + chkstring);
        }
        if (isConsumable(item)) {
            return false;
        }

    	return mBoughtIAP.contains(item);
    }

	public float getIAPValue(String productId) {
        float price = 0.f;
        
        if (mPrices.containsKey(productId)) {
            // Converts micros to units, for example 990000 micros gives 0.99.
            price = mPrices.get(productId).getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.f;
		}

		return price;
	}

    public void restorePurchases() {
        // Restarts the details-then-purchases chain tagged QUERY_RESTORE; a client that is not
        // ready does nothing and reports nothing.
        if (billingClient.isReady()) {
            RestoreCode = QUERY_RESTORE;
            querySkuDetails();
        }
    }
    
    public String getCurrency() {
        return mCurrency;
    }

    private boolean isConsumable(String productId) {

        // Exact, case-sensitive match against each consumable id; mConsumables must be non-null.
        for (String s : this.mConsumables) {
            if (productId.equals(s))
                return true;
        }
        return false;
    }
    
}
