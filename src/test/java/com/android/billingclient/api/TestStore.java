package com.android.billingclient.api;

/** Test-only switch of the Play Billing stand-in: makes its purchases paid (never used by the app). */
public final class TestStore {
    private TestStore() {
    }

    public static void setPaid(boolean p) {
        BillingClient.paid = p;
    }
}
