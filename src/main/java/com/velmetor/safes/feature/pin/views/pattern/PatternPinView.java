/*
 * Draws a 3x3 pattern pad and turns a swipe into the string of cell indices. onSizeChanged places
 * the nine cells and sizes the circles and strokes. Each touch point goes through handleMove,
 * which finds the cell under the finger with findCell and appends it to mPath with addCell,
 * filling in any skipped middle cell. onDraw paints the path, a trailing line while the finger is
 * down, and then the cells by status; on finger up the listener gets toPattern(mPath).
 */
package com.velmetor.safes.feature.pin.views.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velmetor.safes.feature.pin.activity.BasePinActivity;

import java.util.ArrayList;
import java.util.List;

import pinview.PinView;

/**
 * 3x3 pattern pad. Cells are numbered 1..9 row by row; the drawn pattern is reported on finger up
 * as the string of the selected indices, e.g. "1253".
 */
public class PatternPinView extends View implements PinView {

    private static final int COLOR_OUTLINE = 0xFFE0E0E0;
    private static final int COLOR_SELECTED = 0xFF29B6F6;
    private static final int COLOR_ERROR = 0xFFF44336;

    /**
     * Slot i holds the cell numbered i + 1, row by row, so the slot for row r and column c is r *
     * 3 + c, which addCell relies on.
     */
    private final PatternCell[] mCells = new PatternCell[9];
    /**
     * Cells in the order they were selected; each appears at most once, because addCell only takes
     * cells still in STATE_NONE.
     */
    private final List<PatternCell> mPath = new ArrayList<PatternCell>();

    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mRadius;      // drawn circle radius
    private float mHitRadius;   // touch radius, a bit larger than the drawn circle
    private float mFingerX;
    private float mFingerY;
    /**
     * True from touch down until finger up; only then does onDraw add the trailing line to the
     * finger.
     */
    private boolean mDrawing;

    private BasePinActivity.PinInputListener mListener;

    public PatternPinView(Context context) {
        this(context, null);
    }

