/*
 * Signs an existing account in, opens Home through Login, and drives the explore list, its filter
 * sheet, the matches tabs and a profile screen while other accounts act on the same backend
 * through their own sessions. Lists are checked by the user-name text of each laid-out row, polled
 * until they match because answers arrive from other threads. Swipes are built from raw touch
 * events, dialogs are read through Robolectric's latest-dialog record, and stored preferences and
 * server answers confirm what each action sent. Several tests stop or restart the backend, or
 * remove the network, to reach the failure paths.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.fennonia.dating.activity.Chat;
import com.fennonia.dating.activity.FullScreenImageActivity;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.fragment.FilterFragment;
import com.fennonia.dating.fragment.MatchesFragment;
import com.fennonia.dating.fragment.ViewProfileFragment;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.google.android.material.chip.Chip;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Explore, its filter, the Matches lists and another user's profile, all from Home. Ana (a sugarbaby) browses. */
public class BrowseTest extends AppTest {
    /**
     * Phones of accounts the backend already knows; each test signs one of them in.
     */
    private static final String ANA = "+639170000001", CARLA = "+639170000003", MARCO = "+639170000004", DIEGO = "+639170000005";

    /** Home as Login opens it for the stored session of this phone's user. */
    private Home home(String phone) {
        signIn(phone);
        return startHome();
    }

    /** Another user's phone does something on the server. */
    private void as(String phone, String path, String... fields) {
        // Logs the other phone in afresh for its token, then adds name-value pairs; fields must
        // come in pairs, since an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        Map<String, String> f = new java.util.HashMap<>();
        f.put("authToken", account(phone).get("authToken").getAsString());
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        backend.post(path, f);
    }

    private static void tap(Home home, int id) {
        click(home.findViewById(id));
    }

