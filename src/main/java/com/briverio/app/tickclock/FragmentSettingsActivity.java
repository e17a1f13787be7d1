/*
 * Shows the preferences defined in R.xml.preferences inside a PreferenceFragment that onCreate
 * places over the activity's whole content view.
 */
package com.briverio.app.tickclock;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Settings screen for API 11 and up: the preferences shown in a PreferenceFragment.
 */
@SuppressWarnings("deprecation")
public class FragmentSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses replace rather than add, so a recreated activity swaps out the fragment the
        // system restored instead of stacking a second copy on it.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
