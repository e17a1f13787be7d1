/*
 * Draws a horizontal row of points, one per notifier, each coloured by the current state of its
 * notifier. Layout attributes give the number of dots, the point size and an int-array resource
 * holding the number of states for each notifier. A caller first picks a notifier with setCursor,
 * then gives it one colour per state index with setColors and picks its current state with
 * setState. setState redraws the view, while setColors does not. A dot whose current state has no
 * colour assigned is left undrawn.
 */
package com.briverio.app.tickclock.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.briverio.app.tickclock.ClockActivity;
import com.briverio.app.tickclock.R;

public class DotNotificationsView extends View {

	private int numDots;
	private int dotSize = 1;
	
	private Paint dotPaint;
	private DotNotifier[] dotNotifiers;
	
	private int dotCursor;
	
	public DotNotificationsView(Context context) {
		super(context);
		initDotNotificationsView(context, null);
	}

	public DotNotificationsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDotNotificationsView(context, attrs);
	}
	
	public DotNotificationsView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		initDotNotificationsView(context, attrs);
	}
	
	protected void initDotNotificationsView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TickClockCustom, 0, 0);
			// dotStates is an int-array resource.
			numDots = a.getInteger(R.styleable.TickClockCustom_numDots, 0);
			dotSize = a.getInteger(R.styleable.TickClockCustom_dotSize, 1);
			
			// getResourceId returns 0 when the attribute is absent, and in that case no notifier
			// objects are created.
			int dotStatesRef = a.getResourceId(R.styleable.TickClockCustom_dotStates, 0);
			
			if (numDots > 0) {
				dotNotifiers = new DotNotifier[numDots];
			}
			
			if (dotStatesRef != 0) {
				Resources r = context.getResources();
				int[] dotStates = r.getIntArray(dotStatesRef);
				if (dotStates.length < numDots) {
					Log.e(ClockActivity.ClockAppLogTag, "Insufficient notifier states specified.");
				}
				for (int i=0; i < numDots; i++) {
					// Each array entry is the number of states for the notifier at the same index.
					// For example, {2, 3} gives the first dot states 0–1 and the second dot states
					// 0–2.
					dotNotifiers[i] = new DotNotifier(dotStates[i]);
				}
			}
			
			a.recycle();
		}
		
		dotPaint = new Paint();
		// For drawPoint the stroke width sets the size of the point, so dotSize is the dot
		// diameter in pixels.
		dotPaint.setStrokeWidth(dotSize);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size allows three dotSize units per dot plus two more. For example, 4 dots
		// of size 2 give a width of 2*(12+2)=28 and a height of 6.
		int defWidth = dotSize * (numDots*3 + 2);
		int defHeight = 3*dotSize;
		
		int mMeasuredWidth = setMeasurement(widthMeasureSpec, defWidth);
		int mMeasuredHeight = setMeasurement(heightMeasureSpec, defHeight);
		
		setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
	}
	
	private int setMeasurement (int measureSpec, int defSize) 
    {
    	int result = 0;
    	
    	int specMode = MeasureSpec.getMode(measureSpec);
    	int specSize = MeasureSpec.getSize(measureSpec);
    	
    	// Only UNSPECIFIED falls back to the default size. EXACTLY and AT_MOST both take the size
    	// from the spec as given.
    	if (specMode == MeasureSpec.UNSPECIFIED) 
    	{
    		result = defSize;
    	} 
    	else 
    	{
    		result = specSize;
    	}
    	
    	return result;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (numDots > 0) {
			int mMeasuredWidth = getMeasuredWidth();
			int mMeasuredHeight = getMeasuredHeight();
			
			// Compute horizontal and vertical spacings
			int horizontalDotSpacing = (mMeasuredWidth - (numDots * dotSize));
			// For example, a width of 100 with 4 dots of size 2 gives (100-8)/4 = 23, so the dots
			// land at x = 23, 46, 69 and 92, vertically centred at height/2.
			horizontalDotSpacing /= numDots;
			int verticalDotSpacing = mMeasuredHeight / 2;
			
			// The per-dot translations add up along the row. restore brings the canvas back to its
			// state before the row was drawn.
			canvas.save();
			
			canvas.translate(horizontalDotSpacing, verticalDotSpacing);
			int stateColor;
			for (int i=0; i < numDots; i++) {
				stateColor = dotNotifiers[i].getCurrentStateColor();
				// A colour of 0 is skipped here, whether it comes from an unset state or was
				// assigned explicitly.
				if (stateColor != DotNotifier.UNDEF_COLOR) {
					dotPaint.setColor(stateColor);
					canvas.drawPoint(0, 0, dotPaint);
				}
				canvas.translate(horizontalDotSpacing, 0);
			}
			
			canvas.restore();
		}
		
	}
	
	
	/**
	 * Sets the notifier index target for future notifier mutator calls.
	 * @param notifierIndex Index of target notifier to manipulate (zero indexed).
	 * @return Returns <b>true</b> if notifier index is in a valid range, otherwise <b>false</b>.
	 */
	public boolean setCursor (int notifierIndex) {
		boolean status = false;
		
		// An index at or above numDots returns false and leaves the cursor unchanged.
		if (notifierIndex < numDots) {
			dotCursor = notifierIndex;
			status = true;
		}
		
		return status;
	}
	
	public int getDotCursor() {
		return dotCursor;
	}
	
	
	
	public boolean setState (int newState) {
		boolean status = false;
		
		// The new state goes to the notifier under the cursor. The view is invalidated only when
		// that notifier accepts the state.
		if (dotNotifiers[dotCursor].setState(newState)) {
			status = true;
			invalidate();
		}
		
		return status;
	}
	
	
	public boolean setColors (int[] colorList) {
		boolean status = true;
		for (int i=0; i < colorList.length; i++) {
			// colorList[i] becomes the colour of state i. Entries stored before the first rejected
			// index stay in place. For example, three colours given to a 2-state notifier set
			// states 0 and 1, then return false.
			if (!dotNotifiers[dotCursor].setStateColor(i, colorList[i])) {
				// Bad state index, set status to false and abort
				i = colorList.length;
				status = false;
			}
		}
		return status;
	}
	
	
	public int numDots() {
		return numDots;
	}
	
	
	
	
	/**
	 * Keeps one dot's current state and a colour for each state. The colorSpecified flags tell an
	 * assigned colour apart from the array's zero default.
	 */
	protected class DotNotifier {
		
		protected static final int UNDEF_COLOR = 0;
		
		private int numStates;
		private int currentState;
		private int[] stateColors;
		private boolean[] colorSpecified;
		
		protected DotNotifier(int numStates) {
			this.numStates = numStates;
			this.stateColors = new int[numStates];
			this.colorSpecified = new boolean[numStates];
		}
		
		protected DotNotifier(int numStates, int[] stateColorList) {
			this(numStates);
			// Copies only the first min(numStates, list length) colours.
			for (int i=0; (i < numStates) && (i < stateColorList.length); i++) {
				this.stateColors[i] = stateColorList[i];
				this.colorSpecified[i] = true;
			}
		}
		
		
		protected boolean setState (int newState) {
			boolean status = false;
			
			if (newState < numStates) {
				currentState = newState;
				status = true;
			}
			return status;
		}
		
		protected int getState() {
			return currentState;
		}
		
		protected boolean setStateColor (int stateIndex, int stateColor) {
			boolean status = false;
			
			if (stateIndex < numStates) {
				stateColors[stateIndex] = stateColor;
				colorSpecified[stateIndex] = true;
				status = true;
			}
			
			return status;
		}
		
		
		protected int getCurrentStateColor() {
			// currentState starts at 0, so before any setState call the colour of state 0 is used.
			return colorSpecified[currentState] ? stateColors[currentState] : UNDEF_COLOR;
		}
	}

}
