/*
 * Robolectric tests drive the Home screen as a signed-in user and check its bottom navigation, the
 * swiping card stack, the match and gift prompts, and the requests the app queues. Each test seeds
 * server state with backend posts, signs a phone in, opens Home, then acts through real touch
 * events and clicks, idling or waiting on the main looper. The first Home opened in a test
 * attaches a listener to the app's Volley queue. That listener logs each queued request's endpoint
 * and uuid in sent and keeps unanswered ones in pending, so settle can wait for the traffic to
 * stop. Tests clear sent just before the step whose requests they assert.
 */
package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.Chat;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.fragment.ExploreFragment;
import com.fennonia.dating.fragment.GiftFragment;
import com.fennonia.dating.fragment.MatchesFragment;
import com.fennonia.dating.fragment.MessagesFragment;
import com.fennonia.dating.fragment.ProfileFragment;
import com.fennonia.dating.fragment.SearchFragment;
import com.fennonia.dating.fragment.ViewProfileFragment;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Home shell, card swipe, gift prompts, match dialog, and the rules they rest on. */
public class CardsTest extends AppTest {
    /**
     * Phone numbers of seeded accounts, used to sign in and to look up tokens; the backend refers
     * to the same people by uuids such as sample-ana.
     */
    private static final String ANA = "+639170000001", BEA = "+639170000002", MARCO = "+639170000004",
            DIEGO = "+639170000005", ELENA = "+639170000006";

    /** Requests the app queued after the first Home opened, as "path uuid" (uuid only where sent). */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /**
     * Requests queued but not yet finished, in a concurrent set because Volley can report finished
     * requests from its dispatcher threads as well as the main thread.
     */
    private final Set<Object> pending = ConcurrentHashMap.newKeySet();
    /**
     * Set once the listener is attached, so later open calls in the same test reuse it rather than
     * adding a second listener that would log every request twice.
     */
    private boolean tracking;

    /** Home as Login opens it for the phone's stored session. */
    private Home home(String phone) {
        signIn(phone);
        return open();
    }

    /**
     * Starts Home and, on the first call only, hooks the app's request queue; later calls just
     * return the new Home.
     */
    private Home open() {
        Home home = startHome();
        if (tracking) return home;
        tracking = true;
        try {
            // The queue field is private, so it is read by reflection; if the field cannot be
            // read, the test fails at once with an AssertionError instead of running without
            // tracking.
            Field queue = BaseApplication.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(BaseApplication.getInstance())).addRequestEventListener((request, event) -> {
                // Every queued request joins pending and is logged; only a finished event removes
                // it, and other events such as cache steps are ignored.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.add(request);
                    String url = request.getUrl();
                    Matcher uuid;
                    try {
                        // The body is searched for a uuid parameter at its start or after an
                        // ampersand, so a key that merely ends in uuid does not match; group 2 is
                        // the value as sent, up to the next ampersand.
                        uuid = Pattern.compile("(^|&)uuid=([^&]*)").matcher(new String(request.getBody()));
                    } catch (AuthFailureError e) {
                        // getBody declares AuthFailureError, which is rethrown as an
                        // AssertionError to fail the test.
                        throw new AssertionError(e);
                    }
                    // The entry is the URL's last path segment plus the uuid if one was found: a
                    // post to .../addlike with uuid=sample-ana logs "addlike sample-ana", while a
                    // request with no uuid logs only its segment, as with checkGift.
                    sent.add(url.substring(url.lastIndexOf('/') + 1) + (uuid.find() ? " " + uuid.group(2) : ""));
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.remove(request);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return home;
    }

    /** Runs until every request queued since Home opened is answered and nothing more was queued. */
    private void settle() {
        // Each poll idles the main looper first, so delivered responses run and any follow-up
        // requests join pending before the emptiness check; the wait ends only when nothing is in
        // flight.
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            return pending.isEmpty();
        });
    }

    private String token(String phone) {
        return account(phone).get("authToken").getAsString();
    }

