package com.briverio.app.tickclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Launch screen with buttons that open the clock and the settings, plus a banner ad.
 */
public class MainActivity extends Activity{

	/**
	 * Set in onCreate and read directly by ClockActivity, so it is null until this activity has
	 * been created.
	 */
	public static SharedPreferences prefs;
	private AdView adView;
    private boolean displayToast = true; // instructions for using clock

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		TextView ExeClockButton = findViewById(R.id.activate_clock_image);
        ExecuteButtonHandling (ExeClockButton);

        TextView SettingsButton = findViewById(R.id.settings_image);
        SettingsButtonHandling (SettingsButton);

        // A non-null state means the activity is being recreated, so the instruction toast is not
        // shown again.
        if (savedInstanceState != null)
            displayToast = false;

        // Look up the AdView as a resource and load a request.
        adView = this.findViewById(R.id.mainadView);
        // Requests from the listed test devices receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("A923B27F20B2FEC1F353D2B7B2881155")
            .addTestDevice("5C5F2DD3617C2DF681624B2E32DB7979")
            .addTestDevice("F6D1623387B48B4F727D968066F49998")
            .addTestDevice("8CD2AB296DC3C2123CEFFFCA859A53BD")
            .build();
        adView.loadAd(adRequest);
    }

        /** Called when returning to the activity */
        @Override
        public void onResume() {
          super.onResume();
          // The ad view is resumed after the activity and paused before it.
          adView.resume();
        }

        /** Called when leaving the activity */
        @Override
        public void onPause() {
          adView.pause();
          super.onPause();
        }

        /** Called before the activity is destroyed */
        @Override
        public void onDestroy() {
          // Destroy the AdView.
          adView.destroy();
          super.onDestroy();
        }

	/** Handles execution button touch and click events. Executes ClockActivity on
     * button click .
     * @param Button for touch and click events.
     */
    private void ExecuteButtonHandling (TextView Button) {
        // Set up touch event listener to modify image when the button is pressed.
    	@SuppressLint("ClickableViewAccessibility") View.OnTouchListener buttonTouchListener = new View.OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps the drawable to show a pressed look. Returning false lets the click
                // listener still receive the tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    Button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clock_button_onclick, 0, 0);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    Button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clock_button, 0, 0);
                return false;
            }
        };
        Button.setOnTouchListener(buttonTouchListener);
        
        // Set up click event listener to run ClockActivity and display Toast with instructions upon first click.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instructional Toast message displayed once per application lifecycle.
                if (displayToast) {
                    CharSequence text = MainActivity.this.getResources().getString(R.string.instructional_toast);
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    // Shown at most once per instance of this activity.
                    displayToast = false;

                }

                // Run ClockActivity
                Intent runClockIntent = new Intent(MainActivity.this, ClockActivity.class);
                MainActivity.this.startActivity(runClockIntent);
            }
        };
        Button.setOnClickListener(buttonClickListener);
    }

    /** Handles settings button touch and click events. Executes StandardSettings activity on
     * Android builds below Android 3.0 SDK 11 and FragmentSettings activity if they are
     * above that.
     * @param Button for touch and click events.
     */
    private void SettingsButtonHandling (TextView Button) {
        // Set up touch event listener to modify image when the button is pressed.
        @SuppressLint("ClickableViewAccessibility") View.OnTouchListener buttonTouchListener = new View.OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    Button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_button_onclick, 0, 0);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    Button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_icon, 0, 0);
                return false;
            }
        };
        Button.setOnTouchListener(buttonTouchListener);

       // Set up click event listener to run the settings activity.
        View.OnClickListener buttonClickListener = new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                Class<?> settingsActClass;
                // HONEYCOMB is API 11. Older releases use the activity-based settings screen,
                // newer ones the fragment-based one.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    settingsActClass = StandardSettingsActivity.class;
                else
                    settingsActClass = FragmentSettingsActivity.class;

                 Intent runSettingsIntent = new Intent(MainActivity.this, settingsActClass);
                 MainActivity.this.startActivity(runSettingsIntent);
            }
        };
        Button.setOnClickListener(buttonClickListener);
    }
}
