package com.velmetor.safes.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velmetor.safes.R;
import com.velmetor.safes.host.Launcher;
import com.velmetor.safes.view.ripple.RButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Views the result and ad screens share: the ripple button's click, the ad's star rating. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    @Test
    public void rippleButtonClicksOnceAfterItsRipple() {
        RButton button = new RButton(Launcher.app(), Robolectric.buildAttributeSet().build());
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 100);
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150, 50, 0));
        assertEquals(0, clicks.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, clicks.get());
    }

    private static int star(MarketStarView stars, int index) {
        ImageView view = (ImageView) stars.getChildAt(index);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starLevelOutOfTenGivesFullHalfAndEmptyStars() {
        MarketStarView stars = new MarketStarView(Launcher.app());
        stars.setLevel(7);
        assertEquals(5, stars.getChildCount());
        assertEquals(R.drawable.full_star, star(stars, 2));
        assertEquals(R.drawable.half_star, star(stars, 3));
        assertEquals(R.drawable.empty_star, star(stars, 4));
        stars.setLevel(9.5);
        assertEquals(5, stars.getChildCount());
        assertEquals(R.drawable.full_star, star(stars, 4));
    }
}
