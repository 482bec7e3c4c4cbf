/*
 * Drives phone sign-in. A stored isLogin flag forwards straight to Home. Otherwise both buttons
 * share onClick, which checks the phone and then either posts it to CREATEOTP or posts it with the
 * entered code to verifyOTP. A successful verifyOTP reply passes its user ID to newLogin. newLogin
 * posts phone, userID, platform and the stored push token, saves the auth token, and picks Signup
 * or Home by userType. Every Error callback goes through showError, and each new request replaces
 * the asyncApi field.
 */
package com.fennonia.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.model.OTPverification.VerifyOTPDataModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.model.newlogin.LoginModel;
import com.fennonia.dating.util.AppConstants;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Launcher. A stored session opens Home at once; otherwise phone and code on one screen:
 * createOtp, then verifyOtp and newlogin. A user without a userType goes to Signup.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    EditText edPhone;
    EditText edCode;
    private AsyncApi asyncApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish stops setContentView and the view lookups from running in an
        // activity that is already closing.
        if (SharedPreferencesHelper.getBoolean(this, AppConstants.isLogin)) {
            startActivity(new Intent(this, Home.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        edPhone = findViewById(R.id.edPhone);
        edCode = findViewById(R.id.edCode);
        findViewById(R.id.btnSendCode).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This check runs for both buttons, so sending a code and logging in each need a phone
        // that is non-empty after trim.
        String phone = edPhone.getText().toString().trim();
        if (phone.length() == 0) {
            edPhone.setError("Enter Phone Number");
            return;
        }
        // A fresh map is built per click. The login branch adds the code to this same map, so
        // verifyOTP receives phone and code together.
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.phoneNumber, phone);
        switch (view.getId()) {
            case R.id.btnSendCode:
                createOtp(params);
                break;
            case R.id.btnLogin:
                String code = edCode.getText().toString().trim();
                if (code.length() == 0) {
                    edCode.setError("Enter Code");
                    return;
                }
                params.put(AppConstants.code, code);
                verifyOtp(params);
                break;
        }
    }

    private void createOtp(HashMap<String, String> params) {
        asyncApi = new AsyncApi(Request.Method.POST, AppConstants.CREATEOTP, params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only shows the server's Message. A body that is not valid JSON or lacks
                    // Message is just logged, with no toast.
                    Toast.makeText(Login.this, new JSONObject(response).getString("Message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String error) {
                showError(error);
            }
        });
        asyncApi.addRequest();
    }

    private void verifyOtp(final HashMap<String, String> params) {
        asyncApi = new AsyncApi(Request.Method.POST, AppConstants.verifyOTP, params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    // Status 1 means the code was accepted. Only then is the data object mapped,
                    // and its userID goes into newLogin with the phone taken from this same params
                    // map.
                    if (jObject.getInt("Status") == 1) {
                        VerifyOTPDataModel otpData = new Gson().fromJson(jObject.getJSONObject(AppConstants.data).toString(), VerifyOTPDataModel.class);
                        newLogin(params.get(AppConstants.phoneNumber), otpData.getUserID());
                    } else {
                        Toast.makeText(Login.this, jObject.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(String error) {
                showError(error);
            }
        });
        asyncApi.addRequest();
    }

    private void newLogin(String phone, String userID) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.phoneNumber, phone);
        params.put(AppConstants.userID, userID);
        params.put(AppConstants.platform, "android");
        // The push token is read from preferences and sent as stored.
        params.put(AppConstants.pushToken, SharedPreferencesHelper.getString(this, AppConstants.pushToken));
        asyncApi = new AsyncApi(Request.Method.POST, AppConstants.newUserLogin, params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                // Any status other than 1 shows the message and leaves the user on this screen,
                // with nothing saved.
                if (loginModel.getStatus() != 1) {
                    Toast.makeText(Login.this, loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginDataModel loginDataModel = loginModel.getLoginDataModel();
                // Saved before the branch so both paths keep it. Signup reads this stored token
                // for its newuser request.
                SharedPreferencesHelper.putString(Login.this, AppConstants.authToken, loginDataModel.getAuthToken());
                // A user who has not finished sign-up has no userType yet.
                if (loginDataModel.getUserType() == null || loginDataModel.getUserType().length() == 0) {
                    startActivity(new Intent(Login.this, Signup.class));
                } else {
                    // Only a user with a userType gets loginData and isLogin saved, so only they
                    // skip straight to Home on the next launch. A user sent to Signup is not
                    // marked logged in here.
                    SharedPreferencesHelper.putString(Login.this, AppConstants.loginData, new Gson().toJson(loginDataModel));
                    SharedPreferencesHelper.putBoolean(Login.this, AppConstants.isLogin, true);
                    startActivity(new Intent(Login.this, Home.class));
                }
                // Closing Login on both paths keeps Back from returning to the sign-in screen.
                finish();
            }

            @Override
            public void Error(String error) {
                showError(error);
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Uses the application context, so the toast still shows if this activity has finished. With
     * no network, "No Internet." replaces the server's error text.
     */
    private void showError(String error) {
        if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
            Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
        }
    }
}
