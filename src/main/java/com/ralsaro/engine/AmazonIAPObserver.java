/*
 * Connects the Amazon in-app purchasing SDK to the engine. init registers an observer, copies
 * EngineActivity.IAPFeatures into the static SKU set and requests item data for it.
 * onItemDataResponse turns each item's price into a float, stores it under its SKU in the
 * "iap_data" preferences and sets the shared currency code; getIAPValue and getCurrency read these
 * values later. Purchase results go to EngineActivity's native success or failure callbacks.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonIAPObserver extends BasePurchasingObserver 
{
    private final static String TAG = "IAP";

    /**
     * Returned for a SKU with no stored price; getIAPValue also compares against it to log that
     * case.
     */
    private static final float defaultValue = 0.0f;
    
    /**
     * Set by init; until then onResume sends no request.
     */
    private static boolean inited = false;
    
    private static final String SHARED_IAP_DATA = "iap_data";

    private static final String DOLLAR = "$";
    private static final String EURO = "EUR";
    private static final String YEN = "JPY";
    private static final String POUND = "GBP";
    
    /**
     * Last detected currency code: it stays "" until a price matches a marker, and keeps its old
     * value when a later price matches none.
     */
    private static String Currency = "";
    
    /**
     * Filled by init from IAPFeatures; because it is a set, duplicate ids collapse into one
     * request entry.
     */
    private static Set<String> skus = new HashSet<String>();

	public AmazonIAPObserver() 
	{
		super(EngineActivity.getInstance());
	}
	
    @Override
    public void onSdkAvailable(final boolean isSandboxMode) 
    {
        Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
        // Once the SDK is ready a user id is requested, but onGetUserIdResponse only logs the
        // answer.
        PurchasingManager.initiateGetUserIdRequest();
    } 

    @Override 
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) 
    {
        Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
        Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
        Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
    }

    @Override 
    public void onItemDataResponse(final ItemDataResponse itemDataResponse)
    {
        Log.v(TAG, "onItemDataResponse recieved");
        Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
        Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());

        // SUCCESSFUL_WITH_UNAVAILABLE_SKUS logs the unavailable SKUs and then falls through into
        // SUCCESSFUL, so the available items are still stored. FAILED and every other status
        // return before the preferences are touched.
        switch(itemDataResponse.getItemDataRequestStatus()) 
        {
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                    // Skus that can not be purchased will be here.
                    for(String s : itemDataResponse.getUnavailableSkus()) 
                    {
                    	Log.v(TAG, "Unavailable SKU:" + s);
                    }
            case SUCCESSFUL:
                    break;
            case FAILED:
                    Log.v(TAG, "onItemDataResponse FAILED !");
                    return;
            default:
            		return;
        }
        
        SharedPreferences iapData = EngineActivity.getInstance()
				.getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE);
        
        final SharedPreferences.Editor editor = iapData.edit();
        
    	final Map<String, Item> items = itemDataResponse.getItemData();
        // Each item is parsed inside its own try, so a price that fails to parse only skips that
        // SKU.
        for (String key : items.keySet()) 
        {
            final Item i = items.get(key);
            Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                            i.getTitle(),
                            i.getItemType(),
                            i.getSku(),
                            i.getPrice(),
                            i.getDescription()
                            )
            );
            
            try
            {
	            String priceStr = i.getPrice();
	            // The checks run in order and the first marker found sets Currency. Because
	            // Currency is static, the last item processed decides what getCurrency returns.
	            if (priceStr.contains(DOLLAR))
	            {
	            	Currency = DOLLAR;
	            }
	            else if(priceStr.contains("\u00e2\u201a\u00ac"))
	            {
	            	Currency = EURO;
	            }
	            else if(priceStr.contains("\u00c2\u0104"))
	            {
	            	Currency = YEN;
	            }
	            else if(priceStr.contains("\u00c2\u0141"))
	            {
	            	Currency = POUND; 
	            }
	           
	            // Example: "$1,99" becomes "1,99" once all but digits, dots and commas are
	            // stripped, then "1.99", and parses to 1.99f. A grouped price such as "1,299.00"
	            // becomes "1.299.00", which parseFloat rejects. The catch logs it, and that SKU
	            // keeps any value stored earlier.
	            priceStr = priceStr.replaceAll("[^\\d.,]","").replaceAll(",", ".");
	                        
	            Log.i(TAG, String.format("original price:%s \nprocessed price:%s", i.getPrice(), priceStr));
	            
	            float price = Float.parseFloat(priceStr); 
	    		
	    		//Finally store the data we've got
	            editor.putFloat(i.getSku(), price);
            
            }
            catch(Exception e)
            {
            	Log.w(TAG, e.toString());
            }
        }
        
        //commit results to the shared preference system
        editor.commit();
    }
    
    
    
    
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) 
	{
		String feature = "";
		// feature stays "" when there is no receipt, so the native callbacks can receive an empty
		// SKU.
		if(purchaseResponse != null && purchaseResponse.getReceipt() != null)
		{
			feature = purchaseResponse.getReceipt().getSku();
		}

        // SUCCESSFUL maps to the native success callback, and FAILED and INVALID_SKU map to the
        // failure callback, each with 0 as the second argument. ALREADY_ENTITLED only logs, and
        // unlisted statuses do nothing.
        switch (purchaseResponse.getPurchaseRequestStatus())
        {
            case SUCCESSFUL:
            {
            	Log.v(TAG, "Purchase Succesful! feature:" + feature);
                EngineActivity.nativePurchaseSucceeded(feature, 0);
                break;
            }
            case FAILED:
            {
            	Log.v(TAG, "Purchase FAILED! feature:" + feature);
            	EngineActivity.nativePurchaseFailed(feature, 0);
                break;
            }
            case INVALID_SKU:
            {
            	Log.v(TAG, "Purchase INVALID_SKU! feature:" + feature);
            	EngineActivity.nativePurchaseFailed(feature, 0);
                break;
            }
            case ALREADY_ENTITLED: 
            {
            	Log.v(TAG, "Purchase ALREADY_ENTITLED");
            	break;
            }            
        }     
	}	
	
	    
    
    /**
     * Re-requests the user id when the activity resumes, but only once init has run.
     */
    public static void onResume() 
    {
		if (inited)  
        {
			PurchasingManager.initiateGetUserIdRequest();
        }
	}

	/**
	 * Prices arrive asynchronously through onItemDataResponse, so getIAPValue returns defaultValue
	 * until that response has been stored.
	 */
	public static void init() 
    {
		PurchasingManager.registerObserver(new AmazonIAPObserver());
        
        inited = true; 
        
        for(String id : EngineActivity.IAPFeatures)
        {
        	skus.add(id);
        }
        
        updateIAPData();
        
        Log.v(TAG, "Inited!!!");
	}
	
	public static void purchase(String productName) 
    {
		// The outcome arrives later in onPurchaseResponse on the registered observer.
		PurchasingManager.initiatePurchaseRequest(productName);
		
		Log.v(TAG, "purchase:" + productName);
	}

	/**
	 * If the value is defaultValue, there is no way to tell a missing SKU from a stored price of
	 * 0.0, so both cases log the message.
	 */
	public static float getIAPValue(String productName) 
    {
		SharedPreferences iapData = EngineActivity.getInstance()
				.getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE);
		float value = iapData.getFloat(productName, defaultValue);
		if(value == defaultValue)
		{
			Log.v(TAG, "getIAPValue:" + productName + " has default value!");
		}
		
		return value;
	}
	
	public static String getCurrency() 
	{
		return Currency;
	}
	
	private static void updateIAPData() 
	{		
		PurchasingManager.initiateItemDataRequest(skus);
	}	

}
