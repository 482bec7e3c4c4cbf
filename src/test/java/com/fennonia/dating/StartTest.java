/*
 * Starts Login with a stored session and follows the Home intent it fires, then checks that Home
 * opens on the search tab with cards loaded.
 */
package com.fennonia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.fragment.SearchFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher and the Home shell it opens. */
public class StartTest extends AppTest {

    @Test
    public void homeOpensWithStoredSessionAndShowsCards() {
        signIn("+639170000004");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With a session stored, Login starts Home right away and finishes itself.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Home is built from the captured intent, so it gets whatever extras Login put on it.
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        assertEquals(R.id.navigation_search, navigation.getSelectedItemId());
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        assertTrue(shown instanceof SearchFragment);
        RecyclerView cards = home.findViewById(R.id.cardView);
        // Cards arrive asynchronously, so the wait needs both an adapter and at least one item
        // before the first child is checked.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        assertNotNull(cards.getChildAt(0));
    }
}
