// Stand-in for the Google Play Billing library 3 API, which no registry here serves (see BillingClient.java).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
