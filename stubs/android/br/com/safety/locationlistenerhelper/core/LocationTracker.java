// Stand-in for the location helper's LocationTracker (br.com.safety.locationlistenerhelper.core): requests updates
// from Android's LocationManager for the chosen providers and broadcasts each fix under its action to the receiver
// given to currentLocation; without a location permission it broadcasts that instead.
package br.com.safety.locationlistenerhelper.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationTracker {
    private final String action;
    private long interval;
    private boolean gps;
    private boolean network;
    private BroadcastReceiver receiver;
    private Context appContext;
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            send(new Intent(action).putExtra(CurrentLocationReceiver.EXTRA_LOCATION, location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationTracker(String action) {
        this.action = action;
    }

    public LocationTracker setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationTracker setGps(Boolean gps) {
        this.gps = gps;
        return this;
    }

    public LocationTracker setNetWork(Boolean network) {
        this.network = network;
        return this;
    }

    public LocationTracker currentLocation(BroadcastReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    public LocationTracker start(Context context) {
        appContext = context.getApplicationContext();
        if (receiver != null) {
            appContext.registerReceiver(receiver, new IntentFilter(action));
        }
        if (appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            send(new Intent(action).putExtra(CurrentLocationReceiver.EXTRA_PERMISSION_DENIED, true));
            return this;
        }
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (gps) {
            request(LocationManager.GPS_PROVIDER);
        }
        if (network) {
            request(LocationManager.NETWORK_PROVIDER);
        }
        return this;
    }

    private void request(String provider) {
        if (locationManager.getAllProviders().contains(provider)) {
            locationManager.requestLocationUpdates(provider, interval, 0, locationListener, Looper.getMainLooper());
        }
    }

    private void send(Intent intent) {
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    public void stopLocationService(Context context) {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        if (receiver != null && appContext != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
