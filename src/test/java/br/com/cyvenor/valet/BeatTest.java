package br.com.cyvenor.valet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BeatTest {

    private static String message() {
        return shadowOf(Play.dialog()).getMessage().toString();
    }

    @Test
    public void beatingALevelKeepsTheFirstOrFewerMoves() {
        Activity activity = Play.start().get();
        // An extra move first: car 3 in row 0 goes left.
        Play.drag(activity, 4, 0, -1, 0);
        Play.solveFirstLevel(activity);
        assertEquals("Good job!", shadowOf(Play.dialog()).getTitle());
        assertEquals("You solved this level in 8 moves.", message());
        Play.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Level 1-1", Play.text(activity, R.id.levelTextView));
        assertEquals("3:2", Play.cell(activity, 5));
        assertEquals("0", Play.text(activity, R.id.movesTextView));
        assertEquals("Record: 8", Play.text(activity, R.id.recordTextView));

        Play.solveFirstLevel(activity);
        assertTrue(message(), message().contains("7 moves, a new record! Your old record was 8"));
        Play.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Record: 7", Play.text(activity, R.id.recordTextView));

        Play.solveFirstLevel(activity);
        assertEquals("You solved this level in 7 moves. Your record is 7.", message());
        Play.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Level 1-2", Play.text(activity, R.id.levelTextView));
        assertEquals("0", Play.text(activity, R.id.movesTextView));
        assertEquals(7, Play.prefs().getInt("recordMovesForWorld0Level0", -1));
    }

    @Test
    public void beatingAWorldKeepsAFasterTime() {
        // The last level of the first world, with only the VIP car left, 90 seconds in.
        Play.prefs().edit().putString("savedLevel", "0;2;2:4:2:5")
                           .putLong("savedTime", 90000).commit();
        Activity activity = Play.start().get();
        Play.drag(activity, 2, 4, 0, -4);
        Play.idle(1500);
        assertEquals("Congratulations!", shadowOf(Play.dialog()).getTitle());
        assertTrue(message(), message().startsWith("You solved this level in 5 moves."));
        assertTrue(message(), message().endsWith(", a new record!"));
        long record = Play.prefs().getLong("recordTimeForWorld0", -1);
        assertTrue(record > 90000 && record < 95000);

        Play.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Level 2-1", Play.text(activity, R.id.levelTextView));
        assertEquals("00:00", Play.text(activity, R.id.clockTextView));
    }

    @Test
    public void beatingTheLastWorldSlowerOffersOnlyToPlayItAgain() {
        Play.prefs().edit().putString("savedLevel", "1;2;2:4:2:5")
                           .putLong("savedTime", 90000)
                           .putLong("recordTimeForWorld1", 60000).commit();
        Activity activity = Play.start().get();
        Play.drag(activity, 2, 4, 0, -4);
        Play.idle(1500);
        assertTrue(message(), message().endsWith("Your record is 01:00."));
        assertEquals(60000, Play.prefs().getLong("recordTimeForWorld1", -1));
        assertEquals(View.GONE, Play.dialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        Play.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Level 2-1", Play.text(activity, R.id.levelTextView));
    }

    @Test
    public void recordsStayWhenTheGameIsOpenedAgain() {
        ActivityController<ValetActivity> controller = Play.start();
        Play.solveFirstLevel(controller.get());
        Play.click(AlertDialog.BUTTON_NEGATIVE);
        controller.pause().stop().destroy();

        assertEquals("Record: 7", Play.text(Play.start().get(), R.id.recordTextView));
    }

}
