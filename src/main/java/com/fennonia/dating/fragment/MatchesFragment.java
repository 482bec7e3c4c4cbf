/*
 * Shows one of four server-fetched profile lists, chosen by a radio group, plus one-time gift
 * pop-ups. onCreateView inflates and binds the layout once, then initviews wires the radio group
 * and swipe-to-refresh to onChecked, which calls one of four fetch methods. Each fetch shows a
 * blocking GifDialog and posts the stored authToken through AsyncApi. The reply is parsed with
 * Gson into a FeedModel, feedList is replaced, initAdapter builds a fresh adapter over it, and
 * dismissDialog clears both spinners and settles the empty-state view. feedList is replaced rather
 * than edited, so every assignment has to be followed by initAdapter before the list shows it.
 */
package com.fennonia.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.adapter.ExploreAdapter;
import com.fennonia.dating.adapter.MatchesAdapter;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.feed.FeedModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.fennonia.dating.util.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchesFragment extends Fragment {


    /**
     * Static reference to the last instance made by newInstance, the only place in this file that
     * assigns it; being static, it outlives that instance's view.
     */
    public static Fragment fragment;

    private LoginDataModel loginDataModel;
    private SimpleDividerItemDecoration simpleDividerItemDecoration;


    /**
     * Cached root view; onCreateView reuses it, so returning to this fragment keeps the existing
     * bindings and list and does not start new requests.
     */
    View view;
    @BindView(R.id.tvMatches)
    TextView tvMatches;
    private AsyncApi asyncApi;
    /**
     * Shared by all four fetch paths and by checkAdapterIsEmpty; each response assigns a new list
     * instead of changing this one.
     */
    private List<FeedDataModel> feedList;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    public MatchesAdapter matchesAdapter;
    ExploreAdapter exploreAdapter;

    @BindView(R.id.rvMatches)
    RecyclerView rvMatches;
    @BindView(R.id.rgMatches)
    RadioGroup rgMatches;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.pbMatches)
    ProgressBar pbMatches;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    private GifDialog dialog;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();

    public static MatchesFragment newInstance() {
        MatchesFragment matchesFragment = new MatchesFragment();
        fragment = matchesFragment;
        return matchesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding, listener setup, the first fetch and the gift check all happen only
        // the first time a view is needed.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_matches, container, false);
            ButterKnife.bind(this, view);
            initviews();
            checkGift();
        }
        return view;
    }

    public void initviews() {
        // Stored login JSON under "loginData"; in this file only shortlist reads it, for the uuid.
        loginDataModel = new Gson().fromJson(preferencesHelper.getString(getActivity(), "loginData"), LoginDataModel.class);
        feedList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Two-column grid used only by the favourites tab; the other three tabs use the vertical
        // linear manager.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Spacing decoration that initAdapter adds in grid mode and removes in list mode.
        simpleDividerItemDecoration = new SimpleDividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.padd_10dp));

        rgMatches.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onChecked(checkedId);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads whichever tab is currently checked.
                onChecked(rgMatches.getCheckedRadioButtonId());
            }
        });
        // Initial load for the button checked in the layout; if none is checked the id is -1, no
        // case in onChecked matches and nothing loads.
        onChecked(rgMatches.getCheckedRadioButtonId());

    }

    /**
     * With isapi true, creates a non-cancelable GifDialog and stores it in dialog so dismissDialog
     * can close it; with false, only hides the list. Every caller in this file passes true.
     */
    private void showDialog(boolean isapi) {
        if (isapi) {
            dialog = new GifDialog(getActivity());
            dialog.setCancelable(false);
            dialog.show();
        } else {
            rvMatches.setVisibility(View.GONE);
        }

    }

    /**
     * Always stops the swipe spinner first, so a pull-to-refresh ends together with the request
     * that it started.
     */
    private void dismissDialog(boolean isapi) {
        swipeRefreshLayout.setRefreshing(false);
        if (isapi) {
            dialog.dismiss();
        } else {
            pbMatches.setVisibility(View.GONE);
            rvMatches.setVisibility(View.VISIBLE);
        }
        // Runs last so the empty-state check overrides the visibility that the false branch just
        // set on the list.
        checkAdapterIsEmpty();
    }

    /**
     * A null or empty list shows tvNoData and hides the list; for example, a reply with zero items
     * shows whatever message the caller put into tvNoData just before.
     */
    private void checkAdapterIsEmpty() {
        if (feedList != null) {
            if (feedList.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                rvMatches.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                rvMatches.setVisibility(View.GONE);
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rvMatches.setVisibility(View.GONE);
        }
    }

    /**
     * favorites picks grid plus ExploreAdapter; otherwise linear plus MatchesAdapter, which
     * receives the matches flag. Both adapters are built over the current feedList.
     */
    private void initAdapter(boolean favorites, boolean matches) {
        if (favorites) {
            // Removing before adding keeps the decoration from stacking; loading favourites twice
            // would otherwise add it twice and double the spacing.
            rvMatches.removeItemDecoration(simpleDividerItemDecoration);
            rvMatches.addItemDecoration(simpleDividerItemDecoration);
            rvMatches.setLayoutManager(gridLayoutManager);
            // Only item taps are handled for favourites; gift and like taps are left empty here.
            exploreAdapter = new ExploreAdapter(getChildFragmentManager(), getActivity(), feedList, true, true);
            exploreAdapter.setOnItemClickListener(new ExploreAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FeedDataModel feedDataModel, int position) {
                    Home.viewProfile(feedDataModel, position, false, false);
                }

                @Override
                public void onGiftClick(FeedDataModel feedDataModel) {

                }

                @Override
                public void onLikeClick(FeedDataModel feedDataModel) {

                }
            });
            rvMatches.setAdapter(exploreAdapter);
        } else {
            // List mode drops the grid spacing so the linear rows have no extra gap.
            rvMatches.removeItemDecoration(simpleDividerItemDecoration);
            rvMatches.setLayoutManager(linearLayoutManager);
            matchesAdapter = new MatchesAdapter(getActivity(), matches, feedList);
            matchesAdapter.setOnItemClickListener(new MatchesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FeedDataModel feedDataModel, int position) {

                    // The flags come from the tab checked at tap time: rbMatches gives (true,
                    // false), rbLike gives (false, false) and rbMe gives (false, true). rbMyFav
                    // cannot reach here because that tab uses ExploreAdapter.
                    switch (rgMatches.getCheckedRadioButtonId()) {

                        case R.id.rbMatches:
                            Home.viewProfile(feedDataModel, position, true, false);
                            break;
                        case R.id.rbLike:
                            Home.viewProfile(feedDataModel, position, false, false);
                            break;
                        case R.id.rbMe:
                            Home.viewProfile(feedDataModel, position, false, true);
                            break;
                    }
                }
            });
            rvMatches.setAdapter(matchesAdapter);
        }

    }


    /**
     * Maps a radio id to its fetch method; an id that matches no case, including -1, does nothing.
     */
    public void onChecked(int id) {
        // 0 means no id was given; use the currently checked button
        if (id == 0) {
            id = rgMatches.getCheckedRadioButtonId();
        }
        switch (id) {
            case R.id.rbMe:
                getlikeme();
                break;
            case R.id.rbMatches:
                getmatch();
                break;
            case R.id.rbLike:
                getilike();
                break;
            case R.id.rbMyFav:
                shortlist();
                break;
        }
    }

    /**
     * Loads the matches tab. This is the pattern shared by all four fetch methods: set the title,
     * show the dialog, post, then rebuild the adapter on success or failure.
     */
    private void getmatch() {
        tvMatches.setVisibility(View.VISIBLE);
        tvMatches.setText("Matches");
        showDialog(true);

        HashMap<String, String> parms = new HashMap<>();
        parms.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        // Only authToken is posted. The new request replaces the asyncApi field, so the field
        // refers only to the latest request.
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/getmatch", parms, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "matches:" + response);
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                // Any status other than 1 is handled as a failed session: the list is emptied and
                // shown, the dialog is closed, and only then does Helper.moveToLogin run.
                if (feedModel.getStatus() == 1) {
                    feedList = feedModel.getData();
                    // Linear list with MatchesAdapter built with matches true; the "I Like" and
                    // "Likes Me" tabs pass false.
                    initAdapter(false, true);
                    // The empty-state text is set before dismissDialog, so the check inside it
                    // shows the right message.
                    tvNoData.setText("No match yet! Keep looking");
                    dismissDialog(true);
                } else {
                    feedList = new ArrayList<>();
                    initAdapter(false, true);
                    tvNoData.setText("No match yet! Keep looking");
                    dismissDialog(true);
                    Helper.moveToLogin(getActivity());
                }

            }

            @Override
            public void Error(String error) {
                // The dialog is closed first on either path. When offline, only a toast appears
                // and the previous list and adapter stay on screen.
                dismissDialog(true);
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    feedList = new ArrayList<>();
                    initAdapter(false, true);
                    tvNoData.setText("No match yet! Keep looking");
                    // Needed because dismissDialog ran its own empty check before feedList was
                    // cleared here.
                    checkAdapterIsEmpty();
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Same flow as getmatch, but with the "I Like" title, matches false and its own empty-state
     * message.
     */
    private void getilike() {
        tvMatches.setVisibility(View.VISIBLE);
        tvMatches.setText("I Like");
        showDialog(true);

        HashMap<String, String> parms = new HashMap<>();
        parms.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/getilike", parms, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "Ilike:" + response);
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                if (feedModel.getStatus() == 1) {
                    feedList = feedModel.getData();
                    initAdapter(false, false);
                    tvNoData.setText("No likes yet! Start liking and get noticed!");
                    dismissDialog(true);
                } else {
                    feedList = new ArrayList<>();
                    initAdapter(false, false);
                    tvNoData.setText("No likes yet! Start liking and get noticed!");
                    dismissDialog(true);
                    Helper.moveToLogin(getActivity());
                }

            }

            @Override
            public void Error(String error) {
                dismissDialog(true);
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    feedList = new ArrayList<>();
                    initAdapter(false, false);
                    tvNoData.setText("No likes yet! Start liking and get noticed!");
                    checkAdapterIsEmpty();
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Same flow as getilike with a different endpoint and title; the two tabs differ on taps only
     * through the radio check in the item listener.
     */
    private void getlikeme() {
        tvMatches.setVisibility(View.VISIBLE);
        tvMatches.setText("Likes Me");
        showDialog(true);

        HashMap<String, String> parms = new HashMap<>();
        parms.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/getlikeme", parms, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "Like Me:" + response);
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                if (feedModel.getStatus() == 1) {
                    feedList = feedModel.getData();
                    initAdapter(false, false);
                    tvNoData.setText("No match yet! Keep looking");
                    dismissDialog(true);
                } else {
                    feedList = new ArrayList<>();
                    initAdapter(false, false);
                    tvNoData.setText("No match yet! Keep looking");
                    dismissDialog(true);
                    Helper.moveToLogin(getActivity());
                }

            }

            @Override
            public void Error(String error) {
                dismissDialog(true);
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    feedList = new ArrayList<>();
                    initAdapter(false, false);
                    tvNoData.setText("No match yet! Keep looking");
                    checkAdapterIsEmpty();
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Favourites tab: hides the title, also posts the uuid from loginDataModel, and shows results
     * in the grid.
     */
    private void shortlist() {
        tvMatches.setVisibility(View.GONE);

        showDialog(true);

        HashMap<String, String> parms = new HashMap<>();
        parms.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        parms.put("uuid", loginDataModel.getUuid());
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/shortlist", parms, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                if (feedModel.getStatus() == 1) {
                    feedList = feedModel.getData();
                    initAdapter(true, true);
                    tvNoData.setText("No match yet! Keep looking");
                    dismissDialog(true);
                } else {
                    feedList = new ArrayList<>();
                    initAdapter(true, true);
                    tvNoData.setText("No match yet! Keep looking");
                    dismissDialog(true);
                    Helper.moveToLogin(getActivity());
                }

            }

            // Unlike the other three tabs, no network check is made here: any error clears the
            // list, shows the empty grid and toasts the error text.
            @Override
            public void Error(String error) {
                feedList = new ArrayList<>();
                initAdapter(true, true);
                tvNoData.setText("No match yet! Keep looking");
                dismissDialog(true);
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Only delegates to the superclass; no request codes are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Called once, after the first fetch starts; posts authToken and pushToken and shows a
     * MatchDialog for each returned entry.
     */
    private void checkGift() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        parms.put("pushToken", preferencesHelper.getString(getActivity(), "pushToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/checkGift", parms, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "checkGift" + response);
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                if (feedModel.getStatus() == 1) {
                    // Each entry is handled on its own, so a reply with three qualifying entries
                    // opens three dialogs at once.
                    for (int i = 0; i < feedModel.getData().size(); i++) {
                        // The first user-type value gets the "asked for" wording with the last
                        // flag true; either of the other two values gets the "sent you" wording
                        // with false. Any other value gets no dialog.
                        if (feedModel.getData().get(i).getUserType().equals("sugarbaby")) {
                            new MatchDialog(getChildFragmentManager(), getActivity(), true, feedModel.getData().get(i), " asked for a " + feedModel.getData().get(i).getProductID() + "!", "Once you send gifts, you can directly message her!", true).show();

                        } else if (feedModel.getData().get(i).getUserType().equals("sugardaddy") || feedModel.getData().get(i).getUserType().equals("sugarmommy")) {
                            new MatchDialog(getChildFragmentManager(), getActivity(), true, feedModel.getData().get(i), " sent you a " + feedModel.getData().get(i).getProductID() + "!", "Gifts can be cashed out to real items. Send a message?", false).show();

                        }
                    }

                }

            }

            @Override
            public void Error(String error) {
                // Errors only produce a toast; no dialog or list state is touched.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This request is created after the initial fetch in initviews, so asyncApi ends up
        // pointing here; both requests are still queued.
        asyncApi.addRequest();
    }
}
