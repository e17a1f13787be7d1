package com.briverio.app.tickclock.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.briverio.app.tickclock.ClockActivity;
import com.briverio.app.tickclock.MainActivity;
import com.briverio.app.tickclock.R;

/**
 * A four-digit seven-segment clock drawn with a dashed paint, sized to keep width/height at
 * clockAspectRatio.
 */
public class TickClockView extends View {
	
	
	private boolean military = false;
	
	private int dotSize = 1;
	
	private float clockAspectRatio = 4.0f;
	
	private int clockColor = Color.WHITE;
	
	private Paint clockPaint;
	
	private SevenSegmentDigit[] segmentDigits;
	
	public TickClockView (Context context) {
		super(context);
		initTickClockView(context, null);
	}
	
	public TickClockView (Context context, AttributeSet attrs) {
		super(context, attrs);
		initTickClockView(context, attrs);
	}
	
	public TickClockView (Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		initTickClockView(context, attrs);
	}
	
	protected void initTickClockView (Context context, AttributeSet attrs) {
		
		int defClockColor = Color.RED;
		
		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TickClockCustom, 0, 0);
			clockAspectRatio = a.getFloat(R.styleable.TickClockCustom_aspectRatio, 4.0f);
			dotSize = a.getInteger(R.styleable.TickClockCustom_dotSize, 1);
			
			// The color may be a color resource reference or an inline color; -1 marks that it is
			// not a reference.
			int clockColorRef = a.getResourceId(R.styleable.TickClockCustom_clockColor, -1);
			if (clockColorRef != -1) {
				defClockColor = context.getResources().getColor(clockColorRef);
			} else {
				defClockColor = a.getColor(R.styleable.TickClockCustom_clockColor, Color.RED);
			}
			
