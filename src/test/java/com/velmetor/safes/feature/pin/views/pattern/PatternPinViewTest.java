/*
 * Swipes across a PatternPinView laid out at 300 by 300 and checks the PIN string its listener
 * receives. draw turns 1-based cell numbers into touch points, swipes through them, and returns
 * whatever the listener stored in entered.
 */
package com.velmetor.safes.feature.pin.views.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.velmetor.safes.feature.pin.StartPathTest;
import com.velmetor.safes.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pattern cells to PIN string: 1-based cells in the order drawn, passed-over cells included once. */
@RunWith(RobolectricTestRunner.class)
public class PatternPinViewTest {
    private PatternPinView pad;
    private String entered;

    @Before
    public void layOut() {
        // Measuring and laying out at a fixed 300 by 300 gives every cell a real position before
        // any touch is sent.
        pad = new PatternPinView(Launcher.app());
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        pad.setPinInputListener(pin -> entered = pin);
    }

    private String draw(int... cells) {
        // Clearing first means a swipe that enters nothing returns null rather than the previous
        // PIN.
        entered = null;
        float[][] points = new float[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            points[i] = StartPathTest.cell(pad, cells[i]);
        }
        Launcher.swipe(pad, points);
        return entered;
    }

    @Test
    public void cellsPassedOverAreTakenInOrder() {
        // Swiping from 1 to 3 crosses cell 2, which gives "123". Swiping from 7 to 3 crosses the
        // middle cell 5 on the diagonal, which gives "753".
        assertEquals("123", draw(1, 3));
        assertEquals("753", draw(7, 3));
        assertEquals("4569", draw(4, 6, 9));
    }

    @Test
    public void aCellIsTakenOnceAndAMiddleAlreadyTakenIsSkipped() {
        // From 1 to 3 the middle cell 2 is already taken, so "213" holds it only once. Going 1, 2,
        // 1 returns to a taken cell, so the PIN stays "12".
        assertEquals("213", draw(2, 1, 3));
        assertEquals("12", draw(1, 2, 1));
    }

    @Test
    public void touchOutsideEveryCellEntersNothing() {
        // The points (0,0) and (1,1) lie in the corner, so the listener is never called.
        Launcher.swipe(pad, new float[][]{{0, 0}, {1, 1}});
        assertNull(entered);
    }
}
