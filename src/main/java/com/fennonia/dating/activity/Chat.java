/*
 * Runs a one-to-one chat between the signed-in user (userId) and the profile passed as the "data"
 * extra, keeping messages in Firestore and reporting some actions to a REST API. initView sets up
 * Firestore, then getChat reads two candidate message collections, chat/userId_chatpersonId/data
 * and chat/chatpersonId_userId/data, picks conversationId from them and attaches live listeners
 * that add new rows to the ChatKit adapter. Typing and video-sent flags live in each user's users
 * document under conversation.<other uuid>; the partner's flag drives a typing row, and the user's
 * own flag can re-enable text input.
 */
package com.fennonia.dating.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.fennonia.dating.R;
import com.fennonia.dating.database.UserDbData;
import com.fennonia.dating.database.UserDbUuid;
import com.fennonia.dating.fragment.ViewProfileFragment;
import com.fennonia.dating.model.ChatMessage;
import com.fennonia.dating.model.ChatMessageData;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.model.sendvideo.VideoModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SelectableRoundedImageView;
import com.fennonia.dating.util.SharedPreferencesHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * The OnFragmentInteractionListener callback is empty. Profile fragments opened from the header
 * and from incoming avatars go into flContainers through the static fragmentManager.
 */
public class Chat extends AppCompatActivity implements OnFragmentInteractionListener {
    @BindView(R.id.messagesList)
    MessagesList messagesList;
    @BindView(R.id.messageInput)
    MessageInput messageInput;
    @BindView(R.id.tvName)
    TextView tvName;
    /**
     * Recreated by every setChat call, so code must reread this field rather than keep a
     * reference. Rows added through it show at once, while chatMessageDataList is the copy used
     * whenever the adapter is rebuilt.
     */
    private MessagesListAdapter<ChatMessageData> adapter;
    private List<String> permission = new ArrayList<>();
    /**
     * These three are static because the static nested IncomingTextMessageViewHolder reads
     * dataModel and uses fragmentManager and viewProfileFragment to open the partner's profile
     * from an avatar tap; each new Chat overwrites them.
     */
    private static ViewProfileFragment viewProfileFragment;
    private static FeedDataModel dataModel;
    private ImageLoader imageLoader;
    /**
     * Sorted in place with Collections.sort after every change, so ChatMessageData's natural
     * ordering decides what setChat feeds the adapter. getChat and the empty-list branches of the
     * listeners replace it; the ADDED branches append to it.
     */
    private List<ChatMessageData> chatMessageDataList = new ArrayList<>();
    private LoginDataModel loginDataModel;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    private static FragmentManager fragmentManager;
    private String path;
    public byte[] fileData;
    /**
     * userId holds "0" only until onCreate sets the logged-in uuid. typing is the replyId of the
     * typing placeholder row, the id passed to adapter.deleteById to drop that row, and the same
     * literal the incoming holder tests.
     */
    private String userId = "0", typing = "typing", chatpersonId;
    private GifDialog dialog;
    private AsyncApi asyncApi;
    private FirebaseFirestore firebasedb;
    /**
     * Names the chat document that new messages are written to and deleted from: either
     * userId_chatpersonId or chatpersonId_userId. It stays null until a getChat callback or a
     * listener event sets it.
     */
    private String conversationId;
    /**
     * Handles for the two query listeners. getChat removes any old ones before reading again, and
     * onDestroy removes them, because unlike the document listeners they are not tied to the
     * activity.
     */
    private ListenerRegistration registrationUserRef;
    private ListenerRegistration registrationChatUserRef;
    private CollectionReference userRef;
    private CollectionReference chatUserRef;
    /**
     * messageCount counts the user's own messages but stops growing at 11: setChat breaks once it
     * exceeds 10, and the listeners add only while it is at most 10. The own-document listener
     * compares it with 10. userisLoading and chatisLoading count events per query listener so that
     * each listener skips its first event.
     */
    private int messageCount = 0, userisLoading = 0, chatisLoading = 0;
    @BindView(R.id.flContainer)
    FrameLayout flContainer;

