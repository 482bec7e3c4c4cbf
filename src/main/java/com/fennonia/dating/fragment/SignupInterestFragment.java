/*
 * Collects a signing-up user's age, income and interest from three seek bars, plus a referral code
 * and the device location, and passes them to the host activity. onCreateView inflates the layout
 * once and then starts a location chain. The chain either asks for permission, shows the
 * location-settings dialog or requests a GPS fix, and the results of the first two re-enter it
 * through onRequestPermissionsResult and onActivityResult. A fix is stored in latlng and sent to
 * the server by checkmap, which fills city, state and country. Tapping fabInterest packs
 * everything into keyValues and signals the host, which reads the map through the static fragment
 * field.
 */
package com.fennonia.dating.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import br.com.safety.locationlistenerhelper.core.CurrentLocationListener;
import br.com.safety.locationlistenerhelper.core.CurrentLocationReceiver;
import br.com.safety.locationlistenerhelper.core.LocationTracker;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.google.android.material.chip.Chip;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupInterestFragment extends Fragment {

    /**
     * Holds the last instance made by newInstance, or the one that last sent its values on with
     * fabInterest. Being static, it outlives any single screen.
     */
    public static Fragment fragment;
    /****************** Seekbar *******************/
    AppCompatSeekBar sbAge;
    /**
     * These view fields, and sbAge above, are package-visible so
     * SignupInterestFragment_ViewBinding can assign them during ButterKnife.bind in onCreateView;
     * they are null before then.
     */
    AppCompatSeekBar sbIncome;
    AppCompatSeekBar sbLking;
    TextView tvLocation;
    LinearLayout llincome;
    Chip chAge;
    Chip chIncome;
    EditText edReferral;
    Chip chLike;
    /**
     * Filled only by a fabInterest tap made while a location is present; the host reads it after
     * onFragmentInteraction.
     */
    public HashMap<String, String> keyValues;
    /**
     * Kept after the first inflation so a later onCreateView returns the same view instead of
     * inflating and binding again.
     */
    View view;
    private OnFragmentInteractionListener mListener;
    private SharedPreferencesHelper preferencesHelper =  SharedPreferencesHelper.getInstance();
    /**
     * Null until the first GPS fix arrives; onClick refuses to submit while it is null.
     */
    private Location latlng;
    private LocationTracker locationTracker;
    /**
     * Prints at most one decimal place and drops a trailing zero, so 5.0 prints as 5.
     */
    private DecimalFormat df = new DecimalFormat("#.#");
    private AsyncApi asyncApi;
    private String userType;
    //Default value
    private String income = "0.5";
    private String age = "18";
    /**
     * Stay empty until checkmap gets a Status 1 reply, and are sent empty if the user submits
     * before that.
     */
    private String city = "", state = "", country = "";
    private String referral = "";
    /**
     * The interest bar starts at 50, which is "Friendship".
     */
    private String interest = "Friendship";
    /**
     * The two codes only need to differ from each other: 100 is checked in
     * onRequestPermissionsResult and 101 in onActivityResult.
     */
    private final int REQUEST_PERMISSIONS_REQUEST_CODE = 100;
    private final int REQ_SETTINGS = 101;

    public SignupInterestFragment() {
    }

    public static SignupInterestFragment newInstance(String userType) {
        SignupInterestFragment signupInterestFragment = new SignupInterestFragment();
        // userType goes into the arguments bundle, which an instance rebuilt through the empty
        // constructor gets back; onCreate reads it from there.
        Bundle arguments = new Bundle();
        arguments.putString("userType", userType);
        signupInterestFragment.setArguments(arguments);
        fragment = signupInterestFragment;
        return signupInterestFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance puts userType into the arguments; initViews and onClick branch on it.
        userType = getArguments().getString("userType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and initViews run once per instance and later calls reuse the view,
        // while the location check below runs on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_signup_interest, container, false);
            ButterKnife.bind(this, view);
            initViews();
        }

        // The same three-way branch appears in the ivLocation click, the permission result and the
        // settings result. A true result from either Helper permission check asks for permissions.
        // Otherwise a true isProviderDisabled shows the turn-on dialog, and anything else requests
        // a fix.
        if (Helper.checkPermissionsAccessCoarseLocation(getActivity())
                || Helper.checkPermissionsAccessFineLocation(getActivity())) {
            requestPermissions();

        } else {
            if (Helper.isProviderDisabled(getContext())) {
                showProviderEnableDialog();
            } else {
                getLocation();
            }
        }

        return view;
    }

    private void initViews() {
        // A null userType leaves both the income row and the referral field visible.
        if (userType != null) {
            // Only "baby" hides the income row, and onClick leaves income out for it too. Both
            // comparisons ignore case.
            if (userType.equalsIgnoreCase("baby")) {
                llincome.setVisibility(View.GONE);
            }
            if (userType.equalsIgnoreCase("daddy")) {
                edReferral.setVisibility(View.GONE);
            }
        }

        /****************** Seekbar ******************/
        createStepValueSeekbar(18, 80, 1, 18);

        // Income bar runs from progress 0 to 100 and starts at 0, which matches the default income
        // of 0.5.
        sbIncome.setMax(100);
        sbIncome.setProgress(0);
        sbIncome.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 100 onto 0.5 to 5.0 million in tenths: 4.5 times progress
                // over 100, rounded to one decimal, plus 0.5. For progress 50: 50 * 4.5 / 100 * 10
                // = 22.5, which rounds to 23, giving 2.3 + 0.5 = 2.8.
                double tempIncome = 0.5 + ((double) Math.round(progress * 4.5 / 100 * 10) / 10);
                tempIncome = tempIncome / 0.1 * 0.1;
                // income holds the formatted string, so progress 100 gives 5.0, which is stored as
                // 5, and the chip reads Php 5M.
                income = df.format(tempIncome);
                chIncome.setText("Php " + df.format(tempIncome) + "M");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbLking();
    }

    /**
     * Three bands split the interest bar: progress 0 to 49 is Fun Night, 50 to 99 is Friendship,
     * and only the end value 100 is Relationship.
     */
    public void sbLking() {
        sbLking.setMax(100);
        sbLking.setProgress(50);
        sbLking.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int tempInterestValue = Math.round(progress);
                seekBar.setProgress(tempInterestValue);

                if (tempInterestValue < 50) {
                    chLike.setText("Fun Night");
                    interest = "Fun Night";
                } else if (tempInterestValue >= 50 && tempInterestValue <= 99) {
                    chLike.setText("Friendship");
                    interest = "Friendship";
                } else if (tempInterestValue == 100) {
                    chLike.setText("Relationship");
                    interest = "Relationship";
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void createStepValueSeekbar(int min, int max, int step_val, int cur_progress) {
        // The bar runs 0 to 100 whatever the range, and the listener scales that progress to min
        // through max.
        sbAge.setMax(100);
        sbAge.setProgress(calculateProgress(cur_progress, min, max, step_val));
        sbAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The integer arithmetic truncates before the round. With min 18 and max 80,
                // progress 50 gives 50 * 62 / 100 = 31, plus 18 = 49, and progress 100 gives 80.
                int value = Math.round(progress * (max - min) / 100 + min);
                // Snaps down to a multiple of step_val; with a step of 1 the value is unchanged.
                value = value / step_val * step_val;
                age = String.valueOf(value);
                chAge.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private int calculateProgress(int value, int min, int max, int step_val) {
        // Inverse of the listener's scaling, truncated: value 18 gives progress 0, and value 49
        // gives 31 * 100 / 62 = 50.
        return (value - min) * 100 / (max - min);
    }

    public void showProviderEnableDialog() {
        // The positive button opens system location settings under REQ_SETTINGS so
        // onActivityResult checks the provider again; the negative button tries for a fix anyway.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Turn on location");
        alertBuilder.setMessage("Please enable your gps location.");
        alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SignupInterestFragment.this.startActivityForResult(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        REQ_SETTINGS);
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getLocation();
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Request permission to ACCESS_FINE_LOCATION.
     */
    public void requestPermissions() {
        // When the system says an explanation is due, the request waits until the user taps the
        // snackbar action; otherwise it is sent at once. Both location permissions are requested
        // together under one request code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Helper.showSnackbar(getActivity(),
                    R.string.permission_rationale,
                    android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            if (isAdded()) {
                                // The snackbar tap can come after the fragment has left its
                                // activity, and the isAdded check stops the request from being
                                // sent then.
                                requestPermissions(new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION},
                                        REQUEST_PERMISSIONS_REQUEST_CODE);
                            }
                        }
                    });
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    public void getLocation() {
        // Each call stops the tracker it replaces. The fix is GPS only with network off at a
        // 50000 ms interval. Both callbacks stop the service, so only the first reported location
        // is used.
        if (locationTracker != null)
            locationTracker.stopLocationService(getActivity());
        locationTracker = new LocationTracker("my.action")
                .setInterval(50000)
                .setGps(true)
                .setNetWork(false)
                .currentLocation(new CurrentLocationReceiver(new CurrentLocationListener() {
                    @Override
                    public void onCurrentLocation(Location location) {
                        Log.d("callback", ":onCurrentLocation" + location.getLongitude());
                        // latlng is set before checkmap runs, because checkmap builds its request
                        // body from it.
                        latlng = location;
                        checkmap();
                        locationTracker.stopLocationService(getActivity());
                    }

                    @Override
                    public void onPermissionDiened() {
                        Log.d("callback", ":onPermissionDiened");
                        locationTracker.stopLocationService(getActivity());
                    }
                }))
                .start(getActivity());
    }

    private void checkmap() {
        // Sends the saved auth token and the fix as a lat, lng string, and fills city, state and
        // country from the reply.
        HashMap<String, String> body = new HashMap<>();
        body.put("authToken", preferencesHelper.getString(BaseApplication.getInstance(), "authToken"));
        body.put("latlang", latlng.getLatitude() + ", " + latlng.getLongitude());
        asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/checkmap", body, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    // Status 1 is the only success case; any other status shows the server's
                    // Message in a toast and leaves the place fields unchanged.
                    if (jObject.getInt("Status") == 1) {
                        JSONObject jsonObject = jObject.getJSONObject("data");
                        city = jsonObject.getString("city");
                        // The server's province is kept in state, and onClick sends it back under
                        // the key province.
                        state = jsonObject.getString("province");
                        country = jsonObject.getString("country");
                        tvLocation.setText(String.format("%s, %s, %s", city, state, country));
                    } else {
                        Toast.makeText(getActivity(), jObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String message) {
                // The toast text depends on connectivity at the time of the error, not on the
                // content of message.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance()))
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
        // Nothing is sent until addRequest queues the request.
        asyncApi.addRequest();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabInterest:
                keyValues = new HashMap<>();
                // Submitting needs only a fix and does not wait for checkmap, so the place fields
                // may still be empty.
                if(latlng != null) {
                    keyValues.put("age", age);
                    keyValues.put("interest", interest);
                    if (!userType.equalsIgnoreCase("baby"))
                        keyValues.put("income", income);
                    keyValues.put("city", city);
                    keyValues.put("province", state);
                    keyValues.put("country", country);
                    // The referral code is read from the field at the moment of the tap.
                    keyValues.put("referral", edReferral.getText().toString());
                    keyValues.put("latlang", String.valueOf(latlng.getLatitude()) + ", " + String.valueOf(latlng.getLongitude()));
                    // The host reads keyValues through the static field, so it must name this
                    // instance, also when the system has rebuilt it. mListener is null after
                    // onDetach.
                    fragment = this;
                    if (mListener != null) {
                        mListener.onFragmentInteraction(2);
                    }
                }else {
                    Toast.makeText(getActivity(), "No Location.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivLocation:
                if (Helper.checkPermissionsAccessCoarseLocation(getActivity())
                        || Helper.checkPermissionsAccessFineLocation(getActivity())) {
                    requestPermissions();

                } else {
                    if (Helper.isProviderDisabled(getContext())) {
                        showProviderEnableDialog();
                    } else {
                        getLocation();
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host activity without the listener fails when the fragment attaches, rather than at
        // the first submit.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * A tracker still waiting for its fix is stopped when the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationTracker != null)
            locationTracker.stopLocationService(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and it belongs to ACCESS_FINE_LOCATION because that
        // permission is first in the request. An empty result array, as when the request is
        // interrupted, does nothing.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Helper.isProviderDisabled(getContext())) {
                        showProviderEnableDialog();
                    } else {
                        getLocation();
                    }
                } else {
                    // On denial, the snackbar's settings action opens the app details screen so
                    // the user can grant location there; no new request is made.
                    Helper.showSnackbar(getActivity(), R.string.permission_denied_explanation, R.string.settings,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Build intent that displays the App settings screen.
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            "com.fennonia.daddy", null);
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a cancelled result from the settings screen is handled. While the provider stays
        // off the dialog is shown again, so it keeps reappearing until the provider is on or the
        // user picks Cancel.
        if (requestCode == REQ_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            if (Helper.isProviderDisabled(getContext())) {
                showProviderEnableDialog();
            } else {
                getLocation();
            }
        }
    }
}
