package com.briverio.app.tickclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.briverio.app.tickclock.util.DotNotificationsView;
import com.briverio.app.tickclock.util.NightLightView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen clock that keeps the screen on while charging, or on battery when the preference
 * allows it. A long press toggles the night lights, and a tap shows the system bars for five
 * seconds.
 */
public class ClockActivity extends Activity {
    
    // Constants for application-wide settings.
    public static final String ClockAppLogTag = "Clock";
    // Constants for Shared Preferences.
    public static final String PREF_SCREEN_LOCK_BOOL = "PREF_SCREEN_LOCK";
    public static final String PREF_BATTERY_SCREEN_ON_BOOL = "PREF_BATTERY_SCREEN_ON";
    public static final String PREF_SILENCE_NOTIFICATIONS_BOOL = "PREF_SILENCE_NOTIFICATIONS";
    public static final String PREF_BATTERY_CHARGE_DOT_BOOL = "PREF_BATTERY_CHARGE_DOT";
    public static final String PREF_CLOCK_ORIENTATION_STRING = "PREF_CLOCK_ORIENTATION";
    public static final String PREF_TICK_MODE_BOOL = "PREF_TICK_MODE";    
    public static final String PREF_CLOCK_COLOR_STRING = "PREF_CLOCK_COLOR";
    public static final String PREF_CLOCK_BRIGHTNESS_INT = "PREF_CLOCK_BRIGHTNESS";
    public static final String PREF_CLOCK_LINE_WIDTH_INT = "PREF_CLOCK_LINE_WIDTH";
    public static final String PREF_LIGHT_BRIGHTNESS_INT = "PREF_LIGHT_BRIGHTNESS";
    public static final String PREF_24HR_MODE_BOOL = "PREF_24HR_MODE";
    // Constants for saving application variables.
    private static final String SAVED_LIGHT_STATE = "LIGHT_STATE"; 

    // Variables for application settings.
    private boolean activeOnBattery = false; 
    private boolean silenceSysNotifications = false;
    private boolean batteryDotViewable = true;
    private boolean isFullScreen = true;
    /**
     * Holds the auto-brightness mode read in onResume. It stays at its last value if the setting
     * can't be read.
     */
    private int systemBrightMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    private static final int BATT_DOT_DISCHARGE = 0;
    private static final int BATT_DOT_CHARGE = 1;
    
    // Local variables.
    private boolean lightState;
    private int hour;
    private int minute;
    private Timer fsTimer;
    private View customClockView;
    private NightLightView[] nightLights;
    private DotNotificationsView batteryDot;
    /**
     * -1 means the ringer mode was never captured, and onPause only restores the ringer when this
     * is not -1.
     */
    private int systemRingMode = -1;
    
