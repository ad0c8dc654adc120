/*
 * Header text view that a bindable adapter fills by passing the title string to setData, which
 * sets it as the text.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.widgets.BindableAdapter;

/**
 * View для заголовка
 */
public class HeaderView extends AppCompatTextView implements BindableAdapter.DataBindable<String> {

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(String title) {
        setText(title);
    }
}
