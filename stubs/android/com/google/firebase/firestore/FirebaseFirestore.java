// Stand-in for Firebase Cloud Firestore's entry point (com.google.firebase.firestore.FirebaseFirestore):
// an in-memory document store shared by the whole process. Every write re-evaluates the snapshot
// listeners; their events are posted to the main looper.
package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // collection path ("users", "chat/<id>/data") -> document id -> data; a stored map is never
    // changed in place, each write stores a new one
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * For tests: empties the store and drops every listener.
     */
    public static synchronized void reset() {
        if (instance != null) instance.clear();
    }

    private synchronized void clear() {
        for (Watch watch : watches) watch.active = false;
        watches.clear();
        collections.clear();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Object> read(String collectionPath, String id) {
        TreeMap<String, Map<String, Object>> docs = collections.get(collectionPath);
        return docs == null ? null : docs.get(id);
    }

    /**
     * The documents of the query's collection that pass its filters, ordered by id.
     */
    synchronized TreeMap<String, Map<String, Object>> query(Query query) {
        TreeMap<String, Map<String, Object>> result = new TreeMap<>();
        TreeMap<String, Map<String, Object>> docs = collections.get(query.path);
        if (docs != null) {
            for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
                if (query.matches(doc.getValue())) result.put(doc.getKey(), doc.getValue());
            }
        }
        return result;
    }

    /**
     * Stores the document, or deletes it when data is null, then lets every listener look again.
     */
    synchronized void write(String collectionPath, String id, Map<String, Object> data) {
        TreeMap<String, Map<String, Object>> docs = collections.get(collectionPath);
        if (docs == null) {
            docs = new TreeMap<>();
            collections.put(collectionPath, docs);
        }
        if (data == null) docs.remove(id);
        else docs.put(id, data);
        for (Watch watch : new ArrayList<>(watches)) watch.refresh(false);
    }

    synchronized ListenerRegistration watch(Watch watch) {
        watches.add(watch);
        watch.refresh(true);
        return watch;
    }

    /**
     * One snapshot listener. refresh runs under the store's lock and posts an event when what the
     * listener sees has changed (always on the first call).
     */
    abstract static class Watch implements ListenerRegistration {
        final FirebaseFirestore db;
        volatile boolean active = true;

        Watch(FirebaseFirestore db) {
            this.db = db;
        }

        abstract void refresh(boolean first);

        void deliver(final Runnable event) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) event.run();
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (db) {
                db.watches.remove(this);
            }
        }

        /**
         * Removes this listener when the activity stops.
         */
        void removeOnStop(final Activity activity) {
            final Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity stopped) {
                    if (stopped != activity) return;
                    Watch.this.remove();
                    application.unregisterActivityLifecycleCallbacks(this);
                }

                @Override
                public void onActivityCreated(Activity a, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }
}
