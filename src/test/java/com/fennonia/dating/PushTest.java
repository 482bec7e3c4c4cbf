/*
 * Exercises push handling through MyFirebaseMessagingService, which is built with Robolectric and
 * fed hand-made RemoteMessage bundles, and the tag extra that picks Home's first fragment. Shown
 * notifications are read from the shadow NotificationManager, and their content intents are
 * unwrapped with the shadow PendingIntent. The last test checks Explore's filter icon against
 * FirebaseConfig.fetchFilter.
 */
package com.fennonia.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennonia.dating.activity.Home;
import com.fennonia.dating.firebase.FirebaseConfig;
import com.fennonia.dating.firebase.MyFirebaseMessagingService;
import com.fennonia.dating.fragment.ExploreFragment;
import com.fennonia.dating.fragment.MatchesFragment;
import com.fennonia.dating.fragment.MessagesFragment;
import com.fennonia.dating.fragment.SearchFragment;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messages and tokens, and the remote flag behind Explore's filter icon. */
public class PushTest extends AppTest {

    @Test
    public void pushTokenAndMessageShowNotificationThatOpensHome() {
        signIn("+639170000001");
        startHome();
        // The instance-ID token current when Home starts must already be saved as pushToken.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, SharedPreferencesHelper.getString(context(), "pushToken"));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A later token from the service replaces the saved one.
        service.onNewToken("token-2");
        assertEquals("token-2", SharedPreferencesHelper.getString(context(), "pushToken"));

        Bundle notification = new Bundle();
        notification.putString("click_action", "com.fennonia.dating.HOME");
        Bundle message = new Bundle();
        message.putString("tag", "1");
        message.putBundle("notification", notification);
        // The message carries tag 1 at the top level and a click_action in a nested notification
        // bundle.
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The notification is posted on the Sugar channel, and that channel must exist on the
        // manager.
        assertEquals("Sugar", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel("Sugar"));
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        // The click intent must resolve to Home through click_action.
        assertEquals(Home.class.getName(), context().getPackageManager().resolveActivity(click, 0).activityInfo.name);
        // The saved intent carries its tag under the key id, as the last test checks, and Home
        // started from it shows the search fragment.
        assertTrue(shown(Robolectric.buildActivity(Home.class, click).setup().get()) instanceof SearchFragment);
    }

    @Test
    public void homeOpensMatchesForTagZeroAndMessagesForTagOne() {
        signIn("+639170000001");
        // The tag extra picks the fragment: 0 gives Matches; 1 gives Messages and also selects the
        // messages navigation item.
        Home matches = Robolectric.buildActivity(Home.class, new Intent(context(), Home.class).putExtra("tag", "0")).setup().get();
        assertTrue(matches.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof MatchesFragment);
        Home messages = Robolectric.buildActivity(Home.class, new Intent(context(), Home.class).putExtra("tag", "1")).setup().get();
        assertTrue(messages.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof MessagesFragment);
        assertEquals(R.id.navigation_messages, ((BottomNavigationView) messages.findViewById(R.id.navigation)).getSelectedItemId());
        // An intent with no tag falls back to the search fragment.
        Home other = Robolectric.buildActivity(Home.class, new Intent(context(), Home.class).putExtra("from", "shortcut")).setup().get();
        assertTrue(shown(other) instanceof SearchFragment);
    }

    @Test
    public void eachPushOpensItsOwnSenderAndADataOnlyPushIsShown() {
        // This test runs without signing in.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String tag : new String[]{"0", "1"}) {
            Bundle notification = new Bundle(), message = new Bundle();
            notification.putString("click_action", "com.fennonia.dating.HOME");
            message.putString("tag", tag);
            message.putBundle("notification", notification);
            service.onMessageReceived(new RemoteMessage(message));
        }
        Bundle dataOnly = new Bundle();
        dataOnly.putString("tag", "1");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        List<Notification> shown = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The message with no notification bundle still adds a notification, so three messages
        // give three notifications.
        assertEquals(3, shown.size());
        // Each notification's intent keeps its own tag as id, so the two pushes must not share one
        // set of extras.
        assertEquals("0", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("id"));
        assertEquals("1", shadowOf(shown.get(1).contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void exploreShowsFilterIconByRemoteDefault() {
        signIn("+639170000001");
        Home home = startHome();
        View explore = NotificationTest.open(home, R.id.navigation_explore);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ExploreFragment);
        // the fetch's listener has run: it sets the icon from the flag
        assertEquals(View.VISIBLE, explore.findViewById(R.id.ivFilter).getVisibility());
        // fetchFilter must answer true, matching the visible icon.
        assertTrue(new FirebaseConfig().fetchFilter(home));
    }
}
