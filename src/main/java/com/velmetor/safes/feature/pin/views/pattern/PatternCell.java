/*
 * One dot of a 3x3 pattern grid: its drawn center, its status and its position number.
 */
package com.velmetor.safes.feature.pin.views.pattern;

public class PatternCell {
    public static int STATE_SELECTED = 1;
    public static int STATE_ERROR = 2;
    /**
     * Left at the default 0, the same as the initial status.
     */
    public static int STATE_NONE;
    public int status = 0;
    public float centerX;
    public float centerY;
    public int index = 0;

    public PatternCell() {

    }

    public PatternCell(float x, float y, int index) {
        this.centerX = x;
        this.centerY = y;
        this.index = index;
    }

    /**
     * Assumes index runs from 1 to 9 in row order: index 5 gives column 1 and row 1, and index 9
     * gives column 2 and row 2.
     */
    public int getColumn() {
        return (index - 1) % 3;
    }

    public int getRow() {
        return (index - 1) / 3;
    }

}
