/*
 * Opens the colour picker dialog on red, with a callback that stores the chosen colour in picked,
 * then drives it with touches and its buttons. find walks the dialog's view tree depth-first to
 * reach the picker view. touch sends a single ACTION_DOWN, which is all the picker needs to react.
 */
package com.gardatix.rosephotoframes.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
    /**
     * Stays 0 unless the callback runs. JUnit makes a fresh instance for each test, so it starts
     * at 0 every time.
     */
    private int picked;

    private static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private ColorPickerDialog open() {
        ColorPickerDialog dialog = new ColorPickerDialog(RuntimeEnvironment.getApplication(), Color.RED,
                color -> picked = color);
        dialog.show();
        return dialog;
    }

    @Test
    public void touchesPickHueSaturationAndValueAndOkReportsTheColour() {
        ColorPickerDialog dialog = open();
        ColorPickerView picker = find(dialog.getWindow().getDecorView());
        // Measured and laid out at 1000x1000 by hand, so the centre sits at (500, 500) and the
        // touch offsets below are exact.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 1000, 1000);
        // svRadius 290, ring from 340 to 440: 145 px right of the centre is hue 180 at half
        // saturation; straight right on the ring is value 0.5; the left ring changes nothing.
        touch(picker, 645, 500);
        // 145 / 290 = 0.5 is the saturation the final colour carries. This touch, 400 px right of
        // the centre, falls inside the 340 to 440 ring.
        touch(picker, 900, 500);
        touch(picker, 100, 500);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper before reading picked, so any work the button posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.HSVToColor(new float[]{180f, 0.5f, 0.5f}), picked);
    }

    @Test
    public void cancelClosesWithoutReporting() {
        ColorPickerDialog dialog = open();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel must dismiss the dialog without calling back, leaving picked at its initial 0.
        assertEquals(0, picked);
    }
}