    private static CardStackView cards(Home home) {
        CardStackView cards = home.findViewById(R.id.cardView);
        // The feed arrives asynchronously after Home opens, so this waits for an adapter and at
        // least one laid-out card.
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        return cards;
    }

    /** Names on the cards, top card first. */
    private static List<String> names(CardStackView cards) {
        List<String> names = new ArrayList<>();
        // The top card is the highest-index child, so walking down from the last child yields the
        // top-first order.
        for (int i = cards.getChildCount() - 1; i >= 0; i--) {
            names.add(text(cards.getChildAt(i), R.id.tvSearchName));
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Passing the gesture's start as down time on every event ties DOWN, MOVE and UP into one
        // gesture, while the event time is always the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Drags the top card through the card view's own touch handling: dir 1 = right, -1 = left, 0 = tap. */
    private static void swipe(CardStackView cards, int dir) {
        // On a view 1000 pixels wide, a right swipe starts at x 500, moves six times in steps of
        // 100 to 1100, and lifts at 1100; with dir 0 there are no moves and UP lands at the start,
        // which the card view treats as a tap.
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(cards, MotionEvent.ACTION_DOWN, x, y, down);
        for (int i = 1; dir != 0 && i <= 6; i++) {
            touch(cards, MotionEvent.ACTION_MOVE, x + dir * 0.1f * i * cards.getWidth(), y, down);
        }
        touch(cards, MotionEvent.ACTION_UP, x + dir * 0.6f * cards.getWidth(), y, down);
        // Idling lets the swipe or tap callbacks and any work they post run before the caller
        // checks the result.
        shadowOf(getMainLooper()).idle();
    }

    private static List<MatchDialog> matchDialogs() {
        List<MatchDialog> out = new ArrayList<>();
        // ShadowDialog also reports dialogs that have since closed, so only MatchDialogs still
        // showing are kept, in the order they were shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MatchDialog && d.isShowing()) out.add((MatchDialog) d);
        }
        return out;
    }

    private static MatchDialog lastMatchDialog() {
        List<MatchDialog> shown = matchDialogs();
        // Throws IndexOutOfBoundsException when no match dialog is showing, so callers wait for
        // one first.
        return shown.get(shown.size() - 1);
    }

    /** The gift sheet, wherever in the fragment tree it was shown. */
    private static GiftFragment giftSheet(FragmentManager manager) {
        // Depth-first search through child fragment managers; a GiftFragment counts only while its
        // dialog is showing, and null means no sheet is open.
        for (Fragment f : manager.getFragments()) {
            GiftFragment sheet = f instanceof GiftFragment ? (GiftFragment) f : giftSheet(f.getChildFragmentManager());
            if (sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing()) return sheet;
        }
        return null;
    }

    @Test
    public void bottomNavigationAndSearchButtonOpenTheirScreens() {
        // Each bottom tab swaps the fragment shown in Home, and the Search screen is reached only
        // through the floating button, which also selects the centre item.
        Home home = home(ANA);
        View navigation = home.findViewById(R.id.navigation);
        click(navigation.findViewById(R.id.navigation_explore));
        assertTrue(shown(home) instanceof ExploreFragment);
        click(navigation.findViewById(R.id.navigation_matches));
        assertTrue(shown(home) instanceof MatchesFragment);
        click(navigation.findViewById(R.id.navigation_messages));
        assertTrue(shown(home) instanceof MessagesFragment);
        click(navigation.findViewById(R.id.navigation_me));
        assertTrue(shown(home) instanceof ProfileFragment);
        View middle = navigation.findViewById(R.id.navigation_search); // under the search button: takes no taps
        touch(middle, MotionEvent.ACTION_DOWN, 1, 1, SystemClock.uptimeMillis());
        touch(middle, MotionEvent.ACTION_UP, 1, 1, SystemClock.uptimeMillis());
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.navigation_me, ((BottomNavigationView) navigation).getSelectedItemId());
        click(home.findViewById(R.id.fabSearch));
        assertTrue(shown(home) instanceof SearchFragment);
        assertEquals(R.id.navigation_search, ((BottomNavigationView) navigation).getSelectedItemId());
        // Ana's search feed shows Elena on top, then Diego.
        assertEquals(List.of("Elena, 48", "Diego, 52"), names(cards(home)));
    }

