/*
 * Spinner adapter for schedule cards: the closed spinner and its drop-down use different layouts
 * but the same holder, which shows a masked card number and the owner's name.
 */
package ui.about.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.ScheduleCard;

import app.ui.base.BaseViewHolder;
import app.ui.base.adapter.BaseSpinnerAdapter;
import app.util2.AppUtils;

import ru.centrinvest.mobilebanking.R;

public class ScheduleCardAdapter extends BaseSpinnerAdapter {

    public ScheduleCardAdapter(Context context) {
        super(context);
    }

    /**
     * Both layouts must contain text_number_card and text_name views, since CardViewHolder looks
     * them up in either one.
     */
    @Override
    public RecyclerView.ViewHolder createDropDownViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_spinner_card_selection_drop_down, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_spinner_card_selection, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * The item at each position must be a ScheduleCard, as supplied by the fragment's setItems
     * call.
     */
    @Override
    public void bindDropDownViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CardViewHolder) holder).bind((ScheduleCard) items.get(position));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CardViewHolder) holder).bind((ScheduleCard) items.get(position));
    }


    /**
     * Holder shared by both view types; its views are looked up once in the constructor and reused
     * on each bind.
     */
    public static class CardViewHolder extends BaseViewHolder<ScheduleCard> {

        public TextView numberText;
        public TextView nameText;

        public CardViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.text_number_card);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
        }

        @Override
        public void bind(ScheduleCard item) {
            // The PAN is masked through AppUtils before display; the owner's name is shown as
            // given.
            numberText.setText(AppUtils.maskCardNumber(item.getPan()));
            nameText.setText(item.getCardOwner());
        }
    }
}
