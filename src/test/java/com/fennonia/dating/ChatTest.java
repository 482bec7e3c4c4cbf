/*
 * Robolectric tests drive Home's Messages tab and the Chat activity for two sample users who have
 * liked each other, checking what reaches the screen, Firestore and the test backend. Most tests
 * begin with matchAndChat, which sets up the match through backend calls. They then reach Chat
 * through openChat, or by building Chat from the Intent Home started. Messages are injected into
 * or read from the chat/{conversation}/data collections, and per-user flags from
 * users/{id}.conversation.{partner}. rows() turns the chat list into strings so waitForRows can
 * compare the whole screen at once. Firestore and network answers arrive asynchronously, so
 * results are awaited with waitFor rather than asserted straight away.
 */
package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.daimajia.swipe.SwipeLayout;
import com.fennonia.dating.activity.Chat;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.activity.SendVideo;
import com.fennonia.dating.fragment.ViewProfileFragment;
import com.fennonia.dating.model.ChatMessageData;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.utils.DateFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The Messages tab and Chat, between Marco (this phone) and Ana, who like each other. */
public class ChatTest extends AppTest {
    /**
     * User IDs as the backend and Firestore documents use them. A conversation ID joins two of
     * them with an underscore, and the tests use both orderings.
     */
    private static final String MARCO = "sample-marco", ANA = "sample-ana";
    /**
     * Milliseconds in one day, used to back-date messages by whole days.
     */
    private static final long DAY = 86_400_000L;

    /** Marco likes Ana back (a match) and Ana's phone opens their chat. Returns Ana's token. */
    private String matchAndChat() {
        String marco = signIn("+639170000004").get("authToken").getAsString();
        backend.post("addlike", Map.of("authToken", marco, "uuid", ANA));
        String ana = account("+639170000001").get("authToken").getAsString();
        // The chat call uses the partner's token and names the local user as userIDb, so the
        // conversation is opened from the partner's side. The returned token lets later steps act
        // as the partner.
        backend.post("chat", Map.of("authToken", ana, "userIDb", MARCO));
        return ana;
    }

