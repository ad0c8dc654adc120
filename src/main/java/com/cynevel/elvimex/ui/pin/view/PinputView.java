package com.cynevel.elvimex.ui.pin.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.TextView;

import app.pin.feedback.PinTextWatcher;
import app.pin.feedback.ShakeRunnable;

/**
 * Shows the PIN typed so far as a row of dots, one per digit of the PIN length. The digits are
 * typed into its editable text (by the PIN keyboard); once the text is pinLength long the
 * listener gets the PIN. The length comes from android:maxLength (4 when not set), the dot size
 * from android:textSize, the filled dot colour from android:textColor and the empty dot colour
 * from android:textColorHint.
 */
public class PinputView extends TextView {

    /**
     * Used when android:maxLength is not set; it also fixes the number of dots and the length at
     * which the listener fires.
     */
    public static final int DEFAULT_PIN_LENGTH = 4;
    public static final int DEFAULT_SHAKE_DURATION = 300;

    public interface PinListener {
        void onPinEntered(PinputView pinput, String pin);
    }

    /**
     * The number of digits in the PIN.
     */
    public int pinLength;
    /**
     * Space around each dot, in pixels.
     */
    public int dotPadding;
    /**
     * For each position: first the dot drawn once a digit is typed there, second the empty dot
     * always drawn under it.
     */
    public Pair<Drawable, Drawable>[] dots;
    public PinListener pinEnteredListener;
    /**
     * Shakes the view and clears the text; prepared by ShakeRunnable once the view is laid out.
     */
    public Animator shakeAnimator;
    public int shakeDuration = DEFAULT_SHAKE_DURATION;
    public boolean vibrateOnShake = true;

    public PinputView(Context context) {
        super(context);
        init(null, 0);
    }

    public PinputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PinputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength}, defStyleAttr, 0);
        // Index 0 is maxLength, the only attribute requested above.
        pinLength = a.getInt(0, DEFAULT_PIN_LENGTH);
        a.recycle();
        // 8 dp in pixels, e.g. 16 px on a density-2 screen; used as the gap before, between and
        // after the dots.
        dotPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        // Touch does not focus the view; the digits come from the PIN keyboard.
        setFocusableInTouchMode(false);
        setCursorVisible(false);
        // Keeps the text from growing past pinLength, so there is never more text than dots.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});

        // The colours are read once, after the super constructor applied the attributes; a later
        // setTextColor does not recolour the dots.
        initDots(getCurrentTextColor(), getCurrentHintTextColor());
        addTextChangedListener(new PinTextWatcher(this));
        // Posted so ShakeRunnable runs once the view is attached and laid out.
        post(new ShakeRunnable(this));
    }

    @SuppressWarnings("unchecked")
    private void initDots(int filledColor, int emptyColor) {
        int size = (int) getTextSize();
        int top = getPaddingTop() + dotPadding;
        dots = new Pair[pinLength];
        for (int i = 0; i < pinLength; i++) {
            // Dots step by size + dotPadding, e.g. size 24 and padding 8 give left edges 8, 40,
            // 72, 104 plus the left padding.
            int left = getPaddingLeft() + dotPadding + i * (size + dotPadding);
            Rect bounds = new Rect(left, top, left + size, top + size);
            dots[i] = Pair.create(makeDot(size, filledColor, bounds), makeDot(size, emptyColor, bounds));
        }
    }

    private Drawable makeDot(int size, int color, Rect bounds) {
        OvalShape shape = new OvalShape();
        shape.resize(size, size);
        ShapeDrawable dot = new ShapeDrawable(shape);
        dot.getPaint().setColor(color);
        dot.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        dot.setBounds(bounds);
        return dot;
    }

    public int getPinLen() {
        return pinLength;
    }

    public void setListener(PinListener listener) {
        pinEnteredListener = listener;
    }

    /**
     * The view is as large as its dots; a wrap_content size is expected.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) getTextSize();
        // One gap on each side of every dot, e.g. 4 × 24 + 5 × 8 = 136 plus the paddings; the
        // measure specs are ignored, so match_parent and exact sizes have no effect.
        int width = pinLength * size + (pinLength + 1) * dotPadding + getPaddingLeft() + getPaddingRight();
        int height = size + 2 * dotPadding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int typed = getText().length();
        for (int i = 0; i < pinLength; i++) {
            // The empty dot always goes first, so a filled dot covers it.
            dots[i].second.draw(canvas);
            if (i < typed) {
                dots[i].first.draw(canvas);
            }
        }
    }

    @Override
    public Editable getText() {
        // Every setText passes through the override below, which stores an Editable, so this cast
        // holds.
        return (Editable) super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested type is dropped: the text must stay editable for getText() and for the
        // digits typed into it.
        super.setText(text, BufferType.EDITABLE);
    }
}
