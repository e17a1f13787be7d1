/*
 * Shows the same R.xml.preferences screen straight from a PreferenceActivity, and SettingsTest
 * expects its rows in the same order as the fragment version's.
 */
package com.briverio.app.tickclock;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for releases below API 11, which have no fragments.
 */
@SuppressWarnings("deprecation")
public class StandardSettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