    /**
     * Wrapping the base context with ViewPump lets its inflation interceptors act on every view
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and out of the recent-apps
        // thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // Both the stored "loginData" JSON and the "data" extra are required; if either is absent,
        // the uuid reads below dereference null and onCreate throws.
        loginDataModel = new Gson().fromJson(preferencesHelper.getString(this, "loginData"), LoginDataModel.class);
        dataModel = (FeedDataModel) getIntent().getSerializableExtra("data");
        userId = String.valueOf(loginDataModel.getUuid());
        chatpersonId = dataModel.getUuid();
        Log.i("ChatLog", "Send from: " + userId);
        Log.i("ChatLog", "Send to: " + chatpersonId);

        // initView runs before the input listeners are attached. It creates firebasedb, which the
        // typing and submit callbacks use, and starts loading the conversation.
        initView();
        // Glide draws each URL center-cropped and caches both the source and the resized image on
        // disk. It shows a half-size thumbnail first, then cross-fades to the full image.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                Glide.with(Chat.this)
                        .load(url)
                        .apply(new RequestOptions()
                                .centerCrop())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .thumbnail(0.5f)
                        .into(imageView);
            }
        };

        // The attachment button does not pick files; it opens the video recorder, whose result
        // comes back in onActivityResult.
        messageInput.setAttachmentsListener(new MessageInput.AttachmentsListener() {
            @Override
            public void onAddAttachments() {
                captureVideo();
            }
        });

        // Typing state is written only into the signed-in user's document, at
        // conversation.<chatpersonId>.isTyping; the partner's side reads it through its own
        // addUserListener. The dotted path changes just that nested key, and a failed update, such
        // as one on a missing document, is silently ignored.
        messageInput.setTypingListener(new MessageInput.TypingListener() {
            @Override
            public void onStartTyping() {
                firebasedb.collection("users")
                        .document(loginDataModel.getUuid()).update("conversation." + chatpersonId + ".isTyping", true)
                        .addOnSuccessListener(
                                new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                    }
                                }
                        )
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                }
                        );
            }

            @Override
            public void onStopTyping() {
                firebasedb.collection("users")
                        .document(loginDataModel.getUuid()).update("conversation." + chatpersonId + ".isTyping", false)
                        .addOnSuccessListener(
                                new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                    }
                                }
                        )
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                }
                        );
            }
        });

        // A sent message is only written to Firestore, not added to the adapter. It appears when
        // the query listener for conversationId reports it, so submitting needs getChat to have
        // set conversationId first. Returning true tells ChatKit's MessageInput to clear the
        // field.
        messageInput.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                // Reports the send to the backend with the partner's numeric id, not the uuid used
                // in Firestore paths; the result is ignored.
                messageUser(String.valueOf(dataModel.getId()));
                ChatMessageData message = new ChatMessageData(new ChatMessage(userId, loginDataModel.getUserName(), ""));
                message.setMessage(input.toString());
                message.setConversation_id(conversationId);
                // The send time in milliseconds serves as replyId. createdTime and updatedTime
                // below come from separate Calendar calls, so they can differ from it by a few
                // milliseconds.
                message.setReplyId(String.valueOf(Calendar.getInstance(Locale.getDefault()).getTimeInMillis()));
                message.setSendFrom(userId);
                message.setSenderName(loginDataModel.getUserName());
                message.setSendTo(dataModel.getUuid());
                message.setPlatform("android");
                message.setIsActive(1);
                message.setCreatedTime(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
                // pushNotification must be a numeric string. A value such as "1" becomes
                // notificationDisabled 1, while a non-number throws NumberFormatException before
                // the Firestore write, after messageUser has already been called.
                message.setNotificationDisabled(Integer.parseInt(loginDataModel.getPushNotification()));
                message.setUpdatedTime(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

                // Write failures show as a toast. Listeners bound to Chat.this are dropped when
                // the activity stops.
                firebasedb.collection("chat")
                        .document(conversationId)
                        .collection("data").add(message)
                        .addOnSuccessListener(Chat.this, new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference docRef) {
                            }
                        })
                        .addOnFailureListener(Chat.this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(Chat.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                return true;
            }
        });
    }

    /**
     * Order matters here. The two collection references must exist before getChat reads them, and
     * setChat builds an adapter over the still-empty list so that early listener callbacks have an
     * adapter to add to.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        tvName.setText(dataModel.getUserName());
        // Tapping the partner's name replaces whatever is in flContainers with their profile and
        // puts the change on the back stack, so Back returns to the chat.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("sjdafhasd", "==header==>>" + dataModel.getUserType());
                viewProfileFragment = ViewProfileFragment.newInstance(dataModel, false, false, false);
                fragmentManager.beginTransaction()
                        .replace(R.id.flContainers, viewProfileFragment)
                        .addToBackStack(null).commit();
            }
        });
        firebasedb = FirebaseFirestore.getInstance();
        addUserListener();
        addUser();
        // Either user may have started the conversation, so both orderings of the two uuids are
        // checked. With userId u1 and chatpersonId u2, these are chat/u1_u2/data and
        // chat/u2_u1/data.
        userRef = firebasedb.collection("chat").document(userId + "_" + chatpersonId).collection("data");
        chatUserRef = firebasedb.collection("chat").document(chatpersonId + "_" + userId).collection("data");
        setChat();
        getChat();
        // Tells the backend the chat was opened, keyed by the partner's numeric id; the reply is
        // discarded.
        openChat(String.valueOf(dataModel.getId()));
    }

    /**
     * Attaches two document listeners bound to this activity, so Firestore detaches them when it
     * stops. The first follows the partner's users document to show or hide the typing row; the
     * second follows the signed-in user's own document for the video-sent flag.
     */
    private void addUserListener() {
        final DocumentReference documentReference = firebasedb.collection("users").document(dataModel.getUuid());
        documentReference.addSnapshotListener(this, new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                if (snapshot != null && snapshot.exists()) {
                    UserDbData userDbData = snapshot.toObject(UserDbData.class);
                    // The nested null checks cover a partner document that has no conversation map
                    // or no entry for this user; in those cases any existing typing row is left as
                    // it is.
                    if (userDbData.getConversation() != null) {
                        if (userDbData.getConversation().get(loginDataModel.getUuid()) != null) {
                            // When the partner's entry for this user says isTyping, a row with
                            // empty text and replyId "typing" is built as coming from the partner.
                            // Deleting by that id first keeps at most one such row, and addToStart
                            // with scroll true puts it at the newest end.
                            if (userDbData.getConversation().get(loginDataModel.getUuid()).getIsTyping()) {
                                ChatMessageData message = new ChatMessageData(new ChatMessage(userId, loginDataModel.getUserName(), ""));
                                message.setMessage("");
                                message.setConversation_id(conversationId);
                                message.setReplyId(typing);
                                message.setSendFrom(dataModel.getUuid());
                                message.setSenderName(loginDataModel.getUserName());
                                message.setSendTo(userId);
                                message.setPlatform("android");
                                message.setIsActive(1);
                                message.setCreatedTime(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
                                message.setNotificationDisabled(Integer.parseInt(loginDataModel.getPushNotification()));
                                adapter.deleteById(typing);
                                adapter.addToStart(message, true);
                            } else adapter.deleteById(typing);
                        }
                    }
                }
            }
        });

