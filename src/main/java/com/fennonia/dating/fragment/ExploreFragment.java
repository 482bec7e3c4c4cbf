/*
 * Shows a feed of user profiles from the backend, as a two-column grid or a single list, ordered
 * nearest-first or newest-first by a radio group. initviews wires the radio group, pull-to-refresh
 * and the adapter, then loads the nearest feed. setFeedList and setNewestFeedList both post the
 * auth token and a filter read from shared preferences. On success they put the result into the
 * adapter; otherwise they send the user to login. A Remote Config flag decides whether the filter
 * icon is shown, and checkGift shows a dialog for each gift event the backend returns.
 */
package com.fennonia.dating.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.adapter.ExploreAdapter;
import com.fennonia.dating.firebase.FirebaseConfig;
import com.fennonia.dating.inappbilling.BillingProvider;
import com.fennonia.dating.model.FilterModel;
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

/**
 * ExploreFragment class is used to show the feed of users.
 */
public class ExploreFragment extends Fragment {

    /**
     * newInstance sets this to the most recently created instance, and it is shared across all
     * instances.
     */
    public static Fragment fragment;
    public ExploreAdapter exploreAdapter;
    RecyclerView rvExplore;
    ImageView ivGrid;
    ImageView ivFilter;
    ProgressBar pbExplore;
    RadioGroup rgExplore;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The root view is kept so that inflation and the setup in onCreateView run only once per
     * fragment object.
     */
    View view;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * Holds only the most recent request; each load replaces it.
     */
    private AsyncApi asyncApi;
    private GifDialog dialog;
    private FilterModel filterModel;
    /**
     * Results of the nearest-first request; newestfeedList holds the newest-first results, so each
     * tab keeps its own list.
     */
    private List<FeedDataModel> feedList;
    private List<FeedDataModel> newestfeedList;
    private FirebaseConfig firebaseConfig;
    SimpleDividerItemDecoration simpleDividerItemDecoration;
    private BillingProvider mBillingProvider;
    private LoginDataModel loginDataModel;


    public ExploreFragment() {
        //Required empty public constructor
    }

