/*
 * Hosts the sign-up flow. Each fragment calls onFragmentInteraction with its step number, and this
 * activity swaps in what comes next. Steps 1 to 3 collect their fields into each fragment's
 * keyValues map, read through the fragments' static fragment references. Step 3 merges those maps
 * with the stored auth and push tokens and sends them, with the introduction image data, in a
 * multipart post to newuser. Only a status 1 reply stores loginData and isLogin and opens the
 * video step. Step 4 opens Home.
 */
package com.fennonia.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.fragment.SignupInterestFragment;
import com.fennonia.dating.fragment.SignupIntroductionFragment;
import com.fennonia.dating.fragment.SignupUsernameFragment;
import com.fennonia.dating.fragment.SignupVideoFragment;
import com.fennonia.dating.model.newlogin.LoginModel;
import com.fennonia.dating.util.AppConstants;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.HashMap;

/**
 * Hosts the four sign-up steps: username (1), interest (2), introduction (3, then newuser is
 * posted), video (4), then Home.
 */
public class Signup extends AppCompatActivity implements OnFragmentInteractionListener {
    private AsyncApi asyncApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Runs only on first creation. After a configuration change the fragment manager restores
        // the current step, and replacing it here would throw the user back to the username step.
        if (savedInstanceState == null)
            showFragment(SignupUsernameFragment.newInstance(), false);
    }

    /**
     * The first step goes in without the back stack, so Back from it leaves the activity. Later
     * steps are added to it, so Back returns to the previous step.
     */
    private void showFragment(Fragment fragment, boolean backstack) {
        if (backstack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flSignup, fragment).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flSignup, fragment).commit();
        }
    }

    @Override
    public void onFragmentInteraction(int id) {
        switch (id) {
            case 1:
                // The userType chosen in step 1 is passed into the interest step.
                String userType = ((SignupUsernameFragment) SignupUsernameFragment.fragment).keyValues.get(AppConstants.userType);
                showFragment(SignupInterestFragment.newInstance(userType), true);
                break;
            case 2:
                showFragment(SignupIntroductionFragment.newInstance(), true);
                break;
            case 3:
                newUser();
                break;
            case 4:
                // Finishing Signup keeps Back from Home from reopening the sign-up steps.
                startActivity(new Intent(this, Home.class));
                finish();
                break;
        }
    }

    private void newUser() {
        SignupIntroductionFragment introductionFragment = (SignupIntroductionFragment) SignupIntroductionFragment.fragment;
        HashMap<String, String> params = new HashMap<>();
        // putAll order decides duplicate keys: interest values replace username values,
        // introduction values replace both, and the two tokens are put last so they win over any
        // fragment value.
        params.putAll(((SignupUsernameFragment) SignupUsernameFragment.fragment).keyValues);
        params.putAll(((SignupInterestFragment) SignupInterestFragment.fragment).keyValues);
        params.putAll(introductionFragment.keyValues);
        params.put(AppConstants.authToken, SharedPreferencesHelper.getString(this, AppConstants.authToken));
        params.put(AppConstants.pushToken, SharedPreferencesHelper.getString(this, AppConstants.pushToken));
        // The image data from the introduction step travels in the same request as the merged
        // params.
        asyncApi = new AsyncApi(Request.Method.POST, AppConstants.newuser, params, introductionFragment.imageData, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                // On any other status the message is shown and the user stays on the introduction
                // step, with nothing stored.
                if (loginModel.getStatus() == 1) {
                    SharedPreferencesHelper.putString(Signup.this, AppConstants.loginData, new Gson().toJson(loginModel.getLoginDataModel()));
                    // isLogin is saved before the video step, so a user who leaves during step 4
                    // opens Home on the next launch.
                    SharedPreferencesHelper.putBoolean(Signup.this, AppConstants.isLogin, true);
                    showFragment(SignupVideoFragment.newInstance(), true);
                } else {
                    Toast.makeText(Signup.this, loginModel.getMessage(), Toast.LENGTH_SHORT).show();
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
        asyncApi.addMultipart(true, AppConstants.images);
    }
}
