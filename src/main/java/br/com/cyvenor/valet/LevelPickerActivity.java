package br.com.cyvenor.valet;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the worlds and their levels with their records, and hands the chosen level back in
 * EXTRA_WORLD and EXTRA_LEVEL. A level past the first one not yet beaten cannot be chosen.
 */
public class LevelPickerActivity extends ExpandableListActivity {

    public static final String EXTRA_WORLD = "world";
    public static final String EXTRA_LEVEL = "level";

    private RecordManager mRecordManager = new RecordManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordManager.setPrefs(PreferenceManager.getDefaultSharedPreferences(this));

        List<Map<String, String>> worlds = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> levels = new ArrayList<List<Map<String, String>>>();
        for (int world = 0; world < Level.getNumWorlds(); world++) {
            worlds.add(Collections.singletonMap("name",
                    getString(R.string.level_picker_world_format, world + 1)));
            List<Map<String, String>> worldLevels = new ArrayList<Map<String, String>>();
            for (int number = 0; number < Level.getNumLevelsInWorld(world); number++) {
                int record = mRecordManager.getRecordMovesForLevel(world, number);
                Map<String, String> level = new HashMap<String, String>();
                level.put("name", getString(R.string.level_picker_level_format, number + 1));
                level.put("record", record == -1
                        ? getString(R.string.level_picker_norecord)
                        : getString(R.string.level_picker_record_format, record));
                worldLevels.add(level);
            }
            levels.add(worldLevels);
        }

        setListAdapter(new SimpleExpandableListAdapter(this,
                worlds, R.layout.lp_world, new String[] { "name" }, new int[] { R.id.text1 },
                levels, R.layout.lp_level, new String[] { "name", "record" },
                new int[] { R.id.text1, R.id.text2 }) {
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
                View view = super.getChildView(groupPosition, childPosition, isLastChild,
                                               convertView, parent);
                // The icon marks the levels that can be chosen.
                view.findViewById(R.id.icon).setVisibility(
                        canChoose(groupPosition, childPosition) ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        });
    }

    private boolean canChoose(int world, int number) {
        return number <= mRecordManager.getMaxAllowedLevelForWorld(world);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        if (!canChoose(groupPosition, childPosition)) return false;

        setResult(RESULT_OK, new Intent().putExtra(EXTRA_WORLD, groupPosition)
                                         .putExtra(EXTRA_LEVEL, childPosition));
        finish();
        return true;
    }

}
