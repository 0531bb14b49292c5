package br.com.cyvenor.valet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests do as a player. On Robolectric's 320 px wide screen the board has a border of
 * 13 px and tiles of 49 px.
 */
final class Play {

    static final int mBorder = 13;
    static final int mTile = 49;

    static ActivityController<ValetActivity> start() {
        ActivityController<ValetActivity> controller =
                Robolectric.buildActivity(ValetActivity.class).setup();
        // Lets the work the activity posts at start run before a test looks at the screen.
        idle(500);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(Activity activity, int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    /**
     * Touches the middle of a cell and drags by a number of tiles, as a finger on the board.
     */
    static void drag(Activity activity, int x, int y, float tilesX, float tilesY) {
        View layout = activity.findViewById(R.id.boardLayout);
        // Integer halves: cell 1:2 is touched at 13 + 49 + 24 = 86 across and 13 + 98 + 24 = 135
        // down.
        float fromX = mBorder + x * mTile + mTile / 2, fromY = mBorder + y * mTile + mTile / 2;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                                                     fromX, fromY, 0));
        // Move and up land on the same end point, so the board sees one jump of whole tiles.
        for (int action : new int[] { MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                                                         fromX + tilesX * mTile,
                                                         fromY + tilesY * mTile, 0));
        }
        idle(100);
    }

    /**
     * The cell where car number i of the level stands on the screen, as "x:y".
     */
    static String cell(Activity activity, int i) {
        // The board holds one view before the cars, so car i is child i + 1.
        View car = ((ViewGroup)activity.findViewById(R.id.boardLayout)).getChildAt(i + 1);
        // Division floors pixels to a cell: a left of 62 gives (62 - 13) / 49 = 1.
        return (car.getLeft() - mBorder) / mTile + ":" + (car.getTop() - mBorder) / mTile;
    }

    /**
     * Solves the first level in 7 moves: car 7 left, car 6 right by two and the VIP car out, which
     * counts its way out as one more move.
     */
    static void solveFirstLevel(Activity activity) {
        drag(activity, 1, 2, -1, 0);
        drag(activity, 2, 1, 2, 0);
        drag(activity, 2, 3, 0, -3);
        // Gives the VIP car's drive out time to play before the test goes on.
        idle(1500);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        idle(1000);
    }

}
