// Stand-in for Firebase Firestore's DocumentReference: one document of the in-memory store.
package com.google.firebase.firestore;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collectionPath, String id) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, this.collectionPath + "/" + id + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, db.read(collectionPath, id)));
    }

    /**
     * Replaces the whole document with the data (a map or a bean).
     */
    public Task<Void> set(Object data) {
        db.write(collectionPath, id, BeanMapper.toMap(data));
        return Tasks.forResult(null);
    }

    /**
     * Sets one field; a dotted path ("conversation.<uuid>.isTyping") reaches into nested maps,
     * making the missing ones. Fails when the document does not exist.
     */
    @SuppressWarnings("unchecked")
    public Task<Void> update(String field, Object value) {
        synchronized (db) {
            Map<String, Object> data = db.read(collectionPath, id);
            if (data == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + collectionPath + "/" + id));
            }
            Map<String, Object> copy = BeanMapper.toMap(data);
            Map<String, Object> map = copy;
            String[] names = field.split("\\.");
            for (int i = 0; i < names.length - 1; i++) {
                Object inner = map.get(names[i]);
                if (!(inner instanceof Map)) {
                    inner = new HashMap<String, Object>();
                    map.put(names[i], inner);
                }
                map = (Map<String, Object>) inner;
            }
            map.put(names[names.length - 1], BeanMapper.toValue(value));
            db.write(collectionPath, id, copy);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.write(collectionPath, id, null);
        return Tasks.forResult(null);
    }

    /**
     * The first event holds the document as it is now (existing or not); later events come when
     * it changes. The listener is removed when the activity stops.
     */
    public ListenerRegistration addSnapshotListener(Activity activity, final EventListener<DocumentSnapshot> listener) {
        FirebaseFirestore.Watch watch = new FirebaseFirestore.Watch(db) {
            private Map<String, Object> last;

            @Override
            void refresh(boolean first) {
                Map<String, Object> data = db.read(collectionPath, id);
                if (!first && Objects.equals(data, last)) return;
                last = data;
                final DocumentSnapshot snapshot = new DocumentSnapshot(id, data);
                deliver(() -> listener.onEvent(snapshot, null));
            }
        };
        db.watch(watch);
        watch.removeOnStop(activity);
        return watch;
    }
}
