/*
 * Shows the settings screen. It loads the saved loginData to preset the push and sound switches,
 * and asks AppLocker whether a passcode exists. Toggling either server switch calls settings().
 * That method posts both current states with the auth token, and on status 1 stores the returned
 * user data as the new loginData. The app-lock switch talks only to AppLocker: off removes the
 * passcode, and on needs text in the passcode field.
 */
package com.fennonia.dating.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.model.newlogin.LoginModel;
import com.fennonia.dating.util.AppConstants;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.norrotia.locker.view.AppLocker;

import java.util.HashMap;

/**
 * Push notification and sound switches ("1" = on) posted to settings, and the app-lock passcode.
 */
public class Settings extends AppCompatActivity {
    CompoundButton swPushNotification;
    CompoundButton swSound;
    CompoundButton swAppLock;
    EditText edPasscode;
    private AsyncApi asyncApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        swPushNotification = findViewById(R.id.swPushNotification);
        swSound = findViewById(R.id.swSound);
        swAppLock = findViewById(R.id.swAppLock);
        edPasscode = findViewById(R.id.edPasscode);

        // Expects loginData saved at login or sign-up. The server sends these flags as strings,
        // where "1" means on and anything else, including null, means off.
        LoginDataModel loginDataModel = new Gson().fromJson(SharedPreferencesHelper.getString(this, AppConstants.loginData), LoginDataModel.class);
        swPushNotification.setChecked("1".equals(loginDataModel.getPushNotification()));
        swSound.setChecked("1".equals(loginDataModel.getSound()));
        swAppLock.setChecked(AppLocker.getInstance().getAppLock().isPasscodeSet());

        // Listeners are attached only after the switches are preset, so opening the screen does
        // not post to the server.
        CompoundButton.OnCheckedChangeListener settingsListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settings();
            }
        };
        // Both switches share one listener, and settings() reads both of them, so any change sends
        // the full pair.
        swPushNotification.setOnCheckedChangeListener(settingsListener);
        swSound.setOnCheckedChangeListener(settingsListener);
        swAppLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    AppLocker.getInstance().getAppLock().removePasscode();
                } else if (edPasscode.getText().toString().length() == 0) {
                    edPasscode.setError("Enter Passcode");
                    // Unchecking here re-enters this listener with isChecked false, so
                    // removePasscode is called as well.
                    swAppLock.setChecked(false);
                } else {
                    AppLocker.getInstance().getAppLock().setPasscode(edPasscode.getText().toString());
                    // Clears the field so the passcode does not stay on screen after it is stored.
                    edPasscode.setText("");
                }
            }
        });
    }

    private void settings() {
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.authToken, SharedPreferencesHelper.getString(this, AppConstants.authToken));
        params.put(AppConstants.pushNotification, swPushNotification.isChecked() ? "1" : "0");
        params.put(AppConstants.sound, swSound.isChecked() ? "1" : "0");
        asyncApi = new AsyncApi(Request.Method.POST, AppConstants.settings, params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                // Any other status shows the message and calls Helper.moveToLogin.
                if (loginModel.getStatus() == 1) {
                    // Replaces the cached loginData, so the next time this screen opens it shows
                    // what the server stored.
                    SharedPreferencesHelper.putString(Settings.this, AppConstants.loginData, new Gson().toJson(loginModel.getLoginDataModel()));
                } else {
                    Toast.makeText(Settings.this, loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                    Helper.moveToLogin(Settings.this);
                }
            }

            @Override
            public void Error(String error) {
                // Shows "No Internet." when offline, otherwise the error text. The switches keep
                // their new positions either way, as nothing here reverts them.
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