    @Test
    public void swipesLikeAndPassTheCardTapOpensItAndTheLastCardReloads() {
        Home home = home(MARCO);
        CardStackView cards = cards(home);
        assertEquals(List.of("Ana, 23", "Carla, 31"), names(cards));

        // A tap with no drag opens the top card's profile; the report label names whose profile it
        // is.
        swipe(cards, 0);
        assertTrue(shown(home) instanceof ViewProfileFragment);
        waitFor(() -> text(home.findViewById(R.id.flContainer), R.id.tvReport).equals("Report Ana"));
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();

        // Cleared so only the like's traffic is compared: the gift check is queued before the like
        // itself.
        sent.clear();
        swipe(cards, 1);
        waitFor(() -> !matchDialogs().isEmpty());
        assertEquals(List.of("checkGift", "addlike sample-ana"), sent);
        MatchDialog match = matchDialogs().get(0);
        assertEquals("Ana liked you too!", text(match, R.id.tvName));
        assertEquals("Send Gift", text(match, R.id.btnView));
        // Send Gift closes the match prompt and opens the gift sheet in its place.
        click(match.findViewById(R.id.btnView));
        waitFor(() -> giftSheet(home.getSupportFragmentManager()) != null);
        assertFalse(match.isShowing());

        // Marco's earlier like of Bea is withdrawn on the server, so passing Carla, the last card,
        // asks for the feed again and Bea comes back as the only card.
        backend.post("removelike", Map.of("authToken", token(MARCO), "uuid", "sample-bea"));
        sent.clear();
        swipe(cards, -1);
        waitFor(() -> names(cards).equals(List.of("Bea, 27")));
        settle();
        assertEquals(List.of("pass sample-carla", "feed"), sent);

        // The feed is asked for once the last card's like is answered, so that card does not come back.
        sent.clear();
        swipe(cards, 1);
        TextView noData = home.findViewById(R.id.tvNoData);
        waitFor(noData::isShown);
        settle();
        assertEquals(List.of("checkGift", "addlike sample-bea", "feed"), sent);
        // The empty-feed text names the kind of user the feed was looking for.
        assertEquals("No new sugarbaby. Check again later", noData.getText().toString());
    }

    @Test
    public void eachGiftEntryOpensOnePromptWordedBySenderType() {
        // Ana asks Marco for a gift and Diego and Elena each send him one; on opening, Home shows
        // one prompt per entry, in that order.
        backend.post("requestgift", Map.of("authToken", token(ANA), "userIDb", "sample-marco", "productID", "flowers"));
        backend.post("sendgift", Map.of("authToken", token(DIEGO), "userIDb", "sample-marco", "productID", "plane"));
        backend.post("sendgift", Map.of("authToken", token(ELENA), "userIDb", "sample-marco", "productID", "flowers"));
        Home home = home(MARCO);
        waitFor(() -> matchDialogs().size() == 3);
        MatchDialog ask = matchDialogs().get(0), gift = matchDialogs().get(1), mommy = matchDialogs().get(2);
        // A request prompt offers a gift, while a received gift offers a message; the product id
        // is inserted into the text as it is stored.
        assertEquals("Ana asked for a flowers!", text(ask, R.id.tvName));
        assertEquals("Once you send gifts, you can directly message her!", text(ask, R.id.tvDesc));
        assertEquals("Send Gift", text(ask, R.id.btnView));
        assertEquals("Diego sent you a plane!", text(gift, R.id.tvName));
        assertEquals("Gifts can be cashed out to real items. Send a message?", text(gift, R.id.tvDesc));
        assertEquals("Send Message", text(gift, R.id.btnView));
        assertEquals("Elena sent you a flowers!", text(mommy, R.id.tvName));
        // Elena's prompt starts an activity whose data extra is her FeedDataModel.
        click(mommy.findViewById(R.id.btnView));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("sample-elena", ((FeedDataModel) shadowOf(home).getNextStartedActivity().getSerializableExtra("data")).getUuid());
    }

