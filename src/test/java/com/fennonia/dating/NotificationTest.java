/*
 * Drives Home's notification icons under Robolectric and checks the recent and gift lists against
 * the test backend held in AppTest's backend field. Each test posts likes or gifts to the backend
 * as other accounts, signs in, starts Home, and then opens a list through open. The list fills
 * asynchronously, so every check on an adapter goes through waitFor, and pull triggers a swipe
 * refresh that fetches again. One test replaces the backend partway through and must then sign in
 * again against the new one.
 */
package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.dating.activity.Home;
import com.fennonia.dating.backend.Backend;
import com.fennonia.dating.fragment.NotificationGiftFragment;
import com.fennonia.dating.fragment.NotificationRecentFragment;
import com.fennonia.dating.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The recent and gift notification lists from Home's top bar. */
public class NotificationTest extends AppTest {

    /** Clicks a view of Home and returns the view of the fragment it shows. */
    static View open(Home home, int id) {
        home.findViewById(id).performClick();
        // Idling runs the click's queued fragment transaction first; without it findFragmentById
        // could still return the previous fragment.
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.flContainer).getView();
    }

    /**
     * Builds row i through the adapter's getView with no recycled view, so rows the ListView has
     * not laid out can be read, then takes one TextView's text from it.
     */
    static String row(ListView list, int i, int id) {
        return ProfileTest.text(list.getAdapter().getView(i, null, list), id);
    }

    @Test
    public void listsShowRecentAndGiftNotificationsAndReload() {
        // A like and a gift from another account reach the sample profile before sign-in, so the
        // first fetch already has them.
        String marco = account("+639170000004").get("authToken").getAsString();
        backend.post("addlike", Map.of("authToken", marco, "uuid", "sample-ana"));
        backend.post("sendgift", Map.of("authToken", marco, "userIDb", "sample-ana", "productID", "flowers"));
        signIn("+639170000001");
        Home home = startHome();

        View recent = open(home, R.id.ivNotification);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof NotificationRecentFragment);
        ListView list = recent.findViewById(R.id.lvNotification);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Rows 0 and 1 are joined with a space so that one assertion checks both messages and
        // their order.
        assertEquals("You and Marco are a match! Marco likes you.", row(list, 0, R.id.tvMessage) + " " + row(list, 1, R.id.tvMessage));
        // The date column must be a four-digit year, two-digit month and day, then hour and
        // minute, with no seconds.
        assertTrue(row(list, 0, R.id.tvDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        String diego = account("+639170000005").get("authToken").getAsString();
        backend.post("addlike", Map.of("authToken", diego, "uuid", "sample-ana"));
        // A like posted after the list loaded appears only after a pull refresh; a count of 3
        // proves a new fetch ran, and the new like at row 0 shows the newest rows come first.
        pull(recent.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Diego likes you.", row(list, 0, R.id.tvMessage));

        // The gift icon swaps the same container to the gift fragment, which reuses the
        // lvNotification id, so the list is looked up again in the new view.
        View gifts = open(home, R.id.ivGiftNotification);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof NotificationGiftFragment);
        ListView giftList = gifts.findViewById(R.id.lvNotification);
        waitFor(() -> giftList.getAdapter() != null);
        assertEquals("Marco sent you a gift: flowers.", row(giftList, 0, R.id.tvMessage));
    }

    @Test
    public void emptyListsShowNoDataTextUntilRowsArrive() throws Exception {
        signIn("+639170000003");
        Home home = startHome();
        int[] icons = {R.id.ivNotification, R.id.ivGiftNotification};
        for (int i = 0; i < icons.length; i++) {
            // A token is fetched in each round because the previous round replaced the backend
            // with one that knows no accounts.
            String marco = account("+639170000004").get("authToken").getAsString();
            View screen = open(home, icons[i]);
            TextView noData = screen.findViewById(R.id.tvNoData);
            ListView list = screen.findViewById(R.id.lvNotification);
            // With no rows the fragment shows tvNoData and leaves the adapter null rather than
            // setting an empty one.
            waitFor(() -> noData.getVisibility() == View.VISIBLE);
            assertNull(list.getAdapter());
            // Round 0 posts a like, whose target key is uuid; round 1 posts a gift, whose target
            // key is userIDb. The productID entry is sent in both rounds.
            backend.post(i == 0 ? "addlike" : "sendgift", Map.of("authToken", marco, i == 0 ? "uuid" : "userIDb", "sample-carla", "productID", "flowers"));
            pull(screen.findViewById(R.id.swipeRefreshLayout));
            waitFor(() -> list.getAdapter() != null);
            assertEquals(View.GONE, noData.getVisibility());
            // A new server knows nothing of Marco's like or gift: the refreshed list is empty again.
            backend.stop();
            // The new backend's URL goes into the backend.url property, and the viewer signs in
            // again before the pull fetches from it.
            backend = Backend.start(0);
            System.setProperty("backend.url", backend.url());
            signIn("+639170000003");
            pull(screen.findViewById(R.id.swipeRefreshLayout));
            waitFor(() -> noData.getVisibility() == View.VISIBLE);
            // After rows were shown, an empty answer must bring the no-data text back and reset
            // the adapter to null.
            assertNull(list.getAdapter());
        }
    }

    @Test
    public void aRefusedListAnsweredAfterLeavingShowsTheServersMessage() {
        signIn("+639170000003");
        Home home = startHome();
        // The refused token is written after Home started, so only the list requests made later
        // use it.
        SharedPreferencesHelper.putString(home, "authToken", "ended");
        for (int icon : new int[]{R.id.ivNotification, R.id.ivGiftNotification}) {
            // Cleared so that the wait can only match a toast from this round.
            ShadowToast.reset();
            home.findViewById(icon).performClick();
            // The fragment is committed and left at once with back, so the server's refusal
            // arrives after the list is gone; the toast must still show the server's message.
            home.getSupportFragmentManager().executePendingTransactions();
            home.onBackPressed();
            waitFor(() -> "Your session has ended. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void offlineListsAndProfileSayNoInternet() {
        signIn("+639170000003");
        Home home = startHome();
        // The cards must load first, so their request is not the one that meets the offline state.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.cardView)).getAdapter() != null);
        // A null active network makes the app see no connection; with the backend stopped as well,
        // a request that went out anyway would fail rather than succeed.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        backend.stop();
        open(home, R.id.ivNotification);
        waitFor(() -> "No Internet.".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The profile tab must report the same offline toast as the list.
        open(home, R.id.navigation_me);
        waitFor(() -> "No Internet.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
