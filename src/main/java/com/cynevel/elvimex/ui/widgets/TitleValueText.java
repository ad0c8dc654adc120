/*
 * A form row that shows a title above a value text, with an optional square action icon on the
 * right. XML attributes and the titleValueCellStyle theme style set the texts, appearances,
 * colors, icon and value alignment. The main constructor builds the three child views itself.
 * After that, setTitle, setValue and setHint store the new text in a field and push it into the
 * matching view. The shown value falls back to a default string when empty, and a long press can
 * copy it to the clipboard. Saved state holds the fields plus the children's own states inside one
 * object rather than in the shared container.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import ru.centrinvest.mobilebanking.R;

public class TitleValueText extends RelativeLayout {
    public String title;
    /**
     * The value set by the caller; the row may show defaultValue instead, so read the shown text
     * from valueView.
     */
    public CharSequence value;
    public String hint;
    public TextView titleView;
    public TextView valueView;
    public ImageView actionView;
    public Context context;
    public int titleColor;
    public int valueColor;
    public int titleDrawable;
    public int titleDrawablePadding;
    public int valueGravity;
    public int actionIconRes;
    public boolean centered;
    public boolean copyOnLongClick;
    public int valueAppearance;
    public int titleAppearance;
    /**
     * Shown in place of value when value is null or empty; it comes only from attributes and is
     * not kept in saved state.
     */
    public String defaultValue;

    public TitleValueText(Context context) {
        this(context, null);
    }

    /**
     * Inflation entry point; it uses the titleValueCellStyle theme attribute as the default style,
     * so a theme can restyle every row.
     */
    public TitleValueText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.titleValueCellStyle);
    }

    public TitleValueText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The getters read by index in the order of the TitleValueText styleable, so changing that
        // declaration shifts what each one reads; appearances fall back to the item title and
        // value styles, and colors fall back to 0.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleValueText,
                defStyle, 0);
        title = a.getString(6);
        value = a.getString(9);
        defaultValue = a.getString(2);
        titleAppearance = a.getResourceId(7, R.style.PB_TextAppearance_ItemTitle);
        valueAppearance = a.getResourceId(11, R.style.PB_TextAppearance_ItemValue);
        actionIconRes = a.getResourceId(0, 0);
        titleDrawable = a.getResourceId(3, 0);
        titleDrawablePadding = a.getDimensionPixelSize(4, 0);
        titleColor = a.getColor(8, 0);
        valueColor = a.getColor(12, 0);
        // Defaults to getDefaultValueGravity, which is 2, and getHorizontalGravity turns that into
        // end alignment.
        valueGravity = a.getInt(10, getDefaultValueGravity());
        centered = a.getBoolean(5, false);
        copyOnLongClick = a.getBoolean(1, false);

        a.recycle();

        // Read without the default style, so android:hint comes from the XML tag or the theme and
        // never from titleValueCellStyle.
        final TypedArray hintLabel = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = hintLabel.getString(0);

        setGravity(CENTER_VERTICAL);
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.item_padding_vertical), 0,
                getResources().getDimensionPixelSize(R.dimen.item_padding_vertical));

        hintLabel.recycle();

        // MATCH_PARENT width and WRAP_CONTENT height hold when the row is created in code.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(getContext());
        titleView.setId(R.id.title_id);
        // The TextView keeps its text in its own saved state, which onSaveInstanceState collects
        // into hierarchyState.
        titleView.setFreezesText(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_LEFT);

        titleView.setText(title);
        titleView.setTextAppearance(getContext(), titleAppearance);

        if (titleDrawable != 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(titleDrawable, 0, 0, 0);
            titleView.setCompoundDrawablePadding(titleDrawablePadding);
        }

        // 0 stands for not set, so a color of fully transparent black is also ignored and the
        // appearance color stays.
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        titleView.setGravity(Gravity.CENTER_VERTICAL);

        addView(titleView, lp);

        // The action view is added before the value view, which is laid out to its left
        actionView = new ImageView(getContext());
        // The icon sits in a square of min_click_height on each side, pinned to the bottom right,
        // and stays GONE until a caller shows it.
        int height = getResources().getDimensionPixelSize(R.dimen.min_click_height);
        lp = new LayoutParams(height, height);
        lp.addRule(ALIGN_PARENT_BOTTOM);

        if (actionIconRes != 0) {
            actionView.setImageResource(actionIconRes);
        }

        actionView.setVisibility(GONE);
        actionView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lp.addRule(ALIGN_PARENT_RIGHT);
        actionView.setId(R.id.action_id);
        TypedValue outValue = new TypedValue();
        // The borderless ripple is used only when the theme defines that attribute; otherwise the
        // icon has no background.
        if (getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless,
                outValue, true)) {
            actionView.setBackgroundResource(outValue.resourceId);
        }
        addView(actionView, lp);

        valueView = new TextView(getContext());
        valueView.setFreezesText(true);
        valueView.setGravity(Gravity.CENTER_VERTICAL | getHorizontalGravity());
        valueView.setId(R.id.value_text_id);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The value spans from the parent's left edge to the action icon; centered puts it in the
        // vertical middle of the row instead of under the title.
        lp.addRule(LEFT_OF, actionView.getId());
        if (centered) {
            lp.addRule(CENTER_VERTICAL);
        } else {
            lp.addRule(BELOW, titleView.getId());
        }
        lp.addRule(ALIGN_PARENT_LEFT);

        valueView.setTextAppearance(getContext(), valueAppearance);
        if (valueColor != 0) {
            valueView.setTextColor(valueColor);
        }

        // Both must run after valueView is created, because each returns early while it is null.
        updateHint();
        updateValue();

        if (copyOnLongClick) {
            // Copies whatever valueView shows at that moment, so the default value is copied when
            // value is empty.
            setOnLongClickListener(view -> {
                final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                final ClipData clip = ClipData.newPlainText("text/plain", valueView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                return true;
            });
        }

        // Added last, after its hint and text are already set.
        addView(valueView, lp);
    }

    /**
     * Creates no child views and reads no attributes, so titleView, valueView and actionView stay
     * null, and updateHint and updateValue do nothing.
     */
    public TitleValueText(Context context, boolean centered) {
        super(context);
        this.centered = centered;
    }

    public void updateHint() {
        if (getValueTextView() != null) {
            // A null or empty hint becomes an empty string.
            getValueTextView().setHint(TextUtils.isEmpty(hint) ? "" : hint);
        }
    }

    public void updateValue() {
        if (getValueTextView() != null) {
            // Order of choice is value, then defaultValue, then empty text; for example, value ""
            // with defaultValue "0" shows "0".
            if (!TextUtils.isEmpty(value)) {
                getValueTextView().setText(value);
            } else if (!TextUtils.isEmpty(defaultValue)) {
                getValueTextView().setText(defaultValue);
            } else {
                getValueTextView().setText("");
            }
        }
    }

    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Together with dispatchSaveInstanceState this keeps the children out of the shared
        // container; their fixed ids would otherwise collide between several rows on one screen,
        // so their states travel inside this view's TitleValueState.
        dispatchThawSelfOnly(container);
    }

    @Override
    public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the TitleValueState built by onSaveInstanceState; the fields come back here, but
        // the views get their text back from their own saved states, not from these fields.
        TitleValueState savedState = (TitleValueState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.title = savedState.title;
        this.value = savedState.value;
        this.hint = savedState.hint;

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.hierarchyState);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TitleValueState savedState = new TitleValueState(superState);
        savedState.title = this.title;
        savedState.value = this.value;
        savedState.hint = this.hint;
        // A fresh array for each save; each child writes its state under its own id, and the
        // restore loop reads it back the same way.
        savedState.hierarchyState = new SparseArray();

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(savedState.hierarchyState);
        }

        return savedState;
    }

    public String getHint() {
        return this.hint;
    }

    public CharSequence getValue() {
        // Returns the stored value and never defaultValue, with null turned into an empty string.
        return value == null ? "" : value;
    }

    public TextView getValueTextView() {
        return this.valueView;
    }

    // A value gravity of 1 aligns the value to the start, anything else to the end
    public int getHorizontalGravity() {
        return valueGravity == 1 ? Gravity.START : Gravity.END;
    }

    /**
     * Used only when the attribute is absent; any value other than 1 gives end alignment.
     */
    public int getDefaultValueGravity() {
        return 2;
    }

    public int getValueTextColor() {
        return this.valueColor;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * With no context, neither the field nor the view changes.
     */
    public void setTitle(int textId) {
        if (getContext() != null) {
            this.title = getContext().getString(textId);
            titleView.setText(textId);
        }
    }

    /**
     * Stores the text and refreshes the view, which falls back to defaultValue if the text is
     * empty.
     */
    public void setValue(CharSequence text) {
        value = text;
        updateValue();
    }

    public void setHint(String hint) {
        this.hint = hint;
        updateHint();
    }

    public static class TitleValueState extends BaseSavedState {
        public String title;
        public CharSequence value;
        public String hint;
        public SparseArray hierarchyState;
        /**
         * The platform uses this to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<TitleValueState> CREATOR = new Parcelable.Creator() {
            public TitleValueState createFromParcel(Parcel in) {
                return new TitleValueState(in);
            }

            public TitleValueState[] newArray(int size) {
                return new TitleValueState[size];
            }
        };

        /**
         * Reads in exactly the order writeToParcel writes: title, value, hint, then the children's
         * states.
         */
        private TitleValueState(Parcel in) {
            super(in);
            this.title = in.readString();
            this.value = (CharSequence) in.readValue(CharSequence.class.getClassLoader());
            this.hint = in.readString();
            this.hierarchyState = in.readSparseArray(Parcelable.class.getClassLoader());

        }

        public TitleValueState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.title);
            // writeValue keeps the value as a CharSequence, matching the readValue call in the
            // parcel constructor.
            dest.writeValue(this.value);
            dest.writeString(this.hint);
            dest.writeSparseArray(this.hierarchyState);
        }
    }
}
