/*
 * Robolectric tests open the gift sheet (GiftFragment) from a profile, from an explore row's gift
 * icon, and from a gift-request MatchDialog. They then pick a product and confirm, checking
 * toasts, the sheet's state and what the test backend recorded. The signed-in account decides the
 * flow. Some accounts buy through Home.mBillingManager, with TestStore deciding whether the
 * purchase is paid, while a sugarbaby's sheet shows no prices and sends a request instead. Helpers
 * sign in, reach Explore, find a row by name, wait for the sheet's four products and pick one, and
 * post() reads back a user's server lists.
 */
package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.TestStore;
import com.daimajia.swipe.SwipeLayout;
import com.fennonia.dating.activity.Chat;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.fragment.ExploreFragment;
import com.fennonia.dating.fragment.GiftFragment;
import com.fennonia.dating.fragment.SearchFragment;
import com.fennonia.dating.fragment.ViewProfileFragment;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.MatchDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The gift sheet from a profile, an explore row and the match dialog; buy (unpaid / paid in a test) and ask. */
public class GiftTest extends AppTest {
    /**
     * Phone numbers of sample accounts, used both to sign in and to fetch each account's token.
     */
    private static final String ANA = "+639170000001", MARCO = "+639170000004", DIEGO = "+639170000005", ELENA = "+639170000006";

    /**
     * Runs after every test, so a test that marks purchases paid cannot affect the next one.
     */
    @After
    public void unpaid() {
        TestStore.setPaid(false);
    }

