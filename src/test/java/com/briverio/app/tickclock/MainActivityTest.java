/*
 * Checks the launch screen's two buttons: their labels and top images as they are pressed, and
 * what a Clock tap starts and shows.
 */
package com.briverio.app.tickclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    private static int topImage(TextView button) {
        // Index 1 of getCompoundDrawables is the top drawable, and the shadow gives the resource
        // it was made from.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static void touch(TextView button, int action) {
        // The arguments are down time, event time, action, x, y and meta state, all zero except
        // the action.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void buttonsShowTheirWordAndPressedImageWhileTouched() {
        MainActivity main = launch().get();
        // Each row holds the button id, the label, the resting image and the image shown while
        // pressed.
        int[][] buttons = {{R.id.activate_clock_image, R.string.clock, R.drawable.clock_button, R.drawable.clock_button_onclick},
                {R.id.settings_image, R.string.settings, R.drawable.settings_icon, R.drawable.settings_button_onclick}};
        for (int[] b : buttons) {
            TextView button = main.findViewById(b[0]);
            assertEquals(main.getString(b[1]), button.getText().toString());
            assertEquals(b[2], topImage(button));
            touch(button, MotionEvent.ACTION_DOWN);
            assertEquals(b[3], topImage(button));
            touch(button, MotionEvent.ACTION_UP);
            assertEquals(b[2], topImage(button));
        }
    }

    @Test
    public void clockTapShowsInstructionsOncePerInstanceAndOpensClock() {
        ActivityController<MainActivity> main = launch();
        assertEquals(ClockActivity.class.getName(),
                tap(main.get(), R.id.activate_clock_image).getComponent().getClassName());
        assertEquals(context.getString(R.string.instructional_toast), ShadowToast.getTextOfLatestToast());
        // Three taps, one of them after a recreation, show a single toast in all, so the
        // shown-once state outlives recreation.
        tap(main.get(), R.id.activate_clock_image);
        main.recreate();
        tap(main.get(), R.id.activate_clock_image);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
