/*
 * Opens the settings from the launch screen's Settings button, checks the preference rows, then
 * drives the list and slider dialogs and confirms the clock paints with the saved values. keys
 * reads the rows in display order from the android.R.id.list adapter, which both settings
 * activities fill, and open taps a row by key and returns the dialog it raises.
 */
package com.briverio.app.tickclock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsTest extends AppTest {

    private static List<String> keys(Activity settings) {
        ListAdapter rows = ((ListView) settings.findViewById(android.R.id.list)).getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++)
            keys.add(((Preference) rows.getItem(i)).getKey());
        return keys;
    }

    /** Taps the row of the key and returns the dialog that it opens. */
    private static AlertDialog open(Activity settings, String key) {
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, keys(settings).indexOf(key), 0);
        // The dialog appears only after the main looper runs the click.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static FragmentSettingsActivity settings() {
        Intent open = tap(launch().get(), R.id.settings_image);
        // The button opens the fragment version here, not StandardSettingsActivity.
        assertEquals(FragmentSettingsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FragmentSettingsActivity.class, open).setup().get();
    }

    @Test
    public void settingsTapShowsEveryPreference() {
        List<String> keys = Arrays.asList("PREF_SCREEN_LOCK", "PREF_BATTERY_SCREEN_ON", "PREF_SILENCE_NOTIFICATIONS",
                "PREF_BATTERY_CHARGE_DOT", "PREF_24HR_MODE", "PREF_CLOCK_ORIENTATION", "PREF_CLOCK_COLOR",
                "PREF_CLOCK_BRIGHTNESS", "PREF_LIGHT_BRIGHTNESS");
        assertEquals(keys, keys(settings()));
        assertEquals(keys, keys(Robolectric.buildActivity(StandardSettingsActivity.class).setup().get()));
    }

    @Test
    public void chosenColourAndSliderSavedOnOkAreReadByClock() {
        FragmentSettingsActivity settings = settings();
        // Row 2 of the colour list saves the value "1", and a list choice is stored at once with
        // no OK step.
        open(settings, "PREF_CLOCK_COLOR").getListView().performItemClick(null, 2, 0);
        idle();
        assertEquals("1", prefs.getString("PREF_CLOCK_COLOR", null));

        AlertDialog slider = open(settings, "PREF_CLOCK_BRIGHTNESS");
        SeekBar bar = slider.findViewById(R.id.seekBar);
        // The slider starts at 15 when nothing is saved.
        assertEquals(15, bar.getProgress());
        bar.setProgress(5);
        slider.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        slider = open(settings, "PREF_CLOCK_BRIGHTNESS");
        bar = slider.findViewById(R.id.seekBar);
        assertEquals(5, bar.getProgress());
        bar.setProgress(9);
        // Cancel drops the 9, so the saved 5 stands.
        slider.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(5, prefs.getInt("PREF_CLOCK_BRIGHTNESS", -1));

        // Colour "1" paints green, and brightness 5 gives alpha 5 * 17 = 85.
        assertEquals(Color.argb(5 * 17, 0, 255, 0), face(clockAt(8, 0).get()).color);
    }
}
