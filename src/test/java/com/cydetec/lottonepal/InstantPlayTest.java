/*
 * Drives the Instant Play tab of MainActivity, whose list holds the number pads in row 0 and the
 * ticket controller in row 2. Tests tap pad buttons found by their label, read the controller's
 * seven boxes, and press its Draw, Shuffle and Clear buttons. Draw must refuse an incomplete
 * ticket with an "Incorrect Ticket" alert. A full ticket must start DrawActivity with the sorted
 * numbers as a JSON array and the lucky digit as an int extra.
 */
package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class InstantPlayTest extends AppTest {
    /**
     * Set by openInstantPlay, which each test calls first.
     */
    private MainActivity main;

    private View row(int position) {
        RecyclerView list = main.findViewById(R.id.recyclerViewInstantPlay);
        // Idles first so that pending list updates are laid out before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pad button showing this label: the 0-9 pad's row lies below the 6/49 pad's. */
    private View padButton(String label, boolean luckyDigit) {
        ViewGroup pad = (ViewGroup) row(0);
        View found = null;
        for (int i = 0; i < pad.getChildCount(); i++) {
            View button = pad.getChildAt(i);
            // The labels 0 to 9 appear on both pads. When a label repeats, the lower button is
            // kept for the lucky digit and the upper one for the 6/49 pad.
            if (((TextView) button).getText().toString().equals(label)
                    && (found == null || (button.getY() > found.getY()) == luckyDigit)) {
                found = button;
            }
        }
        return found;
    }

    /** The seven boxes of the controller row: six numbers, then the lucky digit. */
    private String[] ticket() {
        View controller = row(2);
        int[] ids = {R.id.txt01, R.id.txt02, R.id.txt03, R.id.txt04, R.id.txt05, R.id.txt06, R.id.txt07};
        String[] boxes = new String[7];
        for (int i = 0; i < 7; i++) {
            boxes[i] = ((TextView) controller.findViewById(ids[i])).getText().toString();
        }
        return boxes;
    }

    private void openInstantPlay() throws Exception {
        signIn();
        main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_practice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedTicketShowsInTheControllerAndDrawOpensTheDraw() throws Exception {
        openInstantPlay();
        row(2).findViewById(R.id.btnDraw).performClick();
        assertEquals("Incorrect Ticket", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Seven numbers are tapped for six slots. The controller then shows 1 7 12 23 30 49, so
        // the seventh tap, 13, is not kept and the numbers are sorted.
        for (String number : new String[]{"7", "49", "1", "23", "30", "12", "13"}) {
            padButton(number, false).performClick();
        }
        // Two lucky digits are tapped, and the second one, 9, replaces the first.
        padButton("4", true).performClick();
        padButton("9", true).performClick();
        assertEquals("1 7 12 23 30 49 9", String.join(" ", ticket()));

        row(2).findViewById(R.id.btnDraw).performClick();
        Intent draw = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // The numbers must travel as a JSON array in ascending order, not in the order they were
        // tapped.
        assertEquals("[1,7,12,23,30,49]", draw.getStringExtra("ticket_array_string"));
        assertEquals(9, draw.getIntExtra("lucky_number", -1));
    }

    @Test
    public void shuffleFillsTheTicketAndClearEmptiesIt() throws Exception {
        openInstantPlay();
        row(2).findViewById(R.id.btnShuffle).performClick();
        // Two seconds of looper time let delayed updates from the shuffle run before the boxes are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String[] ticket = ticket();
        Set<String> numbers = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            int number = Integer.parseInt(ticket[i]);
            assertTrue(number >= 1 && number <= 49);
            numbers.add(ticket[i]);
        }
        // A set size of 6 proves the shuffled numbers are distinct.
        assertEquals(6, numbers.size());
        assertTrue(ticket[6].matches("[0-9]"));

        row(2).findViewById(R.id.btnClear).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Seven empty boxes joined by single spaces give six spaces, so every box must be empty.
        assertEquals("      ", String.join(" ", ticket()));
        // The count of 59 is 49 buttons on the 6/49 pad plus 10 on the 0-9 pad. Drawing the pad
        // again after the clear must not add them a second time.
        assertEquals("the pad drawn again holds its 59 buttons once", 59, ((ViewGroup) row(0)).getChildCount());
    }
}
