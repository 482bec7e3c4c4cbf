/*
 * Fragment that shows either the user's matches or their chat list in one RecyclerView, depending
 * on which button of rgMatches is checked. The root view is inflated and bound only once per
 * instance, and that first inflate also runs checkGift, which pops one MatchDialog per gift entry
 * the server returns. Every onResume rebuilds state through initviews: it parses the stored login
 * data, sets up a linear list, starts the Firestore read of conversation keys, then loads the
 * checked tab. Each tab load shows a GIF loader, POSTs the auth token, replaces messageList,
 * rebuilds the adapter and ends in dismissDialog, which switches between the list and the tvNoData
 * text.
 */
package com.fennonia.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.Chat;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.adapter.ExploreAdapter;
import com.fennonia.dating.adapter.MatchesAdapter;
import com.fennonia.dating.adapter.MessagesAdapter;
import com.fennonia.dating.database.UserDbData;
import com.fennonia.dating.database.UserDbUuid;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.feed.FeedModel;
import com.fennonia.dating.model.getChatList.MessagesModel;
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

public class MessagesFragment extends Fragment {

    /**
     * Shared by the loaders and checkIsAdapterEmpty. Loads replace the whole list instead of
     * changing it, and an adapter keeps the reference it was built with, so a new list needs a new
     * adapter from initAdapter.
     */
    private List<FeedDataModel> messageList;
    /**
     * Rebuilt by initAdapter in linear mode on each successful matches or chat load.
     */
    public MatchesAdapter matchesAdapter;
    MessagesAdapter messagesAdapter;
    ExploreAdapter exploreAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the "loginData" JSON and the "authToken" string that every request here sends.
     */
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    private LoginDataModel loginDataModel;

    /**
     * Static slot set by newInstance; each call overwrites it with the newest instance.
     */
    public static Fragment fragment;
    RecyclerView rvMessages;
    /**
     * Cached root view; onCreateView reuses it, so inflation, binding and checkGift happen once
     * per fragment instance even when the view is requested again.
     */
    View view;
    RadioGroup rgMatches;
    TextView tvNoData;
    /**
     * Current loader; showDialog replaces it and dismissDialog closes it.
     */
    private GifDialog dialog;
    /**
     * Spacing decoration built in initviews from padd_10dp; initAdapter removes it before any add,
     * so repeated calls never stack it.
     */
    private SimpleDividerItemDecoration simpleDividerItemDecoration;
    private FirebaseFirestore firebasedb;
    // Comma-separated keys of the user's conversations in Firestore
    private String conversationIds;
    /**
     * Holds the most recent request; checkGift, getChatList and getmatch each overwrite it.
     */
    private AsyncApi asyncApi;

