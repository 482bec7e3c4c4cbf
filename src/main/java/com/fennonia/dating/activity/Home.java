/*
 * Hosts the main screen: a bottom navigation bar whose tabs swap fragments into one container, and
 * header buttons that push notification screens onto a back stack. Static fields (fragment
 * manager, login data, billing manager, current gift sheet, pending recipient id) let the static
 * entry points viewProfile and sendGift be called from fragments, so onCreate must run before any
 * of them. Gifting runs two ways: a paying user type buys an in-app product, and UpdateListener
 * then consumes the purchase and posts it to the gift server; a receiving type sends a gift
 * request straight to the server. The activity also reads push-notification extras to pick a tab,
 * stores the Firebase push token, and launches the lock screen when a passcode is set.
 */
package com.fennonia.dating.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.norrotia.locker.view.AppLocker;
import com.norrotia.locker.view.LockActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.fragment.ExploreFragment;
import com.fennonia.dating.fragment.GiftFragment;
import com.fennonia.dating.fragment.MatchesFragment;
import com.fennonia.dating.fragment.MessagesFragment;
import com.fennonia.dating.fragment.MyVideoFragment;
import com.fennonia.dating.fragment.NotificationGiftFragment;
import com.fennonia.dating.fragment.NotificationRecentFragment;
import com.fennonia.dating.fragment.ProfileFragment;
import com.fennonia.dating.fragment.SearchFragment;
import com.fennonia.dating.fragment.ViewProfileFragment;
import com.fennonia.dating.inappbilling.BillingConstants;
import com.fennonia.dating.inappbilling.BillingManager;
import com.fennonia.dating.inappbilling.BillingProvider;
import com.fennonia.dating.model.SendGiftRequest;
import com.fennonia.dating.model.SendGiftResponce;
import com.fennonia.dating.model.SkuData;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.util.AppConstants;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Home extends AppCompatActivity implements OnFragmentInteractionListener, BillingProvider {
    /**
     * Shared billing client, created in init and returned by getBillingManager; it is static so
     * the static sendGift can query product details without an activity reference.
     */
    public static BillingManager mBillingManager;
    static final String STATE_POST_ID = "com.fennonia.dating";
    /**
     * Read and written only through getIsOpenChat and setIsOpenChat; nothing in this class acts on
     * its value.
     */
    public static boolean isOpenChat = false;
    /**
     * Holds the last position passed to viewProfile, stored statically so other code can read it
     * after the profile screen closes.
     */
    public static int positionAdd = 0;
    /**
     * Set first in onCreate; the push-token callback uses it as the context for saving the token.
     */
    private static Home mInstance;
    /**
     * Assigned in init; the static showFragment depends on it, so it must be set before any tab
     * switch, viewProfile or showFragment call.
     */
    private static FragmentManager fragmentManager;
    private static ViewProfileFragment viewProfileFragment;
    private static GiftFragment giftFragment;
    private static LoginDataModel loginDataModel;
    private static AsyncApi asyncApi;
    /**
     * Recipient uuid for a pending gift purchase, with "no user id" meaning none is pending.
     * onItemClick sets it before the purchase flow starts, onPurchasesUpdated ignores purchases
     * while it holds the sentinel, and it is reset after a purchase is processed.
     */
    public static String id = "no user id";
    FrameLayout flContainer;
    BottomNavigationView navigationView;
    private GifDialog dialog;
    private UpdateListener mUpdateListener;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * Each handled tab builds a fresh fragment and shows it without the back stack, which also
     * clears any screens pushed earlier.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_messages:
                    messagesFragment = MessagesFragment.newInstance();
                    showFragment(messagesFragment, false);
                    return true;
                case R.id.navigation_me:
                    profileFragment = ProfileFragment.newInstance();
                    showFragment(profileFragment, false);
                    return true;
                case R.id.navigation_explore:
                    exploreFragment = ExploreFragment.newInstance();
                    showFragment(exploreFragment, false);
                    return true;
                case R.id.navigation_matches:
                    matchesFragment = MatchesFragment.newInstance();
                    showFragment(matchesFragment, false);
                    return true;

            }
            // Unhandled ids still return true, so the item is highlighted without any fragment
            // change; the search item reaches this line.
            return true;
        }
    };
    MyVideoFragment videoFragment;
    SearchFragment searchFragment;
    ExploreFragment exploreFragment;
    MatchesFragment matchesFragment;
    MessagesFragment messagesFragment;
    ProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_home);
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Must run before init, because init uses navigationView, which the generated
        // Home_ViewBinding assigns.
        ButterKnife.bind(this);
        init();
        // Runs after init, so a tab chosen from notification extras replaces the search fragment
        // that init showed.
        notification();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed token fetch is ignored, and whatever token was stored earlier stays in
                // preferences.
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new Instance ID token
                SharedPreferencesHelper.putString(mInstance, "pushToken", task.getResult().getToken());
                Log.d("Sugar", "push token received");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(baseContext));
    }

    /**
     * Order matters here: the listener is registered before setSelectedItemId so the selection
     * callback fires, fragmentManager is assigned before the first showFragment, and the billing
     * manager is created last with UpdateListener as the receiver of purchase callbacks.
     */
    private void init() {
        Helper.disableShiftMode(navigationView);
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The listener has no case for the search item, so this call only highlights the tab; the
        // search fragment is shown explicitly below.
        navigationView.setSelectedItemId(R.id.navigation_search);
        searchFragment = SearchFragment.newInstance();
        fragmentManager = getSupportFragmentManager();
        // When a passcode is set, the lock screen is started for a result with type 0, and the
        // home content still loads underneath it.
        if (AppLocker.getInstance().getAppLock().isPasscodeSet()) {
            Intent intent = new Intent(this, LockActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 0);
        }
        showFragment(searchFragment, false);
        // The login data is stored as JSON under "loginData"; it is parsed here and kept
        // statically because the gift flows read the user type and auth token from it.
        loginDataModel = (new Gson()).fromJson(SharedPreferencesHelper.getString(this, "loginData"), LoginDataModel.class);
        mUpdateListener = new UpdateListener();
        mBillingManager = new BillingManager(this, mUpdateListener);
    }

    //----------------------------
    //  common function to show fragment for each bottom tab
    //----------------------------
    private static void showFragment(Fragment fragment, boolean backstack) {
        // With backstack true the screen is pushed, so Back returns to the previous one. Otherwise
        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE first clears every pushed
        // entry, so a tab switch never leaves old screens stacked beneath it.
        if (backstack) {
            fragmentManager.beginTransaction()
                    .replace(R.id.flContainer, fragment).addToBackStack(null).commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction()
                    .replace(R.id.flContainer, fragment).commit();
        }
    }

    /**
     * Opens a profile as a pushed screen, so Back returns to the list it came from; postition is
     * only stored in positionAdd.
     */
    public static void viewProfile(FeedDataModel model, int postition, boolean feedUser, boolean isBack) {
        viewProfileFragment = ViewProfileFragment.newInstance(model, feedUser, isBack, false);
        positionAdd = postition;
        showFragment(viewProfileFragment, true);
    }

    /**
     * Builds a fresh gift sheet for the model's user, asks billing for the details of
     * BillingConstants.getSkuList(), and shows the sheet only when that asynchronous answer
     * arrives. When mBillingManager is null, nothing is shown. Exceptions thrown during setup or
     * inside the callback are logged and not rethrown.
     */
    public static void sendGift(FragmentManager fragmentManager, FeedDataModel model) {
        try {
            // A sheet left from a Home the system has rebuilt is no longer added and can't be dismissed.
            if (giftFragment != null && giftFragment.isAdded())
                giftFragment.dismiss();
            giftFragment = GiftFragment.newInstance(model.getUuid());
            if (mBillingManager != null)
                mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, BillingConstants.getSkuList(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        try {
                            // Each product becomes a SkuData of title, price and sku id, which is
                            // the list the sheet displays.
                            List<SkuData> data = new ArrayList<>();
                            for (SkuDetails details : skuDetailsList) {
                                data.add(new SkuData(details.getTitle(), details.getPrice(), details.getSku()));
                            }
                            // The user type decides in onItemClick whether tapping a gift buys it
                            // or only requests it.
                            giftFragment.userType = loginDataModel.getUserType();
                            giftFragment.list = data;
                            giftFragment.setOnItemClickListener(new GiftFragment.OnItemClickListener() {
                                @Override
                                public void onItemClick(String uuid, SkuData data) {
                                    // For sugardaddy and sugarmommy the tap starts a paid
                                    // purchase, and the recipient uuid is stored in id so
                                    // onPurchasesUpdated knows whom to credit. For sugarbaby a
                                    // request is sent without payment, and any other user type
                                    // does nothing.
                                    if (loginDataModel.getUserType().equals("sugardaddy") || loginDataModel.getUserType().equals("sugarmommy")) {
                                        id = uuid;
                                        mBillingManager.initiatePurchaseFlow(data.getId(), BillingClient.SkuType.INAPP);
                                    } else {
                                        if (loginDataModel.getUserType().equals("sugarbaby")) {
                                            doSendGiftRequest(uuid, data.getId());
                                        }
                                    }
                                }
                            });
                            giftFragment.show(fragmentManager, giftFragment.getTag());
                        } catch (Exception e) {
                            Log.e("Sugar", e.toString());
                        }
                    }
                });
        } catch (Exception e) {
            Log.e("Sugar", e.toString());
        }
    }

    /**
     * Posts the stored auth token, the recipient uuid and the product id. AsyncApi passes the
     * reply or the error to the listener below.
     */
    private static void doSendGiftRequest(String uuid, String productId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("authToken", loginDataModel.getAuthToken());
        param.put("userIDb", uuid);
        param.put("productID", productId);
        asyncApi = new AsyncApi(Request.Method.POST, "https://gift-server.example/api/requestgift", param, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                SendGiftRequest giftRequest = gson.fromJson(response, SendGiftRequest.class);
                // Only status 1 closes the sheet and shows the confirmation; any other status
                // leaves the sheet open with no message.
                if (giftRequest.getStatus() == 1) {
                    giftFragment.dismiss();
                    Toast.makeText(BaseApplication.getInstance(), "Requested gift to the sugardaddy", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Error(String msg) {
                // On a request error the sheet is closed and a generic message is shown.
                giftFragment.dismiss();
                Toast.makeText(BaseApplication.getInstance(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Reports a paid gift to the server with its order id and price; UpdateListener calls it right
     * after starting consumption of the purchase. The auth token comes from the "authToken"
     * preference rather than from loginDataModel.
     */
    private void sendGift(final String uuid, final String orderId, final String productId, final String price) {
        Log.i("Sugar", "sendGift....");
        HashMap<String, String> param = new HashMap<>();
        param.put("authToken", SharedPreferencesHelper.getString(this, "authToken"));
        param.put("userIDb", uuid);
        param.put("productID", productId);
        param.put("orderID", orderId);
        param.put("orderPrice", price);
        asyncApi = new AsyncApi(Request.Method.POST, "https://gift-server.example/api/sendgift", param, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.i("Sugar", "sendGift.... :" + response);
                if (response != null) {
                    Gson gson = new Gson();
                    SendGiftResponce responce = gson.fromJson(response, SendGiftResponce.class);
                    // if chat
                    if (responce != null && responce.getStatus() == 1) {
                        // When the server reports that the gift opened a chat (chat == 1), the
                        // returned model is adjusted before MatchDialog opens the chat: its uuid
                        // becomes userIDb and its user type is set to sugardaddy.
                        if (responce.getFeedDataModel() != null && responce.getFeedDataModel().getChat() == 1) {
                            FeedDataModel feedDataModel = responce.getFeedDataModel();
                            feedDataModel.setUuid(feedDataModel.getUserIDb());
                            feedDataModel.setUserType("sugardaddy");
                            MatchDialog matchDialog = new MatchDialog(getSupportFragmentManager(), Home.this, false, feedDataModel);
                            matchDialog.chat();
                        }
                    }
                }
            }

            @Override
            public void Error(String msg) {
                Log.i("Sugar", "sendGift.Error :" + msg);
                // The server's error text is shown to the user exactly as received.
                Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    public boolean getIsOpenChat() {
        return isOpenChat;
    }

    public void setIsOpenChat(Boolean openChat) {
        isOpenChat = openChat;
    }

    /**
     * Id 1 does nothing, id 2 pushes the user's video screen, and any other id is ignored.
     */
    @Override
    public void onFragmentInteraction(int id) {
        switch (id) {
            case 1:
                break;
            case 2:
                videoFragment = MyVideoFragment.newInstance();
                showFragment(videoFragment, true);
                break;
        }

    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Home_ViewBinding wires this to the three header views. The search button resets to the
     * search tab the way a tab switch does, while the two notification icons push their screens
     * onto the back stack.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabSearch:
                navigationView.setSelectedItemId(R.id.navigation_search);
                searchFragment = SearchFragment.newInstance();
                showFragment(searchFragment, false);
                break;
            case R.id.ivNotification:
                showFragment(new NotificationRecentFragment(), true);
                break;
            case R.id.ivGiftNotification:
                showFragment(new NotificationGiftFragment(), true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the billing client reports OK, purchases are queried again so that any finished
        // outside the app reach onPurchasesUpdated; other codes are only logged.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        } else if (mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.USER_CANCELED) {
            Log.i("Sugar", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w("Sugar", "onPurchasesUpdated() got unknown resultCode: " + mBillingManager.getBillingClientResponseCode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Does the same purchase re-query as onResume, so it runs whenever the activity leaves the
        // foreground.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        } else if (mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.USER_CANCELED) {
            Log.i("Sugar", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w("Sugar", "onPurchasesUpdated() got unknown resultCode: " + mBillingManager.getBillingClientResponseCode());
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Sugar", "Destroying helper.");
        if (mBillingManager != null) {
            // Releases the billing connection before the activity is destroyed.
            mBillingManager.destroy();
        } else if (mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.USER_CANCELED) {
            Log.i("Sugar", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w("Sugar", "onPurchasesUpdated() got unknown resultCode: " + mBillingManager.getBillingClientResponseCode());
        }
        super.onDestroy();
    }

    /**
     * Reads launch extras from a push notification. With a "push" extra, the "id" extra is parsed
     * and only logged. Otherwise a "tag" of "0" opens matches, "1" opens messages, and anything
     * else is just logged.
     */
    private void notification() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            String msg = intentExtras.getString("push");
            Log.d("Push", "==>" + msg);
            if (msg != null) {
                // Integer.parseInt throws NumberFormatException when "id" is missing or not a
                // number.
                Integer senderId = Integer.parseInt(intentExtras.getString("id"));
                Log.d("ID", "==>" + senderId);
            } else {
                // Calling equals on the literal handles an absent "tag" without a null check.
                if ("0".equals(intentExtras.getString("tag"))) {
                    Integer tag = Integer.parseInt(intentExtras.getString("tag"));
                    navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
                    // Unlike the messages case, the tab selection is not changed here, so the
                    // search tab set in init stays highlighted.
                    matchesFragment = MatchesFragment.newInstance();
                    showFragment(matchesFragment, false);
                    Log.d("TAG", "==>" + tag);
                } else if ("1".equals(intentExtras.getString("tag"))) {
                    Integer tag = Integer.parseInt(intentExtras.getString("tag"));
                    navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
                    // Selecting the tab fires the listener, which already shows a new
                    // MessagesFragment; the explicit show below then replaces it with another one.
                    navigationView.setSelectedItemId(R.id.navigation_messages);
                    messagesFragment = MessagesFragment.newInstance();
                    showFragment(messagesFragment, false);
                    Log.d("TAG", "==>" + tag);
                } else {
                    Log.d("ELSE", "EMPTY");
                }
            }
        }
    }

    /**
     * Receives the BillingManager callbacks for setup, consumption and purchase updates.
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            // The explore screen is notified only if its tab has already created it; otherwise the
            // notice is dropped.
            if (exploreFragment != null)
                exploreFragment.onManagerReady(Home.this);
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d("Sugar", "Consumption finished. Purchase token: " + token + ", result: " + result);
            if (result == BillingClient.BillingResponse.OK) {
                Log.d("Sugar", "Consumption successful. Provisioning.");
            }
            Log.d("Sugar", "End consumption flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchaseList) {
            Log.i("Sugar", "onPurchasesUpdated: " + purchaseList.size());
            // Purchases are acted on only while a recipient is pending; any other update, such as
            // the re-queries from onResume and onPause, is only logged.
            if (!Home.id.equalsIgnoreCase("no user id")) {
                for (Purchase purchase : purchaseList) {
                    // Each known sku is consumed so it can be bought again, then posted with its
                    // price from AppConstants.giftPrice, using index 0 to 3 in the order
                    // champagnes, chocolates, flowers, plane. Unknown skus are neither consumed
                    // nor sent.
                    switch (purchase.getSku()) {
                        case "champagnes":
                            // champagnes
                            Log.d("Sugar", "champagnes");
                            getBillingManager().consumeAsync(purchase.getPurchaseToken());
                            sendGift(Home.id, purchase.getOrderId(), purchase.getSku(), AppConstants.giftPrice[0]);
                            break;
                        case "chocolates":
                            // chocolates
                            Log.d("Sugar", "chocolates");
                            getBillingManager().consumeAsync(purchase.getPurchaseToken());
                            sendGift(Home.id, purchase.getOrderId(), purchase.getSku(), AppConstants.giftPrice[1]);
                            break;
                        case "flowers":
                            // flowers
                            Log.d("Sugar", "flowers");
                            getBillingManager().consumeAsync(purchase.getPurchaseToken());
                            sendGift(Home.id, purchase.getOrderId(), purchase.getSku(), AppConstants.giftPrice[2]);
                            break;
                        case "plane":
                            // plane
                            Log.d("Sugar", "plane");
                            getBillingManager().consumeAsync(purchase.getPurchaseToken());
                            sendGift(Home.id, purchase.getOrderId(), purchase.getSku(), AppConstants.giftPrice[3]);
                            break;
                    }
                    // Clears the pending recipient as soon as a purchase from the list has been
                    // processed.
                    Home.id = "no user id";
                }

                // The toast appends the first purchase's sku directly to the text, giving for
                // example "Purchasedflowers".
                if (purchaseList.size() > 0)
                    Toast.makeText(Home.this, "Purchased" + purchaseList.get(0).getSku(), Toast.LENGTH_SHORT).show();
                if (giftFragment != null)
                    giftFragment.dismiss();
            }
        }
    }
}
