/*
 * Checks three view rules directly: which segments a seven-segment digit lights, which inputs the
 * battery dot refuses, and how the clock view sizes itself.
 */
package com.briverio.app.tickclock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View.MeasureSpec;

import com.briverio.app.tickclock.AppTest;
import com.briverio.app.tickclock.ClockActivity;
import com.briverio.app.tickclock.FaceReader;
import com.briverio.app.tickclock.R;

import org.junit.Test;

public class ViewRulesTest extends AppTest {

    @Test
    public void sevenSegmentDigitsLightTheirSegmentsAndOthersAreBlank() {
        TickClockView view = new TickClockView(launch().get());
        for (int digit = -1; digit <= 10; digit++) {
            FaceReader reader = new FaceReader(60);
            // SevenSegmentDigit is an inner class of TickClockView, so it needs a view instance,
            // and each digit is drawn 30 wide and 60 high into a reader of the same height.
            view.new SevenSegmentDigit(digit).drawDigit(reader, 30, 60);
            // -1 and 10 draw no segments, so the text is empty.
            assertEquals(digit >= 0 && digit <= 9 ? String.valueOf(digit) : "", reader.text());
        }
    }

    @Test
    public void dotRefusesCursorStateAndColoursOutOfRange() {
        ClockActivity clock = clockAt(8, 0).get();
        DotNotificationsView dot = clock.findViewById(R.id.batteryNotifier);
        assertFalse(dot.setCursor(1));
        assertEquals(0, dot.getDotCursor());
        assertFalse(dot.setState(2));
        assertEquals(0x5500FF00, FaceReader.read(dot).color);
        // setColors reports false for three colours, yet the dot then paints YELLOW, the second,
        // and after setState(0) paints BLUE, the first.
        assertFalse(dot.setColors(new int[]{Color.BLUE, Color.YELLOW, Color.WHITE}));
        assertEquals(Color.YELLOW, FaceReader.read(dot).color);
        assertTrue(dot.setState(0));
        assertEquals(Color.BLUE, FaceReader.read(dot).color);
    }

    @Test
    public void clockMeasuresToItsAspectRatioLessTenPixels() {
        TickClockView view = new TickClockView(launch().get());
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        // A width of 1000 gives a 4:1 height of 250 within the 400 limit, and the width is then 10
        // less.
        assertEquals(990, view.getMeasuredWidth());
        assertEquals(250, view.getMeasuredHeight());
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // An exact height of 100 gives a width of 400, less 10.
        assertEquals(390, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());
    }
}
