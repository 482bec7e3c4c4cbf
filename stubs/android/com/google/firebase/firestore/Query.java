// Stand-in for Firebase Firestore's Query: a collection of the in-memory store narrowed by
// equality filters, read once (get) or watched (addSnapshotListener).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final List<String> fields;
    private final List<Object> values;

    Query(FirebaseFirestore db, String path, List<String> fields, List<Object> values) {
        this.db = db;
        this.path = path;
        this.fields = fields;
        this.values = values;
    }

    /**
     * field may be a dotted path into nested maps.
     */
    public Query whereEqualTo(String field, Object value) {
        List<String> moreFields = new ArrayList<>(fields);
        List<Object> moreValues = new ArrayList<>(values);
        moreFields.add(field);
        moreValues.add(BeanMapper.toValue(value));
        return new Query(db, path, moreFields, moreValues);
    }

    boolean matches(Map<String, Object> data) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(BeanMapper.valueAt(data, fields.get(i)), values.get(i))) return false;
        }
        return true;
    }

    /**
     * The matching documents now; each one is listed as ADDED in getDocumentChanges.
     */
    public Task<QuerySnapshot> get() {
        // The task is already complete when returned, unlike Firestore, whose get reads from the
        // server or cache and completes later.
        return Tasks.forResult(snapshot(new TreeMap<String, Map<String, Object>>(), db.query(this)));
    }

    /**
     * The first event holds every matching document as ADDED; later events come after writes that
     * add, change or remove a matching document.
     */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        return db.watch(new FirebaseFirestore.Watch(db) {
            private Map<String, Map<String, Object>> last = new TreeMap<>();

            @Override
            void refresh(boolean first) {
                Map<String, Map<String, Object>> now = db.query(Query.this);
                final QuerySnapshot snapshot = snapshot(last, now);
                last = now;
                if (first || !snapshot.getDocumentChanges().isEmpty()) {
                    // The error argument is always null in this stub, whereas Firestore can call
                    // the listener with an exception, for example when access is denied.
                    deliver(() -> listener.onEvent(snapshot, null));
                }
            }
        });
    }

    private static QuerySnapshot snapshot(Map<String, Map<String, Object>> before, Map<String, Map<String, Object>> now) {
        List<DocumentSnapshot> documents = new ArrayList<>();
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : before.entrySet()) {
            if (!now.containsKey(doc.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new DocumentSnapshot(doc.getKey(), doc.getValue())));
            }
        }
        for (Map.Entry<String, Map<String, Object>> doc : now.entrySet()) {
            DocumentSnapshot snapshot = new DocumentSnapshot(doc.getKey(), doc.getValue());
            documents.add(snapshot);
            Map<String, Object> old = before.get(doc.getKey());
            if (old == null) changes.add(new DocumentChange(DocumentChange.Type.ADDED, snapshot));
            else if (!old.equals(doc.getValue())) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, snapshot));
        }
        return new QuerySnapshot(documents, changes);
    }
}
