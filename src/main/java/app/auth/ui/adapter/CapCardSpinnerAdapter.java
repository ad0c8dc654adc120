/*
 * Spinner adapter over CapCard items for the card pickers. It creates and binds one holder type
 * for both the closed spinner and its drop-down rows, and each row shows the card's display number
 * passed through AppUtils.maskCardNumber.
 */
package app.auth.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.CapCard;

import app.util2.AppUtils;
import app.ui.base.BaseViewHolder;
import app.ui.base.adapter.BaseSpinnerAdapter;
import ru.centrinvest.mobilebanking.R;

public class CapCardSpinnerAdapter extends BaseSpinnerAdapter<CapCard, RecyclerView.ViewHolder> {

    public CapCardSpinnerAdapter(Context context) {
        super(context);
    }

    /**
     * The cast holds because both create methods return a CapCardViewHolder. The position must lie
     * within items.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CapCardViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public void bindDropDownViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CapCardViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent only supplies layout params and the spinner adds the
        // row itself.
        return new CapCardViewHolder(inflater.inflate(R.layout.item_spinner_simple_drop_down, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createDropDownViewHolder(ViewGroup parent, int viewType) {
        return new CapCardViewHolder(inflater.inflate(R.layout.item_spinner_simple, parent, false));
    }

    public static class CapCardViewHolder extends BaseViewHolder<CapCard> {

        public TextView titleView;

        public CapCardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);
        }

        @Override
        public void bind(CapCard CapCard) {
            // The parameter is named after its type, so inside this method CapCard refers to the
            // card instance. getPanToShow goes through AppUtils.maskCardNumber before display.
            titleView.setText(AppUtils.maskCardNumber(CapCard.getPanToShow()));
        }

    }
}
