/*
 * Shows a titled bottom sheet with a text filter above a vertical list whose adapter the caller
 * owns. Each text change passes the whole current text to the FilterListener, and filtering the
 * adapter is left to the caller. Typing in the field or focusing it expands the sheet. onStart
 * makes the window resize for the keyboard. onStop empties the field and hides the keyboard, which
 * also reports an empty filter before the next showing.
 */
package app.cards.dialogs;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util2.AppUtils;

import ru.centrinvest.mobilebanking.R;

public class FilterBottomSheetDialog extends BottomSheetDialog {

    /**
     * Kept as a field because onStop clears this field and hides the keyboard from it.
     */
    public EditText filterInput;

    public FilterBottomSheetDialog(Context context, String title, RecyclerView.Adapter recyclerAdapter, final FilterListener listener, String filterInputHint) {
        super(context, R.style.AppBottomSheetDialogTheme);

        View content = View.inflate(context, R.layout.layout_bottom_sheet_recycler_with_filter, null);

        ((TextView) content.findViewById(R.id.text_header)).setText(title);

        //enable change transitions
        ((ViewGroup) content).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        filterInput = content.findViewById(R.id.filter);
        filterInput.setHint(filterInputHint);

        //setup filter listener
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full text is sent rather than the changed range, so the listener can rebuild
                // its result from the whole filter each time.
                listener.onFilterChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fetched when the event fires, after setContentView has built the sheet
                // container; if the container is absent, nothing changes.
                FrameLayout bottomSheet = FilterBottomSheetDialog.this.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        filterInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FrameLayout bottomSheet = FilterBottomSheetDialog.this.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        RecyclerView recyclerView = content.findViewById(R.id.recycler_view);
        // Vertical orientation, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(recyclerAdapter);

        setContentView(content);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Resize mode shrinks the window above the soft keyboard, so the list stays reachable
            // instead of being covered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the text fires onTextChanged, so the listener also receives an empty filter and
        // can restore its full list before the sheet is shown again.
        filterInput.setText("");
        AppUtils.hideKeyboard(filterInput);
    }

    public interface FilterListener {
        void onFilterChanged(String filter);
    }
}
