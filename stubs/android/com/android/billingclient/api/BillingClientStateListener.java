// Stand-in for Play Billing 1.x BillingClientStateListener: told when the store connection is up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);
}