        // Reads the signed-in user's own entry for the partner. This listener only turns the text
        // field back on; nothing here disables it.
        final DocumentReference documentReferenceVideo = firebasedb.collection("users").document(loginDataModel.getUuid());
        documentReferenceVideo.addSnapshotListener(this, new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                if (snapshot != null && snapshot.exists()) {
                    UserDbData userDbData = snapshot.toObject(UserDbData.class);
                    if (userDbData.getConversation() != null) {
                        if (userDbData.getConversation().get(dataModel.getUuid()) != null) {
                            UserDbUuid userDbUuid = userDbData.getConversation().get(dataModel.getUuid());
                            // The field is enabled only when at least 10 own messages were counted
                            // and isVideoSent is true. With messageCount 11 and the flag set, it
                            // turns on; with messageCount 9, the event changes nothing.
                            if (messageCount >= 10 && userDbUuid.getisVideoSent()) {
                                messageInput.getInputEditText().setEnabled(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes sure each user's document in users has an entry for the other, by reading each
     * document and then doing a full set(). Existing documents keep their other conversation
     * entries, while a missing document is created with the typing and video flags false. The two
     * read-write pairs run independently, in either order.
     */
    private void addUser() {
        firebasedb.collection("users")
                .document(dataModel.getUuid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    UserDbData userDbData;
                    // For an existing document, the partner's name and picture are refreshed from
                    // dataModel, and the entry for userId has its typing flag reset while
                    // isVideoSent is kept. A missing entry becomes a new UserDbUuid with that
                    // class's defaults.
                    if (document.exists()) {
                        userDbData = task.getResult().toObject(UserDbData.class);
                        userDbData.setUuid(dataModel.getUuid());
                        userDbData.setName(dataModel.getUserName());
                        userDbData.setProfile(dataModel.getProfile_picture());
                        HashMap<String, UserDbUuid> map = userDbData.getConversation();
                        UserDbUuid uuid = map.get(userId);
                        if (uuid != null) {
                            uuid.setTyping(false);
                        } else uuid = new UserDbUuid();
                        map.put(userId, uuid);
                        userDbData.setConversation(map);
                    } else {
                        userDbData = new UserDbData();
                        userDbData.setUuid(dataModel.getUuid());
                        userDbData.setName(dataModel.getUserName());
                        userDbData.setProfile(dataModel.getProfile_picture());
                        HashMap<String, UserDbUuid> map = new HashMap<>();
                        UserDbUuid uuid = new UserDbUuid();
                        uuid.setTyping(false);
                        uuid.setVideoSent(false);
                        map.put(userId, uuid);
                        userDbData.setConversation(map);
                    }
                    // set() replaces the whole document with userDbData, so any field that
                    // UserDbData does not map is dropped; the completion result is not checked.
                    firebasedb.collection("users")
                            .document(dataModel.getUuid()).set(userDbData)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
                }
            }
        });

        // Does the same read-then-set for the signed-in user's own document, keyed by chatpersonId
        // and filled from loginDataModel.
        firebasedb.collection("users")
                .document(loginDataModel.getUuid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    UserDbData userDbData;
                    if (document.exists()) {
                        userDbData = task.getResult().toObject(UserDbData.class);
                        userDbData.setUuid(loginDataModel.getUuid());
                        userDbData.setName(loginDataModel.getUserName());
                        userDbData.setProfile(loginDataModel.getProfile_picture());
                        HashMap<String, UserDbUuid> map = userDbData.getConversation();
                        UserDbUuid uuid = map.get(chatpersonId);
                        if (uuid != null) {
                            uuid.setTyping(false);
                        } else uuid = new UserDbUuid();
                        map.put(chatpersonId, uuid);
                        userDbData.setConversation(map);
                    } else {
                        userDbData = new UserDbData();
                        userDbData.setUuid(loginDataModel.getUuid());
                        userDbData.setName(loginDataModel.getUserName());
                        userDbData.setProfile(loginDataModel.getProfile_picture());
                        HashMap<String, UserDbUuid> map = new HashMap<>();
                        UserDbUuid uuid = new UserDbUuid();
                        uuid.setTyping(false);
                        uuid.setVideoSent(false);
                        map.put(chatpersonId, uuid);
                        userDbData.setConversation(map);
                    }

                    firebasedb.collection("users")
                            .document(loginDataModel.getUuid()).set(userDbData)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
                }
            }
        });
    }