    static List<String> names(RecyclerView list) {
        // Only attached child views are read, in layout order, so rows outside the visible area
        // are not listed.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tvUserName)).getText().toString());
        }
        return out;
    }

    private static void waitNames(RecyclerView list, String... names) {
        // Order and count must both match; waitNames(list) with no names waits for an empty list.
        waitFor(() -> names(list).equals(List.of(names)));
    }

    /** A finger drag on the view from its middle, by dx and dy. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // x is the view's center and y a quarter of its height; eight moves of dx/8 and dy/8, 10
        // ms apart, end at the full offset, so dx 300 advances 37.5 px per move.
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 8, y + dy * i / 8, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Advances the main looper by a second so work posted with delays inside that span runs
        // before the next check.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        // Returns the last match in the manager's list, or null when none matches.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) found = type.cast(f);
        return found;
    }

    private static RecyclerView explore(Home home) {
        // Opens the explore tab and waits for the two rows in their default order.
        tap(home, R.id.navigation_explore);
        RecyclerView list = home.findViewById(R.id.rvExplore);
        waitNames(list, "Elena, 48", "Diego, 52");
        return list;
    }

    @Test
    public void exploreListsModesRowActionsAndRefresh() {
        Home home = home(ANA);
        RecyclerView list = explore(home);
        assertEquals(View.GONE, home.findViewById(R.id.pbExplore).getVisibility());
        // The newest mode lists the same two rows in reverse order.
        tap(home, R.id.rbNewest);
        waitNames(list, "Diego, 52", "Elena, 48");
        // After the tap the layout manager is not a GridLayoutManager; once the looper runs, the
        // rows are rebound in the same newest order.
        tap(home, R.id.ivGrid);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Diego, 52", "Elena, 48"), names(list));

        // Kept so that back can be checked to return to the very same fragment instance.
        Fragment explore = shown(home);
        // Rows are SwipeLayouts; clicking the surface view, not the action views beneath it, opens
        // the profile.
        click(((SwipeLayout) list.getChildAt(1)).getSurfaceView());
        assertTrue(shown(home) instanceof ViewProfileFragment);
        // The report label takes the profile's name once its data has loaded.
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Elena"));
        assertEquals("Gifts Given", ((TextView) home.findViewById(R.id.gifts_title)).getText().toString());
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(explore, shown(home));

        // A right drag uncovers the first row's like action; liking removes that row.
        View row = list.getChildAt(0);
        drag(row, 300, 0);
        assertTrue(row.findViewById(R.id.tvLike).isShown());
        click(row.findViewById(R.id.tvLike));
        waitNames(list, "Elena, 48");
        row = list.getChildAt(0);
        // A left drag uncovers pass on the remaining row; after it the list is empty.
        drag(row, -300, 0);
        assertTrue(row.findViewById(R.id.tvPass).isShown());
        click(row.findViewById(R.id.tvPass));
        waitNames(list);
        String ana = SharedPreferencesHelper.getString(context(), "authToken");
        // Checked on the server: the row liked by swipe is among the user's likes.
        assertTrue(backend.post("getilike", Map.of("authToken", ana)).contains("sample-diego"));

        // A new man joins; pulling the list down fetches the newest feed again.
        as("+639170000009", "newuser", "userType", "Daddy", "userName", "Felix", "age", "39");
        // pull refreshes by touch and then calls the listener itself; the newest list then holds
        // only the newcomer, since the other two were liked and passed.
        pull(home.findViewById(R.id.swipeRefreshLayout));
        waitNames(list, "Felix, 39");
    }

    @Test
    public void filterChipIsStoredSentAndCleared() {
        Home home = home(ANA);
        RecyclerView list = explore(home);
        tap(home, R.id.ivFilter);
        View sheet = find(home.getSupportFragmentManager(), FilterFragment.class).getView();
        // Choosing the single chip and applying stores filter JSON with type Single and narrows
        // the list to one row.
        click(sheet.findViewById(R.id.chSingle));
        click(sheet.findViewById(R.id.fabFilter));
        assertEquals("Single", json(SharedPreferencesHelper.getString(context(), "filter")).get("type").getAsString());
        waitNames(list, "Elena, 48");

        // Reopening the sheet restores the chip from the stored filter.
        tap(home, R.id.ivFilter);
        sheet = find(home.getSupportFragmentManager(), FilterFragment.class).getView();
        Chip single = sheet.findViewById(R.id.chSingle);
        assertTrue(single.isChecked());
        // Clear unchecks the chip and stores an empty type at once, before apply.
        click(sheet.findViewById(R.id.chclear));
        assertFalse(single.isChecked());
        assertEquals("", json(SharedPreferencesHelper.getString(context(), "filter")).get("type").getAsString());
        // Applying the cleared filter brings both rows back in default order.
        click(sheet.findViewById(R.id.fabFilter));
        waitNames(list, "Elena, 48", "Diego, 52");
    }

    @Test
    public void matchesTabsLoadTheirListsAndOpenProfiles() {
        // Two other accounts like the signed-in user before Home opens.
        as(MARCO, "addlike", "uuid", "sample-ana");
        as(DIEGO, "addlike", "uuid", "sample-ana");
        Home home = home(ANA);
        tap(home, R.id.navigation_matches);
        RecyclerView list = home.findViewById(R.id.rvMatches);
        TextView title = home.findViewById(R.id.tvMatches), noData = home.findViewById(R.id.tvNoData);
        // The first tab already lists a row with name and age before any tab is chosen.
        waitNames(list, "Marco, 45");
        assertEquals(View.GONE, home.findViewById(R.id.pbMatches).getVisibility());
        // Likes Me lists both likers by name only, in this order, and retitles the header.
        tap(home, R.id.rbMe);
        waitNames(list, "Marco", "Diego");
        assertEquals("Likes Me", title.getText().toString());
        tap(home, R.id.rbMyFav);
        // An empty tab shows the no-data text in place of rows.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No match yet! Keep looking", noData.getText().toString());
        tap(home, R.id.rbLike);
        waitNames(list, "Marco");
        assertEquals("I Like", title.getText().toString());

        // A row click swaps in the profile fragment for that row's user.
        click(list.getChildAt(0));
        assertTrue(shown(home) instanceof ViewProfileFragment);
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Marco"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileLoadsAndLikesReportsGiftsMessagesShowsPhotos() {
        // The sender's profile counts gifts given, so a gift to a third account still shows there
        // as x1.
        as(DIEGO, "sendgift", "userIDb", "sample-bea", "productID", "champagnes", "orderID", "GPA.1", "orderPrice", "PHP 199.00");
        as(DIEGO, "addlike", "uuid", "sample-ana");
        Home home = home(ANA);
        tap(home, R.id.navigation_matches);
        RecyclerView list = home.findViewById(R.id.rvMatches);
        // Waiting for the first tab's no-data text makes sure its answer has arrived before the
        // tab is switched.
        waitFor(() -> home.findViewById(R.id.tvNoData).isShown());
        tap(home, R.id.rbMe);
        waitNames(list, "Diego");
        click(list.getChildAt(0));
        TextView champagne = home.findViewById(R.id.tvChampagne);
        waitFor(() -> champagne.getText().toString().equals("x1"));
        assertEquals("Diego | 52, Davao City", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Gifts Given", ((TextView) home.findViewById(R.id.gifts_title)).getText().toString());
        ImageView large = home.findViewById(R.id.ivLarge);
        // Polls until the large image is a decoded bitmap with the expected pixel, which needs the
        // native graphics mode set on this test.
        waitFor(() -> large.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) large.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF4FB07A); // Diego's first photo

        // The medium slot opens the full-screen viewer with the second image URL from the server's
        // copy of the profile.
        tap(home, R.id.ivMedium);
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        String ana = SharedPreferencesHelper.getString(context(), "authToken");
        assertEquals(json(backend.post("getUserProfile", Map.of("authToken", ana, "uuid", "sample-diego")))
                .getAsJsonObject("data").getAsJsonArray("images").get(1).getAsString(), full.getData().toString());

        tap(home, R.id.llReport);
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.etReport)).setText("Asks for money");
        // Standard output is captured around the report click and restored in finally even if the
        // wait times out; the report then appears there as the target's id and text.
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            click(report.findViewById(R.id.btnOk));
            waitFor(() -> "Report Submitted".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        assertTrue(console.toString().contains("on sample-diego: Asks for money"));

        // Liking back someone who liked this user makes a match: the screen returns to the matches
        // fragment and a match dialog appears.
        tap(home, R.id.fabLike);
        waitFor(() -> shown(home) instanceof MatchesFragment);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MatchDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The matches tab lists the new match; the message action lives in the profile's view, so
        // the wait checks for null before isShown.
        tap(home, R.id.rbMatches);
        waitNames(list, "Diego, 52");
        click(list.getChildAt(0));
        waitFor(() -> home.findViewById(R.id.llmessage) != null && home.findViewById(R.id.llmessage).isShown());
        tap(home, R.id.message);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the matched profile as a serializable extra.
        FeedDataModel with = (FeedDataModel) chat.getSerializableExtra("data");
        assertEquals("sample-diego", with.getUuid());
        Chat screen = Robolectric.buildActivity(Chat.class, chat).setup().get();
        assertEquals("Diego", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());

        // Back from the profile returns to the matches list.
        tap(home, R.id.ivBack);
        assertTrue(shown(home) instanceof MatchesFragment);
    }

    @Test
    public void eachProfileLikePromptsForItsOwnGiftCheck() {
        as(ANA, "addlike", "uuid", "sample-marco");
        as(CARLA, "addlike", "uuid", "sample-marco");
        Home home = home(MARCO);
        tap(home, R.id.navigation_matches);
        RecyclerView list = home.findViewById(R.id.rvMatches);
        tap(home, R.id.rbMe);
        waitNames(list, "Ana", "Carla");
        // Only the first of the two likers asks for a gift, after the lists have loaded.
        as(ANA, "requestgift", "userIDb", "sample-marco", "productID", "flowers");
        click(list.getChildAt(0));
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Ana"));
        // Liking that liker back shows the gift request in the match dialog.
        tap(home, R.id.fabLike);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog);
        assertEquals("Ana asked for a flowers!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The second liker's like-back shows the plain match text, so the first profile's gift
        // check does not carry over; isShowing is needed because the dismissed dialog stays the
        // latest until a new one opens.
        tap(home, R.id.rbMe);
        waitNames(list, "Ana", "Carla");
        click(list.getChildAt(1));
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Carla"));
        tap(home, R.id.fabLike);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Carla liked you too!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void statusTwoShowsTheServersMessage() {
        Home home = home(ANA);
        RecyclerView list = explore(home);
        String ana = SharedPreferencesHelper.getString(context(), "authToken");
        // Likes the second row's user directly on the server, so the app's like is a duplicate.
        backend.post("addlike", Map.of("authToken", ana, "uuid", "sample-diego"));
        View like = list.getChildAt(1).findViewById(R.id.ivLike);
        // The server's duplicate answer shows its message in an alert; the like icon stays
        // unselected and both rows remain.
        click(like);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("You already like Diego.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(like.isSelected());
        assertEquals(2, list.getChildCount());
        ShadowDialog.getLatestDialog().dismiss();

        click(((SwipeLayout) list.getChildAt(0)).getSurfaceView());
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Elena"));
        // The same holds from the profile: a duplicate like keeps the profile open.
        backend.post("addlike", Map.of("authToken", ana, "uuid", "sample-elena"));
        tap(home, R.id.fabLike);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("You already like Elena.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown(home) instanceof ViewProfileFragment);
    }

    @Test
    public void anyOtherStatusSendsToLogin() throws Exception {
        // Each tab is tried with its own freshly signed-in Home.
        for (int tab : new int[]{R.id.navigation_explore, R.id.navigation_matches}) {
            Home home = home(ANA);
            RecyclerView cards = home.findViewById(R.id.cardView);
            // Waits for the cards to fill so the session is known to work before the restart.
            waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
            // The server restarts and no longer knows the session.
            backend.stop();
            // A fresh backend knows none of the old tokens; the property is updated so requests
            // reach the new one.
            backend = com.fennonia.dating.backend.Backend.start(0);
            System.setProperty("backend.url", backend.url());
            tap(home, tab);
            // The refused session clears the flag and token and sends the user to Login.
            waitFor(() -> !SharedPreferencesHelper.getBoolean(context(), "isLogin"));
            assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", SharedPreferencesHelper.getString(context(), "authToken"));
        }
    }

    @Test
    public void offlineShowsNoInternet() {
        Home home = home(ANA);
        RecyclerView list = explore(home);
        // No active network and a stopped backend: the like fails and the app reports no internet.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        backend.stop();
        click(list.getChildAt(0).findViewById(R.id.ivLike));
        waitFor(() -> "No Internet.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed like leaves both rows.
        assertEquals(2, list.getChildCount());
        // Reset so the next wait cannot pass on the earlier toast.
        ShadowToast.reset();
        tap(home, R.id.navigation_matches);
        waitFor(() -> "No Internet.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void twoRowLikesSentAtOnceLikeTheirOwnUsers() {
        Home home = home(ANA);
        RecyclerView list = explore(home);
        // This click is not followed by idling, so both like requests are in flight together and
        // each must carry its own row's user.
        list.getChildAt(0).findViewById(R.id.ivLike).performClick();
        click(list.getChildAt(1).findViewById(R.id.ivLike));
        String ana = SharedPreferencesHelper.getString(context(), "authToken");
        waitFor(() -> {
            String likes = backend.post("getilike", Map.of("authToken", ana));
            return likes.contains("sample-elena") && likes.contains("sample-diego");
        });
    }

    @Test
    public void profileWithoutPhotosOpensNoneAndAChatAnsweredAfterBackOpensNoneOrSaysWhy() {
        String felix = "+639170000009";
        // A new account with no photos, liked in both directions.
        as(felix, "newuser", "userType", "Daddy", "userName", "Felix", "age", "39");
        as(felix, "addlike", "uuid", "sample-ana");
        as(ANA, "addlike", "uuid", account(felix).get("uuid").getAsString());
        Home home = home(ANA);
        tap(home, R.id.navigation_matches);
        RecyclerView list = home.findViewById(R.id.rvMatches);
        waitNames(list, "Felix, 39");
        click(list.getChildAt(0));
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Felix"));
        // Message is clicked without idling and back follows at once, so the chat answer arrives
        // after the profile has gone.
        home.findViewById(R.id.message).performClick();
        home.onBackPressed(); // before the chat is answered
        waitNames(list, "Felix, 39");
        click(list.getChildAt(0));
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Felix"));
        // A profile without photos opens no viewer from any of its three slots.
        for (int slot : new int[]{R.id.ivLarge, R.id.ivMedium, R.id.ivSmall}) tap(home, slot);
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // With the backend down, the chat request fails after back; a toast appears and the
        // matches list stays.
        backend.stop();
        ShadowToast.reset();
        home.findViewById(R.id.message).performClick();
        home.onBackPressed();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(shown(home) instanceof MatchesFragment);
    }
}
