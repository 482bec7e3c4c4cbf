// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. No push server reaches this
// device, so nothing calls the two hooks by itself; a subclass overrides them and a test (or a
// caller holding the service) calls them with a RemoteMessage or a token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