    /**
     * Rebuilds the adapter from chatMessageDataList on every call, then recounts messageCount.
     * getChat and the listeners call it after replacing or extending the list.
     */
    private void setChat() {
        MessageHolders holdersConfig = new MessageHolders()
                .setIncomingTextConfig(
                        IncomingTextMessageViewHolder.class,
                        R.layout.item_chat_receive)
                .setOutcomingTextConfig(
                        OutcomingTextMessageViewHolder.class,
                        R.layout.item_chat_send);
        // Passing userId as the sender id makes ChatKit route rows whose author id equals it to
        // the outgoing holder and item_chat_send, and all others to the incoming holder and
        // item_chat_receive.
        adapter = new MessagesListAdapter<>(userId, holdersConfig, imageLoader);
        // The true flag asks ChatKit to reverse the sorted list before adding it.
        adapter.addToEnd(chatMessageDataList, true);
        adapter.setDateHeadersFormatter(new DateFormatting());
        // Only rows from the partner whose text is a valid URL count as videos. Tapping one
        // removes it locally and in Firestore, asks the backend to delete it by replyId, and then
        // opens SendVideo with that id and the URL, so a received video can be opened from the
        // list once.
        adapter.setOnMessageViewClickListener(new MessagesListAdapter.OnMessageViewClickListener<ChatMessageData>() {
            @Override
            public void onMessageViewClick(View view, ChatMessageData message) {
                if (message.getSendFrom().equals(chatpersonId)) {
                    if (URLUtil.isValidUrl(message.getMessage())) {
                        deleteVideo(message.getReplyId(), message.getCreatedTime());
                        Intent intent = new Intent(Chat.this, SendVideo.class);
                        intent.putExtra("uuid", message.getReplyId());
                        intent.putExtra("file", message.getMessage());
                        startActivity(intent);
                    }
                }
            }
        });
        // The avatar gets its own empty click listener on the adapter; opening the profile from an
        // avatar is handled by the incoming holder itself.
        adapter.registerViewClickListener(R.id.messageUserAvatar,
                new MessagesListAdapter.OnMessageViewClickListener<ChatMessageData>() {
                    @Override
                    public void onMessageViewClick(View view, ChatMessageData message) {
                    }
                });

        messagesList.setAdapter(adapter);
        // Counts own messages with an early stop. With 15 own messages, the count reaches 11 on
        // the 11th; the next pass sees 11 > 10 and leaves, so the value is capped at 11.
        messageCount = 0;
        for (ChatMessageData chatMessageData : chatMessageDataList) {
            if (messageCount > 10)
                break;
            if (chatMessageData.getSendFrom().equalsIgnoreCase(loginDataModel.getUuid())) {
                messageCount = messageCount + 1;
            }
        }
    }

