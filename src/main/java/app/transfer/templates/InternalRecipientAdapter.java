/*
 * Binds a mixed list of Account and Card objects to recipient rows and reports a tap as a Bundle
 * to a single listener. Each bound holder keeps the item it shows. Its click handler turns that
 * item into extras under TRANSFER_TYPE, ACCOUNT and the CARD_* keys, and the consumer must read
 * them with the same names. Callers fill items directly and set itemClickListener before any row
 * can be tapped.
 */
package app.transfer.templates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.fps.Account;
import com.cynevel.elvimex.api.model.fps.Card;

import app.util2.AppUtils;
import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class InternalRecipientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null before a row is clicked, because the click handler calls it without a
     * check.
     */
    public OnRecipientSelectedListener itemClickListener;
    /**
     * Callers change this list directly and call notifyDataSetChanged themselves; an entry that is
     * neither Account nor Card keeps the layout's default text and produces an empty bundle on
     * click.
     */
    public List<Object> items = new ArrayList<Object>();

    public interface OnRecipientSelectedListener {
        // вызывается при выборе получателя с данными выбранного счёта или карты
        void onRecipientSelected(Bundle bundle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come only from onCreateViewHolder and there is a single view type, so this cast
        // holds.
        RecipientViewHolder recipientViewHolder = (RecipientViewHolder) holder;

        // Storing the item on the holder lets the click listener, created once per holder, act on
        // whatever item the recycled view shows now.
        recipientViewHolder.item = items.get(position);

        if (recipientViewHolder.item instanceof Account) {
            Account account = (Account) recipientViewHolder.item;

            recipientViewHolder.typeText.setText(App.instance.getString(R.string.recipients_account));
            recipientViewHolder.fioText.setText(account.getFio());
            recipientViewHolder.addressText.setText(account.getAcct());
            recipientViewHolder.cardIcon.setImageResource(R.drawable.ic_default);
        }

        if (recipientViewHolder.item instanceof Card) {
            Card card = (Card) recipientViewHolder.item;

            recipientViewHolder.typeText.setText(App.instance.getString(R.string.recipients_card));
            recipientViewHolder.fioText.setText(card.getFio());
            recipientViewHolder.addressText.setText(card.getPanToShow());
            // The icon is chosen from the full PAN, with null as the first argument, while the
            // text shows the getPanToShow value.
            recipientViewHolder.cardIcon.setImageResource(AppUtils.getCardIconRes(null, card.getPan()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.internal_recipient_layout, parent, false);
        return new RecipientViewHolder(view);
    }

    public class RecipientViewHolder extends RecyclerView.ViewHolder {
        public Object item;
        public TextView typeText;
        public TextView fioText;
        public TextView addressText;
        public ImageView cardIcon;

        public RecipientViewHolder(View view) {
            super(view);

            typeText = view.findViewById(R.id.text_type);
            fioText = view.findViewById(R.id.text_fio);
            addressText = view.findViewById(R.id.text_address);
            cardIcon = view.findViewById(R.id.item_card_icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Account and Card checks are independent, so an item of neither type
                    // yields an empty bundle with no TRANSFER_TYPE.
                    Bundle bundle = new Bundle();
                    if (item instanceof Account) {
                        bundle.putString("TRANSFER_TYPE", "ToAccount");
                        bundle.putString("ACCOUNT", ((Account) item).getAcct());
                    }
                    if (item instanceof Card) {
                        bundle.putString("TRANSFER_TYPE", "ToCard");
                        bundle.putString("CARD_PAN", ((Card) item).getPan());
                        bundle.putInt("CARD_MBR", ((Card) item).getMbr());
                        bundle.putString("CARD_PAN_TO_SHOW", ((Card) item).getPanToShow());
                    }

                    itemClickListener.onRecipientSelected(bundle);
                }
            });
        }
    }
}
