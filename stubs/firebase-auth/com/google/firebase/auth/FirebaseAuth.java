/*
 * Stand-in for Firebase Authentication, a Google sign-in service that is not rebuilt here and that
 * no registry this project reaches serves. It keeps the signed-in user in memory: signing in with a
 * Google credential signs in the user that the credential's ID token names (see FirebaseUser).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Completes at once: with the user the token names, or failed when the token can't be read. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            currentUser = FirebaseUser.fromIdToken(credential.idToken);
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The ID token can't be read", e));
        }
        return Tasks.forResult(new AuthResult() {});
    }
}
