/*
 * Shows vendor groups as rows with a title and an icon; apart from the two bundled icons, Picasso
 * loads the icon from a URL built from the server address and the group id. Each bind attaches a
 * VendorGroupClickListener that sends the row's group id into selectionSubject. Row ids are the
 * group ids.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.VendorGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class VendorGroupAdapter extends RecyclerView.Adapter {
	public List<VendorGroup> groups = new ArrayList<>();
	public Context context;

	public BehaviorSubject<Long> selectionSubject;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_group, parent, false);
		return new VendorGroupViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		VendorGroupViewHolder h = (VendorGroupViewHolder)holder;

		h.group = groups.get(position);
		h.titleView.setText(h.group.getTitle());
		// groups -4 and -2 use bundled icons, the rest are loaded from the server
		Picasso.with(context).cancelRequest(h.iconView);
		switch (h.group.getId()) {
			case -4:
				h.iconView.setImageResource(R.drawable.ic_other_group);
				break;
			case -2:
				h.iconView.setImageResource(R.drawable.prepaid_group_logo);
				break;
			default:
				Picasso loader = Picasso.with(context);
				String iconUrl = App.paymentRegistry.serverUrl + "vendorIco?rqName=getGroupIcon&group=";
				// For group id 15 the URL ends in "&group=15".
				iconUrl += Long.toString(h.group.getId());
				RequestCreator request = loader.load(iconUrl);
				// The placeholder shows until the download arrives, with no fade-in, and fit
				// scales the image to the ImageView's bounds.
				request.placeholder(R.drawable.default_group);
				request.noFade();
				request.fit();
				request.into(h.iconView, null);
				break;
		}

		// A new listener is set on every bind; it reads holder.group when tapped, so it sends the
		// group bound last.
		h.itemView.setOnClickListener(new VendorGroupClickListener(h));
	}

	@Override
	public int getItemCount() {
		return groups.size();
	}

	@Override
	public long getItemId(int position) {
		return groups.get(position).getId();
	}

	public VendorGroupAdapter(Context context, BehaviorSubject<Long> selectionSubject) {
		this.context = context;
		this.selectionSubject = selectionSubject;
	}



	public class VendorGroupViewHolder extends RecyclerView.ViewHolder {
		public VendorGroup group;
		public TextView titleView;
		public ImageView iconView;

		public VendorGroupViewHolder(View itemView) {
			super(itemView);

			titleView = (TextView)itemView.findViewById(R.id.text_vendor_group_title);
			iconView = (ImageView)itemView.findViewById(R.id.image_vendor_group_icon);
		}

		VendorGroupAdapter getGroupAdapter() {
			// Gives VendorGroupClickListener, a separate class, access to the outer adapter's
			// selectionSubject.
			return VendorGroupAdapter.this;
		}
	}

	public class VendorGroupComparator implements Comparator<VendorGroup> {
		@Override
		public int compare(VendorGroup o1, VendorGroup o2) {
			int base = o1.getId() - o2.getId();
			base = o1.getId() - o2.getId();
			if (base < 0) {
				return Math.abs(base);
			} else {
				return base;
			}
		}
	}
}