    /**
     * Loads the history once, then hands over to listeners. It reads userId_chatpersonId, then
     * chatpersonId_userId, merges both into chatMessageDataList and rebuilds the adapter after
     * each non-empty read. conversationId ends as chatpersonId_userId when that collection has
     * messages and otherwise as userId_chatpersonId; a failed second read keeps whatever the first
     * read set, possibly nothing.
     */
    private void getChat() {
        // The user cannot cancel this loading dialog; dismissDialog closes it after the second
        // read completes.
        showDialog();
        // Removing earlier registrations stops a repeated getChat from stacking duplicate
        // listeners.
        if (registrationUserRef != null)
            registrationUserRef.remove();
        if (registrationChatUserRef != null)
            registrationChatUserRef.remove();
        userRef.get().addOnCompleteListener(this, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    QuerySnapshot document = task.getResult();
                    // An empty result leaves chatMessageDataList and conversationId unchanged; a
                    // non-empty one replaces the list rather than appending to it.
                    if (!document.isEmpty()) {
                        conversationId = userId + "_" + chatpersonId;
                        chatMessageDataList = document.toObjects(ChatMessageData.class);
                        Collections.sort(chatMessageDataList);
                        setChat();
                        Log.d("ChatLog", "DocumentSnapshot add array: " + document.getDocuments());
                    } else Log.d("ChatLog", "No such document");
                } else Log.d("ChatLog", "get failed with ", task.getException());

                // Runs whether the first read succeeded, was empty or failed. Its result is
                // appended, so messages from both collections end up in one sorted list.
                chatUserRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            QuerySnapshot document = task.getResult();
                            if (!document.isEmpty()) {
                                // A non-empty second collection wins, overriding the id the first
                                // read chose.
                                conversationId = chatpersonId + "_" + userId;
                                chatMessageDataList.addAll(document.toObjects(ChatMessageData.class));
                                Collections.sort(chatMessageDataList);
                                setChat();
                                Log.d("ChatLog", "DocumentSnapshot add array: " + document.getDocuments());
                            } else {
                                Log.d("ChatLog", "No such document");
                                // With no messages under chatpersonId_userId, new messages go to
                                // userId_chatpersonId even if that collection is empty too; this
                                // is how a brand-new conversation gets its document name.
                                conversationId = userId + "_" + chatpersonId;
                            }
                        } else Log.d("ChatLog", "get failed with ", task.getException());
                        // The dialog closes and the partner-first listener is attached only after
                        // this second read, whatever its outcome.
                        dismissDialog();
                        addChatSnapshotListener();
                    }
                });
                // The own-first listener is attached as soon as the first read finishes,
                // without waiting for the second read.
                addUserSnapshotListener();
            }
        });
    }

    /**
     * Keeps chatMessageDataList and the adapter in step with userId_chatpersonId after the initial
     * load. ADDED changes are applied one by one, while MODIFIED and REMOVED are only logged, so a
     * row removed remotely stays on screen unless it is deleted locally.
     */
    private void addUserSnapshotListener() {
        registrationUserRef = userRef.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot querySnapshot, @Nullable FirebaseFirestoreException error) {
                // The first event only repeats what getChat already loaded
                if (userisLoading > 0) {
                    // An error returns early; later events still run, because the counter is
                    // already above zero.
                    if (error != null) {
                        Log.d("ChatLog", "Listen failed.", error);
                        return;
                    }

                    if (querySnapshot != null && querySnapshot.size() > 0) {
                        // The pending-writes and cache flags are used only to log local echoes of
                        // this device's own writes; they filter nothing.
                        String source = querySnapshot.getMetadata().hasPendingWrites() ? "local" : "server";
                        String isFromCache = querySnapshot.getMetadata().isFromCache() ? "true" : "false";
                        conversationId = userId + "_" + chatpersonId;
                        if (isFromCache.equals("true") && !source.equals("server")) {
                            Log.d("ChatLog", "localmess");
                        }
                        // With messages already loaded, only the document changes are applied.
                        // Each ADDED change also refreshes conversationId from the stored message,
                        // and counts the message if it is the user's own and messageCount is at
                        // most 10.
                        if (chatMessageDataList != null && chatMessageDataList.size() > 0) {
                            for (DocumentChange change : querySnapshot.getDocumentChanges()) {
                                switch (change.getType()) {
                                    case ADDED:
                                        Log.d("ChatLog", "New message: " + change.getDocument().getData());
                                        ChatMessageData message = change.getDocument().toObject(ChatMessageData.class);
                                        conversationId = message.getConversation_id();
                                        chatMessageDataList.add(message);
                                        Collections.sort(chatMessageDataList);
                                        // addToStart places the new row at the newest end without
                                        // rebuilding the adapter, while the list copy is resorted
                                        // for the next setChat.
                                        adapter.addToStart(message, true);
                                        if (messageCount <= 10 && message.getSendFrom().equalsIgnoreCase(loginDataModel.getUuid())) {
                                            messageCount = messageCount + 1;
                                        }
                                        break;
                                    case MODIFIED:
                                        Log.d("ChatLog", "Modified message: " + change.getDocument().getData());
                                        break;
                                    case REMOVED:
                                        Log.d("ChatLog", "Removed message: " + change.getDocument().getData());
                                        break;
                                }
                            }
                            Log.d("ChatLog", "Current data: " + querySnapshot.getDocuments());
                        } else {
                            // With nothing loaded yet, the whole snapshot becomes the list,
                            // conversationId is taken from its first message, and setChat rebuilds
                            // the adapter; the size() > 0 check above guarantees that first
                            // element exists.
                            List<ChatMessageData> data = querySnapshot.toObjects(ChatMessageData.class);
                            conversationId = data.get(0).getConversation_id();
                            chatMessageDataList = data;
                            Collections.sort(chatMessageDataList);
                            setChat();
                            Log.d("ChatLog", "Current data: null");
                        }
                    } else {
                        Log.d("ChatLog", "No such document");
                    }
                }
                // Counted after the skip check, so only the very first event is ignored; after
                // that the value just keeps growing.
                userisLoading = userisLoading + 1;
            }
        });
    }

    /**
     * Handles chatpersonId_userId the same way and is attached once getChat's second read
     * finishes. It differs in one case: an event with an empty snapshot switches conversationId
     * back to userId_chatpersonId.
     */
    private void addChatSnapshotListener() {
        registrationChatUserRef = chatUserRef.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot querySnapshot, @Nullable FirebaseFirestoreException e) {
                // The first event only repeats what getChat already loaded
                if (chatisLoading > 0) {
                    if (e != null) {
                        Log.d("ChatLog", "Listen failed.", e);
                        return;
                    }

                    String source = querySnapshot != null && querySnapshot.getMetadata().hasPendingWrites()
                            ? "local" : "server";
                    String isFromCache = querySnapshot != null && querySnapshot.getMetadata().isFromCache()
                            ? "true" : "false";

                    if (querySnapshot != null && querySnapshot.size() > 0) {
                        conversationId = chatpersonId + "_" + userId;
                        if (isFromCache.equals("true") && !source.equals("server")) {
                            Log.d("ChatLog", "localmess");
                        }

                        if (chatMessageDataList != null && chatMessageDataList.size() > 0) {
                            for (DocumentChange change : querySnapshot.getDocumentChanges()) {
                                switch (change.getType()) {
                                    case ADDED:
                                        if (querySnapshot != null && querySnapshot.size() >= 0) {
                                            Log.d("ChatLog", "New message: " + change.getDocument().getData());
                                            ChatMessageData message = change.getDocument().toObject(ChatMessageData.class);
                                            conversationId = message.getConversation_id();
                                            chatMessageDataList.add(message);
                                            Collections.sort(chatMessageDataList);
                                            adapter.addToStart(message, true);
                                            if (messageCount <= 10 && message.getSendFrom().equalsIgnoreCase(loginDataModel.getUuid())) {
                                                messageCount = messageCount + 1;
                                            }
                                        }
                                        break;
                                    case MODIFIED:
                                        Log.d("ChatLog", "Modified message: " + change.getDocument().getData());
                                        break;
                                    case REMOVED:
                                        Log.d("ChatLog", "Removed message: " + change.getDocument().getData());
                                        break;
                                }
                            }
                            Log.d("ChatLog", "Current data: " + querySnapshot.getDocuments());
                        } else {
                            // The snapshot is converted twice: data supplies conversationId from
                            // its first message, and the second conversion becomes the list.
                            List<ChatMessageData> data = querySnapshot.toObjects(ChatMessageData.class);
                            conversationId = data.get(0).getConversation_id();
                            chatMessageDataList = querySnapshot.toObjects(ChatMessageData.class);
                            Collections.sort(chatMessageDataList);
                            setChat();
                            Log.d("ChatLog", "Current data: null");
                        }
                    } else {
                        // With no messages under chatpersonId_userId, sending falls back to the
                        // userId_chatpersonId document.
                        conversationId = userId + "_" + chatpersonId;
                        Log.d("ChatLog", "No such document");
                    }
                }
                chatisLoading = chatisLoading + 1;
            }
        });
    }

    /**
     * Removes a received video in three ways. It queries the current conversation for the message
     * with this replyId and createdTime and deletes the first match, removes the row from the
     * adapter at once, and asks the backend to delete the video by id. The adapter removal does
     * not wait for the query, and the listeners only log REMOVED changes, so this local call is
     * what clears the row.
     */
    private void deleteVideo(String key, Long createdTime) {
        firebasedb.collection("chat")
                .document(conversationId).collection("data")
                .whereEqualTo("replyId", key)
                .whereEqualTo("createdTime", createdTime).get()
                .addOnCompleteListener(Chat.this, new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A failed or empty query deletes nothing in Firestore; the local and
                        // backend deletes below still happen.
                        if (task.isSuccessful() && task.getResult().size() > 0) {
                            firebasedb.collection("chat").document(conversationId).collection("data")
                                    .document(task.getResult().getDocuments().get(0).getId())
                                    .delete()
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d("ChatLog", "DocumentSnapshot successfully deleted!");
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.d("ChatLog", "Error deleting document", e);
                                        }
                                    });
                        }
                    }
                });
        adapter.deleteById(key);
        // For video messages, replyId holds the server's video id set in sendvideo, which is why
        // it can be sent as the backend's id.
        deleteVideo(key);
    }

    /**
     * Creates a fresh dialog on each call and stores only the latest. dismissDialog needs
     * showDialog to have run first, because dialog starts null.
     */
    private void showDialog() {
        dialog = new GifDialog(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * The recorder returns its file path under the "file" extra to onActivityResult with
     * REQUEST_VIDEO_CAPTURE.
     */
    private void captureVideo() {
        Intent intent = new Intent(Chat.this, Video.class);
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    /**
     * One request code serves both the recorder launch and the permission result.
     */
    private final int REQUEST_VIDEO_CAPTURE = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Recording is retried only when the first two requested permissions were both granted;
        // any other outcome shows a toast.
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                captureVideo();
            } else {
                Toast.makeText(Chat.this, "Permission Needed.", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            // AsyncApi.getFileData runs before the path is checked; only a non-empty path starts
            // the upload.
            path = data.getStringExtra("file");
            fileData = AsyncApi.getFileData(path);
            if (path.length() > 0)
                sendvideo();
        }
    }

    /**
     * Uploads the recorded bytes as a one-item list along with the auth token. On a reply it
     * closes the dialog, enables the text field, sets the own isVideoSent flag that the document
     * listener watches, and clears path and fileData. If the server reports success, it also posts
     * the video URL as a chat message. An error only clears the buffers and shows the message.
     */
    private void sendvideo() {
        showDialog();
        // This local list shadows the fileData field, so the field is reached as this.fileData.
        List<byte[]> fileData = new ArrayList<>();
        fileData.add(this.fileData);
        final HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(Chat.this, "authToken"));

        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/sendvideo", params, fileData, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (!messageInput.getInputEditText().isEnabled())
                    messageInput.getInputEditText().setEnabled(true);
                // isVideoSent is written into the signed-in user's document under the partner's
                // uuid, the same entry the second addUserListener listener reads.
                firebasedb.collection("users")
                        .document(loginDataModel.getUuid()).update("conversation." + chatpersonId + ".isVideoSent", true)
                        .addOnSuccessListener(
                                new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                    }
                                }
                        )
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                }
                        );
                path = "";
                Chat.this.fileData = new byte[0];
                Gson gson = new Gson();
                VideoModel videoModel = gson.fromJson(response, VideoModel.class);
                // The message is posted only when status is 1 and the first returned item has
                // deleted 0; otherwise the flag was still set and the buffers cleared above.
                if (videoModel.getStatus() == 1 && videoModel.getData().get(0).getDeleted() == 0) {
                    ChatMessageData message = new ChatMessageData(new ChatMessage(userId, loginDataModel.getUserName(), ""));
                    message.setMessage(videoModel.getData().get(0).getVideoURL());
                    message.setConversation_id(conversationId);
                    // replyId here is the server's id for the video rather than a timestamp, so
                    // deleteVideo(String) can later pass it back as id.
                    message.setReplyId(String.valueOf(videoModel.getData().get(0).getId()));
                    message.setSendFrom(userId);
                    message.setSenderName(loginDataModel.getUserName());
                    message.setSendTo(dataModel.getUuid());
                    message.setPlatform("android");
                    message.setIsActive(1);
                    message.setCreatedTime(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
                    message.setNotificationDisabled(Integer.parseInt(loginDataModel.getPushNotification()));

                    // As with text messages, the video row appears through the query listener, and
                    // write failures are ignored.
                    firebasedb.collection("chat")
                            .document(conversationId)
                            .collection("data").add(message)
                            .addOnSuccessListener(Chat.this, new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference docRef) {
                                }
                            })
                            .addOnFailureListener(Chat.this, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });
                }
            }

            @Override
            public void Error(String error) {
                dismissDialog();
                path = "";
                Chat.this.fileData = new byte[0];
                Toast.makeText(Chat.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addMultipart(false, "video");
    }

    /**
     * Asks the backend to delete a video by id. The reply is ignored, and errors are toasted
     * through BaseApplication's instance rather than this activity.
     */
    private void deleteVideo(String key) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(Chat.this, "authToken"));
        params.put("id", key);
        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/deletevideo", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void Error(String error) {
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    /**
     * openChat and messageUser both post the auth token with the partner's numeric id. openChat
     * toasts errors; messageUser ignores both outcomes.
     */
    private void openChat(String chatId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(Chat.this, "authToken"));
        params.put("chatId", chatId);
        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/openChat", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void Error(String error) {
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    private void messageUser(String chatId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(Chat.this, "authToken"));
        params.put("chatId", chatId);
        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/messageUser", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void Error(String error) {
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Chooses the date header text: "Today", "Yesterday", or a day-month-year string from
     * ChatKit's template for anything older.
     */
    public class DateFormatting implements DateFormatter.Formatter {
        @Override
        public String format(Date date) {
            if (DateFormatter.isToday(date)) {
                return "Today";
            } else if (DateFormatter.isYesterday(date)) {
                return "Yesterday";
            } else {
                return DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR);
            }
        }
    }

    /**
     * Outgoing row. A message whose text is a valid URL is treated as a video: the play button
     * shows and the text, though still set, is hidden. The avatar is the fixed ic_image drawable.
     */
    public static class OutcomingTextMessageViewHolder
            extends MessageHolders.OutcomingTextMessageViewHolder<ChatMessageData> {
        @BindView(R.id.messageUserAvatar)
        SelectableRoundedImageView messageUserAvatar;
        @BindView(R.id.messageText)
        TextView messageText;
        @BindView(R.id.messageTime)
        TextView messageTime;
        @BindView(R.id.btnPlay)
        ImageView btnPlay;

        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBind(ChatMessageData message) {
            super.onBind(message);
            if (URLUtil.isValidUrl(message.getMessage())) {
                btnPlay.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            } else {
                btnPlay.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
            messageTime.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            messageText.setText(message.getMessage());
            messageUserAvatar.setImageResource(R.drawable.ic_image);
        }
    }

    /**
     * Incoming row. A row whose id is "typing" shows only the llTyping card instead of the bubble.
     * Each bind loads the partner's profile picture from the static dataModel into the avatar and
     * sets a tap handler that opens their profile.
     */
    public static class IncomingTextMessageViewHolder
            extends MessageHolders.IncomingTextMessageViewHolder<ChatMessageData> {
        @BindView(R.id.messageUserAvatar)
        SelectableRoundedImageView messageUserAvatar;
        @BindView(R.id.messageText)
        TextView messageText;
        @BindView(R.id.messageTime)
        TextView messageTime;
        @BindView(R.id.llTyping)
        CardView llTyping;
        @BindView(R.id.btnPlay)
        ImageView btnPlay;
        @BindView(R.id.bubble)
        LinearLayout bubble;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBind(ChatMessageData message) {
            super.onBind(message);
            if (message.getId().equals("typing")) {
                llTyping.setVisibility(View.VISIBLE);
                bubble.setVisibility(View.GONE);
            } else {
                llTyping.setVisibility(View.GONE);
                bubble.setVisibility(View.VISIBLE);
            }
            if (URLUtil.isValidUrl(message.getMessage())) {
                btnPlay.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            } else {
                btnPlay.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
            messageTime.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            messageText.setText(message.getMessage());
            messageUserAvatar.setImageResource(R.drawable.ic_image);
            Glide.with(itemView.getContext())
                    .load(dataModel.getProfile_picture())
                    .apply(new RequestOptions()
                            .centerCrop())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .thumbnail(0.5f)
                    .into(messageUserAvatar);
            messageUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("sjdafhasd", "==icon==>>" + dataModel.getUserType());
                    // Unlike the header tap, this adds the profile on top of flContainers instead
                    // of replacing it, and passes true as the last argument; the change still goes
                    // on the back stack.
                    viewProfileFragment = ViewProfileFragment.newInstance(dataModel, false, false, true);
                    fragmentManager.beginTransaction()
                            .add(R.id.flContainers, viewProfileFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }

    /**
     * Only the back arrow is bound. It acts like the system Back key, so an open profile fragment
     * on the back stack is popped first.
     */
    @OnClick({R.id.ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onFragmentInteraction(int operation) {
    }

    /**
     * Removes the two query listeners, which were registered without the activity; Firestore
     * detaches the activity-bound document and task listeners itself.
     */
    @Override
    protected void onDestroy() {
        if (registrationUserRef != null)
            registrationUserRef.remove();
        if (registrationChatUserRef != null)
            registrationChatUserRef.remove();
        super.onDestroy();
    }
}
