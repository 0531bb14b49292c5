package br.com.cyvenor.valet;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that BoardView reads from the default SharedPreferences: drawGrid and soundEnabled.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

}
