/*
 * Checks ClockActivity as the Clock button opens it: the face read back through FaceReader, plus
 * the window flags, brightness, ringer and brightness mode it sets from preferences, battery state
 * and gestures. Preferences are committed before clockAt, so the activity built next reads them.
 */
package com.briverio.app.tickclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ClockActivityTest extends AppTest {

    private static boolean flag(ClockActivity clock, int flag) {
        return (clock.getWindow().getAttributes().flags & flag) != 0;
    }

    private static int light(ClockActivity clock, int id) {
        // This is the colour the view last painted, or 0 if it drew nothing.
        return FaceReader.read(clock.findViewById(id)).color;
    }

    @Test
    public void faceShowsTimeInTwelveOrTwentyFourHoursTurnedAsSet() {
        ClockActivity clock = clockAt(21, 5).get();
        // 21:05 in twelve-hour mode has no leading zero, and with no colour set the digits are
        // opaque red.
        assertEquals("9:05", face(clock).text());
        assertEquals(0xFFFF0000, face(clock).color);

        prefs.edit().putBoolean("PREF_24HR_MODE", true).putString("PREF_CLOCK_ORIENTATION", "2").commit();
        clock = clockAt(9, 5).get();
        // Twenty-four-hour mode pads the hour to two digits.
        assertEquals("09:05", face(clock).text());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, clock.getRequestedOrientation());
    }

    @Test
    public void timeTickAdvancesOneMinuteAndResumeResyncs() {
        ActivityController<ClockActivity> controller = clockAt(10, 59);
        // Starting at 10:59:30, one tick rolls the face to 11:00.
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals("11:00", face(controller.get()).text());

        timeIs(23, 59);
        controller.pause().resume();
        broadcast(Intent.ACTION_TIME_TICK);
        // The tick wraps 23:59 to hour 0, which twelve-hour mode shows as 12:00.
        assertEquals(0, controller.get().getHour());
        assertEquals("12:00", face(controller.get()).text());
        // The real time is still 23:59, so the tick advanced the face by one minute without
        // rereading the clock, while resuming does reread it.
        controller.pause().resume();
        assertEquals("11:59", face(controller.get()).text());
    }

    @Test
    public void screenStaysOnWhileChargingAndDotFollowsPower() {
        ClockActivity clock = clockAt(8, 0).get();
        // The phone is charging from the @Before broadcast, so the screen is kept on and the dot
        // is a translucent green.
        assertTrue(flag(clock, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(0x5500FF00, light(clock, R.id.batteryNotifier));

        // The sticky status is updated before the power broadcast is sent, so any read of it on
        // that broadcast finds discharging.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(flag(clock, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(Color.RED, light(clock, R.id.batteryNotifier));

        battery(BatteryManager.BATTERY_STATUS_FULL);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertTrue(flag(clock, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        // PREF_BATTERY_SCREEN_ON keeps the screen on even when discharging, and with the charge
        // dot off the dot draws nothing.
        prefs.edit().putBoolean("PREF_BATTERY_SCREEN_ON", true).putBoolean("PREF_BATTERY_CHARGE_DOT", false).commit();
        clock = clockAt(8, 0).get();
        assertTrue(flag(clock, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(0, light(clock, R.id.batteryNotifier));
    }

    @Test
    public void longPressTogglesNightLightsKeptOverRecreationAndOffOnPause() {
        // The light alpha is the setting times 17, here 6 * 17 = 102, over white.
        prefs.edit().putInt("PREF_LIGHT_BRIGHTNESS", 6).commit();
        ActivityController<ClockActivity> controller = clockAt(8, 0);
        controller.get().findViewById(R.id.clockLayout).performLongClick();
        controller.recreate();
        ClockActivity clock = controller.get();
        assertEquals(Color.argb(6 * 17, 255, 255, 255), light(clock, R.id.nightLightTop));
        assertEquals(Color.argb(6 * 17, 255, 255, 255), light(clock, R.id.nightLightBottom));

        clock.findViewById(R.id.clockLayout).performLongClick();
        assertEquals(0, light(clock, R.id.nightLightTop));
        clock.findViewById(R.id.clockLayout).performLongClick();
        // The lights are on again here, and pausing turns them off, so resume finds them dark.
        controller.pause().resume();
        assertEquals(0, light(clock, R.id.nightLightTop));
        assertEquals(0, light(clock, R.id.nightLightBottom));
    }

    @Test
    public void tapShowsSystemBarsForFiveSecondsOrUntilTappedAgain() throws InterruptedException {
        ClockActivity clock = clockAt(8, 0).get();
        WindowManager.LayoutParams window = clock.getWindow().getAttributes();
        clock.findViewById(R.id.clockLayout).performClick();
        // A tap shows the system bars and leaves the window brightness at -1, which defers to the
        // system setting.
        assertTrue(flag(clock, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        assertEquals(-1f, window.screenBrightness, 0f);
        clock.findViewById(R.id.clockLayout).performClick();
        assertFalse(flag(clock, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));

        clock.findViewById(R.id.clockLayout).performClick();
        // The bars are hidden off a Timer after five seconds of real time, so the test sleeps past
        // that and then drains the main looper for any work it hands over.
        Thread.sleep(5500);
        idle();
        assertFalse(flag(clock, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        assertEquals(1f, clock.getWindow().getAttributes().screenBrightness, 0f);
        // The fired Timer's thread ends with its task.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.getName(), thread.isAlive());
            }
    }

    @Test
    public void ringerSilencedAndAutoBrightnessOffWhileShown() throws Exception {
        AudioManager audio = context.getSystemService(AudioManager.class);
        // Starting from vibrate and automatic brightness (mode 1) shows that pausing puts back the
        // earlier values rather than fixed ones.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        prefs.edit().putBoolean("PREF_SILENCE_NOTIFICATIONS", true).commit();
        ActivityController<ClockActivity> controller = clockAt(8, 0);
        // While the clock is shown, the ringer is silent and brightness is manual, mode 0.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        controller.pause();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void lockScreenFlagsFollowSetting() {
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        // With no preference set both flags are present, and turning the setting off clears both.
        assertEquals(flags, clockAt(8, 0).get().getWindow().getAttributes().flags & flags);
        prefs.edit().putBoolean("PREF_SCREEN_LOCK", false).commit();
        assertEquals(0, clockAt(8, 0).get().getWindow().getAttributes().flags & flags);
    }
}
