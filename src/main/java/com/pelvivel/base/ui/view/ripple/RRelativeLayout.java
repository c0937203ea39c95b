/*
 * RelativeLayout that draws a ripple over itself through a RippleEffect helper. The constructor
 * resolves colour, alpha and circle mode from overridable defaults and the RippleView attributes.
 * It then builds the helper and hands it the layout-declared click listener and the style. After
 * that, size changes, consumed touch events and each draw go to the helper, and later click
 * listeners go to the helper instead of the view.
 */
package com.pelvivel.base.ui.view.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvivel.base.ui.helper.RippleEffect;

import res.R;

public class RRelativeLayout extends RelativeLayout {
    public RRelativeLayout(Context context) {
        this(context, null);
    }

    private RippleEffect mHelper = null;
    // A click handler declared in the layout comes through setOnClickListener from View's
    // constructor, before mHelper exists. Having no initializer, this field keeps it.
    private View.OnClickListener mDeclaredListener;

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the ripple.
        this.setWillNotDraw(false);
        // Defaults come from getRippleColor() and getIfCircle(), which a subclass can override;
        // attributes, when present, take precedence, and alpha falls back to 0.5.
        int rippleColor = getRippleColor();
        float rippleAlpha = 0.5f;
        boolean circle = getIfCircle();
        if (attrs != null) {
            final TypedArray att = getContext().obtainStyledAttributes(attrs, R.styleable.RippleView);
            rippleColor = att.getColor(R.styleable.RippleView_rippleColor, getRippleColor());
            rippleAlpha = att.getFloat(R.styleable.RippleView_rippleAlpha, 0.5f);
            // 1 forces circle mode, 2 turns it off, anything else keeps getIfCircle()
            int type = att.getInt(R.styleable.RippleView_rippleType, 0);
            if (type == 1) {
                circle = true;
            } else if (type == 2) {
                circle = false;
            }
            att.recycle();
        }
        // The helper is built only after circle mode is settled, because it takes that mode at
        // construction.
        mHelper = new RippleEffect(this, circle);
        mHelper.setOnClickListener(mDeclaredListener);
        mHelper.setDurations(180L, 100L, 600L, 350L);
        mHelper.setRippleStyle(rippleAlpha, rippleColor);
        // Makes the layout clickable so super.onTouchEvent consumes presses and they reach the
        // helper; the real listener is kept by the helper.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Circle mode used when rippleType is absent or neither 1 nor 2; a subclass may override it.
     */
    public boolean getIfCircle() {
        return true;
    }


    /**
     * Default ripple colour used when the rippleColor attribute is missing or there are no attrs.
     */
    public int getRippleColor() {
        return getResources().getColor(R.color.ripple_default_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHelper.drawRipple(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        // Zero sizes are not passed on; the helper gets only real dimensions.
        if (w > 0 && h > 0) {

            if (mHelper != null) {
                mHelper.setSize(w, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        // A touch consumed by a child never reaches this method, so the ripple appears only for
        // touches the layout itself handles.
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
