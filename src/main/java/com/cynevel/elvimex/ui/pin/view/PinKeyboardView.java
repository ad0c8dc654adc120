/*
 * Draws the pad on its own canvas rather than with child views, and turns touches into key codes.
 * onTouchEvent and onDraw share pressedKey, the index into KEY_CODES of the key being held, and
 * both split the padded area with keyWidth and rowHeight, so hit testing matches what is drawn. A
 * key counts as clicked only when the finger goes down and up on it without sliding off in
 * between.
 */
package com.cynevel.elvimex.ui.pin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The number pad of the PIN screens: three columns of keys, 1 to 9, then an empty place, 0 and
 * delete. A key clicked is reported to the KeyClickListener with its code (the digit's character
 * code, or KEYCODE_DELETE), then to the ClickbackListener. The label size and colour come from
 * android:textSize and android:textColor.
 */
public class PinKeyboardView extends View {

    /**
     * Negative, so it cannot equal a digit's character code ('0' to '9' are 48 to 57).
     */
    public static final int KEYCODE_DELETE = -5;
    /**
     * Marks the empty place: keyAt reports it as no key and onDraw skips it.
     */
    public static final int KEYCODE_NONE = 0;

    private static final int COLUMNS = 3;
    /**
     * Read row by row: index i sits in row i / COLUMNS and column i % COLUMNS, e.g. index 10 ('0')
     * is row 3, column 1.
     */
    private static final int[] KEY_CODES = {
            '1', '2', '3',
            '4', '5', '6',
            '7', '8', '9',
            KEYCODE_NONE, '0', KEYCODE_DELETE
    };
    /**
     * 12 codes over 3 columns gives 4 rows.
     */
    private static final int ROWS = KEY_CODES.length / COLUMNS;
    private static final String DELETE_LABEL = "\u232B";

    /**
     * Told the code of each key clicked.
     */
    public interface KeyClickListener {
        void onKeyClick(int keyCode);
    }

    /**
     * Told of each key click after the KeyClickListener; does nothing unless overridden.
     */
    public static abstract class ClickbackListener {
        public void onKeyClicked(int keyCode) {
        }
    }

    public KeyClickListener keyClickListener;
    public ClickbackListener clickbackListener;

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int keyHeight;
    /**
     * -1 while no key is held; keyAt never returns the empty place, so this never points at it.
     */
    private int pressedKey = -1;

    public PinKeyboardView(Context context) {
        this(context, null);
    }

    public PinKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the attribute ids must be in ascending order: textSize comes before textColor
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.textColor}, defStyleAttr, 0);
        // Falls back to 28sp, converted to pixels, when the attribute is not set.
        float textSize = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
        int textColor = a.getColor(1, Color.BLACK);
        a.recycle();

        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(textColor);
        pressedPaint.setColor(textColor);
        // setAlpha comes after setColor because setColor replaces the alpha as well.
        pressedPaint.setAlpha(0x20);
        // Wished height of one row, 64dp in pixels; onMeasure asks for four of these plus padding.
        keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        setClickable(true);
    }

    public void setOnclick(KeyClickListener listener) {
        keyClickListener = listener;
    }

    public void setClickback(ClickbackListener listener) {
        clickbackListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // resolveSize keeps the four-row wish unless the parent's spec is exact or caps it lower,
        // e.g. with an AT_MOST of 200px the view is 200px high.
        int height = resolveSize(ROWS * keyHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float keyWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
    }

    /**
     * Taken from the laid-out height rather than keyHeight, so when the parent forces another
     * height the rows stretch or shrink to fill it.
     */
    private float rowHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
    }

    /**
     * The index of the key under the point, or -1 when there is none.
     */
    private int keyAt(float x, float y) {
        float keyWidth = keyWidth();
        float rowHeight = rowHeight();
        // Before layout the size is 0; returning here avoids dividing by zero.
        if (keyWidth <= 0 || rowHeight <= 0)
            return -1;
        int column = (int) ((x - getPaddingLeft()) / keyWidth);
        int row = (int) ((y - getPaddingTop()) / rowHeight);
        // The padding checks are needed because the cast truncates toward zero: x - paddingLeft =
        // -5 still gives column 0.
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= COLUMNS || row >= ROWS)
            return -1;
        int index = row * COLUMNS + column;
        // e.g. the bottom-left place, index 9, is the empty one and gives -1.
        return KEY_CODES[index] == KEYCODE_NONE ? -1 : index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside every key leaves pressedKey at -1, so the rest of the gesture
                // does nothing.
                pressedKey = keyAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the held key drops it for good; sliding back does not press it
                // again, since pressedKey is then -1.
                if (pressedKey != -1 && keyAt(event.getX(), event.getY()) != pressedKey) {
                    pressedKey = -1;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int key = pressedKey;
                pressedKey = -1;
                invalidate();
                // The up must land on the key still held; releasing elsewhere only clears the
                // highlight.
                if (key != -1 && keyAt(event.getX(), event.getY()) == key) {
                    // performClick runs the standard click handling (OnClickListener,
                    // accessibility) before the key listeners hear of the key.
                    performClick();
                    onKeyClicked(KEY_CODES[key]);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedKey = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onKeyClicked(int keyCode) {
        // The KeyClickListener is told first, then the ClickbackListener; a listener that is null
        // is skipped.
        if (keyClickListener != null)
            keyClickListener.onKeyClick(keyCode);
        if (clickbackListener != null)
            clickbackListener.onKeyClicked(keyCode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float keyWidth = keyWidth();
        float rowHeight = rowHeight();
        // ascent is negative and descent positive, so half their sum is the text's middle relative
        // to the baseline; e.g. ascent -26 and descent 7 give -9.5, putting the baseline 9.5px
        // below the key's centre.
        float textOffset = (labelPaint.descent() + labelPaint.ascent()) / 2;
        for (int i = 0; i < KEY_CODES.length; i++) {
            int code = KEY_CODES[i];
            if (code == KEYCODE_NONE)
                continue;
            float left = getPaddingLeft() + (i % COLUMNS) * keyWidth;
            float top = getPaddingTop() + (i / COLUMNS) * rowHeight;
            if (i == pressedKey)
                canvas.drawRect(left, top, left + keyWidth, top + rowHeight, pressedPaint);
            // Digits are drawn from their character code; delete is drawn as DELETE_LABEL.
            String label = code == KEYCODE_DELETE ? DELETE_LABEL : String.valueOf((char) code);
            canvas.drawText(label, left + keyWidth / 2, top + rowHeight / 2 - textOffset, labelPaint);
        }
    }
}
