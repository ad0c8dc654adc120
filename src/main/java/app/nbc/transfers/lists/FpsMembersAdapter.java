/*
 * Feeds a RecyclerView one mixed items list of String section titles and FPS member rows, and
 * answers StickyHeaderDecoration's header queries from headerPositions. filter refills items from
 * members by a case-insensitive match on the title or Latin title. rebuildItems then pins the
 * selected member and the own bank at the top under their own titles, with an "other banks" title
 * before the remaining rows. Nothing here assigns members, ownMember or showOwnBank, and items
 * changes only in filter and clearSelection, so those fields must be set before either is called.
 */
package app.nbc.transfers.lists;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.fps.FPSServiceMember;
import com.cynevel.elvimex.ui.widgets.FPSServiceMemberView;

import app.ui.widgets.StickyHeaderDecoration;
import app.ui.widgets.TitleViewHolder;

import app.core.util.text.StringBuilderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

public class FpsMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {
    public OnMemberClickListener listener;
    /**
     * Holds only Strings and FPSServiceMember objects. Anything that is not a String is bound as a
     * member, so any other type would fail the cast in onBindViewHolder.
     */
    public List<Object> items = new ArrayList();
    public List<FPSServiceMember> members = new ArrayList();
    public String defaultBankHeader = App.instance.getString(R.string.fps_recipient_default_bank);
    public String myBankHeader = App.instance.getString(R.string.fps_my_bank);
    public String otherBanksHeader = App.instance.getString(R.string.fps_other_banks);
    /**
     * The TreeSet keeps header indices ascending, which getHeaderPosition's scan depends on.
     */
    public Set<Integer> headerPositions = new TreeSet();
    public FPSServiceMember ownMember;
    public FPSServiceMember selectedMember;
    public boolean showOwnBank;

    @Override
    public int getItemViewType(int position) {
        // Type 0 inflates the header layout and type 1 the member layout in onCreateViewHolder.
        if (this.items.get(position) instanceof String) {
            return 0;
        }
        return 1;
    }

    public interface OnMemberClickListener {
        void onMemberClick(FPSServiceMember member, boolean z);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public FPSServiceMemberView memberView;

        public MemberViewHolder(View view) {
            super(view);
            this.memberView = (FPSServiceMemberView) view.findViewById(R.id.fps_member_view);
            // The listener is read when the holder is created, so a holder built while it is null
            // never gets a click handler. A click reports the bound member and whether it equals
            // selectedMember at that moment.
            if (FpsMembersAdapter.this.listener != null) {
                this.memberView.setOnClickListener(clicked -> FpsMembersAdapter.this.listener.onMemberClick(
                        memberView.getServiceMember(), memberView.getServiceMember().equals(selectedMember)));
            }
        }
    }

    public FpsMembersAdapter(OnMemberClickListener onMemberClickListener) {
        this.listener = onMemberClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new TitleViewHolder(StringBuilderUtils.inflate(viewGroup, (int) R.layout.item_header, viewGroup, false));
        }
        if (i == 1) {
            return new MemberViewHolder(StringBuilderUtils.inflate(viewGroup, (int) R.layout.layout_item_fps_service_member, viewGroup, false));
        }
        throw new RuntimeException("Unknown item in recycler");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder b0Var, int i) {
        if (b0Var instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) b0Var;
            FPSServiceMember fPSServiceMember = (FPSServiceMember) this.items.get(i);
            // The second argument marks the row as the current selection.
            memberViewHolder.memberView.setServiceMember(fPSServiceMember, fPSServiceMember.equals(this.selectedMember));
        }
        if (b0Var instanceof TitleViewHolder) {
            ((TitleViewHolder) b0Var).titleView.setText((String) this.items.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void bindHeader(View view, int i) {
        ((TextView) view.findViewById(R.id.text_title)).setText((String) this.items.get(i));
    }

    @Override
    public boolean isSticky(int i) {
        return this.items.get(i) instanceof String;
    }

    /**
     * Returns the last header index at or below i, or 0 when i lies before the first header. For
     * example, with headers {0, 2, 4}, i = 3 gives 2, i = 4 gives 4 and i = 9 gives 4.
     */
    @Override
    public int getHeaderPosition(int i) {
        int intValue = 0;
        for (Integer intValue2 : this.headerPositions) {
            if (i < intValue2.intValue()) {
                return intValue;
            }
            intValue = intValue2.intValue();
        }
        return intValue;
    }

    @Override
    public boolean isHeader(int i) {
        // Ignores i. Once any header exists, every position is treated as under a header; with
        // none, sticky headers are off.
        return !this.headerPositions.isEmpty();
    }

    @Override
    public int getHeaderLayoutId(int i) {
        return R.layout.item_header;
    }

    /**
     * A null or empty query keeps every member. Otherwise both sides are lower-cased in the
     * default locale and matched as a substring, so "BANK" matches a title "First bank". A null
     * title or Latin title just fails that half of the test.
     */
    public void filter(String str) {
        this.items.clear();
        if (!TextUtils.isEmpty(str)) {
            for (FPSServiceMember next : this.members) {
                if ((next.getTitle() != null && next.getTitle().toLowerCase().contains(str.toLowerCase())) || (next.getLatinTitle() != null && next.getLatinTitle().toLowerCase().contains(str.toLowerCase()))) {
                    this.items.add(next);
                }
            }
        } else {
            this.items.addAll(this.members);
        }
        // Has to run after the refill so the pinned members are taken out of the filtered rows and
        // put back at the top. They appear there even when they did not match the query.
        rebuildItems();
        this.notifyDataSetChanged();
    }

    /**
     * With selectedMember null, the rebuild leaves out the default-bank section.
     */
    public void clearSelection() {
        this.selectedMember = null;
        rebuildItems();
        this.notifyDataSetChanged();
    }

    // Puts the selected and own bank sections with their headers in front of the list
    public final void rebuildItems() {
        // Clears the previous pinned block first. Each remove drops the first equal element, which
        // also takes the pinned members out of the ordinary rows so they are not shown twice.
        this.items.remove(this.selectedMember);
        this.items.remove(this.ownMember);
        this.items.remove(this.defaultBankHeader);
        this.items.remove(this.myBankHeader);
        this.items.remove(this.otherBanksHeader);
        this.headerPositions.clear();
        // Header indices are positions in this block, and they stay valid list positions because
        // the block is inserted at index 0.
        ArrayList arrayList = new ArrayList();
        if (this.selectedMember != null) {
            arrayList.add(this.defaultBankHeader);
            arrayList.add(this.selectedMember);
            this.headerPositions.add(Integer.valueOf(arrayList.indexOf(this.defaultBankHeader)));
        }
        if (this.showOwnBank) {
            arrayList.add(this.myBankHeader);
            // ownMember is pinned whenever showOwnBank is set, whether or not it matched the
            // filter.
            arrayList.add(this.ownMember);
            this.headerPositions.add(Integer.valueOf(arrayList.indexOf(this.myBankHeader)));
        }
        // Example: with a selection, showOwnBank on and three other rows, the block is [default
        // title, selected, my-bank title, own, other title]. headerPositions becomes {0, 2, 4} and
        // the rows sit at 5 to 7. With neither pinned section, items stays the plain filtered list
        // with no headers.
        if (!arrayList.isEmpty()) {
            // The "other banks" title is added only if ordinary rows remain after the pinned
            // members were removed.
            if (!this.items.isEmpty()) {
                arrayList.add(this.otherBanksHeader);
                this.headerPositions.add(Integer.valueOf(arrayList.indexOf(this.otherBanksHeader)));
            }
            this.items.addAll(0, arrayList);
        }
    }
}
