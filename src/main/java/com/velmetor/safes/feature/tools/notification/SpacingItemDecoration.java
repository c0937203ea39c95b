/*
 * Adds the same fixed gap on one chosen side of every RecyclerView item, with the size and side
 * fixed when the decoration is built.
 */
package com.velmetor.safes.feature.tools.notification;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private Edge edge;

    public SpacingItemDecoration(int spacing, Edge edge) {
        this.spacing = spacing;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the chosen side is set and the other three are left as received, so spacing 16 with
        // BOTTOM puts 16 px under each item, the last one included.
        switch (edge) {
            case TOP:
                outRect.top = spacing;
                break;
            case LEFT:
                outRect.left = spacing;
                break;
            case RIGHT:
                outRect.right = spacing;
                break;
            case BOTTOM:
                outRect.bottom = spacing;
                break;
        }
    }

    public enum Edge {
        LEFT,TOP,RIGHT,BOTTOM
    }
}