    @Test
    public void matchDialogOpensChatWithADaddyOrAMommyAndOffersAGiftToABaby() {
        backend.post("sendgift", Map.of("authToken", token(DIEGO), "userIDb", "sample-ana", "productID", "plane"));
        backend.post("sendgift", Map.of("authToken", token(MARCO), "userIDb", "sample-ana", "productID", "flowers"));
        backend.post("addlike", Map.of("authToken", token(BEA), "uuid", "sample-ana"));
        backend.post("addlike", Map.of("authToken", token(ELENA), "uuid", "sample-ana"));
        Home home = home(ANA);
        // Ana gets one prompt per gift received; Bea's and Elena's likes show no prompt when Home
        // opens.
        waitFor(() -> matchDialogs().size() == 2);
        MatchDialog fromDiego = matchDialogs().get(0); // the first of two prompts acts on its own sender
        assertEquals("Diego sent you a plane!", text(fromDiego, R.id.tvName));
        click(fromDiego.findViewById(R.id.btnView));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // Posting chat for Ana and Diego returns their existing chat, whose id must match the one
        // the app passed to Chat.
        String chatId = json(backend.post("chat", Map.of("authToken", token(ANA), "userIDb", "sample-diego")))
                .getAsJsonObject("data").get("id").getAsString();
        assertEquals(chatId, ((FeedDataModel) chat.getSerializableExtra("data")).getId());
        assertFalse(fromDiego.isShowing());
        // The remaining prompt, Marco's, is closed by hand so it does not cover the card stack.
        matchDialogs().get(0).dismiss();

        // Elena liked Ana: Ana's like on her card makes a match, and Send Message opens their chat.
        swipe(cards(home), 1);
        waitFor(() -> !matchDialogs().isEmpty());
        assertEquals("Elena liked you too!", text(lastMatchDialog(), R.id.tvName));
        click(lastMatchDialog().findViewById(R.id.btnView));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("sample-elena", ((FeedDataModel) shadowOf(home).getNextStartedActivity().getSerializableExtra("data")).getUuid());
        // Send Message closes the match prompt as it opens the chat.
        assertTrue(matchDialogs().isEmpty());

        // Bea liked Ana: Ana likes her back from Matches > Likes Me.
        click(home.findViewById(R.id.navigation).findViewById(R.id.navigation_matches));
        settle();
        // The Likes Me list shows users who liked Ana; tapping Bea opens her profile, where the
        // like button makes the match.
        click(home.findViewById(R.id.rbMe));
        RecyclerView likesMe = home.findViewById(R.id.rvMatches);
        waitFor(() -> likesMe.getChildCount() == 2); // Bea, and Elena whom Ana matched
        click(likesMe.getChildAt(0));
        waitFor(() -> text(home.findViewById(R.id.flContainer), R.id.tvReport).equals("Report Bea"));
        click(home.findViewById(R.id.fabLike));
        waitFor(() -> !matchDialogs().isEmpty());
        MatchDialog match = lastMatchDialog();
        assertEquals("Bea liked you too!", text(match, R.id.tvName));
        assertEquals("Send Message", text(match, R.id.btnView));
        click(match.findViewById(R.id.btnView));
        // For a sugarbaby, Send Message opens a second prompt offering a gift instead of a chat.
        MatchDialog offer = lastMatchDialog();
        assertTrue(offer != match);
        assertEquals("Only sugarbaby can send you a message once you send gifts, you can directly message her!",
                text(offer, R.id.tvDesc));
        assertEquals("Send Gift", text(offer, R.id.btnView));
        click(offer.findViewById(R.id.btnView));
        waitFor(() -> giftSheet(home.getSupportFragmentManager()) != null);
        // The gift sheet is told the partner's type.
        assertEquals("sugarbaby", giftSheet(home.getSupportFragmentManager()).userType);

        // a partner of no known type: the chat request's spinner still closes
        FeedDataModel untyped = new FeedDataModel();
        untyped.setUuid("sample-diego");
        untyped.setUserType("");
        // Built directly so the button's chat request runs for a partner whose type is empty.
        MatchDialog plain = new MatchDialog(home.getSupportFragmentManager(), home, true, untyped);
        plain.show();
        click(plain.findViewById(R.id.btnView));
        // Right after the click, the latest dialog is the chat request's progress spinner, and the
        // wait passes only once the reply closes it.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
    }

