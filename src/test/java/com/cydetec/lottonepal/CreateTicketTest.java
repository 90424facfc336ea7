/*
 * Checks the Create Ticket screen's three-row menu. Start Draw refuses an empty ticket with an
 * Invalid Selection alert and starts nothing. Auto Pick followed by Start Draw hands DrawActivity
 * a ticket of six ascending numbers from 1 to 49 and a lucky digit from 0 to 9, and the draw
 * screen shows those seven values in its user boxes. Clear All then empties the ticket again, so
 * Start Draw is refused once more.
 */
package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CreateTicketTest extends AppTest {
    /**
     * Clicks a menu row by its position, then lets one second of main-looper time pass, so work
     * the click posted or delayed has run before the test checks anything.
     */
    private static void choose(ListView menu, int row) {
        menu.performItemClick(menu.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The caller must have shown a dialog first, or dialog is null here. Once the latest dialog is
     * dismissed or hidden, this returns null.
     */
    private static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString() : null;
    }

    @Test
    public void autoPickThenStartDrawOpensTheDrawWithTheTicket() throws Exception {
        RollingActivity rolling = start(RollingActivity.class);
        assertEquals("Create Ticket", rolling.getSupportActionBar().getTitle());
        ListView menu = rolling.findViewById(R.id.ticketMenu);
        String[] rows = new String[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = ((TextView) menu.getChildAt(i).findViewById(R.id.txtCreateTicketMenu)).getText().toString();
        }
        assertEquals("Auto Pick, Clear All, Start Draw", String.join(", ", rows));

        // No numbers are picked yet, so Start Draw (row 2) must refuse and start no activity.
        choose(menu, 2);
        assertEquals("Invalid Selection", alertTitle());
        assertNull(shadowOf(rolling).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // Auto Pick (row 0) fills the ticket, so the same Start Draw click now starts
        // DrawActivity.
        choose(menu, 0);
        choose(menu, 2);
        Intent draw = shadowOf(rolling).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        JSONArray numbers = new JSONArray(draw.getStringExtra("ticket_array_string"));
        assertEquals(6, numbers.length());
        for (int i = 0; i < 6; i++) {
            // Each number must lie in 1..49 and be greater than the one before it, which also
            // proves the six are distinct and sorted.
            assertTrue(numbers.getInt(i) >= 1 && numbers.getInt(i) <= 49 && (i == 0 || numbers.getInt(i) > numbers.getInt(i - 1)));
        }
        int lucky = draw.getIntExtra("lucky_number", -1);
        assertTrue(lucky >= 0 && lucky <= 9);
        signIn();
        // DrawActivity is started with the very intent that RollingActivity sent, so the extras
        // pass through unchanged.
        DrawActivity drawing = start(DrawActivity.class, draw);
        // txtU1 to txtU6 must show the six picked numbers in order, and txtU7 the lucky digit.
        int[] userBoxes = {R.id.txtU1, R.id.txtU2, R.id.txtU3, R.id.txtU4, R.id.txtU5, R.id.txtU6, R.id.txtU7};
        for (int i = 0; i < 7; i++) {
            assertEquals(i < 6 ? numbers.getInt(i) : lucky, Integer.parseInt(((TextView) drawing.findViewById(userBoxes[i])).getText().toString()));
        }

        // Clear All (row 1) empties the ticket, so Start Draw is refused again and nothing is
        // started.
        choose(menu, 1);
        choose(menu, 2);
        assertEquals("Invalid Selection", alertTitle());
        assertNull(shadowOf(rolling).getNextStartedActivity());
    }
}
