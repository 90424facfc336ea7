package com.cydetec.lottonepal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The steps the tests share: a Google user that signs in, the main looper run until the lottery
 * server stand-in has answered, and a WebView that keeps what it was posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PostingWebView.class)
public abstract class AppTest {
    /** A new user for each test, since the server stand-in keeps its accounts for the whole run. */
    protected final String uid = "user-" + UUID.randomUUID();
    protected final String email = uid + "@example.com";
    protected boolean withPhoto = true;

    @Before
    public void signOut() {
        ReflectionHelpers.setField(FirebaseAuth.getInstance(), "currentUser", null);
    }

    /** A Google ID token (a JWT) naming this test's user; the signature is not checked. */
    protected String idToken() throws Exception {
        JSONObject claims = new JSONObject().put("sub", uid).put("email", email).put("name", "Test User")
                .put("picture", withPhoto ? "https://example.com/" + uid + "/s96-c/photo.jpg" : null);
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return "eyJhbGciOiJSUzI1NiJ9." + Base64.encodeToString(claims.toString().getBytes(), flags) + ".c2ln";
    }

    protected FirebaseUser signIn() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(), null));
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /** The answer of Google's sign-in screen for this test's user with this ID token, as Android hands it back. */
    protected Intent googleSignInResult(String idToken) throws Exception {
        JSONObject account = new JSONObject().put("id", uid).put("tokenId", idToken).put("email", email)
                .put("displayName", "Test User").put("photoUrl", "https://example.com/photo.jpg")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", uid).put("grantedScopes", new JSONArray().put("email"));
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }

    /** Runs the main looper until done holds, as the server's answers arrive on it. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Sends one action to the lottery server through the app's ServerRequest and waits for the answer. */
    protected static JSONObject post(String... keysAndValues) throws Exception {
        final String[] answer = new String[1];
        ServerRequest request = new ServerRequest(RuntimeEnvironment.getApplication(), new ServerRequest.RequestListener() {
            public void onSuccess(String response) { answer[0] = response; }
            public void onSuccess(Bitmap response) { }
            public void onFailure(VolleyError error) { answer[0] = "{}"; }
            public void onFailure(IOException e) { answer[0] = "{}"; }
        });
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.actionRequest.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        request.executeActionRequest();
        waitUntil(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    /** The drawable resource a view's background was made from. */
    protected static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity an intent that an activity started names. */
    protected static String startedBy(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Robolectric's WebView loads nothing; this one keeps what was posted to it, and loads it at once. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl, postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
            performSuccessfulPageLoadClientCallbacks();
            loadUrl(url);
        }
    }
}
