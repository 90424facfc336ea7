/*
 * Exercises DrawActivity, whose machine shuffles ball views, draws six distinct numbers from 1 to
 * 49 and a lucky digit, and compares them with the ticket from the intent. runTheMachine advances
 * the main looper until a draw ends and the point table dialog shows. Each round then checks the
 * drawn numbers, the highlighting of matched ticket boxes, the highlighted table row and the
 * points total in the action bar subtitle. The points per row come from the table fetched from the
 * server and saved through PreferenceManager, so the test and the activity read the same values.
 * Other tests cover a stored table with no rows, the shuffle animation and its stopping with the
 * screen.
 */
package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

public class DrawTest extends AppTest {
    /**
     * The views of the seven drawn values: six numbers, then the lucky digit.
     */
    private static final int[] DRAWN = {R.id.txtN1, R.id.txtN2, R.id.txtN3, R.id.txtN4, R.id.txtN5, R.id.txtN6, R.id.txtN7};
    /**
     * The views of the ticket's seven values, in the same order as DRAWN.
     */
    private static final int[] USER = {R.id.txtU1, R.id.txtU2, R.id.txtU3, R.id.txtU4, R.id.txtU5, R.id.txtU6, R.id.txtU7};
    /**
     * The fourteen rows of the point table dialog. ROW_IDS[0] is the top row.
     */
    private static final int[] ROW_IDS = {R.id.txtId1, R.id.txtId2, R.id.txtId3, R.id.txtId4, R.id.txtId5, R.id.txtId6, R.id.txtId7,
            R.id.txtId8, R.id.txtId9, R.id.txtId10, R.id.txtId11, R.id.txtId12, R.id.txtId13, R.id.txtId14};

    private static int number(TextView box) {
        // trim keeps surrounding spaces in a box from breaking parseInt.
        return Integer.parseInt(box.getText().toString().trim());
    }

    /** Lets the machine run until the lucky digit is drawn and the point table shows. */
    private static void runTheMachine() throws InterruptedException {
        // Sixty steps of 100 ms advance the looper clock by six seconds, running the machine's
        // delayed ticks in order. The wait then covers whatever is still pending until a dialog is
        // showing.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMachineDrawsMatchesAndAddsThePointsOfTheResult() throws Exception {
        signIn();
        Context context = RuntimeEnvironment.getApplication();
        post("create_account", "1", "user_name", "w" + uid.substring(5, 13), "fbid", uid);
        JSONObject pointTable = post("get_point_quote", "1");
        // Saves the fetched table into the cache that the activity reads, so each row index maps
        // to the same points in the test and in the app.
        new PreferenceManager(context).new OfflineQuestions().updatePointQuote(pointTable.toString());
        // The same values as ticket() below; ticket[6] is the lucky digit 5.
        int[] ticket = {3, 9, 17, 25, 33, 41, 5};
        DrawActivity draw = start(DrawActivity.class, ticket());
        // Waits for the new account's starting score to reach the subtitle before any round is
        // checked.
        waitUntil(() -> "points : 0".contentEquals(draw.getSupportActionBar().getSubtitle()));

        int total = 0, losses = 0;
        // Draws until two rounds in a row give no points, with at most 12 rounds. The ad button
        // must show only once that second loss has happened.
        for (int round = 0; round < 12 && losses < 2; round++) {
            if (round > 0) {
                draw.findViewById(R.id.btnReDraw).performClick();
            }
            runTheMachine();
            Set<Integer> drawn = new HashSet<>();
            for (int i = 0; i < 6; i++) {
                int number = number(draw.findViewById(DRAWN[i]));
                assertTrue(number >= 1 && number <= 49);
                drawn.add(number);
            }
            // A set size of 6 proves the six drawn numbers are distinct.
            assertEquals(6, drawn.size());
            int lucky = number(draw.findViewById(DRAWN[6]));
            int matched = 0;
            for (int i = 0; i < 7; i++) {
                TextView box = draw.findViewById(USER[i]);
                assertEquals(ticket[i], number(box));
                // Positions 0 to 5 match if the drawn set holds the number, and position 6 matches
                // only if it equals the lucky digit. Only the first six count toward matched.
                boolean match = i < 6 ? drawn.contains(ticket[i]) : lucky == ticket[6];
                matched += match && i < 6 ? 1 : 0;
                assertEquals(match ? R.drawable.digit_box_match49_higlighter : R.drawable.digit_box_unselected, background(box));
            }
            // Row 13 means nothing matched. Each matched number moves the row up by two and the
            // lucky digit by one. For example, 3 numbers plus the lucky digit gives 13 - (6 + 1) =
            // 6, and all six plus the lucky digit gives row 0.
            int row = 13 - (matched * 2 + (lucky == ticket[6] ? 1 : 0));
            assertEquals(R.drawable.row_highlight_yellow, background(ShadowDialog.getLatestDialog().findViewById(ROW_IDS[row])));
            // The table is keyed by the row index written as a string.
            int points = pointTable.getJSONObject(String.valueOf(row)).getInt("point");
            assertEquals(points, draw.lastPointRewarded);
            total += points;
            // Any round that gives points resets the loss streak to zero.
            losses = points > 0 ? 0 : losses + 1;
            String subtitle = "points : " + total;
            // The subtitle must show the running total over all rounds so far.
            waitUntil(() -> subtitle.contentEquals(draw.getSupportActionBar().getSubtitle()));
            assertTrue(shown(draw.findViewById(R.id.btnReDraw)));
            assertEquals(losses >= 2, shown(draw.findViewById(R.id.btnVideAd)));
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(2, losses);
        draw.findViewById(R.id.btnVideAd).performClick();
        assertTrue("no ad is loaded offline, so it loads again", shown(draw.findViewById(R.id.btnVideAd)));

        // Opening the table from the menu outside a draw must highlight no row.
        shadowOf(draw).clickMenuItem(R.id.action_show_quote);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int id : ROW_IDS) {
            assertTrue(background(ShadowDialog.getLatestDialog().findViewById(id)) != R.drawable.row_highlight_yellow);
        }
    }

