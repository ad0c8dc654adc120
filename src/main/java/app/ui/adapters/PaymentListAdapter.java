/*
 * Renders a mixed list in which String items are section headers and PaymentData items are payment
 * template rows, and answers StickyHeaderDecoration's questions about those headers. Whoever fills
 * items must also put the index of every header into sectionPositions, since getHeaderPosition
 * reads only that set. Tapping a clickable payment row loads its payment into the PaymentFlow
 * singleton and starts PaymentActivity.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.widgets.PaymentTemplateView;

import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.payment.template.AutopaymentSource;
import app.ui.widgets.StickyHeaderDecoration;
import app.ui.widgets.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {
	public Context context;
	public List<Object> items = new ArrayList<>();
	public Set<Integer> sectionPositions = new TreeSet<>();
	public boolean stickyHeaders = false;

	public PaymentListAdapter(Context context, boolean headers) {
		super();
		this.context = context;
		stickyHeaders = headers;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a payment row and 0 a header; any other object in items throws here, so the
		// list may hold only these two kinds.
		if (items.get(position) instanceof PaymentData) {
			return 1;
		} else if (items.get(position) instanceof String) {
			return 0;
		} else throw new RuntimeException("Unknown item type in recycler");
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 0:
				return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
			case 1:
				return new PaymentTemplateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payment_template_view, parent, false));
			default:
				return null;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TitleViewHolder) {
			TitleViewHolder h = (TitleViewHolder) holder;
			String title = (String) items.get(position);
			h.titleView.setText(title);
		}
		if (holder instanceof PaymentTemplateViewHolder) {
			PaymentTemplateViewHolder h = (PaymentTemplateViewHolder) holder;
			PaymentData t = (PaymentData) items.get(position);

			h.paymentView.setPayment(t);
			h.clickable = true;

			// Non-autopayment rows stay clickable; an autopayment row stays clickable only when
			// its status is 10 or 5.
			if (t.source instanceof AutopaymentSource) {
				AutopaymentSource as = (AutopaymentSource) t.source;

				int type = as.status;
				boolean schedulePayment = type == 10 || type == 5;
				if (!schedulePayment) {
					// clickable is reset to true on every bind, so only this row is made unclickable.
					h.clickable = false;
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	/* Implementation of sticky headers interface */
	/** Header bindViewHolder method */
	@Override
	public void bindHeader(View view, int position) {
		TextView tv = (TextView) view.findViewById(R.id.text_title);
		// Assumes the position holds a header; a PaymentData there would throw ClassCastException.
		tv.setText((String)items.get(position));
	}

	@Override
	public boolean isSticky(int itemPosition) {
		// The answer ignores itemPosition and is the same for every item.
		if (stickyHeaders) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getHeaderLayoutId(int headerPosition) {
		// bindHeader looks up text_title in the view built from this layout.
		return R.layout.item_header;
	}

	@Override
	public boolean isHeader(int position) {
		if (items.get(position) instanceof String) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getHeaderPosition(int position) {
		// Walks the header indexes in ascending TreeSet order and returns the last one not after
		// position. For headers {0, 4, 9}: position 6 passes 0 and 4, stops at 9 and returns 4;
		// position 12 runs out and returns 9; an empty set gives 0.
		int prevHeadPosition = 0;
		for (int headPosition : sectionPositions) {
			if (position < headPosition) {
				return prevHeadPosition;
			}
			prevHeadPosition = headPosition;
		}
		return prevHeadPosition;
	}

	public class PaymentTemplateViewHolder extends RecyclerView.ViewHolder {
		public PaymentTemplateView paymentView;
		public boolean clickable = true;

		public PaymentTemplateViewHolder(View itemView) {
			super(itemView);

			paymentView = (PaymentTemplateView) itemView.findViewById(R.id.payment_template_view);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickable) {
						// The payment is put into the flow before the activity is started;
						// clickable is read at tap time, so it follows the latest bind.
						PaymentFlow.getInstance().restore(paymentView.getPayment());
						Intent intent = new Intent(context, PaymentActivity.class);
						context.startActivity(intent);
					}
				}
			});
		}
	}
}
