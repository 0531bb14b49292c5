/*
 * Keeps each level's record move count and each world's record time in arrays that mirror
 * SharedPreferences entries, filling a slot from the preferences only on its first read. Setters
 * update the slot and write the value to the preferences at once. setPrefs has to be called before
 * any getter or setter, since all of them use the stored preferences object.
 */
package br.com.cyvenor.valet;

import android.content.SharedPreferences;

public class RecordManager {

    // Using -2 to mark those values that have not been
    // read from the SharedPreferences to memory.
    private int[][] mMoves;
    private long[] mTimes;
    private SharedPreferences mPrefs;

    private static final String mMovesFormat =
        "recordMovesForWorld%dLevel%d";
    
    private static final String mTimeFormat =
        "recordTimeForWorld%d";

    /**
     * Array sizes come from Level's world and level counts, and every slot starts at -2 so that
     * its first read goes to the preferences.
     */
    public RecordManager() {
        mMoves = new int[Level.getNumWorlds()][];
        mTimes = new long[Level.getNumWorlds()];

        for (int i = 0; i < Level.getNumWorlds(); i++) {
            final int numLevels = Level.getNumLevelsInWorld(i);
            mMoves[i] = new int[numLevels];

            for (int j = 0; j < numLevels; j++)
                mMoves[i][j] = -2;

            mTimes[i] = -2;
        }
    }

    public int getRecordMovesForLevel(int world,
            int number) {
        int res = mMoves[world][number];

        // A missing key yields -1, and that -1 is cached too, so a level with no record is not
        // looked up again.
        if (res == -2) {
            // The key takes the world, then the level, so world 1 level 3 reads
            // recordMovesForWorld1Level3.
            res = mPrefs.getInt(
                    String.format(mMovesFormat, world, number), -1);
            mMoves[world][number] = res;
        }

        return res;
    }

    public int getRecordMovesForLevel(Level lvl) {
        return getRecordMovesForLevel(lvl.getWorldNumber(),
                lvl.getLevelNumber());
    }
    
    public long getRecordTimeForWorld(int world) {
        long res = mTimes[world];

        if (res == -2) {
            res = mPrefs.getLong(
                    String.format(mTimeFormat, world), -1);
            mTimes[world] = res;
        }

        return res;
    }

    public long getRecordTimeForWorld(Level lvl) {
        return getRecordTimeForWorld(lvl.getWorldNumber());
    }
    
    public void setRecordMovesForLevel(int world, int number,
            int record) {
        mMoves[world][number] = record;
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putInt(String.format(mMovesFormat, world,number), record);
        // commit writes synchronously, so the record is stored before the method returns.
        ed.commit();
    }

    public void setRecordMovesForLevel(Level lvl, int record) {
        setRecordMovesForLevel(lvl.getWorldNumber(),
                lvl.getLevelNumber(), record);
    }

    public void setRecordTimeForWorld(int world, long time) {
        mTimes[world] = time;
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putLong(String.format(mTimeFormat, world), time);
        ed.commit();
    }
    
    public void setRecordTimeForWorld(Level lvl, long time) {
        setRecordTimeForWorld(lvl.getWorldNumber(), time);
    }

    public int getMaxAllowedLevelForWorld(int world) {
        final int levelsInWorld = Level.getNumLevelsInWorld(world);
        int levels = 0;

        // Counts records from level 0 and stops at the first level with none, so records for
        // levels 0, 1 and 3 give 2.
        while (levels < levelsInWorld
                && getRecordMovesForLevel(world, levels) != -1)
            ++levels;

        return levels;
    }

    public void setPrefs(SharedPreferences prefs) {
        mPrefs = prefs;
    }

}