    private static Intent ticket() {
        return new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class)
                .putExtra("ticket_array_string", "[3,9,17,25,33,41]").putExtra("lucky_number", 5);
    }

    @Test
    public void withoutAPointTableTheDrawStillEndsAndOffersARedraw() throws Exception {
        signIn();
        // Whether the stored table is an empty string or an empty JSON object, the draw must end
        // with 0 points and a redraw button. The menu's table must open in both cases.
        for (String stored : new String[]{"", "{}"}) {
            new PreferenceManager(RuntimeEnvironment.getApplication()).new OfflineQuestions().updatePointQuote(stored);
            DrawActivity draw = start(DrawActivity.class, ticket());
            runTheMachine();
            assertTrue(shown(draw.findViewById(R.id.btnReDraw)));
            assertEquals(0, draw.lastPointRewarded);
            shadowOf(draw).clickMenuItem(R.id.action_show_quote);
        }
    }

    /** How many of the machine's views stand elsewhere after this time (a moved ball is also brought to the front). */
    private static int moved(ViewGroup machine, long millis) {
        // Records each child's position as an "x,y" string, advances the clock, then counts the
        // children whose string has changed. The map is keyed by view, so a change in child order
        // does not affect the count.
        Map<View, String> before = new HashMap<>();
        for (int i = 0; i < machine.getChildCount(); i++) {
            before.put(machine.getChildAt(i), machine.getChildAt(i).getX() + "," + machine.getChildAt(i).getY());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        int moved = 0;
        for (Map.Entry<View, String> ball : before.entrySet()) {
            moved += ball.getValue().equals(ball.getKey().getX() + "," + ball.getKey().getY()) ? 0 : 1;
        }
        return moved;
    }

    @Test
    public void theMachineMovesOneBallATimeDrawsEveryDigitAndStopsWithTheScreen() throws Exception {
        signIn();
        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class, ticket()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup machine = controller.get().findViewById(R.id.layoutDrawMachine);
        assertTrue(machine.getChildCount() > 30);
        // At most two children may move within 50 ms, which checks that the shuffle moves balls
        // one at a time and not all together.
        assertTrue(moved(machine, 50) <= 2);

        // The view holder at position 0 holds the draw logic. Its draw method and drawTicket field
        // are reached by reflection.
        Object holder = ((RecyclerView) controller.get().findViewById(R.id.recyclerViewDraw)).findViewHolderForAdapterPosition(0);
        Set<Integer> luckyDigits = new HashSet<>();
        // Across 2000 draws, each result must hold six distinct numbers, and together the results
        // must reach all ten lucky digits.
        for (int i = 0; i < 2000; i++) {
            ReflectionHelpers.callInstanceMethod(holder, "draw");
            int[] drawn = ReflectionHelpers.getField(holder, "drawTicket");
            assertEquals(6, IntStream.of(drawn).limit(6).distinct().count());
            luckyDigits.add(drawn[6]);
        }
        assertEquals("every digit of the pad can be drawn", 10, luckyDigits.size());

        // Taking the activity through pause, stop and destroy must stop the shuffle.
        controller.pause().stop().destroy();
        moved(machine, 50); // the tick posted before destroy still runs once
        assertEquals("the shuffle ends with the screen", 0, moved(machine, 1000));
    }
}
