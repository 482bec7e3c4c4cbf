/*
 * Receives push messages and token updates from Firebase Cloud Messaging. onNewToken saves each
 * new token in shared preferences under "pushToken". onMessageReceived passes the message's click
 * action and its "tag" data value to the static showNotification. That method builds an intent
 * that carries the value as the sender id, wraps it in a PendingIntent, and posts a notification
 * on the "Sugar" channel. A static counter gives each notification posted in the process its own
 * id.
 */
package com.fennonia.dating.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.util.SharedPreferencesHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();

    private static final String TAG = "Firebase toke";
    /**
     * Shared by all calls in the process. It starts at 1 and advances only after a notification is
     * posted.
     */
    private static int NOTIFICATION_ID  = 1;

    public static void showNotification(Context context, String title, String body, String action, String sender) {

        // The action string picks the activity to open. The extras carry the sender value under
        // "id" and the text "true" under "push".
        Intent intent = new Intent(action);
        intent.putExtra("id", sender);
        intent.putExtra("push", "true");

        // With single top, an activity already at the top of the stack receives this intent
        // instead of a second copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, NOTIFICATION_ID,
                new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Sugar")
                .setSmallIcon(R.mipmap.ic_launcher) // notification icon
                .setAutoCancel(true)
                .setContentTitle(title) // title for notification
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body))// message for notification
                .setContentText(body)
                .setColor(BaseApplication.getInstance().getResources().getColor(R.color.colorPrimary))
                .setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);


        // This is a post-increment: the first call posts id 1 and leaves the counter at 2. The
        // next notification therefore neither replaces this one nor shares its PendingIntent
        // request code.
        notificationManager.notify(NOTIFICATION_ID++, builder.build());
    }

    @Override
    public void onNewToken(String refreshToken) {
        Log.d(TAG, "Refreshed token");
        preferencesHelper.putString(this, "pushToken", refreshToken);
        super.onNewToken(refreshToken);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The title and body are fixed text; only the click action and the "tag" data value come
        // from the message.
        // A data-only message has no notification part, and so no click action.
        showNotification(getApplicationContext(), "Received Message", "Message", remoteMessage.getNotification() != null ? remoteMessage.getNotification().getClickAction() : null, remoteMessage.getData().get("tag"));

    }
}
