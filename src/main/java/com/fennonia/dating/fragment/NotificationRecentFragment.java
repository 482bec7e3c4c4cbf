/*
 * Shows a list of notification rows, each with a message and a date, fetched from a server. The
 * list loads once when the view is first built and again on each pull-to-refresh. Both loads post
 * the stored authToken to one endpoint. fetchJSON covers the screen with a loader dialog, and
 * refresh uses the swipe spinner instead. Each response passes through isSuccess, which shows the
 * server's Message itself when Status is not "1". getInfo then builds NotificationModel rows for a
 * new NotificationAdapter. The views must be bound before either load, because the callbacks write
 * to them.
 */
package com.fennonia.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.adapter.NotificationAdapter;
import com.fennonia.dating.model.NotificationModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRecentFragment extends Fragment {

    @BindView(R.id.lvNotification)
    ListView lvNotification;

    /**
     * Replaced by each fetchJSON and refresh call, so it holds only the latest request.
     */
    private AsyncApi asyncApi;
    /**
     * Written by showDialog and read by dismissDialog.
     */
    private GifDialog dialog;
    private NotificationAdapter notificationAdapter;
    ArrayList<NotificationModel> notificationModelArrayList;
    public static Fragment fragment;
    /**
     * Cached root view: inflation, binding and the first load happen only while this is null, so
     * the same instance does not reload when onCreateView runs again.
     */
    View view;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();


    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.tvNoData)
    TextView tvNoData;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding precedes fetchJSON and init because both reach the bound views.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_notification, container, false);
            ButterKnife.bind(this, view);
            fetchJSON();
            init();
        }
        return view;

    }

    /**
     * With true, creates a fresh non-cancelable loader on each call; with false, it does nothing.
     */
    private void showDialog(boolean useApiLoader) {
        if (useApiLoader) {
            dialog = new GifDialog(getContext());
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Requires an earlier showDialog(true), because it dismisses whatever dialog holds.
     */
    private void dismissDialog(boolean useApiLoader) {
        dialog.dismiss();
    }

    /**
     * First load: the loader is shown before queuing, and every callback branch dismisses it.
     */
    private void fetchJSON() {
        showDialog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(BaseApplication.getInstance(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/notif", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsing here first routes a malformed body to the catch, which still closes
                    // the loader.
                    JSONObject jsonObject = new JSONObject(response);
                    if (isSuccess(response)) {
                        dismissDialog(true);
                        notificationModelArrayList = getInfo(response);
                        // Rows hide tvNoData; an empty list sets no adapter and only makes it visible.
                        if (notificationModelArrayList.size() > 0) {
                            notificationAdapter = new NotificationAdapter(getContext(), notificationModelArrayList);
                            lvNotification.setAdapter(notificationAdapter);
                            tvNoData.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only the loader needs closing, because isSuccess has already shown the
                        // Message toast.
                        dismissDialog(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog(true);
                }
            }

            @Override
            public void Error(String error) {
                // The server error text appears only when a connection exists; offline, a fixed
                // message is shown instead.
                if (Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                }
                dismissDialog(true);
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Returns an empty list, with no toast, when Status is not "1", when Status or data is
     * missing, or when the body is not JSON. A missing message or date in an entry stops the loop
     * but keeps earlier rows: three entries with the second lacking a date give one row.
     */
    public ArrayList<NotificationModel> getInfo(String response) {
        NotificationModel notificationModel;
        ArrayList<NotificationModel> arrayList = new ArrayList<NotificationModel>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("Status").equals("1")) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    notificationModel = new NotificationModel();
                    JSONObject entry = dataArray.getJSONObject(i);
                    notificationModel.setMessage(entry.getString("message"));
                    notificationModel.setDate(entry.getString("date"));
                    arrayList.add(notificationModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * A missing Status reads as an empty string through optString and counts as failure; a numeric
     * 1 passes because it is turned into "1".
     */
    public boolean isSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String stat = jsonObject.optString("Status");
            if (stat.equals("1")) {
                return true;

            } else {
                // Because the toast is shown here, both fetchJSON and refresh display Message on a
                // non-success Status; a missing Message throws, and the catch returns false with
                // no toast.
                Toast.makeText(BaseApplication.getInstance(), jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Must follow binding; each swipe gesture calls refresh.
     */
    public void init() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                    }
                });
    }

    /**
     * Swipe reload with no loader dialog. Every branch, including network errors and bad JSON,
     * calls setRefreshing(false) so the spinner stops.
     */
    private void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(BaseApplication.getInstance(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/notif", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (isSuccess(response)) {
                        swipeRefreshLayout.setRefreshing(false);
                        notificationModelArrayList = getInfo(response);
                        if (notificationModelArrayList.size() > 0) {
                            notificationAdapter = new NotificationAdapter(getContext(), notificationModelArrayList);
                            lvNotification.setAdapter(notificationAdapter);
                            tvNoData.setVisibility(View.GONE);
                        } else {
                            // A null adapter drops rows from an earlier load, so an empty result
                            // leaves only the no-data text.
                            lvNotification.setAdapter(null);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void Error(String error) {
                if (Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        asyncApi.addRequest();
    }

}
