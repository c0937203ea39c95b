/*
 * Bottom bar that inflates its own layout and shows either one wide button or a pair of positive
 * and negative buttons. It switches between them with INVISIBLE, so the hidden group keeps its
 * space, and passes click listeners, text and enabled state on to the inner buttons.
 */
package com.pelvivel.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import res.R;

public class BottomButtonLayout extends RelativeLayout{
    public BottomButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Button mBtnSingle;
    private View mBtnMultLayout;
    private Button mBtnPos;
    private Button mBtnNav;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_button,this);
        mBtnSingle = (Button) findViewById(R.id.button_single);
        mBtnMultLayout = findViewById(R.id.btn_mult_layout);
        mBtnPos = (Button) findViewById(R.id.pos_button);
        mBtnNav = (Button) findViewById(R.id.nav_button);
    }
    /**
     * show() also calls this, so showing the bar always resets it to single mode.
     */
    public void switchToSingle() {
        mBtnSingle.setVisibility(View.VISIBLE);
        mBtnMultLayout.setVisibility(View.INVISIBLE);
    }

    public void switchToMulti() {
        mBtnSingle.setVisibility(View.INVISIBLE);
        mBtnMultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * text must be non-null; it is shown upper-cased in the default locale.
     */
    public void setSingleButtonText(String text) {
        mBtnSingle.setText(text.toUpperCase());
    }

    public void setMultiButtonText(String posBtnText, String navBtnText) {
        mBtnPos.setText(posBtnText);
        mBtnNav.setText(navBtnText);
    }

    /**
     * Uses the primary colour resource when isBlue is true, otherwise the secondary one.
     */
    public void switchSingleStyle(boolean isBlue) {
        if (isBlue) {
            mBtnSingle.setBackgroundColor(getResources().getColor(R.color.primary));
        } else {
            mBtnSingle.setBackgroundColor(getResources().getColor(R.color.secondary));
        }
    }

    /**
     * Overridden so one listener goes to all three buttons instead of the bar itself; the handler
     * can tell them apart by view id.
     */
    @Override
    public void setOnClickListener(OnClickListener click){
        mBtnSingle.setOnClickListener(click);
        mBtnPos.setOnClickListener(click);
        mBtnNav.setOnClickListener(click);
    }

    /**
     * Makes the bar visible with its single button.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        switchToSingle();
    }

    /**
     * While loading, the single button cannot be pressed.
     */
    public void setLoading(boolean loading) {
        mBtnSingle.setEnabled(!loading);
    }
}
