package br.com.cyvenor.valet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Picks the menu item and opens the screen that it starts, as Android would.
     */
    private static <T extends Activity> T open(Activity activity, int item, Class<T> screen) {
        shadowOf(activity).clickMenuItem(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The record that the picker shows for a level, or "locked".
     */
    private static String levelRow(ExpandableListView list, int world, int number) {
        View row = list.getExpandableListAdapter().getChildView(world, number, false, null, list);
        return row.findViewById(R.id.icon).getVisibility() == View.VISIBLE
                ? ((TextView)row.findViewById(R.id.text2)).getText().toString() : "locked";
    }

    @Test
    public void newGamePicksAnAllowedLevel() {
        Play.prefs().edit().putInt("recordMovesForWorld0Level0", 9).commit();
        Activity activity = Play.start().get();
        Play.drag(activity, 1, 2, -1, 0);

        shadowOf(activity).clickMenuItem(R.id.newGame);
        Intent request = shadowOf(activity).getNextStartedActivity();
        LevelPickerActivity picker =
                Robolectric.buildActivity(LevelPickerActivity.class, request).setup().get();
        ExpandableListView list = picker.getExpandableListView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(Level.getNumWorlds(), adapter.getGroupCount());
        assertEquals("World 2", ((TextView)adapter.getGroupView(1, false, null, list)).getText());
        assertEquals("Record: 9 moves", levelRow(list, 0, 0));
        assertEquals("Not solved yet", levelRow(list, 0, 1));
        assertEquals("locked", levelRow(list, 0, 2));

        // The third level is locked; the second is chosen.
        list.expandGroup(0);
        list.performItemClick(null, 3, 0);
        assertFalse(picker.isFinishing());
        list.performItemClick(null, 2, 0);
        assertTrue(picker.isFinishing());

        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(),
                                         shadowOf(picker).getResultIntent());
        Play.idle(1000);
        assertEquals("Level 1-2", Play.text(activity, R.id.levelTextView));
        assertEquals("0", Play.text(activity, R.id.movesTextView));
        assertEquals("00:00", Play.text(activity, R.id.clockTextView));
    }

    @Test
    public void resetStartsTheLevelAgainOnlyOnYes() {
        Activity activity = Play.start().get();
        Play.drag(activity, 1, 2, -1, 0);

        shadowOf(activity).clickMenuItem(R.id.reset);
        assertEquals("Start this level again from the beginning?",
                     shadowOf(Play.dialog()).getMessage());
        Play.click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0:2", Play.cell(activity, 7));
        assertEquals("1", Play.text(activity, R.id.movesTextView));

        shadowOf(activity).clickMenuItem(R.id.reset);
        Play.click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1:2", Play.cell(activity, 7));
        assertEquals("0", Play.text(activity, R.id.movesTextView));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsReachTheBoardAtOnce() {
        Activity activity = Play.start().get();
        View board = activity.findViewById(R.id.boardView);
        PreferenceActivity settings = open(activity, R.id.settings, SettingsActivity.class);

        // Both are on at first; a click on each turns it off.
        settings.getListView().performItemClick(null, 0, 0);
        settings.getListView().performItemClick(null, 1, 0);
        assertFalse(Play.prefs().getBoolean("drawGrid", true));

        // With no grid, neighbouring tiles look the same.
        Bitmap picture = Screenshot.draw(board);
        int middle = Play.mBorder + Play.mTile / 2;
        assertEquals(picture.getPixel(middle, middle), picture.getPixel(middle + Play.mTile, middle));

        // With no sound, touching a car does not click.
        Play.drag(activity, 1, 0, 0, 0);
        SoundPool sounds = ReflectionHelpers.getField(board, "mSoundPool");
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void aboutButtonsOpenTheBrowser() {
        Activity about = open(Play.start().get(), R.id.about, AboutActivity.class);
        about.findViewById(R.id.websiteButton).performClick();
        Intent website = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.example.com/", website.getDataString());

        about.findViewById(R.id.twitterButton).performClick();
        Intent twitter = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.example.com/valet", twitter.getDataString());
    }

}
