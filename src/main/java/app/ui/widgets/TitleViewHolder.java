package app.ui.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.centrinvest.mobilebanking.R;

/**
 * Holder of a section header row (item_header, item_date_header): one title text.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        // The layout must hold a TextView with id text_title, or titleView is null.
        titleView = (TextView) itemView.findViewById(R.id.text_title);
    }
}
