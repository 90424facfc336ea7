package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

public class ProfileCustomizerTest extends AppTest {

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
    public void theNameComesFromTheServerAndOnlyTheReplyForTheTextInTheFieldCounts() throws Exception {
        withPhoto = false;
        signIn();
        String name = "q" + uid.substring(5, 13);
        post("create_account", "1", "user_name", name, "fbid", uid, "gmail", email);
        post("create_account", "1", "user_name", name + "x", "fbid", uid + "-other");

        ActivityProfileCustomizer customizer = start(ActivityProfileCustomizer.class);
        TextView field = customizer.findViewById(R.id.txtUserName);
        waitUntil(() -> field.getText().toString().equals(name));
        waitUntil(() -> background(field) == R.drawable.correct_selection);

        field.setText(name + "x");
        waitUntil(() -> background(field) == R.drawable.wrong_selection);
        customizer.findViewById(R.id.btnCreateAccount).performClick();
        assertFalse(customizer.isFinishing());

        field.setText(name + "y");
        field.setText(name + "!");
        long answered = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertEquals("the reply for the free name typed before is stale", R.drawable.wrong_selection, background(field));
        customizer.findViewById(R.id.btnCreateAccount).performClick();
        assertFalse(customizer.isFinishing());

        field.setText(name);
        waitUntil(() -> background(field) == R.drawable.correct_selection);
        customizer.findViewById(R.id.btnCreateAccount).performClick();
        waitUntil(customizer::isFinishing);
        assertEquals(MainActivity.class.getName(), startedBy(customizer));
    }
}