    public PatternPinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < mCells.length; i++) {
            mCells[i] = new PatternCell(0, 0, i + 1);
        }
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setColor(COLOR_OUTLINE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setPinInputListener(BasePinActivity.PinInputListener listener) {
        mListener = listener;
    }

    @Override
    public void clearInput() {
        // Resets every cell, including any marked as error, so the next drawing starts from a
        // blank pad.
        for (PatternCell cell : mCells) {
            cell.status = PatternCell.STATE_NONE;
        }
        mPath.clear();
        mDrawing = false;
        invalidate();
    }

    /** As tall as wide, but no taller than the height given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        // The pad is the largest centred square in the content area. For example, 600 by 900 with
        // no padding gives size 600, cellSize 200 and a top offset of 150, so the centres sit at x
        // 100, 300, 500 and y 250, 450, 650.
        float size = Math.max(0, Math.min(contentW, contentH));
        float cellSize = size / 3f;
        float left = getPaddingLeft() + (contentW - size) / 2f;
        float top = getPaddingTop() + (contentH - size) / 2f;
        for (PatternCell cell : mCells) {
            cell.centerX = left + cellSize * (cell.getColumn() + 0.5f);
            cell.centerY = top + cellSize * (cell.getRow() + 0.5f);
        }
        mRadius = cellSize / 4f;
        // At cellSize 200 the hit radius is about 66.7, which is less than half a cell, so the
        // touch areas of neighbouring cells never overlap.
        mHitRadius = cellSize / 3f;
        // Strokes scale with the cell but keep a floor; for example, cellSize 200 gives 5 for
        // outlines and 12.5 for the path line.
        mOutlinePaint.setStrokeWidth(Math.max(2f, cellSize / 40f));
        mLinePaint.setStrokeWidth(Math.max(4f, cellSize / 16f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch wipes the previous pattern, along with any error marking.
                clearInput();
                mDrawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                handleMove(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points keep fast swipes from skipping cells.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                invalidate();
                // A tap that hits no cell reports nothing, and a reported path stays drawn until
                // clearInput or the next touch down.
                if (!mPath.isEmpty() && mListener != null) {
                    mListener.onInputChanged(toPattern(mPath));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearInput();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void handleMove(float x, float y) {
        mFingerX = x;
        mFingerY = y;
        PatternCell hit = findCell(mCells, x, y, mHitRadius);
        if (hit != null) {
            addCell(mPath, mCells, hit);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line colour follows the first path cell, so once the cells carry STATE_ERROR the
        // connecting lines switch to the error colour too.
        boolean error = !mPath.isEmpty() && mPath.get(0).status == PatternCell.STATE_ERROR;
        mLinePaint.setColor(error ? COLOR_ERROR : COLOR_SELECTED);
        for (int i = 1; i < mPath.size(); i++) {
            PatternCell a = mPath.get(i - 1);
            PatternCell b = mPath.get(i);
            canvas.drawLine(a.centerX, a.centerY, b.centerX, b.centerY, mLinePaint);
        }
        if (mDrawing && !mPath.isEmpty()) {
            PatternCell last = mPath.get(mPath.size() - 1);
            canvas.drawLine(last.centerX, last.centerY, mFingerX, mFingerY, mLinePaint);
        }
        // Cells are drawn after the lines so that the circles cover the line ends.
        for (PatternCell cell : mCells) {
            if (cell.status == PatternCell.STATE_SELECTED) {
                mFillPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cell.centerX, cell.centerY, mRadius, mFillPaint);
            } else if (cell.status == PatternCell.STATE_ERROR) {
                mFillPaint.setColor(COLOR_ERROR);
                canvas.drawCircle(cell.centerX, cell.centerY, mRadius, mFillPaint);
            } else {
                canvas.drawCircle(cell.centerX, cell.centerY, mRadius, mOutlinePaint);
            }
        }
    }

    /** Returns the cell whose centre is within radius of (x, y), or null. */
    static PatternCell findCell(PatternCell[] cells, float x, float y, float radius) {
        // Returns the first match in index order; since the hit radius is less than half a cell,
        // at most one cell can match.
        for (PatternCell cell : cells) {
            if (GeometryUtils.isWithinRadius(x, y, radius, cell.centerX, cell.centerY)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Selects hit if it is not selected yet. When hit lies two steps from the last selected cell in
     * a straight line (row, column or diagonal), the unselected cell in between is selected first.
     */
    static void addCell(List<PatternCell> path, PatternCell[] cells, PatternCell hit) {
        if (hit.status != PatternCell.STATE_NONE) {
            return;
        }
        if (!path.isEmpty()) {
            PatternCell last = path.get(path.size() - 1);
            int rowSum = last.getRow() + hit.getRow();
            int colSum = last.getColumn() + hit.getColumn();
            // Both sums are even only when the two cells differ by 0 or 2 in both row and column,
            // which means they lie two steps apart on a straight line. Adjacent cells give an odd
            // sum; for example, cells 1 and 2 have a column sum of 1.
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                // The middle cell is the average of the two positions; for example, cells 1 (row
                // 0, column 0) and 9 (row 2, column 2) give row 1, column 1, slot 4, which is cell
                // 5.
                PatternCell middle = cells[(rowSum / 2) * 3 + colSum / 2];
                // A middle cell that is already taken is not added again; for example, drawing 5,
                // 1, 9 gives "519".
                if (middle.status == PatternCell.STATE_NONE) {
                    middle.status = PatternCell.STATE_SELECTED;
                    path.add(middle);
                }
            }
        }
        hit.status = PatternCell.STATE_SELECTED;
        path.add(hit);
    }

    static String toPattern(List<PatternCell> path) {
        StringBuilder sb = new StringBuilder();
        for (PatternCell cell : path) {
            // No digit repeats, so the string has at most 9 characters.
            sb.append(cell.index);
        }
        return sb.toString();
    }
}
