/*
 * Wraps a single Play Billing client for one activity and turns its callbacks into calls on a
 * BillingUpdatesListener. The constructor connects at once and tells the listener that setup
 * finished only when the answer is OK. Every public request is wrapped in a Runnable and passed to
 * executeServiceRequest, which runs it now or after a fresh connection. Purchase results come back
 * through onPurchasesUpdated because the client is built with this object as its listener. Consume
 * results come back through onConsumeFinished. destroy closes the connection.
 */
package com.fennonia.dating.inappbilling;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Holds one BillingClient for an activity. Requests made before the connection is up wait for it.
 * getBillingClientResponseCode() is the answer of the last connection or purchase flow.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    /**
     * Starts as SERVICE_DISCONNECTED, so a caller that asks before any setup answer or purchase
     * result arrives sees a disconnected client.
     */
    private int mBillingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, @BillingClient.BillingResponse int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // setListener(this) sends the result of every purchase flow launched on this client to
        // onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * Stores the setup answer whatever it is, but runs executeOnSuccess only on OK. On any other
     * code the waiting request is not run, and nothing here tries it again.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mBillingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    executeOnSuccess.run();
                }
            }
        });
    }

    /**
     * When the client is not ready, the request runs later from the setup callback, or not at all
     * if setup fails, so callers must not expect it to have run when this returns.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mBillingClient.isReady()) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
                mBillingClient.launchBillingFlow(mActivity, params);
            }
        });
    }

    /**
     * Both success and failure reach onConsumeFinished, together with the token the client passes
     * back, so the listener has to check the response code.
     */
    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String token) {
                        mBillingUpdatesListener.onConsumeFinished(token, responseCode);
                    }
                });
            }
        });
    }

    /**
     * Owned purchases not yet consumed go to the listener like new ones.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // This call returns its result directly instead of through a listener, so the
                // whole query finishes inside this runnable.
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> purchases = result.getPurchasesList();
                // A null list is logged as 0 found.
                Log.d("Sugar", "queryPurchases: " + result.getResponseCode() + ", found " + (purchases == null ? 0 : purchases.size()));
                // An empty list or a failed query produces no callback at all, so the listener
                // cannot tell "nothing owned" apart from "query failed".
                if (result.getResponseCode() == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
                    mBillingUpdatesListener.onPurchasesUpdated(purchases);
                }
            }
        });
    }

    /**
     * Only a paid answer reaches the listener; any other answer is kept as the response code and
     * leaves the gift sheet open.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // For example, a user who cancels leaves USER_CANCELED here, and
        // getBillingClientResponseCode then returns it. An OK answer with a null list is also
        // logged as not paid.
        mBillingClientResponseCode = responseCode;
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.i("Sugar", "Purchase not paid, response code: " + responseCode);
        }
    }

    public void destroy() {
        // Closes the connection to the billing service that the constructor opened.
        mBillingClient.endConnection();
    }
}
