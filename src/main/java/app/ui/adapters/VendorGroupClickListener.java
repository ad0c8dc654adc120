/*
 * Click handler for a vendor group row that, at tap time, reads the holder's current group and
 * sends its id to the owning adapter's selectionSubject.
 */
package app.ui.adapters;

import android.view.View;

public class VendorGroupClickListener implements View.OnClickListener {
	public final VendorGroupAdapter.VendorGroupViewHolder holder;

	public VendorGroupClickListener(VendorGroupAdapter.VendorGroupViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		long groupId = holder.group.getId();
		holder.getGroupAdapter().selectionSubject.onNext(groupId);
	}
}
