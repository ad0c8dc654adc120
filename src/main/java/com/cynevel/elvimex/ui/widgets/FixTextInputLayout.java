/*
 * Re-applies the floating hint once after the first layout. It takes the nested EditText's current
 * hint if that is non-empty, otherwise the hint captured when the EditText was added.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import androidx.core.view.ViewCompat;

/**
 * TextInputLayout, который один раз переустанавливает подсказку из вложенного EditText
 */
public class FixTextInputLayout extends TextInputLayout {

    public FixTextInputLayout(Context context) {
        super(context);
    }

    public FixTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hintApplied = false;
    public CharSequence savedHint;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Captured before super.addView, since TextInputLayout takes over the child's hint at that
        // point.
        if (child instanceof EditText)
            savedHint = ((EditText) child).getHint();

        super.addView(child, index, params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Подсказку переустанавливаем один раз, когда view уже готова
        if (!hintApplied && ViewCompat.isLaidOut(this)) {
            // Clearing first forces the layout to take the hint anew; hintApplied stops this from
            // repeating on later draws.
            setHint(null);
            if (getEditText().getHint() != null && getEditText().getHint().length() > 0)
                savedHint = getEditText().getHint();
            setHint(savedHint);
            hintApplied = true;
        }
    }
}