    public static MessagesFragment newInstance() {
        MessagesFragment fragment = new MessagesFragment();
        MessagesFragment.fragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // ButterKnife.bind fills rvMessages, tvNoData and rgMatches, and it must run before
            // initviews in onResume touches them.
            view = inflater.inflate(R.layout.fragment_messages, container, false);
            ButterKnife.bind(this, view);
            checkGift();
        }
        return view;
    }

    protected void showDialog() {
        // A loader still showing from an earlier load is closed before the new one replaces it.
        if (dialog != null) dialog.dismiss();
        dialog = new GifDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Precondition: showDialog ran first, since dialog is used without a null check. It also
     * refreshes the list versus empty-text visibility after each load.
     */
    protected void dismissDialog() {
        dialog.dismiss();
        checkIsAdapterEmpty();
    }

    /**
     * Runs on every resume, so each time it recreates the list and adapter and fetches again.
     * Login data must be parsed before initDatabase reads its uuid, and the divider must exist
     * before onChecked can reach initAdapter.
     */
    public void initviews() {

        Gson gson = new Gson();
        loginDataModel = gson.fromJson(preferencesHelper.getString(getActivity(), "loginData"), LoginDataModel.class);

        messageList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessages.setLayoutManager(linearLayoutManager);

        // First adapter, over the empty list; it stays until a tab load replaces it through
        // initAdapter.
        messagesAdapter = new MessagesAdapter(getActivity(), messageList);
        // A tap opens Chat and passes the row's model as the "data" extra.
        messagesAdapter.setOnItemClickListener(new MessagesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FeedDataModel model, int position) {
                Intent intent = new Intent(getActivity(), Chat.class);
                intent.putExtra("data", model);
                startActivity(intent);
            }
        });
        rvMessages.setAdapter(messagesAdapter);
        initDatabase();
        simpleDividerItemDecoration = new SimpleDividerItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.padd_10dp));

        // The listener loads a tab on each switch, and the call right after loads whichever tab is
        // checked now. With nothing checked the id is -1, which is not 0 and matches no case, so
        // nothing loads.
        rgMatches.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onChecked(checkedId);
            }
        });
        onChecked(rgMatches.getCheckedRadioButtonId());
    }

    /**
     * Reads users/{uuid} and joins the keys of its conversation map with commas, for example keys
     * "a" and "b" give "a,b". HashMap key order is not fixed, so the order in the string can vary.
     */
    private void initDatabase() {
        firebasedb = FirebaseFirestore.getInstance();
        DocumentReference docRef = firebasedb.collection("users").document(loginDataModel.getUuid());
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // This callback is asynchronous. Until it succeeds, conversationIds keeps its
                // previous value. If the document does not exist, it is also left unchanged.
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        HashMap<String, UserDbUuid> conversations = document.toObject(UserDbData.class).getConversation();
                        conversationIds = TextUtils.join(",", conversations.keySet());
                    }
                } else {
                    Log.d("Sugar", "get failed with ", task.getException());
                }
            }

        });
    }

    /**
     * A null or empty list shows tvNoData and hides the RecyclerView; one or more items does the
     * reverse.
     */
    private void checkIsAdapterEmpty() {
        if (messageList != null) {
            if (messageList.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                rvMessages.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                rvMessages.setVisibility(View.GONE);
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rvMessages.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the chat list for the rbMessage tab, using the application context to read the token.
     */
    private void getChatList() {
        showDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("authToken", preferencesHelper.getString(BaseApplication.getInstance(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://api.chatapp.example/api/getChatList", param, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                MessagesModel messagesModel = gson.fromJson(response, MessagesModel.class);
                if (messagesModel.getStatus() == 1) {
                    // The server's list replaces messageList, so initAdapter must follow to show
                    // it.
                    messageList = messagesModel.getData();

                    // favorites false selects the linear MatchesAdapter. matches false is the
                    // chat-tab mode.
                    initAdapter(false, false);
                    // The empty text is set before dismissDialog so it is already correct if
                    // tvNoData becomes visible.
                    tvNoData.setText("No message yet.");
                    dismissDialog();
                } else {
                    // A status other than 1 clears the list so the empty text shows, then moves
                    // the user to login.
                    messageList = new ArrayList<>();
                    tvNoData.setText("No message yet.");
                    dismissDialog();
                    Helper.moveToLogin(getActivity());
                }
            }

            // The loader is closed first. With no network the toast says "No Internet.", otherwise
            // it shows the error text; messageList stays as it was.
            @Override
            public void Error(String error) {
                dismissDialog();
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance()))
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    @Override
    public void onResume() {
        // Reloads each time the fragment comes back to the front, for example on return from Chat.
        super.onResume();
        initviews();
    }

    /**
     * Shows one MatchDialog per returned entry. "sugarbaby" entries get the ask prompt (last
     * argument true), and "sugardaddy" and "sugarmommy" entries get the received-gift prompt (false). Other types
     * are skipped. No loading dialog is shown, so none is dismissed.
     */
    private void checkGift() {
        HashMap<String, String> param = new HashMap<>();
        param.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://api.chatapp.example/api/checkGift", param, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "checkGift" + response);
                Gson gson = new Gson();
                FeedModel feedModel = gson.fromJson(response, FeedModel.class);
                // Only status 1 shows dialogs; any other status or an error shows nothing beyond a
                // toast on error.
                if (feedModel.getStatus() == 1) {
                    for (int i = 0; i < feedModel.getData().size(); i++) {
                        if (feedModel.getData().get(i).getUserType().equals("sugarbaby")) {
                            // The title is built from the product ID, for example productID "rose"
                            // gives " asked for a rose!".
                            MatchDialog matchDialog = new MatchDialog(getChildFragmentManager(), getActivity(),
                                    true, feedModel.getData().get(i), " asked for a " + feedModel.getData().get(i)
                                    .getProductID() + "!", "Once you send gifts, you can directly message her!", true);
                            matchDialog.show();
                        } else if (feedModel.getData().get(i).getUserType().equals("sugardaddy") || feedModel.getData().get(i).getUserType().equals("sugarmommy")) {
                            MatchDialog matchDialog = new MatchDialog(getChildFragmentManager(), getActivity(),
                                    true, feedModel.getData().get(i), " sent you a " + feedModel.getData().get(i)
                                    .getProductID() + "!", "Gifts can be cashed out to real items. Send a message?", false);
                            matchDialog.show();
                        }
                    }
                }
            }

            @Override
            public void Error(String error) {
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance()))
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Loads matches for the rbMatches tab. Unlike getChatList, its failure paths also rebuild the
     * adapter over an empty list.
     */
    private void getmatch() {
        showDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://api.chatapp.example/api/getmatch", param, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "matches:" + response);
                Gson gson = new Gson();
                FeedModel feedModel = gson.fromJson(response, FeedModel.class);
                if (feedModel.getStatus() == 1) {
                    // Status 1: the returned users become the list and matches mode is rebuilt.
                    messageList = feedModel.getData();
                    // matches true is the matches-tab mode of MatchesAdapter.
                    initAdapter(false, true);
                    tvNoData.setText("No match yet! Keep looking");

                    dismissDialog();
                } else {
                    // Other statuses empty the list and rebuild the adapter before sending the
                    // user to login.
                    messageList = new ArrayList<>();
                    initAdapter(false, true);
                    tvNoData.setText("No match yet! Keep looking");
                    dismissDialog();
                    Helper.moveToLogin(getActivity());
                }
            }

            @Override
            public void Error(String error) {
                // Offline errors only toast and leave the list alone; online errors reset it to
                // empty, rebuild and refresh the empty text before the toast.
                dismissDialog();
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance()))
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                else {
                    messageList = new ArrayList<>();
                    initAdapter(false, true);
                    tvNoData.setText("No match yet! Keep looking");
                    checkIsAdapterEmpty();
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();
    }

    /**
     * favorites true switches to a grid with the divider and ExploreAdapter. favorites false uses
     * the linear layout without the divider and MatchesAdapter.
     */
    private void initAdapter(boolean favorites, boolean matches) {
        if (favorites) {
            // Removing before adding keeps exactly one divider however often this branch runs.
            rvMessages.removeItemDecoration(simpleDividerItemDecoration);
            rvMessages.addItemDecoration(simpleDividerItemDecoration);
            rvMessages.setLayoutManager(gridLayoutManager);
            exploreAdapter = new ExploreAdapter(getChildFragmentManager(), getActivity(), messageList, true, true);
            exploreAdapter.setOnItemClickListener(new ExploreAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FeedDataModel model, int position) {
                    Home.viewProfile(model, position, false, false);
                }

                @Override
                public void onGiftClick(FeedDataModel model) {
                }

                @Override
                public void onLikeClick(FeedDataModel model) {
                }
            });
            rvMessages.setAdapter(exploreAdapter);
        } else {
            // Linear mode drops the divider and returns to the shared linear layout manager.
            rvMessages.removeItemDecoration(simpleDividerItemDecoration);
            rvMessages.setLayoutManager(linearLayoutManager);
            // The adapter takes the current messageList reference and the matches flag passed in.
            matchesAdapter = new MatchesAdapter(getActivity(), matches, messageList);
            matchesAdapter.setOnItemClickListener(new MatchesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FeedDataModel model, int position) {
                    // The action depends on which tab is checked at tap time, not when the adapter
                    // was built: rbMessage opens Chat, rbMatches opens the profile, and any other
                    // id does nothing.
                    switch (rgMatches.getCheckedRadioButtonId()) {
                        case R.id.rbMessage:
                            startChat(model);
                            break;
                        case R.id.rbMatches:
                            //view Profile
                            Home.viewProfile(model, position, true, false);
                            break;
                    }
                }
            });
            rvMessages.setAdapter(matchesAdapter);
        }
    }

    /**
     * Maps a tab id to its loader. For example, onChecked(0) while rbMatches is checked runs
     * getmatch; any id other than the two buttons loads nothing.
     */
    public void onChecked(int checkedId) {
        int id = checkedId;
        // 0 means no button id was passed; use the currently checked one
        if (checkedId == 0) {
            id = rgMatches.getCheckedRadioButtonId();
        }
        switch (id) {
            case R.id.rbMatches:
                getmatch();
                break;
            case R.id.rbMessage:
                getChatList();
                break;
        }
    }

    /**
     * Opens Chat with the model under "data", the same way a MessagesAdapter tap does.
     */
    private void startChat(FeedDataModel model) {
        Intent intent = new Intent(getActivity(), Chat.class);
        intent.putExtra("data", model);
        startActivity(intent);
    }

}
