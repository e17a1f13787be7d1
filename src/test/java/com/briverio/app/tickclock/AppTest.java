/*
 * Base for the app's Robolectric tests, sharing the application context and default preferences.
 * Before every test a sticky battery broadcast puts the phone on the charger, and after every test
 * the JVM default time zone is put back, since timeIs replaces it. The helpers drive the app as a
 * user would: launch starts MainActivity, tap presses one of its buttons and takes the intent it
 * starts, and clockAt runs timeIs, launch and the Clock button in that order.
 */
package com.briverio.app.tickclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Starts the app's screens the way the app joins them: the launch screen first, then its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final TimeZone zone = TimeZone.getDefault();

    /** Every phone holds a battery broadcast; this one is on the charger until a test says otherwise. */
    @Before
    public void onCharger() {
        // It is sticky, so whatever registers for ACTION_BATTERY_CHANGED later is handed this
        // status at once.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    protected void battery(int status) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    protected void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, which must be drained before the test checks their
        // effect.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps a launch-screen button and returns the intent that it starts. */
    protected static Intent tap(Activity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Makes the calendar's local time hour:minute and 30 seconds, so no minute ends during a test. */
    protected static void timeIs(int hour, int minute) {
        long now = System.currentTimeMillis();
        // The offset is the wanted time of day plus 30 s, less the current UTC time of day. For
        // example, now % day = 3,600,000 (01:00) and 21:05 give 75,930,000 − 3,600,000 =
        // 72,330,000, so local time reads 21:05:30.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L + 30000 - now % 86400000L), "test"));
    }

    protected static FaceReader face(ClockActivity clock) {
        return FaceReader.read(clock.findViewById(R.id.clockContainer));
    }

    /** The clock as the launch screen's Clock button opens it, at hour:minute. */
    protected static ActivityController<ClockActivity> clockAt(int hour, int minute) {
        // The time is set before launching, so the clock reads the chosen time when it is created.
        timeIs(hour, minute);
        Intent open = tap(launch().get(), R.id.activate_clock_image);
        return Robolectric.buildActivity(ClockActivity.class, open).setup();
    }
}
