/*
 * Shows a swipeable stack of feed profiles and sends a like or a pass for each swiped card. On
 * first view creation it binds views, configures the card stack and adapter, asks the server for
 * gift notices and loads the feed; the feed response replaces searchList and refreshes the
 * adapter. A right swipe fetches the gift list, records the liked user's index in it in the static
 * match, then posts the like; a left swipe posts a pass. When either answer arrives with the top
 * position at the list's end, the feed is fetched again. The login JSON, auth token and push token
 * come from shared preferences.
 */
package com.fennonia.dating.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.adapter.SearchAdapter;
import com.fennonia.dating.model.addlike.AddLikeModel;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.feed.FeedModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends Fragment {
    /**
     * Cached root view; onCreateView reuses it, so setup and the first requests run only once per
     * instance.
     */
    View view;
    SearchAdapter searchAdapter;
    CardStackView cardView;
    RelativeLayout rlSearch;
    ProgressBar pbSearch;
    TextView tvNoData;

    /**
     * Reassigned by each successful feed response; the swipe callbacks index into whichever list
     * was assigned last.
     */
    private List<FeedDataModel> searchList = new ArrayList<>();
    private AsyncApi asyncApi;
    private LoginDataModel loginDataModel;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * Set by newInstance to the most recently created instance.
     */
    public static Fragment fragment;

    /**
     * These are static, so every SearchFragment instance shares them. The like flow sets them;
     * its callbacks read the liked card from their own argument.
     */
    static FeedModel feedModel;
    static FeedDataModel feedDataModel;
    /**
     * Holds -1 until a right-swipe gift check finds the liked user, then the index of that entry,
     * kept until a later check finds another.
     */
    static int match = -1;

    /**
     * Created anew on each showDialog(true); only the latest one is dismissed.
     */
    private GifDialog dialog;

    private CardStackLayoutManager manager;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        SearchFragment.fragment = fragment;
        return fragment;
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later creation the cached view is returned as is, without binding again or
        // repeating the requests.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search, container, false);
            ButterKnife.bind(this, view);
            initviews();

            // Both requests are started here, the gift check first; swipe also puts up the loading
            // dialog.
            checkGift();

            swipe();
        }
        return view;
    }

    public void initviews(){
        // Needs login JSON stored under "loginData" with a user type. The no-data text names the
        // opposite type: sugardaddy and sugarmommy get "sugarbaby", any other type "sugardaddy".
        loginDataModel = new Gson().fromJson(preferencesHelper.getString(getActivity(), "loginData"), LoginDataModel.class);

        String oppositeType;
        if (loginDataModel.getUserType().equalsIgnoreCase("sugardaddy") || loginDataModel.getUserType().equalsIgnoreCase("sugarmommy")){
            oppositeType = "sugarbaby";
        }else {
            oppositeType = "sugardaddy";
        }
        tvNoData.setText("No new " + oppositeType + ". Check again later");

        manager = new CardStackLayoutManager(getContext(), new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardSwiped(Direction direction) {
                // Swipes on an empty list send nothing.
                if (searchList.size() > 0) {
                    // A fresh feed is requested once the last card's like or pass is answered.
                    if (direction == Direction.Right) {
                        // The card just swiped is taken as the one before the current top
                        // position, or the first card when top is 0; for example, with top at 3
                        // the like goes to searchList.get(2).
                        if (manager.getTopPosition() == 0){
                            addlike(true, searchList.get(0));
                        }else {
                            addlike(true, searchList.get(manager.getTopPosition()-1));
                        }
                    } else if (direction == Direction.Left) {
                        if (manager.getTopPosition() == 0){
                            pass(searchList.get(0));
                        }else {
                            pass(searchList.get(manager.getTopPosition()-1));
                        }
                    }
                }
            }

            @Override
            public void onCardRewound() {

            }

            @Override
            public void onCardCanceled() {
            }

            @Override
            public void onCardAppeared(View view, int position) {

            }

            @Override
            public void onCardDisappeared(View view, int position) {

            }
        });

        // Cards stack from the bottom with four visible, a swipe threshold of 0.4 and a tilt of at
        // most 40 degrees; only Left and Right are enabled as directions, matching the two
        // branches in onCardSwiped.
        manager.setStackFrom(StackFrom.Bottom);
        manager.setVisibleCount(4);
        manager.setSwipeThreshold(0.4f);
        manager.setMaxDegree(40.0f);
        manager.setDirections(Direction.HORIZONTAL);
        manager.setCanScrollHorizontal(true);
        manager.setCanScrollVertical(true);
        cardView.setLayoutManager(manager);

        // The adapter starts on the empty searchList; swipe later hands it the fetched list.
        searchAdapter = new SearchAdapter(BaseApplication.getInstance(), searchList);
        searchAdapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FeedDataModel model, int position) {

                // Tapping a card opens that user's profile through Home.
                Home.viewProfile(model, -1, false, false);
            }
        });

        cardView.setAdapter(searchAdapter);
    }

    /**
     * With true a non-cancelable GIF dialog covers the screen; with false the card area is hidden
     * instead.
     */
    private void showDialog(boolean bGif) {
        if (bGif) {
            dialog = new GifDialog(getActivity());
            dialog.setCancelable(false);
            dialog.show();
        } else {
            rlSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Either way the empty-state check follows, so after each feed load or error the no-data text
     * and the card area match the adapter's item count.
     */
    private void dismissDialog(boolean bGif) {
        if (bGif) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            pbSearch.setVisibility(View.GONE);
            rlSearch.setVisibility(View.VISIBLE);
        }

        checkAdapterIsEmpty();
    }

    /**
     * The no-data text and the card area are shown one at a time, never both; a missing adapter
     * counts as empty.
     */
    private void checkAdapterIsEmpty() {
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) {
                tvNoData.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
        }
    }

    private void swipe(){
        // The loading dialog stays up until the response or error handler dismisses it.
        showDialog(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/feed", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "swipe" + response);

                FeedModel modal = new Gson().fromJson(response, FeedModel.class);
                // Any status other than 1 shows the server message and sends the user to login.
                if (modal.getStatus() == 1) {
                    // The new list replaces the old one and the same reference goes to the
                    // adapter, so the swipe handlers index the list the cards were built from.
                    searchList = modal.getData();
                    searchAdapter.setSearchList(searchList);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    tvNoData.setText(modal.getMessage());
                    Helper.moveToLogin(getActivity());
                }
                // Dismissed after the list update, so the empty check inside dismissDialog sees
                // the new count.
                dismissDialog(true);
            }

            @Override
            public void Error(String error) {
                dismissDialog(true);
                // A missing connection gets a generic message; otherwise the error text is shown.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Stores the card in the static feedDataModel and hands it to the async checkGift, which passes
     * it on to doLike. Every swipe here passes bLike as true.
     */
    private void addlike(boolean bLike, FeedDataModel feedDataModel){
        // Also kept in the static field, which any other instance shares.
        SearchFragment.feedDataModel = feedDataModel;
        String url;
        if (bLike){
            url = "https://app-backend.example/api/addlike";
        }else {
            url = "https://app-backend.example/api/removelike";
        }
        checkGift(getActivity(), url, feedDataModel);
    }

    private void pass(FeedDataModel feedDataModel){
        // The pass is keyed by the card's uuid.
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        params.put("uuid", feedDataModel.getUuid());
        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/pass", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                AddLikeModel modal = new Gson().fromJson(response, AddLikeModel.class);
                // Only a failed status redirects to login; success needs nothing beyond the
                // refresh check.
                if (modal.getStatus() != 1) {
                    Helper.moveToLogin(getActivity());
                }
                // Top equal to the list size means the last card is gone, so a fresh feed is
                // requested.
                if (manager.getTopPosition() == searchList.size()) {
                    // For example, with 5 cards the fifth swipe leaves top at 5, equal to the
                    // size, so the feed is fetched again.
                    swipe();
                }
            }

            @Override
            public void Error(String error) {
                // Hides the GIF dialog if one is showing and refreshes the empty-state view before
                // reporting the error.
                dismissDialog(true);
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    // Looks up the liked user in the gift list, then sends the like request
    private void checkGift(Activity activity, String url, FeedDataModel feedDataModel){
        // This overload takes its auth token from the parsed login data, not from preferences like
        // the other requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", loginDataModel.getAuthToken());
        params.put("pushToken", preferencesHelper.getString(getActivity(), "pushToken"));
        Log.d("Sugar", "checkGift");

        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/checkGift", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // The response is stored in the static feedModel, so it outlives this call and is
                // shared across instances.
                feedModel = new Gson().fromJson(response, FeedModel.class);

                // If the status is not 1, the like itself is never sent.
                if (feedModel.getStatus() == 1) {
                    // Every entry is scanned, so match ends on the last entry whose userID equals
                    // the card's; for example, entries at 1 and 4 leave match at 4.
                    for (int i = 0; i < feedModel.getData().size(); i++){
                        if (feedModel.getData().get(i).getUserID().equals(feedDataModel.getUserID())){
                            match = i;
                        }
                    }
                    // The like is sent only after the gift list is read, so match is already set
                    // when the like response arrives.
                    doLike(activity, url, feedDataModel);
                }
            }

            @Override
            public void Error(String error) {

                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    private void doLike(Activity activity, String url, FeedDataModel feedDataModel) {
        // Re-fetches the singleton if the field is null, so the auth token lookup below has a
        // helper.
        if (preferencesHelper == null) {
            preferencesHelper = SharedPreferencesHelper.getInstance();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(activity, "authToken"));
        params.put("uuid", feedDataModel.getUuid());

        asyncApi = new AsyncApi(Request.Method.POST, url, params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "Addlike:" + response);
                AddLikeModel modal = new Gson().fromJson(response, AddLikeModel.class);

                // Status 1 is success; only a reported match shows a dialog.
                if (modal.getStatus() == 1) {
                    if (modal.getMatch() == 1) { //naay match
                        // The dialog flag is true when the current user is sugarbaby and false for
                        // any other type.
                        if (loginDataModel.getUserType().equalsIgnoreCase("sugarbaby")) {
                            new MatchDialog(getChildFragmentManager(), getActivity(), true, feedDataModel).show();
                        } else {
                            new MatchDialog(getChildFragmentManager(), getActivity(), false, feedDataModel).show();
                        }
                    }
                } else if (modal.getStatus() == 2) {
                    // Status 2 shows the server's message as an alert; any other status shows
                    // nothing.
                    Helper.showAlert(modal.getMessage(), getContext());
                }
                // Same end-of-stack check as in pass, so a fresh feed loads once the last card's
                // like is answered.
                if (manager.getTopPosition() == searchList.size()) {
                    swipe();
                }
            }

            @Override
            public void Error(String error) {
                // Also rechecks the empty state, as the other error handlers do.
                dismissDialog(true);
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Runs once, on first view creation, and shows one dialog per gift entry, worded by the other
     * user's type. Types other than sugarbaby, sugardaddy or sugarmommy get no dialog.
     */
    private void checkGift(){
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        params.put("pushToken", preferencesHelper.getString(getActivity(), "pushToken"));
        Log.d("Sugar", "checkGift");

        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/checkGift", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // Unlike the overload above, this keeps the response local and leaves the static
                // fields untouched.
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);

                if (feedModel.getStatus() == 1) {
                    for (int i = 0; i < feedModel.getData().size(); i++){
                        // Each entry shows its own dialog with its product ID in the text:
                        // sugarbaby entries get the request wording and a final flag of true,
                        // sugardaddy or sugarmommy entries the sent-gift wording and false.
                        if (feedModel.getData().get(i).getUserType().equals("sugarbaby")){
                            new MatchDialog(getChildFragmentManager(), getActivity(), true, feedModel.getData().get(i), " asked for a "+ feedModel.getData().get(i).getProductID()+ "!", "Once you send gifts, you can directly message her!", true).show();
                        }else if (feedModel.getData().get(i).getUserType().equals("sugardaddy") || feedModel.getData().get(i).getUserType().equals("sugarmommy")){
                            new MatchDialog(getChildFragmentManager(), getActivity(), true, feedModel.getData().get(i), " sent you a "+ feedModel.getData().get(i).getProductID()+"!", "Gifts can be cashed out to real items. Send a message?", false).show();
                        }
                    }
                }
            }

            @Override
            public void Error(String error) {

                // A missing connection gets a generic message; otherwise the error text is shown.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }
}
