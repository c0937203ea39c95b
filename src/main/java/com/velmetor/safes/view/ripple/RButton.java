/*
 * A Button that draws a touch ripple through a non-circular RippleHelper and hands its click
 * listener to that helper, which calls it only after the ripple has faded. Touches the Button
 * consumes go to the helper, onSizeChanged gives it the size, and onDraw paints the ripple over
 * the button's own content.
 */
package com.velmetor.safes.view.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.velmetor.safes.R;


/**
 * 带有点击水波纹效果的按钮
 */
public class RButton extends Button {

    private RippleHelper mHelper=null;
    // A click handler declared in the layout comes through setOnClickListener from View's
    // constructor, before mHelper exists. Having no initializer, this field keeps it.
    private OnClickListener mDeclaredListener;

    public RButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mHelper= new RippleHelper(this, false);
        mHelper.setClickListener(mDeclaredListener);
        // Order is spread, fade, hold, release. For a quick tap the spread finishes in 180 ms and
        // the click is posted 100 ms after the fade starts, about 280 ms after release.
        mHelper.setDurations(180, 100, 600, 350);
        // Setting a listener makes the view clickable, so super.onTouchEvent returns true. The
        // empty body means View's own click does nothing, and the real listener is called only by
        // the helper.
        super.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        // Without attrs the helper keeps full ripple alpha and its built-in color. With attrs the
        // default alpha 0.2 becomes 51 of 255.
        if(attrs!=null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RippleView);
            int color = a.getColor(R.styleable.RippleView_rippleColor, getResources().getColor(R.color.ripple_bg_light));
            float alpha = a.getFloat(R.styleable.RippleView_rippleAlpha, 0.2f);
            a.recycle();
            mHelper.setRippleStyle(alpha, color);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHelper.drawRipple(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && w > 0 && mHelper != null) {
            mHelper.setSize(h, w);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // The helper only sees events the Button consumed.
        if (handled) {
            mHelper.onTouch(event);
        }
        return handled;
    }

    @Override public void setOnClickListener(OnClickListener l) {
        if (mHelper == null) {
            mDeclaredListener = l;
            return;
        }
        // After construction a new listener replaces the helper's one, and the empty listener set
        // in the constructor stays on the view.
        mHelper.setClickListener(l);
    }
}
