/*
 * Draws a horizontal row of five star images for a rating on a 0 to 10 scale, where each star
 * covers two points. setLevel rounds the rating, clears the old children and rebuilds the row.
 * getMode chooses empty, half or full for each star. setSelDefWidthHeight fixes the star size, but
 * only for stars added after it is called, so call it before setLevel.
 */
package com.velmetor.safes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaroza.baselib.utils.DensityUtils;
import com.velmetor.safes.R;

public class MarketStarView extends LinearLayout
{
    private final static int EMPTY_STAR = 0;

    private final static int HALF_STAR = 1;

    private final static int FULL_STAR = 2;

    private Context mContext;

    private int mLevel = 7;

    private int selDefWidth = 0;

    private int selDefHeight = 0;

    public MarketStarView(Context context)
    {
        this(context, null);
    }

    public MarketStarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void addStar() {
        // The five stars sit at the thresholds 2, 4, 6, 8 and 10.
        for (int rate = 2; rate <= 10; rate += 2) {
            switch (getMode(rate)) {
                case EMPTY_STAR:
                    addStarView(R.drawable.empty_star);
                    break;
                case HALF_STAR:
                    addStarView(R.drawable.half_star);
                    break;
                case FULL_STAR:
                    addStarView(R.drawable.full_star);
                    break;
                default:
                    break;
            }
        }
    }

    private void addStarView(int drawableId)
    {
        ImageView stateView = new ImageView(mContext);
        LinearLayout.LayoutParams slp;
        // A fixed size is used only when both width and height are positive; otherwise each star
        // wraps its drawable.
        if (selDefWidth > 0 && selDefHeight > 0) {
            slp = new LinearLayout.LayoutParams(selDefWidth, selDefHeight);
        } else {
            slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        stateView.setLayoutParams(slp);
        stateView.setImageResource(drawableId);
        addView(stateView);
    }

    private int getMode(int rate)
    {
        int mode = EMPTY_STAR;
        // For example, with level 7 the stars at 2, 4 and 6 are below the level and show full, 8
        // is one point above it and shows half, and 10 shows empty, giving three and a half stars.
        // Only an odd level yields a half star.
        int distance = Math.abs(rate - mLevel);

        if (0 == distance)
        {
            mode = FULL_STAR;
        } else if (1 == distance)
        {
            mode = mLevel <= rate ? HALF_STAR : FULL_STAR;
        } else
        {
            mode = mLevel <= rate ? EMPTY_STAR : FULL_STAR;
        }

        return mode;
    }

    public void setLevel(double level)
    {
        // Math.round rounds halves up, so 6.5 becomes 7.
        mLevel = (int) Math.round(level);
        // The old stars are removed first; without this, each call would append five more.
        removeAllViews();
        addStar();
    }

    public void setSelDefWidthHeight(int width, int height) {
        // The arguments are in dp and are converted to pixels here.
        selDefWidth = DensityUtils.toPixels(width);
        selDefHeight = DensityUtils.toPixels(height);
    }
}
