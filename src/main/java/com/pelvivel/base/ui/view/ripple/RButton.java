/*
 * Button that paints a ripple over its normal content by delegating to a RippleEffect helper. The
 * constructor builds the helper, hands it any layout-declared click listener, and applies
 * durations and the rippleColor and rippleAlpha attributes. After that, size changes, consumed
 * touch events and each draw go to the helper, and later click listeners go to the helper instead
 * of the view.
 */
package com.pelvivel.base.ui.view.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelvivel.base.ui.helper.RippleEffect;

import res.R;

public class RButton extends Button {

    private RippleEffect mHelper = null;
    // A click handler declared in the layout comes through setOnClickListener from View's
    // constructor, before mHelper exists. Having no initializer, this field keeps it.
    private View.OnClickListener mDeclaredListener;

    public RButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        mHelper = new RippleEffect(this,false);
        mHelper.setOnClickListener(mDeclaredListener);
        mHelper.setDurations(180L, 100L, 600L,350L);
        // An empty listener on the view itself makes it clickable, so super.onTouchEvent returns
        // true for presses and the helper receives them.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (attrs != null) {
            // Without attrs, setRippleStyle is not called; when the attribute is absent,
            // rippleAlpha defaults to 0.2.
            final TypedArray att = getContext().obtainStyledAttributes(attrs, R.styleable.RippleView);
            int rippleColor = att.getColor(R.styleable.RippleView_rippleColor, getResources().getColor(R.color.ripple_default_color));
            float rippleAlpha = att.getFloat(R.styleable.RippleView_rippleAlpha, 0.2f);
            att.recycle();

            mHelper.setRippleStyle(rippleAlpha, rippleColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHelper.drawRipple(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        // Only positive sizes are passed on, and only once the helper exists.
        if (w > 0 && h > 0) {
            if (mHelper != null) {
                mHelper.setSize(w, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        // Only events that the Button itself consumed reach the ripple helper.
        if (res)
            mHelper.handleTouchEvent(event);

        return res;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (mHelper == null) {
            mDeclaredListener = l;
            return;
        }
        mHelper.setOnClickListener(l);
    }
}