    @Test
    public void mommyBuysFromProfileUnpaidSoNothingIsSentAndSheetStays() {
        Home home = home(ELENA);
        // Tapping the row surface opens the profile inside Home.
        row(explore(home), "Ana").getSurfaceView().performClick();
        waitFor(() -> shown(home) instanceof ViewProfileFragment);
        Fragment profile = shown(home);
        // The profile's gift item opens the sheet as a child fragment of the profile.
        profile.getView().findViewById(R.id.llGift).performClick();
        GiftFragment sheet = sheet(profile.getChildFragmentManager());
        ListView list = sheet.getView().findViewById(R.id.lvGift);
        // Names keep a trailing space as displayed, and the products appear in this fixed order.
        String[] names = {"Champagnes ", "Chocolates ", "Flowers ", "Plane Ticket "};
        String[] prices = {"PHP 199.00", "PHP 99.00", "PHP 49.00", "PHP 499.00"};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvGiftName)).getText().toString());
            assertEquals(prices[i], ((TextView) row.findViewById(R.id.tvGiftPrice)).getText().toString());
            assertTrue(((ImageView) row.findViewById(R.id.ivGift)).getDrawable() != null);
        }

        // Picking index 0 and confirming starts a purchase. While unpaid, the billing client ends
        // up reporting USER_CANCELED.
        pick(sheet, 0);
        waitFor(() -> Home.mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.USER_CANCELED);
        // Pausing and resuming Home, as returning from the store would, must not close the sheet,
        // show a toast or send anything.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(getMainLooper()).idle();
        assertTrue(sheet.isAdded() && sheet.getDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The recipient has no waiting gifts and no gift notices.
        assertEquals(0, post(ANA, "checkGift").size());
        assertEquals(0, post(ANA, "giftlist").size());
    }

    @Test
    public void daddyPaidInTestSendsGiftFromMatchDialog() {
        String ana = account(ANA).get("authToken").getAsString();
        // A flowers request aimed at the MARCO account makes Home show a MatchDialog once that
        // account is signed in.
        backend.post("requestgift", Map.of("authToken", ana, "userIDb", "sample-marco", "productID", "flowers"));
        Home home = home(MARCO);
        waitFor(() -> matchDialog() != null);
        MatchDialog asked = matchDialog();
        assertEquals("Ana asked for a flowers!", ((TextView) asked.findViewById(R.id.tvName)).getText().toString());
        // For a gift request, btnView reads Send Gift; clicking it opens the sheet in the shown
        // fragment.
        TextView sendGift = asked.findViewById(R.id.btnView);
        assertEquals("Send Gift", sendGift.getText().toString());
        sendGift.performClick();
        GiftFragment sheet = sheet(shown(home).getChildFragmentManager());

        // The purchase is marked paid before the pick, so it completes.
        TestStore.setPaid(true);
        // Index 2 is Flowers. A completed purchase closes the sheet, shows a toast and starts
        // Chat.
        pick(sheet, 2);
        waitFor(() -> !sheet.isAdded());
        assertEquals("Purchasedflowers", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Chat.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The recipient now holds exactly one waiting gift from the buyer, plus a matching notice.
        JsonArray waiting = post(ANA, "checkGift");
        assertEquals(1, waiting.size());
        assertEquals("Marco", waiting.get(0).getAsJsonObject().get("userName").getAsString());
        assertEquals("flowers", waiting.get(0).getAsJsonObject().get("productID").getAsString());
        assertEquals("Marco sent you a gift: flowers.", post(ANA, "giftlist").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void babyAsksFromExploreRow() {
        Home home = home(ANA);
        RecyclerView rows = explore(home);
        row(rows, "Diego").findViewById(R.id.ivGift).performClick();
        GiftFragment sheet = sheet(shown(home).getChildFragmentManager());
        TextView price = ((ListView) sheet.getView().findViewById(R.id.lvGift)).getChildAt(1).findViewById(R.id.tvGiftPrice);
        assertEquals("", price.getText().toString()); // a sugarbaby's sheet shows no prices

        // Index 1 is Chocolates, whose backend product ID is "chocolate".
        pick(sheet, 1);
        waitFor(() -> !sheet.isAdded());
        assertEquals("Requested gift to the sugardaddy", ShadowToast.getTextOfLatestToast());
        JsonArray waiting = post(DIEGO, "checkGift");
        assertEquals(1, waiting.size());
        assertEquals("Ana", waiting.get(0).getAsJsonObject().get("userName").getAsString());
        assertEquals("chocolate", waiting.get(0).getAsJsonObject().get("productID").getAsString());
        assertEquals("Ana asked you for a gift: chocolate.", post(DIEGO, "giftlist").get(0).getAsJsonObject().get("message").getAsString());
    }

    /** No gift chosen sends nothing; an error answer to the ask closes the sheet with "Something went wrong". */
    @Test
    public void askNeedsAChoiceAndAnErrorClosesTheSheet() {
        Home home = home(ANA);
        row(explore(home), "Diego").findViewById(R.id.ivGift).performClick();
        GiftFragment sheet = sheet(shown(home).getChildFragmentManager());
        // Confirming with no product picked leaves the sheet open and shows no toast.
        sheet.getView().findViewById(R.id.fabFilter).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(sheet.isAdded());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the backend stopped, the ask fails; that closes the sheet and shows a generic
        // toast.
        backend.stop();
        pick(sheet, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void sheetShowingWhenHomeIsRecreatedClosesWithIt() {
        signIn(ELENA);
        // Home is built from the Intent Login starts, rather than through startHome, so the
        // controller can recreate it.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, shadowOf(login).getNextStartedActivity()).setup();
        Home home = controller.get();
        click(row(explore(home), "Ana").getSurfaceView());
        waitFor(() -> ((TextView) home.findViewById(R.id.tvReport)).getText().toString().equals("Report Ana"));
        shown(home).getView().findViewById(R.id.llGift).performClick();
        sheet(shown(home).getChildFragmentManager());
        controller.recreate(); // e.g. the phone is turned
        shadowOf(getMainLooper()).idle();
        // The rebuilt Home opens on Search, not on the profile that was showing.
        assertTrue(shown(controller.get()) instanceof SearchFragment);
        // the rebuilt Home's feed has answered: its loader is gone
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof GifDialog && d.isShowing()));
        // Apart from a MatchDialog, nothing from the old Home, the sheet included, may still be
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing() && !(d instanceof MatchDialog));
        Home turned = controller.get(); // the gift button works again
        row(explore(turned), "Ana").findViewById(R.id.ivGift).performClick();
        sheet(shown(turned).getChildFragmentManager());
    }

    private Home home(String phone) {
        signIn(phone);
        return startHome();
    }

    private static RecyclerView explore(Home home) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_explore);
        // Waits for the Explore fragment's view, then for at least one row, because callers read
        // rows with getChildAt.
        waitFor(() -> shown(home) instanceof ExploreFragment && shown(home).getView() != null);
        RecyclerView rows = shown(home).getView().findViewById(R.id.rvExplore);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows;
    }

    private static SwipeLayout row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows read "Name, age", so matching with the comma keeps a short name from matching a
            // longer one that starts with it.
            if (((TextView) row.findViewById(R.id.tvUserName)).getText().toString().startsWith(name + ",")) {
                return row.findViewById(R.id.swipeLayout);
            }
        }
        // Only attached rows are searched, so a row outside the laid-out area also ends up here.
        throw new AssertionError("no row for " + name);
    }

    /** Waits for Home.sendGift's sheet in the given manager, with its products listed. */
    private static GiftFragment sheet(FragmentManager manager) {
        // A one-slot array lets the polling lambda hand back the fragment. If several
        // GiftFragments have views, the last one found wins.
        GiftFragment[] found = new GiftFragment[1];
        waitFor(() -> {
            for (Fragment f : manager.getFragments()) {
                if (f instanceof GiftFragment && f.getView() != null) found[0] = (GiftFragment) f;
            }
            // Four children means every product row is laid out, which pick and the price checks
            // rely on.
            return found[0] != null && ((ListView) found[0].getView().findViewById(R.id.lvGift)).getChildCount() == 4;
        });
        return found[0];
    }

    private static void pick(GiftFragment sheet, int position) {
        ListView list = sheet.getView().findViewById(R.id.lvGift);
        // Fires the list's item click with the position doubling as the ID; the confirm button
        // (fabFilter) then acts on that choice.
        list.performItemClick(list.getChildAt(position), position, position);
        sheet.getView().findViewById(R.id.fabFilter).performClick();
    }

    private static MatchDialog matchDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MatchDialog && d.isShowing()) return (MatchDialog) d;
        return null;
    }

    /** What the phone's server returns to its user for the path, as data. */
    private JsonArray post(String phone, String path) {
        // Fetches the account's token fresh on each call and returns the "data" array of the
        // backend's JSON answer.
        String token = account(phone).get("authToken").getAsString();
        return json(backend.post(path, Map.of("authToken", token))).getAsJsonArray("data");
    }
}
