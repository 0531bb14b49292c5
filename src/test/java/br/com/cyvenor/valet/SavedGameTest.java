/*
 * Checks what a restarted game shows, by closing one activity from Play.start and starting another
 * that reads the same preferences. Board children are counted or located to see which level, car
 * positions and move count came back, or whether a saved state was dropped.
 */
package br.com.cyvenor.valet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {

    /**
     * Cars plus one other view, since Play.cell reads car i at child i + 1.
     */
    private static int boardViews(Activity activity) {
        return ((ViewGroup)activity.findViewById(R.id.boardLayout)).getChildCount();
    }

    @Test
    public void theGameGoesOnAfterItIsClosed() {
        ActivityController<ValetActivity> controller = Play.start();
        Play.drag(controller.get(), 1, 2, -1, 0);
        Play.drag(controller.get(), 2, 1, 2, 0);
        // Destroying the first activity lets the second start from what was saved.
        controller.pause().stop().destroy();

        Activity activity = Play.start().get();
        assertEquals("Level 1-1", Play.text(activity, R.id.levelTextView));
        assertEquals("0:2", Play.cell(activity, 7));
        assertEquals("4:1", Play.cell(activity, 6));
        // Car 7 moved one tile and car 6 two, so moves count tiles: 1 + 2 = 3.
        assertEquals("3", Play.text(activity, R.id.movesTextView));
    }

    @Test
    public void aSavedStateThatDoesNotLoadIsDropped() {
        // A car that does not load: its level starts from its start.
        Play.prefs().edit().putString("savedLevel", "1;1;2:3:2:4;9:9").putInt("savedMoves", 5)
                           .commit();
        Activity activity = Play.start().get();
        // Saved indices 1;1 show as level 2-2.
        assertEquals("Level 2-2", Play.text(activity, R.id.levelTextView));
        assertEquals(new Level(1, 1).getCars().size() + 1, boardViews(activity));
        assertEquals("0", Play.text(activity, R.id.movesTextView));

        // A level that does not exist: the first level starts.
        Play.prefs().edit().putString("savedLevel", "1;7;2:3:2:4").commit();
        assertEquals("Level 1-1", Play.text(Play.start().get(), R.id.levelTextView));
    }

    @Test
    public void aNewPlayerSeesTheGhostCarOnce() {
        ActivityController<ValetActivity> controller = Play.start();
        int cars = new Level(0, 0).getCars().size();
        // One extra view on a new player's first start is the ghost car, gone on the next start.
        assertEquals(cars + 2, boardViews(controller.get()));
        controller.pause().stop().destroy();

        assertEquals(cars + 1, boardViews(Play.start().get()));
    }

}
