// Stand-in for the location helper's CurrentLocationReceiver (br.com.safety.locationlistenerhelper.core): receives
// the LocationTracker's broadcasts and hands the fix (or the missing permission) to the listener.
package br.com.safety.locationlistenerhelper.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

public class CurrentLocationReceiver extends BroadcastReceiver {
    static final String EXTRA_LOCATION = "location";
    static final String EXTRA_PERMISSION_DENIED = "permissionDenied";

    private final CurrentLocationListener listener;

    public CurrentLocationReceiver(CurrentLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(EXTRA_PERMISSION_DENIED, false)) {
            listener.onPermissionDiened();
            return;
        }
        Location location = intent.getParcelableExtra(EXTRA_LOCATION);
        if (location != null) {
            listener.onCurrentLocation(location);
        }
    }
}
