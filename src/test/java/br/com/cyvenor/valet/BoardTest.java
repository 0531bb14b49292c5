package br.com.cyvenor.valet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTheFirstLevelOnTheBoard() {
        Activity activity = Play.start().get();
        assertEquals("Level 1-1", Play.text(activity, R.id.levelTextView));
        assertEquals("0", Play.text(activity, R.id.movesTextView));
        assertEquals("Record: -", Play.text(activity, R.id.recordTextView));

        ViewGroup layout = activity.findViewById(R.id.boardLayout);
        List<Car> cars = new Level(0, 0).getCars();
        for (int i = 0; i < cars.size(); i++) {
            CarView cv = (CarView)layout.getChildAt(i + 1);
            assertEquals(cars.get(i).getSerializedState(), cv.getCar().getSerializedState());
            assertEquals(cv.getRect(Play.mBorder, Play.mTile),
                         new Rect(cv.getLeft(), cv.getTop(), cv.getRight(), cv.getBottom()));
        }

        // The top border is open above column 2, and neighbouring tiles of the grid differ.
        Bitmap board = Screenshot.draw(activity.findViewById(R.id.boardView));
        int middle = Play.mTile / 2;
        assertEquals(Color.parseColor("#d7ccc8"),
                     board.getPixel(Play.mBorder + 2 * Play.mTile + middle, 5));
        assertNotEquals(board.getPixel(Play.mBorder + 2 * Play.mTile + middle, 5),
                        board.getPixel(Play.mBorder + middle, 5));
        assertNotEquals(board.getPixel(Play.mBorder + middle, Play.mBorder + middle),
                        board.getPixel(Play.mBorder + Play.mTile + middle, Play.mBorder + middle));

        String clock = Play.text(activity, R.id.clockTextView);
        Play.idle(2000);
        assertNotEquals(clock, Play.text(activity, R.id.clockTextView));
    }

    @Test
    public void dragMovesACarAlongItsAxisUntilBlockedAndSnapsIt() {
        Activity activity = Play.start().get();
        // Car 7, across row 2 from column 1, is dragged left and down: it goes left only, and
        // stops at the border one cell on.
        Play.drag(activity, 1, 2, -2.6f, 2);
        assertEquals("0:2", Play.cell(activity, 7));
        assertEquals("1", Play.text(activity, R.id.movesTextView));

        // Car 6, across row 1 from column 2: a little over half a tile snaps to the next cell, a
        // little under half snaps back.
        Play.drag(activity, 2, 1, 0.6f, 0);
        assertEquals("3:1", Play.cell(activity, 6));
        Play.drag(activity, 3, 1, 0.4f, 0);
        assertEquals("3:1", Play.cell(activity, 6));
        assertEquals("2", Play.text(activity, R.id.movesTextView));

        // Car 5, down column 3 from row 2, stops at car 4 in row 5 and at car 6 in row 1.
        Play.drag(activity, 3, 2, 0, 3);
        assertEquals("3:3", Play.cell(activity, 5));
        Play.drag(activity, 3, 3, 0, -3);
        assertEquals("3:2", Play.cell(activity, 5));
        assertEquals("4", Play.text(activity, R.id.movesTextView));
    }

    @Test
    public void aDragEndsWhenItsFingerLiftsBeforeASecondOne() {
        Activity activity = Play.start().get();
        View layout = activity.findViewById(R.id.boardLayout);
        // Car 7 is dragged left a tile; a second finger touches the board, then the dragging
        // finger lifts, then the second one.
        float x = Play.mBorder + Play.mTile * 3 / 2, y = Play.mBorder + Play.mTile * 5 / 2;
        touch(layout, MotionEvent.ACTION_DOWN, new int[] { 0 }, x, y);
        touch(layout, MotionEvent.ACTION_MOVE, new int[] { 0 }, x - Play.mTile, y);
        touch(layout, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
              new int[] { 0, 1 }, x - Play.mTile, y, x, 300);
        touch(layout, MotionEvent.ACTION_POINTER_UP, new int[] { 0, 1 }, x - Play.mTile, y, x, 300);
        touch(layout, MotionEvent.ACTION_UP, new int[] { 1 }, x, 300);
        Play.idle(100);
        assertEquals("0:2", Play.cell(activity, 7));
        assertEquals("1", Play.text(activity, R.id.movesTextView));

        Play.drag(activity, 2, 1, 1, 0);
        assertEquals("3:1", Play.cell(activity, 6));
    }

    @Test
    public void aBoardOfOddWidthLeavesItsLastPixelOver() throws InterruptedException {
        Activity activity = Play.start().get();
        BoardView board = activity.findViewById(R.id.boardView);
        // Sized on its own thread, so that a sizing that never ends fails the test.
        Thread sizing = new Thread(() -> board.onSizeChanged(319, 319, 320, 320));
        sizing.setDaemon(true);
        sizing.start();
        sizing.join(5000);
        assertFalse(sizing.isAlive());
        Play.idle(100);
        // 319 px: a border of 12 and tiles of 49 make 318, and the last pixel is left over.
        CarView cv = (CarView)((ViewGroup)activity.findViewById(R.id.boardLayout)).getChildAt(1);
        assertEquals(cv.getRect(12, 49),
                     new Rect(cv.getLeft(), cv.getTop(), cv.getRight(), cv.getBottom()));
    }

    @Test
    public void touchingACarClicks() {
        Activity activity = Play.start().get();
        SoundPool sounds = ReflectionHelpers.getField(activity.findViewById(R.id.boardView),
                                                      "mSoundPool");
        Play.drag(activity, 0, 0, 0, 0);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        Play.drag(activity, 1, 0, 0, 0);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
    }

    private static void touch(View layout, int action, int[] ids, float... xy) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, coords,
                                                     0, 1, 1, 0, 0, 0, 0));
    }

}
