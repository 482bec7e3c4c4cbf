/*
 * Shows a borderless popup for a matched user from a FeedDataModel, with their name, profile
 * picture and a prompt, and turns its main button into either a gift flow through Home.sendGift or
 * an attempt to open a chat. The constructor flags sendMessage and isfirstSendGift decide both the
 * button label and the click action in onCreate, and a non-empty title and desc replace the
 * default texts. chat() either opens a second MatchDialog in first-gift mode for sugarbaby users,
 * or posts to the chat API behind a GifDialog spinner and starts the Chat activity when the status
 * is 1. The view fields are filled by MatchDialog_ViewBinding, so binding has to follow
 * setContentView.
 */
package com.fennonia.dating.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.Chat;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.model.chat.ChatModel;
import com.fennonia.dating.model.feed.FeedDataModel;

import java.util.HashMap;

public class MatchDialog extends Dialog {
    private Activity context;
    Button btnCancel,btnView;
    ImageView ivMedium;
    TextView tvName,tvDesc;
    private FeedDataModel feedDataModel;
    /**
     * isfirstSendGift takes precedence over sendMessage for both the button label and the click
     * branch.
     */
    private boolean sendMessage,onlyBabysugar,isfirstSendGift;
    /**
     * Created only in showDialog, so dismissDialog relies on showDialog having run first.
     */
    private GifDialog dialog;
    private AsyncApi asyncApi;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * Empty defaults make onCreate use the user-type descriptions unless the seven-argument
     * constructor passes a non-empty title.
     */
    private String title="",desc="";

    private FragmentManager fragmentManager;


    /**
     * Sets only the context; both flags stay false and title stays empty.
     */
    public MatchDialog(Activity context) {
        super(context);
        this.context = context;

    }

    /**
     * Title and desc stay empty and isfirstSendGift stays false, so onCreate uses the default
     * texts.
     */
    public MatchDialog(FragmentManager fragmentManager,Activity context, boolean chat, FeedDataModel feedDataModel){
        super(context);
        this.fragmentManager = fragmentManager;
        this.context = context;
        sendMessage = chat;
        this.feedDataModel = feedDataModel;
    }



    /**
     * The title is appended right after the user name with no separator, so callers include the
     * leading space, as chat() does with " liked you too!".
     */
    public MatchDialog(FragmentManager fragmentManager,Activity context, boolean chat, FeedDataModel feedDataModel,String title,String desc,boolean isfirstSendGift){
        super(context);
        this.context = context;
        sendMessage = chat;
        this.fragmentManager = fragmentManager;
        this.isfirstSendGift = isfirstSendGift;
        this.title = title;
        this.desc = desc;
        this.feedDataModel = feedDataModel;

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_match);
        // Must follow setContentView because the binding looks the views up by id in the window's
        // decor view.
        ButterKnife.bind(this);

        // text for regular user sending message
        tvName.setText(feedDataModel.getUserName() + " liked you too!");

        // custom title and description override the defaults
        if(title.length() > 0) {
            // Replaces the default line set just above.
            tvName.setText(feedDataModel.getUserName() + title);
            tvDesc.setText(desc);
        }else{
            // Any other user type leaves tvDesc as the layout defines it.
            if(feedDataModel.getUserType().equals("sugarbaby")){
                tvDesc.setText("You like each other! Send gifts to impress her!");
            }else if(feedDataModel.getUserType().equals("sugardaddy")){
                tvDesc.setText("You like each other! Time to message him!");
            }

        }



        // Shows the placeholder, then a half-size thumbnail, and caches both the original and the
        // transformed image on disk.
        GlideApp.with(context).load(feedDataModel.getProfile_picture()).placeholder(R.drawable.ic_image)
                .thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(ivMedium);

        // The label here mirrors the click branches below, so both must be changed together.
        if(isfirstSendGift){
            btnView.setText("Send Gift");
        }else {
            if(sendMessage){
                btnView.setText("Send Message");
            }else {
                btnView.setText("Send Gift");
            }
        }



        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without a model, the button only closes the dialog.
                if(feedDataModel != null){

                    // In first-gift mode this dialog stays open while the gift flow starts,
                    // whereas the other gift path dismisses it first.
                    if(isfirstSendGift){
                        new Home().setIsOpenChat(true);
                        Home.sendGift(fragmentManager,feedDataModel);
                    }else {
                        if(sendMessage){
                            // chat() dismisses this dialog only after a successful chat response.
                            chat();
                        }else{
                            dismiss();
                            Home.sendGift(fragmentManager,feedDataModel);
                        }

                    }



                }else {
                    dismiss();
                }
            }
        });
    }

    /**
     * A non-cancelable spinner keeps the user from backing out while the request is pending.
     */
    private void showDialog() {
        dialog = new GifDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        dialog.dismiss();
    }


    public void chat(){

        // A sugarbaby cannot be messaged directly, so a second dialog in first-gift mode explains
        // this, and its button leads to the gift flow.
        if (feedDataModel.getUserType().equals("sugarbaby")) {

            new MatchDialog(fragmentManager,context, true, feedDataModel," liked you too!","Only sugarbaby can send you a message once you send gifts, you can directly message her!",true).show();

        } else {
            showDialog();

            HashMap<String, String> map = new HashMap<>();
            // Posts the stored auth token and the other user's uuid.
            map.put("authToken",preferencesHelper.getString(getContext(),"authToken"));
            map.put("userIDb",feedDataModel.getUuid());

            asyncApi = new AsyncApi(Request.Method.POST, "https://app.example/api/chat", map, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    ChatModel chatModel = new Gson().fromJson(response,ChatModel.class);

                    // Only these two user types go on to open a chat; any other type just hides
                    // the spinner.
                    if (feedDataModel.getUserType().equals("sugardaddy") || feedDataModel.getUserType().equals("sugarmommy")) {

                        if (chatModel.getStatus() == 1) {
                            dismiss();
                            dismissDialog();
                            // The returned chat id is stored in the model before the model is
                            // passed to Chat as the "data" extra.
                            feedDataModel.setId(chatModel.getChatData().getId());
                            Intent intent = new Intent(getContext(),Chat.class);
                            intent.putExtra("data",feedDataModel);
                            getContext().startActivity(intent);
                        } else {
                            dismissDialog();
                            Toast.makeText(getContext(),chatModel.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    } else dismissDialog();

                }

                @Override
                public void Error(String error) {
                    // On error, the spinner closes and the message is shown, but this dialog stays
                    // open.
                    dismissDialog();
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            });
            asyncApi.addRequest();



        }
    }


}
