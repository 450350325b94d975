/*
 * Part of the stand-in for Firebase Authentication (not served here): a signed-in user of the
 * stand-in, which is always anonymous (see FirebaseAuth).
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {

    /**
     * The user's id, unique to this user.
     */
    public abstract String getUid();
}