    /** Taps the Messages tab and waits for its list to hold this many rows. */
    private static RecyclerView messagesTab(Home home, int rows) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_messages);
        // Idling lets the tab switch run, so the lookup below finds the Messages list.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.rvMessages);
        // Both the adapter count and the laid-out child count must match, because callers index
        // rows with getChildAt right afterwards. Passing 0 waits for an attached but empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Opens the chat with Ana from Home's Messages tab, as the user does. */
    private static Chat openChat() {
        Home home = startHome();
        // Clicking the only row makes Home start Chat. The recorded Intent is replayed into a real
        // Chat, so its extras are exactly what Home sent.
        messagesTab(home, 1).getChildAt(0).performClick();
        Chat chat = Robolectric.buildActivity(Chat.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs work that Chat posted during setup before the caller reads its views.
        shadowOf(getMainLooper()).idle();
        return chat;
    }

    /**
     * Each conversation's messages are documents in a data subcollection under
     * chat/{conversation}.
     */
    private static CollectionReference messages(String conversation) {
        return FirebaseFirestore.getInstance().collection("chat").document(conversation).collection("data");
    }

    /** Writes a message into chat/{conversation}/data as the sender's phone does. */
    private static void write(String conversation, String from, String text, String replyId, long time) {
        Map<String, Object> m = new HashMap<>();
        m.put("replyId", replyId);
        m.put("sendFrom", from);
        // The recipient is derived from the sender, so only these two sample users can be written.
        m.put("sendTo", from.equals(ANA) ? MARCO : ANA);
        m.put("senderName", from);
        m.put("message", text);
        // Stored as epoch milliseconds. The history test shows that ordering and date headers
        // follow this value.
        m.put("createdTime", time);
        m.put("conversation_id", conversation);
        // The add is not awaited; callers wait on the screen or on a later read instead.
        messages(conversation).add(m);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> conversation(String user, String partner) {
        // getResult is read synchronously and throws if the task is not complete yet. The
        // conversation map is keyed by partner ID and holds flags such as isTyping and
        // isVideoSent.
        Map<String, Object> doc = FirebaseFirestore.getInstance().collection("users").document(user).get().getResult().getData();
        return (Map<String, Object>) ((Map<String, Object>) doc.get("conversation")).get(partner);
    }

    /** The chat's rows on screen, top to bottom: date headers in brackets, "typing", "video" or the text. */
    private static List<String> rows(Chat chat) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Rows are keyed by adapter position and sorted descending, so the highest position comes
        // first. For example, positions 0, 1 and 2 yield rows 2, 1 and 0.
        TreeMap<Integer, String> rows = new TreeMap<>(Collections.reverseOrder());
        // Only attached children are visited, so any row outside the laid-out area is absent from
        // the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View typing = row.findViewById(R.id.llTyping);
            // Date headers are bare TextViews. A message row is checked first for a visible typing
            // indicator, then for a visible play button, and only then read as text, so a video
            // row never reports its URL.
            String text = row instanceof TextView ? "[" + ((TextView) row).getText() + "]"
                    : typing != null && typing.getVisibility() == View.VISIBLE ? "typing"
                    : row.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE ? "video"
                    : ((TextView) row.findViewById(R.id.messageText)).getText().toString();
            rows.put(list.getChildAdapterPosition(row), text);
        }
        return new ArrayList<>(rows.values());
    }

    private static void waitForRows(Chat chat, String... expected) {
        try {
            // Passes once the whole screen equals the expected rows. An empty argument waits for a
            // chat with no rows at all.
            waitFor(() -> rows(chat).equals(List.of(expected)));
        } catch (AssertionError timedOut) {
            // A timeout is rethrown as an assertEquals failure, so the report shows both the
            // expected and the actual list.
            assertEquals(List.of(expected), rows(chat));
        }
    }

    private static View inputButton(Chat chat, String description) {
        ArrayList<View> found = new ArrayList<>();
        // MessageInput's buttons are found by content description, such as "Send" or "Attachment".
        // get(0) throws if nothing matches.
        chat.findViewById(R.id.input).findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** The partner's profile is shown over the chat, and Back closes it. */
    private static void profileShownThenClosed(Chat chat) {
        shadowOf(getMainLooper()).idle();
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.flContainers) instanceof ViewProfileFragment);
        // The report label is filled only once the profile's data arrives, which confirms the
        // profile shown is the partner's.
        waitFor(() -> ((TextView) chat.findViewById(R.id.tvReport)).getText().toString().equals("Report Ana"));
        chat.findViewById(R.id.ivBack).performClick();
        shadowOf(getMainLooper()).idle();
        // An empty container while Chat is not finishing shows that Back closed only the profile.
        assertNull(chat.getSupportFragmentManager().findFragmentById(R.id.flContainers));
        assertFalse(chat.isFinishing());
    }

    /** The gift prompt with this title on screen, or null. */
    private static Dialog prompt(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Earlier prompts stay in the shown-dialogs list. Only a prompt that is still showing
            // and has this exact title counts.
            if (dialog instanceof MatchDialog && dialog.isShowing()
                    && ((TextView) dialog.findViewById(R.id.tvName)).getText().toString().equals(title)) return dialog;
        }
        return null;
    }

    @Test
    public void messagesTabListsChatsAndMatches() {
        String ana = matchAndChat();
        // A gift request from the partner makes the local phone show a prompt once Home is
        // running.
        backend.post("requestgift", Map.of("authToken", ana, "userIDb", MARCO, "productID", "flowers"));
        Home home = startHome();
        // Search shows the first request; the one made after it is Messages' own.
        waitFor(() -> prompt("Ana asked for a flowers!") != null);
        backend.post("requestgift", Map.of("authToken", ana, "userIDb", MARCO, "productID", "plane"));
        RecyclerView list = messagesTab(home, 1);
        waitFor(() -> prompt("Ana asked for a plane!") != null);
        // Dismisses the prompt so it does not cover the list during the clicks below.
        prompt("Ana asked for a plane!").findViewById(R.id.btnCancel).performClick();

        assertEquals("Ana", ((TextView) list.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // Chat receives the partner as a serialized FeedDataModel under the "data" extra.
        assertEquals(ANA, ((FeedDataModel) chat.getSerializableExtra("data")).getUuid());

        // The Matches toggle reuses the same RecyclerView, so list is polled again. Its rows show
        // name and age, and a tap opens the profile inside Home instead of starting Chat.
        home.findViewById(R.id.rbMatches).performClick();
        waitFor(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString().equals("Ana, 23"));
        list.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ViewProfileFragment);
    }

    @Test
    public void messagesTabEmptyAnswersShowNoDataAndARefusedSessionGoesToLogin() {
        // This account has no chats or matches, so both toggles show their empty text.
        signIn("+639170000002");
        Home home = startHome();
        messagesTab(home, 0);
        TextView noData = home.findViewById(R.id.tvNoData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No message yet.", noData.getText().toString());
        home.findViewById(R.id.rbMatches).performClick();
        waitFor(() -> noData.getText().toString().equals("No match yet! Keep looking"));
        // While the no-data text shows, the list is hidden and not just empty.
        assertEquals(View.GONE, home.findViewById(R.id.rvMessages).getVisibility());

        // The stored token is replaced with one the backend refuses. The next Messages load then
        // sends Home to Login and clears isLogin.
        SharedPreferencesHelper.putString(home, "authToken", "ended");
        home.findViewById(R.id.rbMessage).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesHelper.getBoolean(home, "isLogin"));
    }

    @Test
    public void chatSendsAndReceivesMessages() {
        String ana = matchAndChat();
        Chat chat = openChat();
        assertEquals("Ana", ((TextView) chat.findViewById(R.id.tvName)).getText().toString());
        // Both sides' isTyping flags are false once the chat is open.
        assertEquals(false, conversation(MARCO, ANA).get("isTyping"));
        assertEquals(false, conversation(ANA, MARCO).get("isTyping"));

        ((MessageInput) chat.findViewById(R.id.input)).getInputEditText().setText("How are you?");
        inputButton(chat, "Send").performClick();
        waitForRows(chat, "[Today]", "How are you?");
        // The sent text lands in the MARCO_ANA ordering, and it is that conversation's only
        // document.
        assertEquals("How are you?", messages(MARCO + "_" + ANA).get().getResult().getDocuments().get(0).getData().get("message"));
        // Polled, because the partner's notice can arrive after the message is already on screen.
        waitFor(() -> backend.post("notif", Map.of("authToken", ana)).contains("Marco sent you a message."));

        // A reply written straight to Firestore, as the partner's phone would, appears through the
        // chat's own watch with no send.
        write(MARCO + "_" + ANA, ANA, "Fine, thanks!", "1", System.currentTimeMillis());
        waitForRows(chat, "[Today]", "How are you?", "Fine, thanks!");

        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Position 0 is the newest row, the partner's reply; its avatar opens the profile. The
        // header name on the next line is a second route to the same profile.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messageUserAvatar).performClick();
        profileShownThenClosed(chat);
        chat.findViewById(R.id.tvName).performClick();
        profileShownThenClosed(chat);
        // Back with no profile open finishes Chat.
        chat.findViewById(R.id.ivBack).performClick();
        assertTrue(chat.isFinishing());
    }

    /**
     * The tall-screen qualifier lets all six rows be laid out, since rows() sees only attached
     * children.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void historyFromBothOrderingsIsShownOldestFirstUnderDateHeaders() {
        matchAndChat();
        long now = System.currentTimeMillis();
        // Messages go into both ID orderings. The chat must merge them by createdTime, so
        // "second", from one day back in ANA_MARCO, lands between the other two.
        write(MARCO + "_" + ANA, MARCO, "first", "1", now - 3 * DAY);
        write(MARCO + "_" + ANA, MARCO, "third", "3", now);
        write(ANA + "_" + MARCO, ANA, "second", "2", now - DAY);
        Chat chat = openChat();
        // A day three days back is shown in ChatKit's day-month-year form, while one day back
        // reads Yesterday.
        String old = DateFormatter.format(new Date(now - 3 * DAY), DateFormatter.Template.STRING_DAY_MONTH_YEAR);
        waitForRows(chat, "[" + old + "]", "first", "[Yesterday]", "second", "[Today]", "third");
        // a message written without a time sorts without error
        ChatMessageData timed = new ChatMessageData(), untimed = new ChatMessageData();
        timed.setCreatedTime(now);
        // Sorting uses ChatMessageData's ordering; the check passes if no exception is thrown for
        // the entry that lacks createdTime.
        Collections.sort(new ArrayList<>(List.of(timed, untimed)));
    }

    @Test
    public void closedChatStopsWatchingItsMessages() {
        matchAndChat();
        Home home = startHome();
        messagesTab(home, 1).getChildAt(0).performClick();
        // The controller is kept so Chat can be torn down through its lifecycle.
        ActivityController<Chat> screen = Robolectric.buildActivity(Chat.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = screen.get().findViewById(R.id.messagesList);
        // The list reference is taken before teardown, so the check below can still read the
        // destroyed screen's adapter.
        screen.pause().stop().destroy();
        write(MARCO + "_" + ANA, ANA, "Still there?", "1", System.currentTimeMillis());
        shadowOf(getMainLooper()).idle();
        // The chat was empty before teardown, so any item here could only be the message written
        // after destroy.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void typingRowFollowsThePartnersFlagAndOwnTypingIsStored() {
        matchAndChat();
        Chat chat = openChat();
        // The partner's flag lives in the partner's own user document, under conversation.{local
        // ID}. Setting it adds a typing row below a Today header.
        FirebaseFirestore.getInstance().collection("users").document(ANA).update("conversation." + MARCO + ".isTyping", true);
        waitForRows(chat, "[Today]", "typing");
        FirebaseFirestore.getInstance().collection("users").document(ANA).update("conversation." + MARCO + ".isTyping", false);
        // Clearing the flag removes both the typing row and its header, leaving no rows.
        waitForRows(chat);

        ((MessageInput) chat.findViewById(R.id.input)).getInputEditText().setText("H");
        // One typed character sets the local flag at once, so it can be read synchronously.
        assertEquals(true, conversation(MARCO, ANA).get("isTyping"));
        // Advancing the main looper by 1.5 seconds lets the delayed reset run and clear the flag.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(false, conversation(MARCO, ANA).get("isTyping"));
    }

    @Test
    public void recordedVideoGoesUpAndBecomesAMessage() throws Exception {
        matchAndChat();
        Chat chat = openChat();
        // The Attachment button starts the video flow that recordVideo then carries through.
        inputButton(chat, "Attachment").performClick();
        recordVideo(chat);

        // The row is recognised as a video by its visible play button.
        waitForRows(chat, "[Today]", "video");
        // The stored message is the uploaded file's URL on the test backend.
        String url = (String) messages(MARCO + "_" + ANA).get().getResult().getDocuments().get(0).getData().get("message");
        assertTrue(url.startsWith(backend.url() + "/files/"));
        // Sending a video also marks the local user's conversation entry with isVideoSent.
        assertEquals(true, conversation(MARCO, ANA).get("isVideoSent"));
    }

    @Test
    public void receivedVideoOpensOnceAndIsDeleted() throws Exception {
        String ana = matchAndChat();
        Chat chat = openChat();
        // Ana's phone uploads a video and writes it into the chat.
        String[] answer = new String[1];
        // Uploads through the app's AsyncApi as a multipart POST with the partner's token. The
        // listener stores either outcome in a one-slot array, because the callback can only
        // capture effectively final locals.
        new AsyncApi(Request.Method.POST, "https://api.example/api/sendvideo", new HashMap<>(Map.of("authToken", ana)),
                List.of(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'}), new ResponseListener() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }

            @Override
            public void Error(String error) {
                answer[0] = error;
            }
        }).addMultipart(false, "video");
        waitFor(() -> answer[0] != null);
        // The answer's data[0] supplies the video URL and an ID, and the ID is reused as the
        // message's replyId.
        JsonObject sent = json(answer[0]).getAsJsonArray("data").get(0).getAsJsonObject();
        String url = sent.get("videoURL").getAsString(), id = sent.get("id").getAsString();
        write(ANA + "_" + MARCO, ANA, url, id, System.currentTimeMillis());
        waitForRows(chat, "[Today]", "video");

        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Tapping the video row starts SendVideo with the URL as "file". The message is then
        // deleted from Firestore and disappears from the screen, so it opens only once.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra("file"));
        waitForRows(chat);
        assertTrue(messages(ANA + "_" + MARCO).get().getResult().isEmpty());
    }

    @Test
    public void switchingTabsWhileALoadIsPendingLeavesNoLoaderShowing() {
        matchAndChat();
        Home home = startHome();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_messages);
        // The tab switch is applied at once, and Matches is chosen before the Messages load
        // returns. The wait passes only when the single match row is shown and no GifDialog loader
        // is still showing.
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.rbMatches).performClick();
        RecyclerView list = home.findViewById(R.id.rvMessages);
        waitFor(() -> list.getChildCount() == 1 && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof GifDialog && d.isShowing()));
    }

    @Test
    public void aProfileLikesItsOwnUserAfterTheChatShowedAnother() {
        matchAndChat();
        Home home = startHome();
        messagesTab(home, 1).getChildAt(0).performClick();
        // The Chat Intent is held back while Home moves to Explore and opens another user's
        // profile.
        Intent withAna = shadowOf(home).getNextStartedActivity();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_explore);
        shadowOf(getMainLooper()).idle();
        RecyclerView explore = home.findViewById(R.id.rvExplore);
        waitFor(() -> BrowseTest.names(explore).contains("Carla, 31"));
        ((SwipeLayout) explore.getChildAt(BrowseTest.names(explore).indexOf("Carla, 31"))).getSurfaceView().performClick();
        shadowOf(getMainLooper()).idle();
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Carla"));
        // The chat with Ana, over Home, shows her profile and closes; Carla's profile is back on top.
        Chat chat = Robolectric.buildActivity(Chat.class, withAna).setup().get();
        chat.findViewById(R.id.tvName).performClick();
        profileShownThenClosed(chat);
        chat.finish();
        // Like on Home's profile must target the user Home shows, not the one the Chat profile
        // showed last. The backend's like list confirms the target.
        home.findViewById(R.id.fabLike).performClick();
        String marco = SharedPreferencesHelper.getString(home, "authToken");
        waitFor(() -> backend.post("getilike", Map.of("authToken", marco)).contains("sample-carla"));
    }
}