			a.recycle();
		}
		
		// Retrieve clock settings (military/st. time, clock color)
		military = MainActivity.prefs.getBoolean(ClockActivity.PREF_24HR_MODE_BOOL, false);
		
		String clockColorStr = MainActivity.prefs.getString(ClockActivity.PREF_CLOCK_COLOR_STRING, "default");
		
		// Values "0" to "3" pick fixed colors; any other value, including "default", uses the
		// layout color.
		if (clockColorStr.equals("0")) {
			clockColor = Color.RED;
		} else if (clockColorStr.equals("1")) {
			clockColor = Color.GREEN;	
		}  else if (clockColorStr.equals("2")) {
			clockColor = Color.BLUE;
		} else if (clockColorStr.equals("3")) {
			clockColor = Color.WHITE;
		} else {
			clockColor = defClockColor;
		}
		

		// Retrieve clock brightness setting
		int clockBrightness = MainActivity.prefs.getInt(ClockActivity.PREF_CLOCK_BRIGHTNESS_INT, 15);
		if (clockBrightness == 0) clockBrightness = 1; // 0 is off
		clockBrightness *= 17; // Prop-map to alpha range. (255/15 => 17)
		
		// Instantiate and configure clock paint
		clockPaint = new Paint();
		clockPaint.setColor(clockColor);
		clockPaint.setAlpha(clockBrightness);
		clockPaint.setStrokeWidth(dotSize);
		// Each stroke is drawn as 1 px on and 10 px off, so segments appear dotted.
		clockPaint.setPathEffect(new DashPathEffect(new float[]{1, 10}, 0));
		
		// Index 0 is the hour tens digit, 1 hour ones, 2 minute tens and 3 minute ones.
		segmentDigits = new SevenSegmentDigit[4];
		for (int i=0; i < segmentDigits.length; i++) {
			segmentDigits[i] = new SevenSegmentDigit();
		}
	}
	
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Generate default width/height
		float defHeight = 1080.0f;
		// With the default ratio of 4, the default size is 4320 x 1080.
		float defWidth = defHeight * clockAspectRatio;
		
		int mMeasuredWidth = setMeasurement(widthMeasureSpec, Math.round(defWidth));
		int mMeasuredHeight = setMeasurement(heightMeasureSpec, (int)defHeight);
		
		// Calculate width/height constraints from opposite side
		int heightLimit = Math.round(mMeasuredWidth / clockAspectRatio);
		// For example, a 1000 x 400 spec at ratio 4 gives heightLimit 250 and widthLimit 1600, so
		// the height is cut to 250. The width is then reported as 990 below.
		int widthLimit = Math.round(mMeasuredHeight * clockAspectRatio);
		
		// Compare measured width/height with constraints and use either measured width/height or the constraints 
		//	based on taller/shorter layout size and wider/narrower respectively
		if (mMeasuredHeight > heightLimit) {
			mMeasuredHeight = heightLimit;
		} else if (mMeasuredWidth > widthLimit) {
			mMeasuredWidth = widthLimit;
		}
		
		setMeasuredDimension(mMeasuredWidth - 10, mMeasuredHeight);
	}
	
	private int setMeasurement (int measureSpec, int defSize) 
    {
    	int result = 0;
    	
    	int specMode = MeasureSpec.getMode(measureSpec);
    	int specSize = MeasureSpec.getSize(measureSpec);
    	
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
		
		int mMeasuredWidth = getMeasuredWidth();
		int mMeasuredHeight = getMeasuredHeight();
		
		boolean displayTensDigit = false;
		
		getCurrentTime();
		int hourTens = segmentDigits[0].getDigitValue();
		// A blank digit reads back as 10, not -1, so the 1..9 test excludes it. In 24-hour mode a
		// leading 0 is drawn.
		if (military || (hourTens > 0 && hourTens <= 9)) displayTensDigit = true;
		
		// Calculate digit/spacer widths
		int digitWidth = (mMeasuredWidth * 3) / 20;
		int spacerWidth = digitWidth + (mMeasuredWidth / 10); // Digit + spacer to vertical digit center point
		
		canvas.save();
		
		if (displayTensDigit) {
			if (segmentDigits[0].getDigitValue() == 1) {
				// A 1 is drawn in a half-width frame
				segmentDigits[0].drawDigit(canvas, digitWidth / 2, mMeasuredHeight);
				// Advance to next drawing location
				canvas.translate(spacerWidth - digitWidth / 2, 0);
			} else {
				segmentDigits[0].drawDigit(canvas, digitWidth, mMeasuredHeight);
				// Advance to next drawing location
				canvas.translate(spacerWidth, 0);
			}
		} else {
			// No tens digit, just provide spacing to preserve position
			canvas.translate(spacerWidth - digitWidth, 0);
		}
		
		// Draw second digit
		segmentDigits[1].drawDigit(canvas, digitWidth, mMeasuredHeight);
		// Advance to colon
		canvas.translate(spacerWidth, 0);
		
		// Draw dots
		drawColon(canvas, mMeasuredHeight);
		// Advance to third digit
		canvas.translate(spacerWidth - digitWidth, 0);
		// Draw third digit
		segmentDigits[2].drawDigit(canvas, digitWidth, mMeasuredHeight);
		// Advance to fourth digit
		canvas.translate(spacerWidth, 0);
		// Draw fourth digit
		segmentDigits[3].drawDigit(canvas, digitWidth, mMeasuredHeight);
		
		// Advance to next drawing location
		canvas.translate(spacerWidth, 0);
		canvas.restore();
		
	}
	
	
	/**
	 * Two dots at a quarter and three quarters of the height, inset by half the stroke width.
	 */
	private void drawColon(Canvas canvas, int height) {
		int pxOffset;
		
		// dotSize 1 gives 1, 4 gives 2, and 3 gives 1.
		if (dotSize == 1) pxOffset = 1;
		else pxOffset = dotSize/2;
		
		int colonSpacing = height/4;
		canvas.drawPoint(pxOffset, colonSpacing, clockPaint);
		canvas.drawPoint(pxOffset, ((height/4)*3), clockPaint);
	}
	
	
	
	
	private void getCurrentTime() {
		
		// The context must be a ClockActivity, otherwise the cast throws.
		int t = ((ClockActivity)this.getContext()).getHour();
		
		if (!military) {
			// 0 and 24 become 12, and 13..23 become 1..11; for example, 17 becomes 5.
			if (t == 24 || t == 0) t = 12;
			else if (t > 12) t-=12;
		}
		// Get tens digit of hours
		int targetDigit = t / 10;
		
		// Anything less than 10 just gives blank for the first digit
		if (!military && targetDigit == 0) {
			segmentDigits[0].setDigitValue(-1);
		} else {
			segmentDigits[0].setDigitValue(targetDigit);
		}
		
		// Get ones digit of hours
		targetDigit = t%10;
		segmentDigits[1].setDigitValue(targetDigit);
		
		// Get minutes
		t = ((ClockActivity)this.getContext()).getMinute();
		// Get tens digit of minutes
		segmentDigits[2].setDigitValue(t / 10);
		// Get ones digit of minutes
		segmentDigits[3].setDigitValue(t % 10);
		
	}
	
	protected class SevenSegmentDigit {

		// Bit n of a pattern lights segment n (A=bit 0 ... G=bit 6)
		private static final int OFF_PATTERN = 0;
	    private static final int ZERO_PATTERN = 63;
	    private static final int ONE_PATTERN = 6;
	    private static final int TWO_PATTERN = 91;
	    private static final int THREE_PATTERN = 79;
	    private static final int FOUR_PATTERN = 102;
	    private static final int FIVE_PATTERN = 109;
	    private static final int SIX_PATTERN = 125;
	    private static final int SEVEN_PATTERN = 7;
	    private static final int EIGHT_PATTERN = 127;
	    private static final int NINE_PATTERN = 111;
	    
	    protected static final int SEGMENT_A = 0;
	    protected static final int SEGMENT_B = 1;
	    protected static final int SEGMENT_C = 2;
	    protected static final int SEGMENT_D = 3;
	    protected static final int SEGMENT_E = 4;
	    protected static final int SEGMENT_F = 5;
	    protected static final int SEGMENT_G = 6;
	    
	    private int value;
	    
		/**
		 * Index 10 holds OFF_PATTERN, so any out-of-range value maps to a blank digit.
		 */
		private int[] digitPatterns = new int[]{ZERO_PATTERN,
											    ONE_PATTERN,
											    TWO_PATTERN,
											    THREE_PATTERN,
											    FOUR_PATTERN,
											    FIVE_PATTERN,
											    SIX_PATTERN,
											    SEVEN_PATTERN,
											    EIGHT_PATTERN,
											    NINE_PATTERN,
											    OFF_PATTERN};
		
		protected SevenSegmentDigit() {
		}
		
		protected SevenSegmentDigit(int value) {
			this();
			this.setDigitValue(value);
		}
		
		/**
		 * Store digit value to display. Digits 0-9 update to proper digit.
		 * Any other value is turned off.
		 * @param value Digit to display.
		 */
		protected void setDigitValue(int value) {
			if (value >= 0 && value <= 9) {
				this.value = value;
			} else {
				// Stores the OFF_PATTERN index (10), not the value passed in.
				this.value = digitPatterns.length - 1;
			}
		}
		
		protected int getDigitValue() {
			return this.value;
		}
		
		
		/**
		 * Draw the configured digit in a rectangular frame of {@code digitWidth} x {@code digitHeight}.
		 * @param canvas The canvas to draw on.
		 */
		protected void drawDigit(Canvas canvas, int digitWidth, int digitHeight) {
			int pxOffset;
			
			// Same inset rule as drawColon, so segments line up with the colon dots.
			if (dotSize == 1) pxOffset = 1;
			else pxOffset = dotSize/2;
			
			
			// Segment A
			if (getSegmentState(SEGMENT_A)) {
				canvas.drawLine(pxOffset, pxOffset, digitWidth, pxOffset, clockPaint);
			}
			
			// Segment B
			if (getSegmentState(SEGMENT_B)) {
				canvas.drawLine(digitWidth - pxOffset, pxOffset, digitWidth - pxOffset, digitHeight / 2, clockPaint);
			}
			
			// Segment C
			if (getSegmentState(SEGMENT_C)) {
				canvas.drawLine(digitWidth - pxOffset, digitHeight / 2, digitWidth - pxOffset, digitHeight - pxOffset, clockPaint);
			}

			// Segment D
			if (getSegmentState(SEGMENT_D)) {
				canvas.drawLine(pxOffset, digitHeight - pxOffset, digitWidth - pxOffset, digitHeight - pxOffset, clockPaint);
			}

			// Segment E
			if (getSegmentState(SEGMENT_E)) {
				canvas.drawLine(pxOffset, digitHeight / 2, pxOffset, digitHeight - pxOffset, clockPaint);
			}

			// Segment F
			if (getSegmentState(SEGMENT_F)) {
				canvas.drawLine(pxOffset, pxOffset, pxOffset, digitHeight / 2, clockPaint);
			}
			
			// Segment G
			if (getSegmentState(SEGMENT_G)) {
				canvas.drawLine(pxOffset, digitHeight / 2, digitWidth - pxOffset, digitHeight / 2, clockPaint);
			}
		}
		
		
		/**
		 * Check if the specified segment should be enabled for the currently configured digit value.
		 * @param seg Integer value of the segment (A=0, B=1, C=2, D=3, E=4, F=5, G=6)
		 * @return <b>true</b> if the segment is lit, otherwise <b>false</b>.
		 */
		private boolean getSegmentState(int seg) {
			
			boolean result = false;
					
			// Segments outside 0..6 are reported as unlit.
			if (seg >= SEGMENT_A && seg <= SEGMENT_G) {
				result = true;
				int mask = digitPatterns[value];
				// For example, digit 7 has pattern 7 (binary 111), so segments A, B and C are lit
				// and segment D (bit 3) is off.
				int b = mask >> seg;
				if ((b & 0x01) != 1) {
					result = false;
				}
			}
			
			return result;
		}
	}
	
}
