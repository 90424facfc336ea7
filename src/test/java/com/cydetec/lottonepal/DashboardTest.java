/*
 * Drives MainActivity's dashboard tab against the lottery server and the offline cache kept by
 * PreferenceManager. A test either seeds the cache before starting the activity to check the
 * cached rows, or calls dashboard(). dashboard() creates a server account holding 7 points and
 * waits until the next-draw record and the prize table have reached the cache. Rows are reached in
 * the RecyclerView by adapter position: 0 holds balance, points and tickets, 2 the next-draw card
 * and its buttons, 4 the refer link and 5 the social web page. Other tests cover the bottom
 * navigation and the web screens that post the user's id and handle back.
 */
package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class DashboardTest extends AppTest {
    /**
     * Builds a new OfflineQuestions on each call, so every poll in the waits below reads the store
     * again.
     */
    private PreferenceManager.OfflineQuestions cache() {
        return new PreferenceManager(RuntimeEnvironment.getApplication()).new OfflineQuestions();
    }

    /** A signed-in user with an account on the server, on the dashboard once the server has answered. */
    private MainActivity dashboard() throws Exception {
        signIn();
        // user_name is "d" plus eight characters of the random uid. substring(5, 13) skips the
        // "user-" prefix, so uid "user-1a2b3c4d-..." gives the name "d1a2b3c4d".
        post("create_account", "1", "user_name", "d" + uid.substring(5, 13), "fbid", uid);
        // Gives the new account 7 points, which the dashboard's point box is later expected to
        // show.
        post("add_point", "1", "point", "7", "fbid", uid);
        MainActivity main = start(MainActivity.class);
        // Polls until both the next-draw record and the prize table have been cached.
        waitUntil(() -> !cache().getChallengeDate().isEmpty() && !cache().getPointQuote().isEmpty());
        // One more idle lets work posted alongside the cached answers run before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The rows of the tab's list once the fragment's view is made again, as when it comes back from the back stack. */
    private static int rowsOfTheViewMadeAgain(MainActivity main, int list) {
        // Detach and attach, each committed at once with commitNow, make the fragment's view again
        // while the fragment object stays. The returned count is the number of rows the remade
        // view gets.
        androidx.fragment.app.Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        return ((RecyclerView) main.findViewById(list)).getAdapter().getItemCount();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewDashBoard);
        // Scrolls first, because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out; the idle lets the layout pass run.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheCacheThenTheServersRowsAndTheTabsSwitch() throws Exception {
        // Seeds the cache before any server call, so the first start must show these values. A
        // balance of 12.5 becomes "Rs 12.5", and a ticket_count of 2 becomes "You purchased 2
        // tickets".
        cache().setDashBoard("{\"balance\":12.5,\"point\":3,\"ticket_count\":2}");
        signIn();
        MainActivity main = start(MainActivity.class);
        assertEquals("Dashboard", main.getSupportActionBar().getTitle());
        assertEquals("Rs 12.5", text(row(main, 0), R.id.txtRuby));
        assertEquals("You purchased 2 tickets", text(row(main, 0), R.id.txtEligibility));
        assertEquals("Next Jackpot", text(row(main, 2), R.id.txtTime));
        // Starting MainActivity must also start MyService.
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The first activity is finished before dashboard() starts a second one with a server
        // account.
        main.finish();

        main = dashboard();
        // The server's values now replace the seeded ones: balance 0.0, the 7 points added in
        // dashboard(), and no tickets.
        assertEquals("Rs 0.0", text(row(main, 0), R.id.txtRuby));
        assertEquals("7", text(row(main, 0), R.id.txtPoint));
        assertEquals("No tickets purchased yet", text(row(main, 0), R.id.txtEligibility));
        View draw = row(main, 2);
        assertEquals("2027-01-01 18:00 On Jackpot", text(draw, R.id.txtTime));
        assertEquals("New Year Jackpot", text(draw, R.id.txtTitle));
        assertEquals("Rs 10,00,000", text(draw, R.id.txtPrize));
        // The cached prize table has 14 rows, the same number as the rows txtName1 to txtName14 of
        // the table dialog.
        assertEquals(14, new JSONObject(cache().getPointQuote()).getInt("count"));

        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_practice);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Instant Play", main.getSupportActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FragmentQuizPractice);
        // After its view is made again, the Instant Play list must hold 3 rows and the dashboard
        // list 6.
        assertEquals(3, rowsOfTheViewMadeAgain(main, R.id.recyclerViewInstantPlay));
        tabs.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dashboard", main.getSupportActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FragmentQuizHome);
        assertEquals(6, rowsOfTheViewMadeAgain(main, R.id.recyclerViewDashBoard));
    }

    @Test
    public void theMoneyButtonShowsThePrizeTableOfTheNextDraw() throws Exception {
        MainActivity main = dashboard();
        row(main, 2).findViewById(R.id.btnViewMoneyQuote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The money button opens an AlertDialog built from the cached prize table. Row 1 is "6 +
        // Lucky" with a shared prize of 1000000.0, and row 14 is "None" and not shared.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View table = dialog.getWindow().getDecorView();
        assertEquals("Prize (Rs)", text(table, R.id.txtValueTitle));
        assertEquals("6 + Lucky", text(table, R.id.txtName1));
        assertEquals("1000000.0", text(table, R.id.txtValue1));
        assertEquals("Yes", text(table, R.id.txtShare1));
        assertEquals("None", text(table, R.id.txtName14));
        assertEquals("No", text(table, R.id.txtShare14));
    }

    @Test
    public void aQuoteWithoutCountSaysNoQuote() throws Exception {
        // Seeds a next-draw record whose quote is an empty JSON object with no count field. The
        // money button must then title its alert "No Quote" instead of showing a table.
        cache().setChallengeDate("{\"id\":1,\"date\":\"d\",\"message\":\"m\",\"title\":\"t\",\"jackpot\":\"j\",\"winning_ticket\":\"\","
                + "\"ticket_price\":5,\"quote\":\"{}\",\"next_lotto_ready\":true}");
        signIn();
        MainActivity main = start(MainActivity.class);
        row(main, 2).findViewById(R.id.btnViewMoneyQuote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Quote", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** A web page screen: posted fbid=uid over https, titled from the page, and back goes back in the page. */
    void assertPostsTheUserAndGoesBack(WebView page, String url, androidx.appcompat.app.ActionBar bar) {
        // Shadow.extract gives the PostingWebView shadow, which recorded the URL and body passed
        // to postUrl.
        PostingWebView shadow = Shadow.extract(page);
        assertEquals(url, shadow.postedUrl);
        assertTrue(url.startsWith("https://"));
        // The posted body is the form field fbid set to the signed-in user's uid.
        assertEquals("fbid=" + uid, shadow.postedData);
        shadowOf(Looper.getMainLooper()).idle();
        // After the page loads, the action bar title must follow the page's title.
        assertEquals(page.getTitle(), bar.getTitle());
        // Marks the page as having history, so a back key should step back in the page and not
        // leave the screen.
        shadow.setCanGoBack(true);
        // View keeps its OnKeyListener in the private ListenerInfo object. Reflection reads it so
        // the test can call the listener directly with a back key-down event.
        Object listeners = ReflectionHelpers.getField(page, "mListenerInfo");
        View.OnKeyListener back = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        assertTrue(back.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The listener must consume the key and call goBack exactly once.
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void theDrawCardOpensTicketsResultsAndTheLiveDraw() throws Exception {
        MainActivity main = dashboard();
        View draw = row(main, 2);
        // Each card button starts its own screen. startedBy takes the next started intent off the
        // queue, so each check sees only the latest click.
        draw.findViewById(R.id.btnPurchaseTicket).performClick();
        assertEquals(ActivityBuyTickets.class.getName(), startedBy(main));
        draw.findViewById(R.id.btnViewResult).performClick();
        assertEquals(ActivityResult.class.getName(), startedBy(main));
        draw.findViewById(R.id.btnJoinWatch).performClick();
        assertEquals(ActivityLive.class.getName(), startedBy(main));

        // Robolectric does not launch activities that startActivity requests, so each screen is
        // started here directly. The check uses the URL field the activity itself holds.
        ActivityBuyTickets tickets = start(ActivityBuyTickets.class);
        assertPostsTheUserAndGoesBack(tickets.findViewById(R.id.webViewTicketManager), tickets.urlTicketManager, tickets.getSupportActionBar());
        ActivityResult results = start(ActivityResult.class);
        assertPostsTheUserAndGoesBack(results.findViewById(R.id.webViewResult), results.urlResultManager, results.getSupportActionBar());
        start(ActivityLive.class);
    }

    @Test
    public void referSharesTheStoreLinkAndTheSocialRowLoadsItsPage() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        // The refer text in row 4 must send an ACTION_SEND share whose text carries the app's
        // store link. The web view in row 5 must load the social page.
        row(main, 4).findViewById(R.id.txtRefer).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        assertEquals("http://apps.acme.example/widgets/social/", shadowOf((WebView) row(main, 5).findViewById(R.id.webSocial)).getLastLoadedUrl());
    }

    @Test
    public void theProfileTabShowsTheUsersPage() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FragmentProfile);
        // The profile tab must post fbid to its fixed https page and handle back in the same way
        // as the other web screens.
        assertPostsTheUserAndGoesBack(main.findViewById(R.id.webViewProfile),
                "https://apps.quizhost.example/lotterybattle/widgets/user_detail/index.php", main.getSupportActionBar());
    }
}
