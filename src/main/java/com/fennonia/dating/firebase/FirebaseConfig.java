/*
 * Wraps the Firebase Remote Config singleton. The constructor applies default settings and the
 * defaults from the remote_config_defaults XML resource. fetchFilter starts a fetch and returns
 * the current "filter" flag, and getCacheExpiration supplies the cache age that fetch uses. When
 * the fetch completes, its callback writes the flag into the filter field.
 */
package com.fennonia.dating.firebase;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fennonia.dating.R;

/**
 * Firebase Remote Configurations
 */
public class FirebaseConfig {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseRemoteConfigSettings configSettings;
    /**
     * Cache age in seconds: 3600 * 12 = 43200, so twelve hours pass before a fetch goes back to
     * the server.
     */
    private long cacheExpiration = 3600 * 12;
    private boolean filter = false;

    public FirebaseConfig(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

    }

    public FirebaseRemoteConfig getmFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    public boolean fetchFilter(Activity activity){
        mFirebaseRemoteConfig.fetch(getCacheExpiration())
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        } else {
                            Log.d("","");
                        }

                        // This runs after either branch, so a failed fetch still leaves filter
                        // holding the last activated value, or else the default.
                        filter = mFirebaseRemoteConfig.getBoolean("filter");
                    }
                });
        // The fetch completes later, so this answers the value in force now: the last activated
        // one, else the default.
        return mFirebaseRemoteConfig.getBoolean("filter");
    }

    public long getCacheExpiration() {
        boolean isDeveloperMode = mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

        if (isDeveloperMode) {
            // In developer mode the field itself is set to zero, so it stays zero on every later
            // call.
            cacheExpiration = 0;
        }

        return cacheExpiration;
    }
}
