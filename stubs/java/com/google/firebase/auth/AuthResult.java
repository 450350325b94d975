/*
 * Part of the stand-in for Firebase Authentication (not served here): the outcome of a successful
 * sign-in of the stand-in (see FirebaseAuth).
 */
package com.google.firebase.auth;

public interface AuthResult {

    /**
     * Only getUser here; Firebase's AuthResult also has getCredential.
     */
    FirebaseUser getUser();
}
