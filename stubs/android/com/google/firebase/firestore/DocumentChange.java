// Stand-in for Firebase Firestore's DocumentChange: one document added to, changed in or removed
// from a query's result since the listener's previous event.
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    private final Type type;
    private final DocumentSnapshot document;

    DocumentChange(Type type, DocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /**
     * The document after the change; for REMOVED, as it was before.
     */
    public DocumentSnapshot getDocument() {
        return document;
    }
}
