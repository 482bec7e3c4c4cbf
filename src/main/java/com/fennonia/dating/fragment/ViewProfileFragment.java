/*
 * Shows another user's profile, loaded from the server, and lets the viewer like, message, gift or
 * report that user. onCreateView inflates the layout once, reads the model passed in and requests
 * the full profile. The response replaces the model, and initView fills the views from it. A like
 * runs two requests in order: checkGift stores the pending-gift list and an index in static
 * fields, and only on status 1 does doLike send the like, choose a match dialog from those fields
 * and leave the screen. Chat and report each send one POST with the stored auth token.
 */
package com.fennonia.dating.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.FullScreenImageActivity;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.model.GiftsData;
import com.fennonia.dating.model.addlike.AddLikeModel;
import com.fennonia.dating.model.chat.ChatModel;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.feed.FeedModel;
import com.fennonia.dating.model.getUserProfile.UserProfileResponce;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewProfileFragment extends Fragment {
    /**
     * newInstance sets this to the most recently created instance.
     */
    public static Fragment fragment;
    FloatingActionButton fabClose;
    @BindView(R.id.ivLarge)
    ImageView ivLarge;
    @BindView(R.id.ivMedium)
    ImageView ivMedium;
    @BindView(R.id.ivSmall)
    ImageView ivSmall;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvReport)
    TextView tvReport;
    @BindView(R.id.tv_about_self)
    TextView tvAboutSelf;
    @BindView(R.id.tv_introMessage)
    TextView tvIntroMessage;
    @BindView(R.id.llGift)
    LinearLayout llGift;
    @BindView(R.id.llReport)
    LinearLayout llReport;
    @BindView(R.id.llLike)
    LinearLayout llLike;
    @BindView(R.id.tvairplaneticket)
    TextView tvairplaneticket;

    @BindView(R.id.tvChampagne)
    TextView tvChampagne;

    @BindView(R.id.tvChocolate)
    TextView tvChocolate;

    @BindView(R.id.tvFlowers)
    TextView tvFlower;

    @BindView(R.id.tv_gift_title)
    TextView tvGifttitle;
    @BindView(R.id.llmessage)
    LinearLayout llmessage;
    @BindView(R.id.gifts_title)
    TextView tvGiftsTitle;
    /**
     * Set in onAttach and cleared in onDetach. doLike and pass call it with 1 when they leave the
     * screen.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Kept across onCreateView calls, so each instance inflates, binds and fetches only once.
     * Later calls return this same view.
     */
    View view;
    /**
     * Only newInstance sets these. An instance built any other way has all three false. initView
     * reads isMatch and isLike to decide which action rows show.
     */
    private boolean isMatch, isLike, isOutOfActivity;
    /**
     * The model comes from the arguments that newInstance sets, and each successful profile
     * response replaces it; the handlers read it. feedModel is static, so every instance shares it.
     */
    FeedDataModel feedDataModel;
    static FeedModel feedModel;
    /**
     * Index into feedModel's data of a pending gift from the viewed user. Only checkGift assigns
     * it, setting it back to -1 before each search, so a check that finds no entry leaves -1.
     */
    static int match = -1;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    private GifDialog dialog;
    /**
     * Static, and each request method reassigns it, so it holds only the most recently built
     * request.
     */
    private static AsyncApi asyncApi;
    /**
     * Starts empty, so image taps made before the profile loads open nothing.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * initView fills this from the stored login data. checkGift reads its auth token, and doLike
     * reads its user type.
     */
    private LoginDataModel loginDataModel;
    /**
     * A field map used only by the report dialog. Each submission writes the same three keys into
     * it again.
     */
    final HashMap<String, String> keyValues = new HashMap<>();
    /**
     * The model goes into the arguments bundle, and the three flags go into instance fields, not
     * into the bundle.
     */
    public static ViewProfileFragment newInstance(FeedDataModel feedDataModel, boolean isMatch, boolean isLike, boolean isOutOfActivity) {
        ViewProfileFragment fragment = new ViewProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", feedDataModel);
        fragment.setArguments(args);
        fragment.isMatch = isMatch;
        fragment.isLike = isLike;
        fragment.isOutOfActivity = isOutOfActivity;
        ViewProfileFragment.fragment = fragment;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the saved state bundle non-empty
        final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917";
        final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment comes back from the back stack, the kept view is returned without a
        // new request or rebinding.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_view_profile, container, false);
            ButterKnife.bind(this, view);
            // The "data" entry exists only when the instance came from newInstance.
            feedDataModel = (FeedDataModel) getArguments().getSerializable("data");
            // The views stay unfilled until this request answers.
            doGetUserProfile();
        }
        return view;
    }

    @SuppressLint("DefaultLocale")
    private void initView() {
        // The viewer's login data is stored as JSON under "loginData".
        loginDataModel = new Gson().fromJson(preferencesHelper.getString(getActivity(), "loginData"), LoginDataModel.class);

        // The message row's visibility is set in three steps, and later steps win. A viewer who is
        // not "sugarbaby" with isLike false and isMatch true ends with the row shown, because the
        // second step shows it again. With isMatch false it always ends hidden.
        if (!loginDataModel.getUserType().equals("sugarbaby")) {
            llmessage.setVisibility(View.GONE);
        }
        if (!isLike) {
            llLike.setVisibility(View.GONE);
            llmessage.setVisibility(View.VISIBLE);
        }
        if (!isMatch) {
            llmessage.setVisibility(View.GONE);
        }
        if (feedDataModel != null) {
            if (feedDataModel.getImages() != null) {

                // imageList is replaced only when at least one image exists. The image taps read
                // it by the same position as their view: 0 large, 1 medium, 2 small; a slot with no
                // image opens nothing.
                if (feedDataModel.getImages().size() > 0) {
                    imageList = feedDataModel.getImages();
                    Glide.with(getActivity()).load(feedDataModel.getImages().get(0)).placeholder(R.drawable.ic_image).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivLarge);

                }
                if (feedDataModel.getImages().size() > 1) {
                    Glide.with(getActivity()).load(feedDataModel.getImages().get(1)).placeholder(R.drawable.ic_image).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivMedium);

                }
                if (feedDataModel.getImages().size() > 2) {
                    Glide.with(getActivity()).load(feedDataModel.getImages().get(2)).placeholder(R.drawable.ic_image).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivSmall);

                }
            }
            Log.i("sjdafhasd", "==profile==>>" + feedDataModel.getUserType());
            // Any other user type leaves both titles as the layout sets them.
            if (feedDataModel.getUserType().equals("sugardaddy") || feedDataModel.getUserType().equals("sugarmommy")) {
                tvGiftsTitle.setText("Gifts Given");
                tvGifttitle.setText("Ask Gift");
            } else if (feedDataModel.getUserType().equals("sugarbaby")) {
                tvGifttitle.setText("Send Gift");
                tvGiftsTitle.setText("Gifts Received");
            }
            // For a user named Mia, age 25, in Oslo, this gives "Mia | 25, Oslo". The span starts
            // at index 3, the name's length, so " | 25, Oslo" is coloured and the name keeps the
            // default colour.
            String message = feedDataModel.getUserName() + " | " + feedDataModel.getAge() + ", " + feedDataModel.getCity();
            SpannableStringBuilder span = new SpannableStringBuilder(message);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tvDetailProfile)), feedDataModel.getUserName().length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUserName.setText(span);
            tvReport.setText("Report " + feedDataModel.getUserName());
            tvIntroMessage.setText(feedDataModel.getIntroMessage());
            tvAboutSelf.setText(feedDataModel.getAboutSelf());
            // Each known product id writes its count with an "x" prefix, so a count of 3 shows
            // "x3". Unknown ids are ignored, and gifts missing from the list keep the layout's
            // text.
            if (feedDataModel.getGiftsList() != null) {
                for (GiftsData giftsData : feedDataModel.getGiftsList()) {

                    switch (giftsData.getProductID()) {
                        case "chocolate":
                            tvChocolate.setText("x" + giftsData.getCount());
                            break;
                        case "champagne":
                            tvChampagne.setText("x" + giftsData.getCount());
                            break;
                        case "plane":
                            tvairplaneticket.setText("x" + giftsData.getCount());
                            break;
                        case "flowers":
                            tvFlower.setText("x" + giftsData.getCount());
                            break;

                    }
                }
            }
        }
    }

    /**
     * Shows a loading dialog that can't be cancelled and stores it in the dialog field.
     * dismissDialog closes only the last one stored, so each show must be paired with a dismiss.
     */
    private void showDialog() {
        dialog = new GifDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Asks for the profile by the model's uuid. The loading dialog is closed on both
     * success and error.
     */
    private void doGetUserProfile() {
        showDialog();
        // This local map shadows the field of the same name. The report dialog uses the field.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        keyValues.put("uuid", feedDataModel.getUuid());
        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/getUserProfile", keyValues, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                UserProfileResponce responce = new Gson().fromJson(response, UserProfileResponce.class);
                if (responce.getStatus() == 1 && getActivity() != null) {
                    // Replaces the model with the server's full profile before initView
                    // reads it. Any status other than 1, or a profile already left, closes the
                    // loading dialog and leaves the views unfilled.
                    feedDataModel = responce.getData();
                    initView();
                }
            }

            @Override
            public void Error(String error) {
                dismissDialog();
                // The toast uses the application instance, not the fragment's activity.
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    /**
     * A true flag posts to the add endpoint and false to the remove endpoint. The URL goes through
     * checkGift to doLike, so the like is sent only after the gift check succeeds.
     */
    private void addLike(boolean like, final FeedDataModel feedDataModel) {
        String url;
        if (like)
            url = "https://app-backend.example/api/addlike";
        else
            url = "https://app-backend.example/api/removelike";

        // The only caller in this class passes true.
        checkGift(getActivity(), url);

    }

    /**
     * Fetches the viewer's pending gifts with the auth token from the login data. doLike uses the
     * result to build its match dialog.
     */
    private void checkGift(final Activity context, final String url) {

        HashMap<String, String> keyValues = new HashMap<>();
        Log.i("Sugar", "authtoken");
        keyValues.put("authToken", loginDataModel.getAuthToken());
        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/checkGift", keyValues, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "checkGift" + response);
                // The list and the index are static, so every instance of this fragment sees the
                // latest result.
                feedModel = (new Gson()).fromJson(response, FeedModel.class);
                match = -1;
                if (feedModel.getStatus() == 1) {
                    // Keeps the last index whose user id equals the viewed profile's. For ids 7,
                    // 9, 7 and a viewed id of 7, match ends as 2.
                    for (int i = 0; i < feedModel.getData().size(); i++) {
                        if (feedModel.getData().get(i).getUserID().equals(feedDataModel.getUserID())) {
                            match = i;
                        }
                    }
                    // The like is sent only when the gift check returns status 1. Any other status
                    // ends the like with no message.
                    doLike(context, url);
                }
            }

            @Override
            public void Error(String error) {
                // Shows "No Internet." when the network is down, and the server's error text
                // otherwise.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance()))
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    private void doLike(final Activity context, String url) {
        // Gets the helper again if the field is null before reading the token.
        if (preferencesHelper == null)
            preferencesHelper = SharedPreferencesHelper.getInstance();
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("authToken", preferencesHelper.getString(context, "authToken"));
        keyValues.put("uuid", feedDataModel.getUuid());
        asyncApi = new AsyncApi(Request.Method.POST, url, keyValues, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "do like" + response);

                AddLikeModel model = (new Gson()).fromJson(response, AddLikeModel.class);
                if (model.getStatus() == 1) {
                    // A match dialog appears only when both status and match are 1. A "sugarbaby"
                    // viewer, matched case-insensitively, gets the profile dialog with true. Other
                    // viewers get it with false when no gift was found. When a gift was found,
                    // they get the gift entry with a text built from its product id, so "flowers"
                    // reads " asked for a flowers!".
                    if (model.getMatch() == 1) {
                        if (loginDataModel.getUserType().equalsIgnoreCase("sugarbaby"))
                            new MatchDialog(getFragmentManager(), getActivity(), true, feedDataModel)
                                    .show();
                        else {
                            if (match == -1) {
                                new MatchDialog(getFragmentManager(), context, false, feedDataModel).show();
                            } else {
                                new MatchDialog(getFragmentManager(), context, true, feedModel.getData().get(match), " asked for a " + feedModel.getData().get(match).getProductID() + "!", "Once you send gifts, you can directly message her!", true).show();

                            }
                        }

                    }

                    // The fragment leaves the screen and notifies the listener only while it still
                    // has a fragment manager. This can happen after a dialog was shown.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                        mListener.onFragmentInteraction(1);
                    }

                } else if (model.getStatus() == 2) {
                    // Status 2 shows the server's message in an alert. Other statuses do nothing.
                    Helper.showAlert(model.getMessage(), getContext());
                }
            }

            @Override
            public void Error(String error) {
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Same request shape as doLike, but sent to the pass endpoint. Here the listener is notified
     * before the back stack is popped, the reverse of doLike's order.
     */
    private void pass(FeedDataModel feedDataModel) {
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        keyValues.put("uuid", feedDataModel.getUuid());
        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/pass", keyValues, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                AddLikeModel model = (new Gson()).fromJson(response, AddLikeModel.class);
                if (model.getStatus() == 1) {
                    if (getFragmentManager() != null) {
                        mListener.onFragmentInteraction(1);
                        getFragmentManager().popBackStack();
                    }
                }
            }

            @Override
            public void Error(String error) {
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    /**
     * The uuid is sent under the key "userIDb". The chat id from the response is written onto the
     * model, which then goes to the chat screen.
     */
    private void chat(String uuid) {
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("authToken", preferencesHelper.getString(getContext(), "authToken"));
        keyValues.put("userIDb", uuid);
        Log.d("userIDB", uuid);

        asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/chat", keyValues, new ResponseListener() {


            @Override
            public void onResponse(String response) {
                // A profile already left opens no chat.
                if (getActivity() == null) return;
                ChatModel model = (new Gson()).fromJson(response, ChatModel.class);
                // The chat id is stored on the shared profile model, so the chat screen receives
                // the profile together with the chat id.
                feedDataModel.setId(model.getChatData().getId());
                Intent intent = new Intent(getActivity(), com.fennonia.dating.activity.Chat.class);
                intent.putExtra("data", feedDataModel);
                startActivity(intent);
            }

            @Override
            public void Error(String error) {
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    @OnClick({R.id.fabClose, R.id.fabLike, R.id.ivBack, R.id.ivLarge, R.id.ivMedium, R.id.ivSmall, R.id.llReport, R.id.llGift, R.id.message})
    public void onClick(View view) {
        // fabClose and ivBack both just pop the back stack. The like button always calls addLike
        // with true.
        switch (view.getId()) {
            case R.id.fabClose:
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
                break;
            case R.id.fabLike:
                addLike(true, feedDataModel);
                break;
            case R.id.ivBack:
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
                break;
            case R.id.ivLarge:
                // Each image tap checks that the list is long enough for its position, so a
                // profile with two images ignores taps on the small view.
                if (imageList.size() < 1) break;
                Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                intent.setData(Uri.parse(imageList.get(0)));
                startActivity(intent);
                break;
            case R.id.ivMedium:
                if (imageList.size() < 2) break;
                intent = new Intent(getActivity(), FullScreenImageActivity.class);
                intent.setData(Uri.parse(imageList.get(1)));
                startActivity(intent);
                break;
            case R.id.ivSmall:
                if (imageList.size() < 3) break;
                intent = new Intent(getActivity(), FullScreenImageActivity.class);
                intent.setData(Uri.parse(imageList.get(2)));
                startActivity(intent);
                break;
            case R.id.llGift:
                // The gift flow is handed the child fragment manager and the current profile
                // model.
                Home.sendGift(getChildFragmentManager(), feedDataModel);
                break;
            case R.id.llReport:
                reportDialog();
                break;
            case R.id.message:
                // Uses the uuid of the model from the latest profile response.
                chat(feedDataModel.getUuid());
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Any other host throws here as soon as the
        // fragment attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void reportDialog() {

        // Reuses the upload dialog layout. The message and image views are hidden and the text
        // field is shown, so it serves as a report form.
        final Dialog dialogUpload = new Dialog(getContext());
        dialogUpload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpload.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogUpload.setContentView(R.layout.alert_dialog_upload_layout);

        TextView tvMessage = dialogUpload.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.GONE);
        ImageView ivUploadImage = dialogUpload.findViewById(R.id.ivUploadImage);
        ivUploadImage.setVisibility(View.GONE);
        final EditText editText = dialogUpload.findViewById(R.id.etReport);
        editText.setVisibility(View.VISIBLE);
        Button btnOk = dialogUpload.findViewById(R.id.btnOk);
        Button btnCancel = dialogUpload.findViewById(R.id.btnCancel);
        dialogUpload.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpload.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty or only spaces is refused with a toast. The text sent is the
                // untrimmed input.
                if (editText.getText().toString().trim().length() > 0) {
                    Log.v("EditText", editText.getText().toString());
                    // Writes into the field map, replacing the values from any earlier report.
                    keyValues.put("authToken", preferencesHelper.getString(getContext(), "authToken"));
                    keyValues.put("uuid", feedDataModel.getUuid());
                    keyValues.put("details", editText.getText().toString());
                    asyncApi = new AsyncApi(Request.Method.POST, "https://app-backend.example/api/reports", keyValues, new ResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Sugar", "Report" + response);
                            Toast.makeText(BaseApplication.getInstance(), "Report Submitted", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void Error(String error) {
                            Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    asyncApi.addRequest();
                    // The dialog closes as soon as the request is queued. The success or error
                    // toast appears later.
                    dialogUpload.dismiss();
                } else {
                    Toast.makeText(getContext(), "Give reason to report.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
