// Stand-in for Firebase Firestore's DocumentSnapshot: one document of the in-memory store as it
// was when read (data is null when the document does not exist).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    /**
     * A copy of the fields, or null when the document does not exist.
     */
    public Map<String, Object> getData() {
        return data == null ? null : BeanMapper.toMap(data);
    }

    /**
     * The fields mapped into a new T (see BeanMapper), or null when the document does not exist.
     */
    @SuppressWarnings("unchecked")
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : (T) BeanMapper.convert(data, valueType);
    }
}
