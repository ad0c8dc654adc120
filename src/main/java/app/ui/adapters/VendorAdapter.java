/*
 * Lists vendors as VendorView rows and reports taps through the BehaviorSubject given to the
 * constructor, which replays the latest tapped vendor to new subscribers. setVendors replaces the
 * whole list and redraws every row.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.widgets.VendorView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class VendorAdapter extends RecyclerView.Adapter {
	public List<Vendor> vendors = new ArrayList<>();
	
	public BehaviorSubject<Vendor> selectionSubject;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vendor, parent, false);
		return new VendorViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		VendorViewHolder h = (VendorViewHolder)holder;
		Vendor v = vendors.get(position);

		h.vendorView.setVendor(v);
	}

	@Override
	public int getItemCount() {
		return vendors.size();
	}

	@Override
	public long getItemId(int position) {
		// The vendor's account string parsed as a long becomes the row id; a non-numeric account
		// throws NumberFormatException.
		return Long.valueOf(vendors.get(position).getAccount());
	}

	public void setVendors(List<Vendor> list) {
		vendors.clear();
		// Copies the elements, so later changes to the caller's list don't reach the adapter.
		vendors.addAll(list);
		notifyDataSetChanged();
	}

	public VendorAdapter(BehaviorSubject<Vendor> selectionSubject) {
		this.selectionSubject = selectionSubject;
	}


	public class VendorViewHolder extends RecyclerView.ViewHolder {
		public VendorView vendorView;

		public VendorViewHolder(View itemView) {
			super(itemView);

			vendorView = (VendorView)itemView.findViewById(R.id.vendor_view);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Emits the vendor held by this view, which is the one from the latest bind.
					selectionSubject.onNext(vendorView.getVendor());
				}
			});
		}
	}
}
