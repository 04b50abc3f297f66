// Stand-in for the Google Play Billing library 3 API, which no registry here serves (see BillingClient.java).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
