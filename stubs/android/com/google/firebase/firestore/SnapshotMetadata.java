// Stand-in for Firebase Firestore's SnapshotMetadata. The in-memory store applies every write at
// once and has no cache: nothing is ever pending and nothing comes from a cache.
package com.google.firebase.firestore;

public class SnapshotMetadata {
    SnapshotMetadata() {
    }

    public boolean hasPendingWrites() {
        return false;
    }

    public boolean isFromCache() {
        return false;
    }
}
