/*
 * Shows the gift picker dialog for a feed user and carries out the chosen gift. Construction reads
 * the stored login JSON, opens the picker and creates a BillingManager that reports to the inner
 * UpdateListener. When the picker's billing query returns, each SKU becomes a SkuData row, and the
 * user type decides what a tap does: "sugardaddy" starts an in-app purchase and "sugarbaby" posts
 * a gift request. Completed purchases come back through UpdateListener.onPurchasesUpdated, which
 * consumes each known SKU and reports it with two sendgift posts, reading the static id as the
 * receiver.
 */
package com.fennonia.dating.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.fragment.ExploreFragment;
import com.fennonia.dating.fragment.GiftFragment;
import com.fennonia.dating.inappbilling.BillingConstants;
import com.fennonia.dating.inappbilling.BillingManager;
import com.fennonia.dating.inappbilling.BillingProvider;
import com.fennonia.dating.model.SendGiftRequest;
import com.fennonia.dating.model.SkuData;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendGift implements BillingProvider {

    /**
     * Used for preference reads, the BillingManager and purchase toasts.
     */
    Activity context;
    private AsyncApi asyncApi;
    public BillingManager mBillingManager;
    /**
     * Replaced by a fresh instance on every sendGift() call; keeping it in a field lets later
     * callbacks dismiss whichever picker is current.
     */
    private GiftFragment giftFragment = new GiftFragment();
    /**
     * Receiver id for the sendgift post made after a purchase; onPurchasesUpdated resets it to
     * this default after each purchase it handles.
     */
    public static String id = "no user id";
    private FragmentManager fragmentManager;
    private FeedDataModel feedDataModel;
    private ExploreFragment exploreFragment;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    private LoginDataModel loginDataModel;
    private UpdateListener mUpdateListener;

    public SendGift(Activity context, FragmentManager fragmentManager, FeedDataModel feedDataModel) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.feedDataModel = feedDataModel;
        init();
    }

    public void init() {
        // Parsed before the picker is built, because its user type and auth token drive both the
        // tap handling and the gift request.
        loginDataModel = new Gson().fromJson(SharedPreferencesHelper.getString(context, "loginData"), LoginDataModel.class);
        sendGift();
        mUpdateListener = new UpdateListener();
        // The manager reports to mUpdateListener, so purchases started from the picker finish in
        // UpdateListener.onPurchasesUpdated.
        mBillingManager = new BillingManager(context, mUpdateListener);
    }


    /**
     * Dismisses any previous picker and creates a new one for the feed user's uuid. When a billing
     * manager exists, it fills the picker from an asynchronous INAPP SKU query and then shows it.
     * With no manager, the new picker is not shown.
     */
    public void sendGift() {
        if (giftFragment != null) {
            giftFragment.dismiss();
        }

        giftFragment = GiftFragment.newInstance(feedDataModel.getUuid());

        if (mBillingManager != null) {

            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, BillingConstants.getSkuList(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    // Maps each SkuDetails to SkuData(title, price, sku), in the order the billing
                    // library returns them.
                    List<SkuData> list = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        list.add(new SkuData(skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getSku()));
                    }
                    giftFragment.userType = loginDataModel.getUserType();
                    giftFragment.list = list;
                    giftFragment.setOnItemClickListener(new GiftFragment.OnItemClickListener() {
                        @Override
                        public void onItemClick(String userId, SkuData skuData) {
                            // Only these two user types act on a tap; any other value does
                            // nothing. Home.id receives the chosen user before the purchase flow
                            // starts.
                            if (loginDataModel.getUserType().equals("sugardaddy")) {
                                Home.id = userId;
                                mBillingManager.initiatePurchaseFlow(skuData.getId(), BillingClient.SkuType.INAPP);
                            } else if (loginDataModel.getUserType().equals("sugarbaby")) {
                                doSendGiftRequest(userId, skuData.getId());
                            }
                        }
                    });
                    giftFragment.show(fragmentManager, giftFragment.getTag());
                }
            });


        }
    }

    /**
     * Posts a gift request with the login auth token, the receiver as userIDb and the product id.
     * Status 1 closes the picker with a success toast, any other status leaves the picker open
     * with no message, and a request error closes it with a generic toast.
     */
    private void doSendGiftRequest(String userId, String productId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("authToken", loginDataModel.getAuthToken());
        param.put("userIDb", userId);
        param.put("productID", productId);

        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/requestgift", param, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                SendGiftRequest sendGiftRequest = new Gson().fromJson(response, SendGiftRequest.class);
                if (sendGiftRequest.getStatus() == 1) {
                    giftFragment.dismiss();
                    Toast.makeText(BaseApplication.getInstance(), "Send request successful", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void Error(String errorMsg) {
                giftFragment.dismiss();
                Toast.makeText(BaseApplication.getInstance(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

        // Nothing is sent until addRequest() is called on the built AsyncApi.
        asyncApi.addRequest();
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Handler to billing updates
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        /**
         * Forwards billing setup completion to exploreFragment only when one is set.
         */
        @Override
        public void onBillingClientSetupFinished() {
            if (exploreFragment != null) {
                exploreFragment.onManagerReady((BillingProvider) context);
            }
        }

        @Override
        public void onConsumeFinished(String token, @BillingClient.BillingResponse int result) {

            // The consumption result is only logged; reporting the gift happens in
            // onPurchasesUpdated, not here.
            Log.d("Sugar", "Consumption finished. Result: " + result);

            if (result == BillingClient.BillingResponse.OK) {
                Log.d("Sugar", "Consumption successful. Provisioning.");
            }
            Log.d("Sugar", "End consumption flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {

            // Each purchase whose SKU is one of the four known gifts is consumed, so it can be
            // bought again, and then reported twice: once with the receiver id and product, and
            // once with the order id, product and price from AppConstants.giftPrice (0 champagnes,
            // 1 chocolates, 2 flowers, 3 plane). Unknown SKUs are skipped but still reset id.
            for (Purchase s : purchases) {
                switch (s.getSku()) {
                    case "champagnes":
                        Log.d("Sugar", "champagnes");
                        getBillingManager().consumeAsync(s.getPurchaseToken());
                        sendGift(id, "", s.getSku(), "");
                        sendGift("", s.getOrderId(), s.getSku(), AppConstants.giftPrice[0]);
                        break;
                    case "chocolates":
                        Log.d("Sugar", "chocolates");
                        getBillingManager().consumeAsync(s.getPurchaseToken());
                        sendGift(id, "", s.getSku(), "");
                        sendGift("", s.getOrderId(), s.getSku(), AppConstants.giftPrice[1]);
                        break;
                    case "flowers":
                        Log.d("Sugar", "flowers");
                        getBillingManager().consumeAsync(s.getPurchaseToken());
                        sendGift(id, "", s.getSku(), "");
                        sendGift("", s.getOrderId(), s.getSku(), AppConstants.giftPrice[2]);
                        break;
                    case "plane":
                        Log.d("Sugar", "plane");
                        getBillingManager().consumeAsync(s.getPurchaseToken());
                        sendGift(id, "", s.getSku(), "");
                        sendGift("", s.getOrderId(), s.getSku(), AppConstants.giftPrice[3]);
                        break;
                }
                id = "no user id";
            }
            // The toast names only the first purchase's SKU, appended directly after "Purchased".
            if (purchases.size() > 0)
                Toast.makeText(context, "Purchased" + purchases.get(0).getSku(), Toast.LENGTH_SHORT).show();

            // The picker closes after every purchase update, including an empty list.
            if (giftFragment != null) {
                giftFragment.dismiss();
            }
        }
    }


    /**
     * Builds one sendgift post using the auth token stored under "authToken". A non-empty
     * receiverId selects the receiver form (userIDb, productID), and an empty one selects the
     * order form (orderID, productID, orderPrice). For example, ("", an order id, "flowers",
     * giftPrice[2]) sends orderID, productID "flowers" and the flowers price. Responses are
     * ignored, and errors show their message as a toast.
     */
    private void sendGift(String receiverId, String orderId, String productId, String price) {

        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", SharedPreferencesHelper.getString(context, "authToken"));
        if (receiverId.length() > 0) {
            params.put("userIDb", receiverId);                         //UserID of receiver
            params.put("productID", productId);
        } else {
            params.put("orderID", orderId);
            params.put("productID", productId);
            params.put("orderPrice", price);
        }
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/sendgift", params,
                new ResponseListener() {
                    @Override
                    public void Error(String errorMsg) {
                        Toast.makeText(BaseApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
        asyncApi.addRequest();
    }
}
