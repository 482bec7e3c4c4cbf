package com.fennonia.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.Settings;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.util.SharedPreferencesHelper;

/**
 * Shows the logged-in user's intro video image and opens Settings from ivSetting.
 */
public class MyVideoFragment extends Fragment {

    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    private LoginDataModel loginDataModel;
    public static Fragment fragment;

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

    public void initviews() {

        Gson gson = new Gson();
        // Requires stored "loginData" JSON, because getIntroVideo is called on the parsed result.
        loginDataModel = gson.fromJson(preferencesHelper.getString(getActivity(), "loginData"), LoginDataModel.class);

        Glide
                .with(getActivity())
                .load(loginDataModel.getIntroVideo())
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(0.5f)
                .placeholder(R.drawable.ic_image)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(ivVideo);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdate:
                break;
            case R.id.ivSetting:
                startActivity(new Intent(getActivity(), Settings.class));
                break;
        }
    }

}
