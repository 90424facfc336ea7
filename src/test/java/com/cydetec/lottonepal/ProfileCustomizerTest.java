package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;

public class ProfileCustomizerTest extends AppTest {

    private static int background(TextView view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Sends one action to the lottery server through the app's ServerRequest and waits for the answer. */
    static JSONObject post(android.content.Context context, String... keysAndValues) throws Exception {
        final String[] answer = new String[1];
        ServerRequest request = new ServerRequest(context, new ServerRequest.RequestListener() {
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

    @Test
    public void aUserNameIsCheckedThenTheAccountIsCreatedAndTheDashboardOpensOnce() throws Exception {
        signIn();
        ActivityProfileCustomizer customizer = start(ActivityProfileCustomizer.class);
        TextView field = customizer.findViewById(R.id.txtUserName);
        waitUntil(() -> shown(field));
        String name = "p" + uid.substring(5, 13);

        field.setText("abc");
        assertEquals(R.drawable.normal_selection, background(field));
        field.setText("9" + name);
        assertEquals(R.drawable.wrong_selection, background(field));
        field.setText(name);
        waitUntil(() -> background(field) == R.drawable.correct_selection);

        PreferenceManager preferences = new PreferenceManager(customizer);
        PreferenceManager.OfflineQuestions cache = preferences.new OfflineQuestions();
        customizer.findViewById(R.id.btnCreateAccount).performClick();
        waitUntil(() -> !cache.getChallengeDate().isEmpty());
        assertTrue(customizer.isFinishing());
        assertEquals(MainActivity.class.getName(), startedBy(customizer));
        assertNull(startedBy(customizer));

        PreferenceManager.UserInfo userInfo = preferences.new UserInfo();
        assertEquals(name, userInfo.getUserName());
        assertTrue(userInfo.hasUserCreatedAccount());
        assertEquals(email, userInfo.getLastEmail());
        assertTrue(userInfo.getUserDbId() > 0);
        assertEquals(1, new JSONObject(cache.getDashBoard()).getInt("get_dash_board"));
        assertEquals("New Year Jackpot", new JSONObject(cache.getChallengeDate()).getString("title"));
    }

    @Test
    public void theNameComesFromTheServerAndANameAnotherAccountHoldsIsTaken() throws Exception {
        signIn();
        String name = "q" + uid.substring(5, 13);
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        post(context, "create_account", "1", "user_name", name, "fbid", uid, "gmail", email);
        post(context, "create_account", "1", "user_name", name + "x", "fbid", uid + "-other");

        ActivityProfileCustomizer customizer = start(ActivityProfileCustomizer.class);
        TextView field = customizer.findViewById(R.id.txtUserName);
        waitUntil(() -> field.getText().toString().equals(name));
        waitUntil(() -> background(field) == R.drawable.correct_selection);

        field.setText(name + "x");
        waitUntil(() -> background(field) == R.drawable.wrong_selection);
        customizer.findViewById(R.id.btnCreateAccount).performClick();
        assertFalse(customizer.isFinishing());
    }
}
