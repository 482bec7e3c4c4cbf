// Stand-in for Firebase Firestore's FirebaseFirestoreException: why a store operation failed.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
