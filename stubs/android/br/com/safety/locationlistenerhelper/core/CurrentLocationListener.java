// Stand-in for the location helper's CurrentLocationListener (br.com.safety.locationlistenerhelper.core), written from its caller.
package br.com.safety.locationlistenerhelper.core;

import android.location.Location;

public interface CurrentLocationListener {
    void onCurrentLocation(Location location);

    void onPermissionDiened();
}
