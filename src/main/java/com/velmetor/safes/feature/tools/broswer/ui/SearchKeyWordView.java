package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmetor.safes.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keyword cloud: the fed keywords are shown together as TextViews of mixed sizes and colours, in
 * centred rows. A click on a keyword goes to the listener given to setOnClickListener, with the
 * keyword's TextView as the view.
 */
public class SearchKeyWordView extends FrameLayout {

    /**
     * go2Show types: the keywords fade in, or grow from their centres.
     */
    private static final int ANIMATION_FADE = 1;
    private static final int ANIMATION_ZOOM = 2;

    private static final int[] COLORS = {R.color.primary, R.color.primary_dark, R.color.secondary,
            R.color.text_primary, R.color.text_secondary};

    private final ArrayList<String> keywords = new ArrayList<>();
    private final Random random = new Random();
    private OnClickListener keywordClickListener;
    private long duration = 800L;

    public SearchKeyWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Set on each keyword's TextView, not on this view.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        keywordClickListener = listener;
    }

    /**
     * Drops the fed keywords; the ones shown stay until the next go2Show.
     */
    public void rubKeywords() {
        keywords.clear();
    }

    public void feedKeyword(String keyword) {
        keywords.add(keyword);
    }

    /**
     * Replaces the shown keywords with the fed ones.
     */
    public void go2Show(int animType) {
        removeAllViews();
        for (String keyword : keywords) {
            TextView text = new TextView(getContext());
            text.setText(keyword);
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
            text.setTextColor(getResources().getColor(COLORS[random.nextInt(COLORS.length)]));
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setOnClickListener(keywordClickListener);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            Animation animation = animType == ANIMATION_ZOOM
                    ? new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
                    : new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            text.startAnimation(animation);
        }
    }

    /**
     * Rows are filled left to right and centred; the block of rows is centred vertically. A
     * keyword wider than the view is cut at the right edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        ArrayList<int[]> rows = new ArrayList<>(); // {first child, end child, row width, row height}
        int start = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = Math.min(child.getMeasuredWidth(), width);
            if (i > start && rowWidth + w > width) {
                rows.add(new int[]{start, i, rowWidth, rowHeight});
                start = i;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        if (count > start) {
            rows.add(new int[]{start, count, rowWidth, rowHeight});
        }
        int total = 0;
        for (int[] row : rows) {
            total += row[3];
        }
        int y = getPaddingTop() + Math.max(0, (bottom - top - getPaddingTop() - getPaddingBottom() - total) / 2);
        for (int[] row : rows) {
            int x = getPaddingLeft() + (width - row[2]) / 2;
            for (int i = row[0]; i < row[1]; i++) {
                View child = getChildAt(i);
                int w = Math.min(child.getMeasuredWidth(), width);
                int h = child.getMeasuredHeight();
                int childTop = y + (row[3] - h) / 2;
                child.layout(x, childTop, x + w, childTop + h);
                x += w;
            }
            y += row[3];
        }
    }
}
