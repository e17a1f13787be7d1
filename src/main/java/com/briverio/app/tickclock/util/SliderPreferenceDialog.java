/*
 * Implements a preference that opens a dialog holding an optional icon and a SeekBar, and stores
 * an int value. The icon, default value and maximum are read from android-namespace attributes in
 * the preference XML. sliderCurrentValue holds the last known value. It is loaded from storage
 * when the preference is initialised and when the dialog view is created, and it can be set
 * through setProgress. The value is stored only when the positive button is clicked; dismissing
 * the dialog any other way stores nothing.
 */
package com.briverio.app.tickclock.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.briverio.app.tickclock.R;

public class SliderPreferenceDialog extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	private static final String androidns="http://schemas.android.com/apk/res/android";
	private SeekBar sliderSeekBar;
	private Context sliderContext;
	private int sliderDefaultValue, sliderMaxValue;
	private int sliderCurrentValue = 0;
	private int sliderIconResId;
	
	
	public SliderPreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		sliderContext = context;
		
		// Read custom parameters from XML attribute set
		sliderIconResId = attrs.getAttributeResourceValue(androidns, "src", 0);
		sliderDefaultValue = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
		// The maximum defaults to 100 when the XML does not give one.
		sliderMaxValue = attrs.getAttributeIntValue(androidns, "max", 100);
	}
	
	@Override 
	protected View onCreateDialogView() {
		
		LayoutInflater inflater = (LayoutInflater)sliderContext.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.settings_slider, null);
		
		// Load slider icon
		if (sliderIconResId != 0) {
			ImageView sliderIconIV = layout.findViewById(R.id.sliderIcon);
			sliderIconIV.setImageResource(sliderIconResId);
		}
		
		// Load slider seek bar and initial value
		sliderSeekBar = layout.findViewById(R.id.seekBar);
		sliderSeekBar.setOnSeekBarChangeListener(this);
		// When persistence is off, the seek bar shows whatever value sliderCurrentValue already
		// holds.
		if (shouldPersist()) {
			sliderCurrentValue = getPersistedInt(sliderDefaultValue);
		}
		sliderSeekBar.setMax(sliderMaxValue);
		sliderSeekBar.setProgress(sliderCurrentValue);
		
		return layout;
	}
	
	
	@Override 
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// These values are applied again at bind time, so setMax or setProgress calls made since
		// the view was created show up in the dialog.
		sliderSeekBar.setMax(sliderMaxValue);
		sliderSeekBar.setProgress(sliderCurrentValue);
	}
	
	@Override
	public void showDialog(Bundle state) {
	    super.showDialog(state);

	    // The positive button exists only after super.showDialog has built the dialog. Replacing
	    // its click listener takes over the default positive-button handling of DialogPreference.
	    Button positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
	    positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            // The value is persisted before the change listener is called. When persistence is
	            // off, the click only closes the dialog.
	            if (shouldPersist()) {
	    			sliderCurrentValue = sliderSeekBar.getProgress();
	    			persistInt(sliderSeekBar.getProgress());
	    			callChangeListener(sliderSeekBar.getProgress());
	    		}
	            getDialog().dismiss();
	        }
	    });
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// On restore, the persisted value is used, or 0 when persistence is off. Otherwise the
		// value comes from the supplied default, cast to Integer.
		if (restore) {
			if (shouldPersist()) {
				sliderCurrentValue = getPersistedInt(sliderDefaultValue);
			} else {
				sliderCurrentValue = 0;
			}
		} else {
			sliderCurrentValue = (Integer)defaultValue;
		}
	}
	
	
	/**
	 * Slider movement is not tracked live. The value is read from the SeekBar only when the
	 * positive button is clicked.
	 */
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}
	
	
	public void setMax (int max) 
	{
		sliderMaxValue = max;
	}
	
	public int getMax()
	{
		return sliderMaxValue;
	}
	
	public void setProgress (int progress)
	{
		sliderCurrentValue = progress;
		// The seek bar exists only after the dialog view has been created. Before that, only the
		// stored value changes.
		if (sliderSeekBar != null) {
			sliderSeekBar.setProgress(progress);
		}
	}
	
	public int getProgress()
	{
		return sliderCurrentValue;
	}

}
