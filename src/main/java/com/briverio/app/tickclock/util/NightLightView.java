/*
 * Draws a filled, rounded white rectangle as a night light, visible only while its state is on.
 * Its height is a percentage of the height offered by the parent. The opacity comes from a
 * brightness preference that is read once during construction. setLightState redraws the view only
 * when the state actually changes.
 */
package com.briverio.app.tickclock.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.briverio.app.tickclock.ClockActivity;
import com.briverio.app.tickclock.MainActivity;
import com.briverio.app.tickclock.R;

public class NightLightView extends View {

	public final static boolean LIGHT_ON = true;
	public final static boolean LIGHT_OFF = false;
	
	
	/**
	 * Starts false, so the light stays hidden until setLightState(LIGHT_ON) is called.
	 */
	private boolean lightState;
	private float lightHeightPercent;
	
	private Paint lightPaint;
	private RectF lightContainer;
	
	private int lightBrightness;
	
	
	public NightLightView(Context context) {
		super(context);
		initNightLightView(context, null);
	}

	public NightLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initNightLightView(context, attrs);
	}
	
	public NightLightView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		initNightLightView(context, attrs);
	}
	
	
	protected void initNightLightView(Context context, AttributeSet attrs) {
		
		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TickClockCustom, 0, 0);
			// The height is a percent, defaulting to 5.
			lightHeightPercent = a.getFloat(R.styleable.TickClockCustom_lightHeightPercent, 5.0f);
			
			a.recycle();
		} else {
			lightHeightPercent = 5.0f;
		}

		lightBrightness = MainActivity.prefs.getInt(ClockActivity.PREF_LIGHT_BRIGHTNESS_INT, 15);
		// This scales the stored level to an alpha value. The default of 15 gives 255 (fully
		// opaque), and 0 gives a fully transparent light.
		lightBrightness *= 17;

		lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lightPaint.setColor(Color.WHITE);
		lightPaint.setAlpha(lightBrightness);
		lightPaint.setStrokeWidth(0);
		lightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		lightContainer = new RectF();
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int mMeasuredWidth = setMeasurement(widthMeasureSpec);
		int mMeasuredHeight = setMeasurement(heightMeasureSpec);
		
		// For example, an offered height of 800 with the default 5 percent measures as 40 px.
		mMeasuredHeight = Math.round((lightHeightPercent * mMeasuredHeight) / 100.0f);
		
		setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
	}
	
	private int setMeasurement (int measureSpec) 
    {
    	// The spec size is taken in every measure mode, with no default of its own.
    	return MeasureSpec.getSize(measureSpec);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (lightState == LIGHT_ON) {
			int mMeasuredWidth = getMeasuredWidth();
			int mMeasuredHeight = getMeasuredHeight();
			
			// The 1 px inset on each side keeps the anti-aliased edge inside the view bounds.
			lightContainer.set(1,
					           1,
					           mMeasuredWidth - 1,
					           mMeasuredHeight - 1);
			
			// The division is done in integers before the result becomes a float. A height of 40
			// or 45 both give a corner radius of 4.
			float curveR = mMeasuredHeight / 10;
			
			canvas.drawRoundRect(lightContainer, curveR, curveR, lightPaint);
		}
	}
	
	
	
	/**
	 * Set the <b>NightLightView</b> state.
	 * @param newLightState Use {@link #LIGHT_ON} or {@link #LIGHT_OFF}
	 */
	public void setLightState(boolean newLightState) {
		if (newLightState != lightState) {
			lightState = newLightState;
			invalidate();
		}
	}

}
