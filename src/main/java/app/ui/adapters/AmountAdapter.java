/*
 * Shows one row per FlowStep in items using the item_multiple_amounts layout, but binding fills
 * every row alike: empty account text and a formatted null amount. A row tap casts the listener to
 * PaymentSelectFragment.AmountClickListener, reads the step at that row's position from the
 * fragment's own items, advances the PaymentFlow singleton and asks the hosting PaymentActivity to
 * continue.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import app.payment.model.FlowStep;
import app.payment.model.PaymentFlow;
import app.payment.ui.flow.PaymentSelectFragment;
import app.ui.format.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class AmountAdapter extends RecyclerView.Adapter {
	public Context context;
	public AmountListener listener;

	public List<FlowStep> items = new ArrayList<>();

	public AmountAdapter(Context context, AmountListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View V = LayoutInflater.from(context).inflate(R.layout.item_multiple_amounts, parent, false);
		return new AmountViewHolder(V);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AmountViewHolder h = (AmountViewHolder)holder;
		// Kept on the holder so the click handler can index the fragment's items with the position
		// from the latest bind.
		h.position = position;

		h.accountText.setText(null);

		// The currency code is looked up for the fixed value 810, not taken from the step.
		h.amountText.setText(AmountFormatter.formatSpannedAmount(context, null, AmountFormatter.getCurrencyCode(context, Integer.valueOf(810))));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface AmountListener {

	}

	public class AmountViewHolder extends RecyclerView.ViewHolder {
		public TextView accountText;
		public TextView amountText;

		public int position;

		public AmountViewHolder(View itemView) {
			super(itemView);

			accountText = (TextView) itemView.findViewById(R.id.sumdetail_account);
			amountText = itemView.findViewById(R.id.sumdetail_amount);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener passed to the constructor must be a
					// PaymentSelectFragment.AmountClickListener, or this cast throws
					// ClassCastException.
					PaymentSelectFragment.AmountClickListener amountListener = (PaymentSelectFragment.AmountClickListener) listener;
					PaymentFlow flow = PaymentFlow.getInstance();
					FlowStep step = amountListener.fragment.items.get(position);
					// The flow advances before continuePayment is called; the fragment's activity
					// must be a PaymentActivity or the cast throws ClassCastException.
					flow.proceed();
					((PaymentActivity) amountListener.fragment.getActivity()).continuePayment();
				}
			});
		}
	}
}