    @Test
    public void likeAlreadyMadeShowsServerMessageAndALikeWhoseGiftCheckFailsIsNotSent() {
        Home home = home(MARCO);
        CardStackView cards = cards(home);
        // Marco already likes Ana on the server, so the swipe's like is refused and the server's
        // message appears in an AlertDialog.
        backend.post("addlike", Map.of("authToken", token(MARCO), "uuid", "sample-ana"));
        swipe(cards, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("You already like Ana.", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        // The stored login's token no longer holds: checkGift fails, so the like must not go out.
        JsonObject login = json(SharedPreferencesHelper.getString(context(), "loginData"));
        // The stored token is replaced so later requests fail authentication; the Search button
        // then reloads the cards without Ana, whom Marco already likes.
        login.addProperty("authToken", "ended");
        SharedPreferencesHelper.putString(context(), "loginData", login.toString());
        click(home.findViewById(R.id.fabSearch));
        CardStackView fresh = cards(home);
        assertEquals(List.of("Carla, 31"), names(fresh));
        settle();
        sent.clear();
        swipe(fresh, 1);
        settle();
        // sent.toString() is the failure message, so a failing check shows what was queued.
        assertTrue(sent.toString(), sent.contains("checkGift"));
        assertFalse(sent.toString(), sent.contains("addlike sample-carla"));
        assertTrue(matchDialogs().isEmpty());
    }

    @Test
    public void feedWithoutCardsSaysWhy() {
        // Nobody new: Ana has passed everyone her feed would show.
        String ana = signIn(ANA).get("authToken").getAsString();
        backend.post("pass", Map.of("authToken", ana, "uuid", "sample-diego"));
        backend.post("pass", Map.of("authToken", ana, "uuid", "sample-elena"));
        Home home = open();
        TextView noData = home.findViewById(R.id.tvNoData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No new sugardaddy. Check again later", noData.getText().toString());

        // A sugarmommy is shown sugarbabies.
        signIn(ELENA);
        // Elena's empty feed names sugarbabies; open reuses the listener attached for Ana's Home.
        assertEquals("No new sugarbaby. Check again later", text(open().findViewById(R.id.flContainer), R.id.tvNoData));

        // No network at all.
        signIn(MARCO);
        // With no active network and the backend stopped, opening Home must show the No Internet
        // toast.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        backend.stop();
        open();
        waitFor(() -> "No Internet.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void twoRightSwipesBeforeAnyAnswerLikeEachCard() {
        Home home = home(MARCO);
        CardStackView cards = cards(home);
        settle();
        sent.clear();
        // Both cards go right before the first gift check is answered.
        for (int card = 0; card < 2; card++) {
            // Each gesture jumps to 0.7 of the width and lifts past the right edge with no looper
            // idle in between, so both swipes finish before any response is handled.
            long down = SystemClock.uptimeMillis();
            touch(cards, MotionEvent.ACTION_DOWN, cards.getWidth() / 2f, cards.getHeight() / 2f, down);
            touch(cards, MotionEvent.ACTION_MOVE, cards.getWidth() * 0.7f, cards.getHeight() / 2f, down);
            touch(cards, MotionEvent.ACTION_UP, cards.getWidth() * 1.1f, cards.getHeight() / 2f, down);
        }
        settle();
        // Both cards' likes must be queued, not just the first card's.
        assertTrue(sent.toString(), sent.containsAll(List.of("addlike sample-ana", "addlike sample-carla")));
    }
}
