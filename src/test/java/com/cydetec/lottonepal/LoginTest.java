package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTest {

    /** Starts the launcher of the manifest, as Android does. */
    private ActivityLogin launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(ActivityLogin.class), launch).setup().get();
    }

    @Test
    public void launcherShowsTheTermsAndTheGoogleButtonAfterTwoSeconds() throws Exception {
        ActivityLogin login = launch();
        TextView terms = login.findViewById(R.id.txtTocPP);
        assertTrue(terms.getText().toString().contains("Terms of Engagement and Privacy Policy"));
        assertFalse(shown(login.findViewById(R.id.btnGoogleLogin)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(login.findViewById(R.id.btnGoogleLogin)));

        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Terms of Engagement", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString().trim());
        for (int i = 0; i < 2; i++) {
            links[i].onClick(terms);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            WebView page = (WebView) ((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
            assertEquals(login.getString(i == 0 ? R.string.toe_link : R.string.pp_link), shadowOf(page).getLastLoadedUrl());
        }
    }

    /** Taps the Google button and plays the sign-in screen's answer back. */
    private ActivityLogin signInWithGoogle(Intent answer) throws Exception {
        ActivityLogin login = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((android.view.ViewGroup) login.findViewById(R.id.btnGoogleLogin)).getChildAt(0).performClick();
        Intent signInScreen = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signInScreen.getComponent().getClassName());
        shadowOf(login).receiveResult(signInScreen, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void aNewGoogleUserIsSignedInAndSetsUpTheProfile() throws Exception {
        ActivityLogin login = signInWithGoogle(googleSignInResult(idToken()));
        assertEquals(uid, com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(ActivityProfileCustomizer.class.getName(), startedBy(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void theLastUserSeenGoesStraightToTheDashboard() throws Exception {
        new PreferenceManager(RuntimeEnvironment.getApplication()).new UserInfo().setLastEmail(email);
        assertEquals(MainActivity.class.getName(), startedBy(signInWithGoogle(googleSignInResult(idToken()))));
    }

    @Test
    public void aSignedInUserSkipsTheScreen() throws Exception {
        signIn();
        ActivityLogin login = launch();
        assertEquals(ActivityProfileCustomizer.class.getName(), startedBy(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void noAccountFromTheSignInScreenIsAnError() throws Exception {
        ActivityLogin login = signInWithGoogle(new Intent());
        assertEquals("Error signing in", ShadowToast.getTextOfLatestToast());
        assertNull(startedBy(login));
    }

    @Test
    public void theProgressDialogHidesWhatItShowedAndShowsNothingElse() throws Exception {
        ClassHelperMethods helper = new ClassHelperMethods(launch());
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        helper.displayProgressDialog("", false);
        helper.displayTransparentProgressDialog(false);
        assertSame("hiding with none shown shows nothing", shownBefore, ShadowDialog.getLatestDialog());
        helper.displayProgressDialog("Signing in with google...", true);
        helper.displayProgressDialog("Requesting to create account", true);
        helper.displayTransparentProgressDialog(true);
        helper.displayProgressDialog("", false);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog == shownBefore || !dialog.isShowing());
        }
    }

    @Test
    public void aRefusedCredentialIsAnError() throws Exception {
        ActivityLogin login = signInWithGoogle(googleSignInResult("not-a-jwt"));
        assertEquals("Signing Failed", ShadowToast.getTextOfLatestToast());
        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        assertNull(startedBy(login));
    }
}
