/* Part of the Firebase Authentication stand-in (see FirebaseAuth): a Google ID token to sign in with. */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
