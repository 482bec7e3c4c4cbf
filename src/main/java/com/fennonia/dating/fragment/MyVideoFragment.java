/*
 * Displays the user's stored intro video with Glide and replaces it with a new recording.
 * btnUpdate starts Video for a result; a successful result gives a file path, whose bytes are
 * uploaded as multipart. On success the returned login data is saved back to preferences and
 * initviews runs again, so the image loads the new video URL.
 */
package com.fennonia.dating.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.Settings;
import com.fennonia.dating.activity.Video;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.model.newlogin.LoginModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the logged-in user's intro video image, replaces the video from btnUpdate and opens
 * Settings from ivSetting.
 */
public class MyVideoFragment extends Fragment {

    /**
     * Source of "loginData" for the image URL and "authToken" for the upload.
     */
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    private LoginDataModel loginDataModel;
    /**
     * Static slot set by newInstance; each call overwrites it with the newest instance.
     */
    public static Fragment fragment;

    /**
     * Request code 100 ties the Video result back to onActivityResult.
     */
    private final int REQUEST_VIDEO_CAPTURE = 100;
    private AsyncApi asyncApi;
    private GifDialog dialog;

    /**
     * Cached root view, so inflating, binding and the first image load happen once per instance.
     */
    View view;
    ImageView ivVideo;

    public static MyVideoFragment newInstance() {
        MyVideoFragment fragment = new MyVideoFragment();
        MyVideoFragment.fragment = fragment;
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
            view = inflater.inflate(R.layout.fragment_my_video, container, false);
            ButterKnife.bind(this, view);
            initviews();
        }
        return view;
    }

    /**
     * Reads "loginData" again on each call, so after an upload it picks up the freshly stored URL.
     */
    public void initviews() {

        Gson gson = new Gson();
        loginDataModel = gson.fromJson(preferencesHelper.getString(getActivity(), "loginData"), LoginDataModel.class);

        // Shows ic_image while loading, first a half-size thumbnail, then fades in the full image;
        // DiskCacheStrategy.ALL caches both the source and the resized result.
        Glide
                .with(getActivity())
                .load(loginDataModel.getIntroVideo())
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(0.5f)
                .placeholder(R.drawable.ic_image)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(ivVideo);
    }

    /**
     * Called through the binding's click listeners for ivSetting and btnUpdate.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdate:
                startActivityForResult(new Intent(getActivity(), Video.class), REQUEST_VIDEO_CAPTURE);
                break;
            case R.id.ivSetting:
                startActivity(new Intent(getActivity(), Settings.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Video request with RESULT_OK uploads; a cancelled result does nothing.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK)
            uploadvideo(AsyncApi.getFileData(data.getStringExtra("file")));
    }

    /**
     * Sends the video bytes as "introVideo" with the stored auth token. Status 1 stores the new
     * login data and shows the new video, any other status sends the user to login, and an error
     * shows its text.
     */
    private void uploadvideo(byte[] fileData) {
        // Non-cancelable loader that stays until the response or error listener dismisses it.
        dialog = new GifDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();
        List<byte[]> files = new ArrayList<>();
        files.add(fileData);
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://backend.example/api/uploadvideo", keyValues, files, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                if (loginModel.getStatus() == 1) {
                    // The new login data is stored first, because initviews rebuilds the image
                    // from that key.
                    preferencesHelper.putString(BaseApplication.getInstance(), "loginData", new Gson().toJson(loginModel.getLoginDataModel()));
                    initviews();
                } else {
                    Helper.moveToLogin(getActivity());
                }
            }

            @Override
            public void Error(String error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addMultipart(false, "introVideo");
    }

}