    // Broadcast receiver for system events.
    private BroadcastReceiver systemBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver only gets these broadcasts between registerReceiver in onResume and
            // unregisterReceiver in onPause.
            String intentAction = intent.getAction();
            // Check intent to see if power has been connected AND the device is actually charging.
            if (intentAction.equals(Intent.ACTION_POWER_CONNECTED) && isCharging()) {
                setBatteryChargingStatus(true);
                setScreenActiveState(true);
            }
            // Check intent to see if power has been disconnected AND the application is set to turn off
            // the screen when on battery power.
            if (intentAction.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                setBatteryChargingStatus(false);
                if (!activeOnBattery) {
                    setScreenActiveState(false);
                }
            }
            // Check intent to see if the time on the clock has been updated to advance the hands to the next minute.
            if (intentAction.equals(Intent.ACTION_TIME_TICK))
                incMin();
        }
    };

    /**
     * Window flags are set here before setContentView.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read application preferences.
        activeOnBattery =  MainActivity.prefs.getBoolean(PREF_BATTERY_SCREEN_ON_BOOL, false);
        silenceSysNotifications =  MainActivity.prefs.getBoolean(PREF_SILENCE_NOTIFICATIONS_BOOL, false);
        batteryDotViewable =  MainActivity.prefs.getBoolean(PREF_BATTERY_CHARGE_DOT_BOOL, true);

        // Set window parameters.
        boolean allowScreenLock =  MainActivity.prefs.getBoolean(PREF_SCREEN_LOCK_BOOL, true);
        if(allowScreenLock){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
       // Full-screen mode also forces window brightness to 1 and soft button brightness to 0.
       setClockScreen(true);
        
        // Set screen orientation based on application preferences if it is set.
        String windowOrientation = MainActivity.prefs.getString(PREF_CLOCK_ORIENTATION_STRING, "default");
        // Unspecified leaves orientation to the system. This happens for "default" and for any
        // value other than "1" to "4".
        int orientationValue = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (windowOrientation.equals("1"))
            orientationValue = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else {
            if (windowOrientation.equals("2"))
                orientationValue = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            else {
                if (windowOrientation.equals("3")) 
                    orientationValue =  android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                else {
                    if (windowOrientation.equals("4"))
                        orientationValue = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }
                }
        }
        
        if (orientationValue != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            setRequestedOrientation(orientationValue);
        
        // Must come before any findViewById call below.
        setContentView(R.layout.activity_clock);

        // Check if application saved state or set default state if not.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_LIGHT_STATE))
            lightState = savedInstanceState.getBoolean(SAVED_LIGHT_STATE);
        
        // Find the clock layout from the layout file.
        RelativeLayout clockLayout = findViewById(R.id.clockLayout); 
        
        // Assign listener for long-presses and turn on/off night light.
        clockLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (lightState)
                	lightState = false;
                else 
                	lightState = true;
                SetNightLight(lightState);
                return true;
            }
        });
        
        // Assign listener for a click action that will toggle between a full-screen view and a regular window
        // system view.
        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClockScreen(false) sets full and off brightness again, so the system
                // defaults must be applied after it.
                if (isFullScreen) {
                    setClockScreen(false);
                    setWindowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
                    setButtonBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
                    // Returns to full screen after 5000 ms unless the user taps again first.
                    setFullScreenTimer();
                    isFullScreen = false;
                }
                else {
                    setClockScreen(true);
                    // Cancels a pending return to full screen so it can't fire after the user has
                    // already gone back.
                    cancelFullScreenTimer();
                    isFullScreen = true;
                }
            }
        });

        // Initialize night light view array.
        SetUpNightLight();

        // Initialize charging dot view if it is set.
        if (batteryDotViewable)
            SetUpDotNotifications();

        // Connect custom clock view with the one from the layout.
        customClockView = findViewById(R.id.clockContainer);
        
        // On Android API Level 11+ render the clock view with a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            customClockView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // Sets hour and minute before the clock view is first drawn.
        refreshClock();
    }

    @Override
    protected void onResume() {
        // Turn off auto-brightness if it is on and remember the system setting to restore it later.
        disableAutoBright();

        // Set silent mode if the application has that turned on in preferences.
        if (silenceSysNotifications) {
            // The current ringer mode is saved before silencing, so onPause can put it back.
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            systemRingMode = am.getRingerMode();
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

        // Set the active state of the screen based on charging status and screen on battery setting.
        if (isCharging()) {
            setBatteryChargingStatus(true);
            setScreenActiveState(true);
        } else {
            setBatteryChargingStatus(false);
            if (activeOnBattery)
                setScreenActiveState(true);
            else 
                setScreenActiveState(false);
        }

        // Initialize broadcast receiver by adding broadcast channel filter parameters.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Registered on every resume and paired with unregisterReceiver in onPause. Registering
        // once in onCreate would leave onPause unregistering a receiver that is no longer
        // registered after the first pause.
        registerReceiver(systemBroadcastReceiver, filter);

        // TIME_TICK broadcasts are missed while paused, so the fields are resynced from the
        // calendar before redrawing.
        refreshClock();
        customClockView.invalidate();

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Set auto-brightness system setting back to what it was originally.
        restoreAutoBright();

        // Set the system ringer back to what the user had it set back to.
        if (systemRingMode != -1) {
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(systemRingMode);
        }

        // Turn off night light. A recreation keeps its state for onSaveInstanceState, which runs
        // after onPause.
        SetNightLight(false);
        if (!isChangingConfigurations())
            lightState = false;

        // Unregister broadcast receiver.
        unregisterReceiver(systemBroadcastReceiver);

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        saveInstanceState.putBoolean(SAVED_LIGHT_STATE, lightState);
        super.onSaveInstanceState(saveInstanceState);
    }

    /** Turns off auto-brightness system setting if it is on.  Local var "systemBrightMode" remembers the current
     *  setting for later retrieval.
     * @return Status true if successful, false if failed.
     */
    private boolean disableAutoBright () {
        boolean status = true;

        // Reads current system setting for auto-brightness.
        try {
            // If the setting is missing, systemBrightMode keeps its previous value, which starts
            // as manual, and nothing is changed.
            systemBrightMode = Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Log.w(ClockAppLogTag, "Auto-brightness mode not found.");
        }
        // Sets auto-brightness to off if it was on.
        if (systemBrightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            status = Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        return status;
    }

    /** Sets auto-brightness system setting back to what is was before getting disabled.
     * @return Status true if successful, false if failed.
     */
    private boolean restoreAutoBright() {
        boolean status = true;

        // Checks if the system was originally set to have auto-brightness on and set it back.
        if (systemBrightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            // systemBrightMode is automatic here, so this turns automatic brightness back on.
            status = Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, systemBrightMode);
            if (!status)
                Log.w(ClockAppLogTag, "Failed to restore auto-brightness mode.");
        }

        return status;
    }

    /** Sets up timer for full screen mode for 5 seconds to be run in the background.
     */
    private void setFullScreenTimer() {
        // Sets up runnable timer task.
        final Handler fsHandler = new Handler();
        final Timer timer = new Timer();
        // The task runs on the Timer thread, so window changes are posted to the Handler. That
        // Handler is bound to the thread that called setFullScreenTimer, which is the UI thread
        // when called from the click listener.
        final TimerTask fsTask = new TimerTask() {
            @Override
            public void run() {
                // Ends this Timer's thread, which would otherwise outlive its only task.
                timer.cancel();
                // Cleared before posting, so a later cancelFullScreenTimer finds nothing to
                // cancel.
                fsTimer = null;
                fsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setClockScreen(true);
                        isFullScreen = true;
                    }
                });
            }
        };
        fsTimer = timer;
        fsTimer.schedule(fsTask, 5000);
    }

    /** Cancels the full screen mode timer.
     */
    private void cancelFullScreenTimer() {
        if (fsTimer != null) {
            fsTimer.cancel();
            fsTimer = null;
        }

    }
    
    /** Sets screen in full-screen mode that removes the system status bar.  Sets the brightness to 100% as well.
     * @param goFullScreen Boolean to set screen in full-screen mode.
     */
    private void setClockScreen(boolean goFullScreen) {
        if(goFullScreen) {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {	
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);    	
        }
        
        // Runs in both branches: every call sets full window brightness and turns the button
        // backlight off.
        setWindowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        setButtonBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF);
    }
    
    /** Sets brightness level for current window only.
     * @param brightness Brightness level value from 0-1, or a negative value for the system default.
     */
    private void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Values 0 to 1 set a fixed level for this window only; a negative value falls back to the
        // user's setting.
        layoutParams.screenBrightness = brightness;
        getWindow().setAttributes(layoutParams);
    }
    
    /** Sets brightness level for soft buttons.
     * @param brightness Brightness level value from 0-1, or a negative value for the system default.
     */
    private void setButtonBrightness(float brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.buttonBrightness = brightness;
        getWindow().setAttributes(layoutParams);
    }
    
    /** Sets window flag for keeping screen on.
     * @param keepAlive If true keeps screen on otherwise clears flag and leaves screen settings for system.
     */
    private void setScreenActiveState (boolean keepAlive) {
        if (keepAlive)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**  Checks if the device is being charge via the battery manager status.
     * @return boolean Returns status.
     */
    private boolean isCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver this registers nothing and only returns the last sticky battery
        // broadcast.
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so a device left on the charger at 100% keeps the
        // screen on.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                             status == BatteryManager.BATTERY_STATUS_FULL;
        
        return isCharging;
    }
    
    /** Initializes night light view array with Android night light views from layout file.
     */
    private void SetUpNightLight() {
        // Must be filled before SetNightLight is called, since it indexes every element of this
        // array.
        nightLights = new NightLightView[2];
        nightLights[0] = findViewById(R.id.nightLightTop);
        nightLights[1] = findViewById(R.id.nightLightBottom);
    	if (lightState)
    		SetNightLight(lightState);
    }
    
    /** Turns the night light on/off.
     * @param turnOn If true all lights are turned on, if false all lights are turned off.
     */
    private void SetNightLight(boolean turnOn) {
    	if (turnOn)
    		for (int i = 0; i < nightLights.length; ++i)
    			nightLights[i].setLightState(true);
    	else
    		for (int i = 0; i < nightLights.length; ++i)
    			nightLights[i].setLightState(false);
    }
    
    /** Initializes and sets and color for the charging dot.
     */
    private void SetUpDotNotifications() {
        batteryDot = findViewById(R.id.batteryNotifier);
        if (batteryDotViewable) {
            // 0x5500FF00 is ARGB: alpha 0x55 (85 of 255, about a third opaque) with full green.
            int colorPalette[] = { Color.RED, 0x5500FF00 }; // Red, translucent green
            batteryDot.setColors(colorPalette);
        }        
    }
    
    /** Update charging state of dot.
     * @param charging If true, sets dot as charging state.
     * @return boolean False if dot wasn't initialized or other cause.
     */
    private boolean setBatteryChargingStatus (boolean charging) {
        boolean status = false;

        // batteryDot stays null when the charge dot preference is off. Calls then change nothing
        // and return false.
        if (batteryDot != null) {
            if (charging) 
                batteryDot.setState(BATT_DOT_CHARGE);
            else
                batteryDot.setState(BATT_DOT_DISCHARGE);
            status = true;
        }
        
        return status;
    }

    /** Refreshes local time variables to the current hour and minute.
     */
    public void refreshClock() {
        Calendar current = new GregorianCalendar();
        // HOUR_OF_DAY gives 0 to 23, the range incMin wraps within.
        setHour(current.get(Calendar.HOUR_OF_DAY));
        setMin(current.get(Calendar.MINUTE));     
    }
    
    /** Set the hour field.
     * @param hour Hour value from 0-24.
     */
    private void setHour(int hour) {
        // Out-of-range values are ignored and the previous hour is kept.
        if (hour >= 0 && hour <= 24)
            this.hour = hour;
    }
    
    /** Get the hour field.
     * @return hour Hour value from 0-24.
     */
    public int getHour() {
        return hour;
    }
    
    /** Set the minute field.
     * @param minute Minute value from 0-59.
     */
    private void setMin(int minute) {
        // Out-of-range values are ignored and the previous minute is kept.
        if (minute >= 0 && minute <= 59)
            this.minute = minute;
    }
    
    /** Get the minute field.
     * @return Minute value from 0-59.
     */
    public int getMinute() {
        return minute;
    }
    
    /** Increment to the next minute and update clock hands so they "tick" forward.
     */
    private void incMin() {
        // Example: 10:59 becomes 11:00, and 23:59 becomes 0:00. The time is advanced locally
        // rather than re-read, and refreshClock resyncs it on resume.
        int nextMin = minute + 1;
        if (nextMin == 60) {
            int nextHour = hour + 1;
            if (nextHour == 24)
                setHour(0);
            else
                setHour(nextHour);
            setMin(0);
        } else
                setMin(nextMin);
        // Redraws the clock so the hands move to the new minute.
        customClockView.invalidate();
    }
    
}
