/*
 * A RelativeLayout with the same ripple and delayed-click wiring as RButton: an empty click
 * listener makes it clickable, consumed touches go to a RippleHelper, onSizeChanged sizes it and
 * onDraw paints it. Because onDraw runs before the children are drawn, the highlight and ripple
 * appear beneath child views. The shape and color come from getIfCircle and getRippleColor, which
 * subclasses can override, unless the rippleType or rippleColor attributes in the layout override
 * them.
 */
package com.velmetor.safes.view.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmetor.safes.R;


public class RRelativeLayout extends RelativeLayout  {

    private RippleHelper mHelper=null;
    // A click handler declared in the layout comes through setOnClickListener from View's
    // constructor, before mHelper exists. Having no initializer, this field keeps it.
    private OnClickListener mDeclaredListener;

    public RRelativeLayout(Context context) {
        // With null attrs the XML block is skipped, so the hooks decide the shape and color and
        // the alpha is 0.5.
        this(context, null);
    }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default. Clearing the flag lets the ripple be painted.
        setWillNotDraw(false);
        // These overridable hooks run inside the constructor, so a subclass override executes
        // before that subclass's own field initializers.
        int color = getRippleColor();
        boolean isCircle=getIfCircle();
        float alpha = 0.5f;
        if(attrs!=null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RippleView);
            color = a.getColor(R.styleable.RippleView_rippleColor, getRippleColor());
            // The default 0.5 becomes a ripple alpha of 127 in setRippleStyle.
            alpha = a.getFloat(R.styleable.RippleView_rippleAlpha, 0.5f);
            // rippleType 1 forces a circle and 2 forces the wider non-circular spread. 0 or any
            // other value keeps getIfCircle().
            int form = a.getInt(R.styleable.RippleView_rippleType, 0);
            if (form == 1) isCircle = true;
            else if (form == 2) isCircle = false;
            a.recycle();
        }
        // The helper is built only after the attrs are read, because its shape is fixed when it is
        // constructed.
        mHelper= new RippleHelper(this,isCircle);
        mHelper.setClickListener(mDeclaredListener);
        mHelper.setDurations(180, 100, 600, 350);
        mHelper.setRippleStyle(alpha, color);
        // Setting a listener makes the layout clickable, so super.onTouchEvent consumes touches
        // and forwards them. The empty body leaves clicks to the helper.
        super.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    /**
     * Subclasses override this to choose the default shape. Here it is always circular.
     */
    public boolean getIfCircle(){
        return true;
    }

    public int getRippleColor(){
        return getResources().getColor(R.color.ripple_bg_light);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHelper.drawRipple(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps RelativeLayout's default interception, so children still receive their own
        // touches.
        return super.onInterceptTouchEvent(ev);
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
        mHelper.setClickListener(l);
    }
}
