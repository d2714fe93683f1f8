/* Stand-in for the Play Billing client (see LocalBillingService). */
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return "local billing service: " + mResponseCode;
    }
}
