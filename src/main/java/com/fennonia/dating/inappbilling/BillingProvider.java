package com.fennonia.dating.inappbilling;

/**
 * Implemented by the owner of the BillingManager so fragments can reach it.
 */
public interface BillingProvider {
    BillingManager getBillingManager();
}
