/*
 * Shows a bottom sheet in one of two forms: a titled vertical list over an adapter the caller
 * supplies, or any view the caller builds.
 */
package app.cards.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.centrinvest.mobilebanking.R;

public class RecyclerBottomSheetDialog extends BottomSheetDialog {

    public RecyclerBottomSheetDialog(Context context, String title, RecyclerView.Adapter recyclerAdapter) {
        super(context, R.style.AppBottomSheetDialogTheme);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_recycler, null);
        ((TextView) view.findViewById(R.id.text_header)).setText(title);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A fixed size lets changes in the adapter's content skip relayout of the list's own
        // bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(recyclerAdapter);

        setContentView(view);
    }

    /**
     * No header or list is set up here; the given view is used as the whole content.
     */
    public RecyclerBottomSheetDialog(Context context, View view) {
        super(context, R.style.AppBottomSheetDialogTheme);

        setContentView(view);
    }
}
