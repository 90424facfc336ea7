/* Part of the Firebase Authentication stand-in (see FirebaseAuth): a signed-in user. */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUser {
    private final String uid, email, displayName, photoUrl;

    private FirebaseUser(String uid, String email, String displayName, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /**
     * Reads the user from the payload of a Google ID token, a JWT: the claims sub, email, name and
     * picture. The signature is not checked.
     */
    static FirebaseUser fromIdToken(String idToken) throws JSONException {
        String payload = new String(Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE));
        JSONObject claims = new JSONObject(payload);
        return new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                claims.optString("name", null), claims.optString("picture", null));
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
