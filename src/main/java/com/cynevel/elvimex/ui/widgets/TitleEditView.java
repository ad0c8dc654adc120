/*
 * Pairs a title label with an editable field in one inflated layout. It reads the title text and
 * an optional title color from the TitleValueText styleable, and the field's input type from
 * android:inputType. The set and get methods all pass through to the two inner views.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import ru.centrinvest.mobilebanking.R;

public class TitleEditView extends LinearLayout {
    public TextView titleView;
    public EditText valueView;

    public TitleEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_title_edit_view, this);

        titleView = findViewById(R.id.title);
        valueView = findViewById(R.id.value);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleValueText);
        // Indexes 6 and 8 of the TitleValueText styleable give the title text and its color.
        String titleText = attributes.getString(6);
        titleView.setText(titleText);

        int fontColor = attributes.getColor(8, 0);
        // A color of 0, which is also the default when the attribute is missing, keeps the
        // layout's title color.
        if(fontColor != 0) {
            titleView.setTextColor(fontColor);
        }

        attributes.recycle();

        // Установим inputType
        int[] attrsV = new int[] {
                android.R.attr.inputType
        };

        TypedArray a2 = context.obtainStyledAttributes(attrs, attrsV);
        // With no android:inputType in the attributes, the field is plain text.
        int inputType = a2.getInt(0, InputType.TYPE_CLASS_TEXT);
        valueView.setInputType(inputType);
        a2.recycle();

        this.setPadding(
                0, getResources().getDimensionPixelSize(R.dimen.item_padding_vertical),
                0, getResources().getDimensionPixelSize(R.dimen.item_edit_padding_bottom));
    }

    public CharSequence getValue() {
        return valueView.getText();
    }

    public void setFilters(InputFilter[] filters) {
        valueView.setFilters(filters);
    }

    /**
     * Writes the editable field, not the title, so it does the same as setValue.
     */
    public void setText(CharSequence text) {
        valueView.setText(text);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setValue(CharSequence text) {
        valueView.setText(text);
    }
}
