/*
 * Runs the shared views under Robolectric and reads the results through what they hand out: click
 * counts from listeners, the shapes a ripple draws onto a recording Canvas, postInvalidate calls
 * counted by a View subclass, and the drawable resource ids behind the star images. Clicks and
 * animations wait on the main looper, so tests move its clock forward with idleFor before checking
 * anything that comes later.
 */
package com.velmetor.safes.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvivel.base.ui.helper.RippleEffect;
import com.pelvivel.base.ui.view.avi.indicator.PulseRingIndicator;
import com.velmetor.safes.R;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.view.avi.indicator.BaseIndicator;
import com.velmetor.safes.view.avi.indicator.CircleArcIndicator;
import com.velmetor.safes.view.avi.indicator.PacmanIndicator;
import com.velmetor.safes.view.ripple.RButton;
import com.velmetor.safes.view.ripple.RippleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** Views the screens share: ripples and their clicks, loading indicators, the ad's star rating. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    @Test
    public void rippleButtonClicksOnceAfterItsRipple() {
        // A click handler declared in the layout reaches setOnClickListener from View's constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.onClick, "onTap").build();
        // Builds the other package's RButton from the same attributes and discards it, so the test
        // only needs its constructor not to throw.
        new com.pelvivel.base.ui.view.ripple.RButton(Launcher.app(), attrs);
        RButton button = new RButton(Launcher.app(), attrs);
        // An exact 300 by 100 size, with the layout below, puts the touch point (150, 50) at the
        // button's centre, inside its bounds.
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 100);
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, so this is
        // a 50 ms tap that starts and ends at the same point.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150, 50, 0));
        // Right after the up there is still no click, because the click waits for the ripple and
        // runs later on the main looper.
        assertEquals(0, clicks.get());
        // Two seconds of looper time let the ripple finish, and the click must then arrive exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, clicks.get());
    }

    /** What a ripple draws: its press background and its circle. */
    private static List<String> drawn(Consumer<Canvas> ripple) {
        // Draws are recorded in call order, so a list check also checks that the background comes
        // before the circle; draw calls other than these two go to the plain Canvas and are not
        // recorded.
        List<String> shapes = new ArrayList<>();
        ripple.accept(new Canvas() {
            @Override public void drawRect(RectF rect, Paint paint) { shapes.add("background"); }
            @Override public void drawCircle(float x, float y, float radius, Paint paint) { shapes.add("ripple"); }
        });
        return shapes;
    }

    @Test
    public void rippleShowsItsPressBackgroundAndClicksAfterMovesInsideAWideView() {
        RippleEffect ripple = new RippleEffect(new View(Launcher.app()), false);
        AtomicInteger clicks = new AtomicInteger();
        ripple.setOnClickListener(v -> clicks.incrementAndGet());
        ripple.setSize(300, 100);
        // With a 300 by 100 size, the move to x 250 stays inside the view, though it lies 100 px
        // right of the press point.
        ripple.handleTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
        ripple.handleTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 50, 0));
        ripple.handleTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 50, 0));
        // After the up, the ripple still paints its press background and then its circle.
        assertEquals(List.of("background", "ripple"), drawn(ripple::drawRipple));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, clicks.get());
    }

    @Test
    public void ripplePressedAgainAfterSlidingOffKeepsItsHighlightAndRipple() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View host = new View(screen);
        screen.setContentView(host);
        RippleHelper ripple = new RippleHelper(host, false);
        // A move to y 500 below lies outside this 100 by 300 size whichever side is the height, so
        // the finger slides off.
        ripple.setSize(100, 300);
        ripple.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
        ripple.onTouch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 500, 0));
        // A new down time of 20 starts a second press without an up for the first gesture.
        ripple.onTouch(MotionEvent.obtain(20, 20, MotionEvent.ACTION_DOWN, 150, 50, 0));
        // After 600 ms on the looper the second press must still show its highlight and ripple.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("background", "ripple"), drawn(ripple::drawRipple));
        // The cancel ends the second gesture; nothing is checked after it.
        ripple.onTouch(MotionEvent.obtain(20, 620, MotionEvent.ACTION_CANCEL, 150, 50, 0));
    }

    @Test
    public void loadingIndicatorsStopRedrawingOnceStopped() {
        AtomicInteger redraws = new AtomicInteger();
        View view = new View(Launcher.app()) {
            @Override public void postInvalidate() { redraws.incrementAndGet(); }
        };
        // Each package's indicators have their own stop call, cancelAnimators here and
        // stopAnimators in the loop below, and all four share one counting view.
        for (BaseIndicator indicator : new BaseIndicator[] {new CircleArcIndicator(), new PacmanIndicator()}) {
            indicator.setView(view);
            indicator.start();
            indicator.cancelAnimators();
        }
        for (com.pelvivel.base.ui.view.avi.indicator.BaseIndicator indicator : new com.pelvivel.base.ui.view.avi.indicator.BaseIndicator[] {
                new com.pelvivel.base.ui.view.avi.indicator.PacmanIndicator(), new PulseRingIndicator()}) {
            indicator.setView(view);
            indicator.start();
            indicator.stopAnimators();
        }
        // Redraws posted while the indicators were starting are cleared, so only those arriving
        // during the idle second below are counted.
        redraws.set(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, redraws.get());
    }

    private static int star(MarketStarView stars, int index) {
        ImageView view = (ImageView) stars.getChildAt(index);
        // The child must be an ImageView; the Robolectric shadow gives the resource id its
        // drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starLevelOutOfTenGivesFullHalfAndEmptyStars() {
        MarketStarView stars = new MarketStarView(Launcher.app());
        // Level 7 of ten is 3.5 of five stars: index 2 is full, index 3 half and index 4 empty.
        stars.setLevel(7);
        assertEquals(5, stars.getChildCount());
        assertEquals(R.drawable.full_star, star(stars, 2));
        assertEquals(R.drawable.half_star, star(stars, 3));
        assertEquals(R.drawable.empty_star, star(stars, 4));
        // Level 9.5 is 4.75 stars and the fifth star shows full; the count stays 5, so a second
        // setLevel reuses the existing stars.
        stars.setLevel(9.5);
        assertEquals(5, stars.getChildCount());
        assertEquals(R.drawable.full_star, star(stars, 4));
    }
}
