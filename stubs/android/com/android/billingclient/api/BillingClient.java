// Stand-in for Play Billing 1.x BillingClient: a local store that sells the products of catalog.properties
// (a class-path resource next to this class). Every purchase answers unpaid (USER_CANCELED, no purchase);
// only tests in this package may set `paid`. Answers come on the main looper, as from the store service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    /** Test hook: only test code in this package sets it; then purchases are paid. */
    static boolean paid;

    private static final List<Purchase> owned = new ArrayList<>();
    private static int orders;
    private static Properties catalog;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the real builder uses it to bind to the Play Store
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static synchronized Properties catalog() {
        if (catalog == null) {
            Properties p = new Properties();
            try (InputStream in = BillingClient.class.getResourceAsStream("catalog.properties")) {
                if (in != null) p.load(in);
            } catch (IOException ignored) {
            }
            catalog = p;
        }
        return catalog;
    }

    private static boolean sells(String sku, String type) {
        return type != null && type.equals(catalog().getProperty(sku + ".type"));
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds here, while the real client can report that billing is
                // unavailable.
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<SkuDetails> found = ready ? new ArrayList<SkuDetails>() : null;
        if (ready) {
            for (String sku : params.getSkusList()) {
                if (sells(sku, params.getSkuType())) {
                    found.add(new SkuDetails(sku, catalog().getProperty(sku + ".title"), catalog().getProperty(sku + ".price")));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(code, found);
            }
        });
    }

    /**
     * The activity is not used and no purchase screen is started, unlike the real client, which
     * opens the Play Store purchase flow.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        final String sku = params.getSku();
        int code;
        List<Purchase> bought = null;
        synchronized (owned) {
            if (!sells(sku, params.getSkuType())) {
                code = BillingResponse.ITEM_UNAVAILABLE;
            } else if (find(sku, null) != null) {
                code = BillingResponse.ITEM_ALREADY_OWNED;
            } else if (!paid) {
                code = BillingResponse.USER_CANCELED;
            } else {
                Purchase purchase = new Purchase(sku, params.getSkuType(), "GPA." + (1000 + ++orders), UUID.randomUUID().toString());
                owned.add(purchase);
                bought = new ArrayList<>();
                bought.add(purchase);
                code = BillingResponse.OK;
            }
        }
        final int result = code;
        final List<Purchase> purchases = bought;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getSkuType().equals(skuType)) list.add(p);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int code;
        synchronized (owned) {
            Purchase p = find(null, purchaseToken);
            code = !ready ? BillingResponse.SERVICE_DISCONNECTED : p != null && owned.remove(p) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    private static Purchase find(String sku, String token) {
        for (Purchase p : owned) {
            if (p.getSku().equals(sku) || p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }
}