    public static ExploreFragment newInstance() {
        fragment = new ExploreFragment();

        return (ExploreFragment) fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreateView runs again when the view is recreated, for example on return from the back
        // stack. Reusing the saved view keeps the loaded lists, adapter and listeners, and no
        // requests are sent again.
        if (view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_explore, container, false);
            // Binding must happen before initviews, which uses the bound views rvExplore,
            // rgExplore, swipeRefreshLayout and ivGrid.
            ButterKnife.bind(this, view);

            initviews();
            // The gift check runs only when the view is first created, not on each return to this
            // fragment.
            checkGift();
        }
        return view;
    }

    /**
     * Initialize all views.
     */
    public void initviews() {
        feedList = new ArrayList<>();
        newestfeedList = new ArrayList<>();

        simpleDividerItemDecoration = new SimpleDividerItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.padd_10dp));

        // Starts the Remote Config fetch; until it completes, the filter icon keeps the visibility
        // set in the layout.
        initFirebaseConfig();

        // Each setup replaces any saved filter with a newly constructed FilterModel, so the first
        // load uses its default values, not a filter saved earlier.
        preferencesHelper.putString(getContext(), "filter", new Gson().toJson(new FilterModel()));

        // Switching tabs always sends a fresh request for the chosen order instead of reusing the
        // list already loaded.
        rgExplore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbNearest:
                        setFeedList();
                        break;
                    case R.id.rbNewest:
                        setNewestFeedList();
                        break;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empty lists go to a rebuilt adapter, so the old entries disappear before the
                // reload answers.
                feedList = new ArrayList<>();
                newestfeedList = new ArrayList<>();
                // A selected grid icon means list layout (see onClick), so the current layout is
                // rebuilt unchanged.
                if (ivGrid.isSelected()) {
                    initAdapter(false);
                } else {
                    initAdapter(true);
                }
                if (rgExplore.getCheckedRadioButtonId() == R.id.rbNearest) {
                    setFeedList();
                } else {
                    setNewestFeedList();
                }
            }
        });

        // Starts in grid layout. initAdapter picks feedList unless rbNewest is checked, matching
        // the nearest request sent next.
        initAdapter(true);
        setFeedList();
    }

    /**
     * true shows a GifDialog that the user cannot cancel. false only hides the recycler view and
     * leaves pbExplore as it is.
     */
    private void showDialog(boolean useApiLoader) {
        if (useApiLoader) {
            dialog = new GifDialog(getActivity());
            dialog.setCancelable(false);
            dialog.show();
        } else {
            rvExplore.setVisibility(View.GONE);
        }
    }

    private void dismissDialog(boolean useApiLoader) {
        // Stops the pull-to-refresh spinner in both modes. With true it dismisses whichever loader
        // is in the dialog field; with false it undoes showDialog(false).
        swipeRefreshLayout.setRefreshing(false);
        if (useApiLoader) {
            dialog.dismiss();
        } else {
            pbExplore.setVisibility(View.GONE);
            rvExplore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialises the recycler view adapter with the feed list.
     *
     * @param isGrid true for gridView and false for linearView
     */
    private void initAdapter(boolean isGrid) {
        // Picks the list of the current tab, so a layout switch keeps showing the results already
        // loaded.
        List<FeedDataModel> list = rgExplore.getCheckedRadioButtonId() == R.id.rbNewest ? newestfeedList : feedList;
        if (isGrid) {
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
            // Removing before adding keeps a single copy of the decoration when the grid is
            // rebuilt repeatedly.
            rvExplore.removeItemDecoration(simpleDividerItemDecoration);
            rvExplore.addItemDecoration(simpleDividerItemDecoration);
            rvExplore.setLayoutManager(gridLayoutManager);
            // The fourth adapter argument selects grid (true) or list (false); the fifth is false
            // in both layouts.
            exploreAdapter = new ExploreAdapter(getChildFragmentManager(), getActivity(), list, true, false);
        } else {
            linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rvExplore.removeItemDecoration(simpleDividerItemDecoration);
            rvExplore.setLayoutManager(linearLayoutManager);
            exploreAdapter = new ExploreAdapter(getChildFragmentManager(), getActivity(), list, false, false);
        }

        exploreAdapter.setOnItemClickListener(new ExploreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FeedDataModel model, int nPos) {
                Home.viewProfile(model, nPos, false, true);
            }

            @Override
            public void onLikeClick(FeedDataModel model) {

            }

            @Override
            public void onGiftClick(FeedDataModel model) {
                Home.sendGift(ExploreFragment.this.getChildFragmentManager(), model);
            }
        });

        rvExplore.setItemAnimator(new DefaultItemAnimator());
        rvExplore.setAdapter(exploreAdapter);
    }

    /**
     * Initialise the firebase remote configurations field.
     */
    private void initFirebaseConfig() {
        firebaseConfig = new FirebaseConfig();

        // The same fetch that FirebaseConfig.fetchFilter makes, but here the completion callback
        // sets the filter icon's visibility directly.
        firebaseConfig.getmFirebaseRemoteConfig().fetch(firebaseConfig.getCacheExpiration())
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            firebaseConfig.getmFirebaseRemoteConfig().activate();
                        } else {
                            //Fetch Fail
                            Log.d("Sugar", "Config Error");
                        }

                        // Read after both outcomes, so on a failed fetch the last activated or
                        // default value still decides whether the icon shows.
                        boolean filter = firebaseConfig.getmFirebaseRemoteConfig().getBoolean("filter");
                        ivFilter.setVisibility(filter ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Stores the billing provider handed in by the host.
     */
    public void onManagerReady(BillingProvider billingManager) {
        this.mBillingProvider = billingManager;
    }

    private void setFeedList() {
        // Shows the blocking loader; every response and error path below dismisses it.
        showDialog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));

        Gson gson = new Gson();
        // The filter comes from shared preferences, and the filterModel field is overwritten with
        // what is read.
        filterModel = gson.fromJson(preferencesHelper.getString(getContext(), "filter"), FilterModel.class);

        // Only one criterion is sent, in the order type, then age, then income. With an empty type
        // and an age of "X", the parameter becomes the text "null,X", because Java string
        // concatenation turns the null literal into "null". If all three are empty, no filter
        // parameter is sent.
        if (filterModel.getType().length() > 0) {
            params.put("filter", filterModel.getType());
        } else if (filterModel.getAge().length() > 0) {
            params.put("filter", null + "," + filterModel.getAge());
        } else if (filterModel.getIncome().length() > 0) {
            params.put("filter", null + "," + filterModel.getIncome());
        }

        asyncApi = new AsyncApi(Request.Method.POST, "https://backend.example/api/feed", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                // Status 1 replaces the tab's list and the adapter contents. Any other status
                // dismisses the loader first and then sends the user to login.
                if (feedModel.getStatus() == 1) {
                    feedList = feedModel.getData();
                    exploreAdapter.setList(feedList);
                    exploreAdapter.notifyDataSetChanged();
                    dismissDialog(true);
                } else {
                    dismissDialog(true);
                    Helper.moveToLogin(getActivity());
                }
            }

            @Override
            public void Error(String error_message) {
                dismissDialog(true);
                // The toast uses the application context, which does not depend on the fragment
                // still being attached. It says "No Internet." when there is no connection and
                // shows the server's message otherwise.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        asyncApi.addRequest();
    }

    private void setNewestFeedList() {
        showDialog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));

        Gson gson = new Gson();
        filterModel = gson.fromJson(preferencesHelper.getString(getContext(), "filter"), FilterModel.class);

        // Same one-criterion filter rule as in setFeedList.
        if (filterModel.getType().length() > 0) {
            params.put("filter", filterModel.getType());
        } else if (filterModel.getAge().length() > 0) {
            params.put("filter", null + "," + filterModel.getAge());
        } else if (filterModel.getIncome().length() > 0) {
            params.put("filter", null + "," + filterModel.getIncome());
        }

        // Differs from setFeedList only in this newest=1 parameter and in storing the result in
        // newestfeedList.
        params.put("newest", "1");

        asyncApi = new AsyncApi(Request.Method.POST, "https://backend.example/api/feed", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                if (feedModel.getStatus() == 1) {
                    newestfeedList = feedModel.getData();
                    exploreAdapter.setList(newestfeedList);
                    exploreAdapter.notifyDataSetChanged();
                    dismissDialog(true);
                } else {
                    dismissDialog(true);
                    Helper.moveToLogin(getActivity());
                }
            }

            @Override
            public void Error(String error_message) {
                dismissDialog(true);
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        asyncApi.addRequest();
    }

    /**
     * Click listener for the gridView and filter option.
     *
     * @param v View for which the action is requested.
     */
    public void onClick(View v) {
        // The binding class routes taps on ivGrid and ivFilter here.
        switch (v.getId()) {
            case R.id.ivGrid:
                // The null check skips the toggle until initviews has built the decoration.
                if (simpleDividerItemDecoration != null) {
                    // Selected means list layout: the first tap selects the icon and switches from
                    // grid to list, and the next tap switches back.
                    if (ivGrid.isSelected()) {
                        ivGrid.setSelected(false);
                        initAdapter(true);
                    } else {
                        ivGrid.setSelected(true);
                        initAdapter(false);
                    }
                }
                break;
            case R.id.ivFilter:
                FilterFragment filterFragment = FilterFragment.newInstance();
                filterFragment.setOnItemClickListener(new FilterFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(FilterModel filterModel) {
                        // The reload below builds its filter parameter from the value saved in
                        // shared preferences.
                        ExploreFragment.this.filterModel = filterModel;
                        switch (rgExplore.getCheckedRadioButtonId()) {
                            case R.id.rbNearest:
                                setFeedList();
                                break;
                            case R.id.rbNewest:
                                setNewestFeedList();
                                break;
                        }
                    }
                });
                filterFragment.show(getFragmentManager(), filterFragment.getTag());
                break;
        }
    }

    /**
     * Shows one MatchDialog per returned entry. "sugarbaby" entries get the asked-for text,
     * "sugardaddy" and "sugarmommy" entries the sent text, and other user types are skipped.
     */
    private void checkGift() {
        HashMap<String, String> params = new HashMap<>();
        // The gift check posts only the auth token.
        params.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));

        asyncApi = new AsyncApi(Request.Method.POST, "https://backend.example/api/checkGift", params, new ResponseListener() {

            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "checkGift" + response);

                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                // Any status other than 1 shows nothing and, unlike the feed loads, does not send
                // the user to login.
                if (feedModel.getStatus() == 1) {

                    for (int i = 0; i < feedModel.getData().size(); i++) {
                        if (feedModel.getData().get(i).getUserType().equals("sugarbaby")) {
                            MatchDialog dialog = new MatchDialog(getChildFragmentManager(), getActivity(),
                                    true,
                                    feedModel.getData().get(i),
                                    " asked for a " + feedModel.getData().get(i).getProductID() + "!",
                                    "Once you send gifts, you can directly message her!",
                                    true);
                            dialog.show();
                        } else if (feedModel.getData().get(i).getUserType().equals("sugardaddy") || feedModel.getData().get(i).getUserType().equals("sugarmommy")) {
                            MatchDialog dialog = new MatchDialog(getChildFragmentManager(), getActivity(),
                                    true,
                                    feedModel.getData().get(i),
                                    " sent you a " + feedModel.getData().get(i).getProductID() + "!",
                                    "Gifts can be cashed out to real items. Send a message?",
                                    false);
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void Error(String error_message) {
                // No loader was shown for this request, so the error path only shows a toast.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), error_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        asyncApi.addRequest();
    }

    RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Calls getItemCount and discards the result, then falls through to the default
            // onChanged.
            exploreAdapter.getItemCount();

            super.onChanged();
        }
    };
}
