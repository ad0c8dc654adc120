/*
 * Feeds a RecyclerView with a flat list of limits grouped under temporary and permanent headers,
 * optionally topped by a region chooser row, and supplies the sticky-header callbacks used by
 * StickyHeaderDecoration. updateItems builds the list from ItemType markers and Limit objects,
 * getItemViewType turns each entry into a view type, onCreateViewHolder inflates the matching
 * holder and onBindViewHolder fills it. Limit rows show a title from PaymentRepository settings, a
 * reset-time text, the remaining amount and a coloured bar of the share left. Limit clicks go to
 * the LimitClickListener, and a chooser click opens RegionLimitsActivity through the fragment held
 * in navigator.
 */
package app.limits;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.UserField;
import com.cynevel.elvimex.ui.cards.RegionLimitsActivity;

import app.banking.ops.PaymentRepository;
import app.card.info.RegionLimitsFragment;
import app.ui.format.LimitType;
import app.ui.widgets.StickyHeaderDecoration;
import app.util2.AppUtils;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class LimitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {
    /**
     * Has no methods; the region chooser click casts the stored navigator to RegionLimitsFragment
     * and reads its activity, card and user field, so it has to be set to one before that row is
     * tapped.
     */
    public interface Navigator {
    }

    public interface LimitClickListener {
        void onLimitClick(Limit limit);
    }

    /**
     * Marker entries placed in items alongside Limit objects; weight is the view type code
     * returned by getItemViewType, so both headers share type 0 and one header layout, while 1 is
     * left for Limit rows.
     */
    public enum ItemType
    {
        RegionChooser(2),
        PermanentHeader(0),
        TemporaryHeader(0);

        ItemType(int weight)
        {
            this.weight = weight;
        }

        public int weight;
    }


    public LimitClickListener listener;
    public Navigator navigator;
    /**
     * Ordered mix of ItemType markers and Limit objects that every position-based method indexes;
     * after changing it outside updateItems the adapter has to be notified for the list to redraw.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Read only when the chooser row is bound, so setting this or datesText takes effect on the
     * next rebind.
     */
    public String countryList;
    public String datesText;
    /**
     * Passed to AppUtils.formatLimitRemaining for the remaining-amount text.
     */
    public int decimals;
    /**
     * Card and Account pick the settings table that supplies each limit's title; any other mode
     * leaves titles blank.
     */
    public LimitType viewMode;
    public boolean regionChooserEnabled;

    public LimitsAdapter(LimitClickListener listener, int decimals, boolean regionChooserEnabled, LimitType viewMode) {
        this.listener = listener;
        this.regionChooserEnabled = regionChooserEnabled;
        this.decimals = decimals;
        this.viewMode = viewMode;
    }

    /**
     * Rebuilds items in a fixed order: chooser if enabled, then the temporary section, then the
     * permanent one, each header added only when its list is non-empty. For example two temporary
     * and no permanent limits with the chooser on give [RegionChooser, TemporaryHeader, T1, T2].
     * Both lists have to be non-null.
     */
    public void updateItems(List<Limit> permanentLimits, List<Limit> temporaryLimits) {
        items.clear();
        if (regionChooserEnabled)
            items.add(ItemType.RegionChooser);

        if (!temporaryLimits.isEmpty()) {
            items.add(ItemType.TemporaryHeader);
            items.addAll(temporaryLimits);
        }

        if (!permanentLimits.isEmpty()) {
            items.add(ItemType.PermanentHeader);
            items.addAll(permanentLimits);
        }

        // Whole-list refresh, since the position of every row may have shifted.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;


        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);
        }

        /**
         * Picks the temporary or permanent label for a regularly bound header; bindHeader sets the
         * same text on the sticky copy.
         */
        public void setTemporary(boolean temporary) {
            if (temporary == true)
                titleView.setText(App.instance.getString(R.string.limit_type_temporary));
            else
                titleView.setText(App.instance.getString(R.string.limit_type_permanent));
        }

    }

    public class RegionChooserHolder extends RecyclerView.ViewHolder {

        public TextView datesView;
        public TextView countryList;

        public RegionChooserHolder(View itemView) {
            super(itemView);
            countryList = itemView.findViewById(R.id.region_chooser_country_list);
            datesView = itemView.findViewById(R.id.region_chooser_dates);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegionLimitsFragment fragment = (RegionLimitsFragment) navigator;
                    Intent intent = new Intent(fragment.getActivity(), RegionLimitsActivity.class);
                    intent.putExtra("region_limit_card", fragment.card);
                    UserField userField = fragment.regionUserField;
                    if (userField != null) {
                        intent.putExtra("region_limit_user_field", userField);
                    }
                    // The chooser's result comes back to the fragment's activity under request
                    // code 206.
                    fragment.getActivity().startActivityForResult(intent, 206);
                }
            });
        }
    }

    public class LimitHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind and read by the click listener, so a tap reports the limit currently
         * shown in this recycled row.
         */
        public Limit limit;
        public TextView titleView;
        public TextView triggeredView;
        public TextView currentView;
        public View shapeView;
        public View shapeSpaceView;


        public LimitHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.limit_title);
            triggeredView = itemView.findViewById(R.id.limit_triggered);
            currentView = itemView.findViewById(R.id.limit_current);
            shapeView = itemView.findViewById(R.id.limit_shape);
            shapeSpaceView = itemView.findViewById(R.id.limit_shape_space);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLimitClick(limit);
                }
            });
        }

        final LimitsAdapter getAdapter() {
            return LimitsAdapter.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Region chooser is 2 and both headers 0; anything else, in practice 1 for a Limit, gets
        // the limit row layout.
        if (viewType == ItemType.RegionChooser.weight)
            return new RegionChooserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region_chooser, parent, false));
        else if (viewType == 0) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
        }
        return new LimitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_limit, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Markers report their weight; every other entry, meant to be a Limit, reports 1.
        return items.get(position) instanceof ItemType ? ((ItemType) items.get(position)).weight : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object item = items.get(position);
        if (item instanceof Limit) {
            LimitHolder limitHolder = (LimitHolder) holder;
            limitHolder.limit = (Limit) item;
            // Clears text left from a recycled row so modes without a title source show nothing.
            limitHolder.titleView.setText("");
            switch (viewMode) {
                case Card:
                    limitHolder.titleView.setText(
                            PaymentRepository.getInstance().settings.getCardLimitTitle(
                                    App.instance.getResources().getString(R.string.config_locale),
                                    limitHolder.limit.getId()));
                    break;
                case Account:
                    limitHolder.titleView.setText(
                            PaymentRepository.getInstance().settings.getAccountLimitTitle(
                                    App.instance.getResources().getString(R.string.config_locale),
                                    limitHolder.limit.getId()));
                    break;
                default:
                    break;
            }
            String resetText = null;
            // Temporary settings take precedence when a temporary start or maximum is set or the
            // temporary expiry is still ahead; a temporary period type 1 shows the
            // single-operation text, otherwise only a future expiry yields a reset date. If
            // neither applies resetText stays null and the regular period below is used.
            if (limitHolder.limit.getTmpMaxStartTime() != null ||
                    limitHolder.limit.getTmpMax() != null ||
                    (limitHolder.limit.getTmpMaxExpiration() != null && limitHolder.limit.getTmpMaxExpiration().after(new Date()))) {
                if (limitHolder.limit.getTmpMaxPeriodType() == 1) {//Если лимит  на одну операцию скажем что срок действия операции
                    resetText = App.instance.getString(R.string.limit_tmp_reset_single);
                } else {
                    if (limitHolder.limit.getTmpMaxExpiration() != null && limitHolder.limit.getTmpMaxExpiration().after(new Date())) {
                        Date date = limitHolder.limit.getTmpMaxExpiration();
                        SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        resetText = formatDate.format(date);
                        resetText = new StringBuilder().append(App.instance.getString(R.string.limit_reset)).append(" ").append(resetText).toString();
                    }
                }

            }
            // Regular period read as minutes: the day part is period/1440, hours the remainder/60
            // and minutes the last remainder, both zero-padded. For type 0 with period 1530 this
            // gives day 1, hours 01, minutes 30. Types not handled here leave resetText null,
            // which TextView shows as empty.
            if (resetText == null) {
                if (limitHolder.limit.getPeriodType() == 0) {
                    String day = String.valueOf(Math.round(limitHolder.limit.getPeriod() / (24 * 60)));
                    String hours = String.format("%02d", Math.round((limitHolder.limit.getPeriod() % (24 * 60)) / 60));
                    String min = String.format("%02d", (limitHolder.limit.getPeriod() % (24 * 60)) % 60);
                    resetText = String.format(App.instance.getString(R.string.limit_reset_time), day, hours, min);
                } else if (limitHolder.limit.getPeriodType() == 1) {
                    // Week, month, quarter and year variants add 1 to the day count so it reads
                    // one-based; period 2940 gives 3, 01, 00.
                    String week = String.valueOf(Math.round(limitHolder.limit.getPeriod() / (24 * 60)) + 1);
                    String hours = String.format("%02d", Math.round((limitHolder.limit.getPeriod() % (24 * 60)) / 60));
                    String min = String.format("%02d", (limitHolder.limit.getPeriod() % (24 * 60)) % 60);
                    resetText = String.format(App.instance.getString(R.string.limit_reset_time_period_type), week, App.instance.getString(R.string.limit_week), hours, min);
                } else if (limitHolder.limit.getPeriodType() == 2) {
                    String month = new StringBuilder("").append(Math.round(limitHolder.limit.getPeriod() / (24 * 60)) + 1).toString();
                    String hours = String.format("%02d", Math.round((limitHolder.limit.getPeriod() % (24 * 60)) / 60));
                    String min = String.format("%02d", (limitHolder.limit.getPeriod() % (24 * 60)) % 60);
                    resetText = String.format(App.instance.getString(R.string.limit_reset_time_period_type), month, App.instance.getString(R.string.limit_month), hours, min);
                } else if (limitHolder.limit.getPeriodType() == 3) {
                    String quarter = new StringBuilder("").append(Math.round(limitHolder.limit.getPeriod() / (24 * 60)) + 1).toString();
                    String hours = String.format("%02d", Math.round((limitHolder.limit.getPeriod() % (24 * 60)) / 60));
                    String min = String.format("%02d", (limitHolder.limit.getPeriod() % (24 * 60)) % 60);
                    resetText = String.format(App.instance.getString(R.string.limit_reset_time_period_type), quarter, App.instance.getString(R.string.limit_quarter), hours, min);
                } else if (limitHolder.limit.getPeriodType() == 7) {
                    String year = new StringBuilder("").append(Math.round(limitHolder.limit.getPeriod() / (24 * 60)) + 1).toString();
                    String hours = String.format("%02d", Math.round((limitHolder.limit.getPeriod() % (24 * 60)) / 60));
                    String min = String.format("%02d", (limitHolder.limit.getPeriod() % (24 * 60)) % 60);
                    resetText = String.format(App.instance.getString(R.string.limit_reset_time_period_type), year, App.instance.getString(R.string.limit_year), hours, min);
                } else if (limitHolder.limit.getPeriodType() == 4) {
                    resetText = App.instance.getString(R.string.limit_reset_infinity);
                } else if (limitHolder.limit.getPeriodType() == 5) {//Если лимит  на одну операцию скажем что срок действия операции
                    resetText = App.instance.getString(R.string.limit_reset_single);
                } else if (limitHolder.limit.getPeriodType() == 6) {
                    resetText = App.instance.getString(R.string.limit_reset_refresh);
                } else if (limitHolder.limit.getPeriodType() == 11) {
                    // With no reset date the text is just the reset label followed by a space.
                    Date date = limitHolder.limit.getdateTimeForReset();
                    SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    resetText = "";
                    if (date != null) {
                        resetText = formatDate.format(date);
                    }
                    resetText = new StringBuilder().append(App.instance.getString(R.string.limit_reset)).append(" ").append(resetText).toString();
                }
            }
            limitHolder.triggeredView.setText(resetText);

            // Remaining amount prefers the at-moment current value over the regular one and the
            // temporary maximum over the regular maximum.
            limitHolder.
                    currentView.setText(AppUtils.formatLimitRemaining(limitHolder.limit.getAtMomentCurrent() != null ? limitHolder.limit.getAtMomentCurrent() : limitHolder.limit.getCurrent(),
                            limitHolder.limit.getTmpMax() != null ? limitHolder.limit.getTmpMax() : limitHolder.limit.getMax(),
                            decimals, limitHolder.limit.isCounter()));

            Limit limit = limitHolder.limit;
            // Share of the limit still available, in percent
            Number barMax = limit.getTmpMax() != null ? limit.getTmpMax() : limit.getMax();
            // Integer arithmetic after intValue drops fractions: current 250 with maximum 1000
            // gives 100 - 250*100/1000 = 75; a null or zero maximum shows a full bar of 100
            // instead of dividing by zero.
            Double startBar = Double.valueOf((barMax == null || barMax.intValue() == 0 ? BigDecimal.valueOf(100.0) : BigDecimal.valueOf(100 - ((limit.getAtMomentCurrent() != null ? limit.getAtMomentCurrent() : limit.getCurrent()).intValue() * 100 / barMax.intValue()))).doubleValue());

            int width = (int) startBar.intValue();
            int height = (int) limitHolder.shapeView.getResources().getDimension(R.dimen.limit_list_shape_height);
            // width serves as a layout weight with zero base width, so the bar and the spacer set
            // below split the row in proportion.
            LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(0, height, width);
            borderParams.setMargins(0, height, 0, 0);
            limitHolder.shapeView.setLayoutParams(borderParams);

            // Below 33 is low, 33 to 65 middle and 66 or more high; 75 from the example above is
            // high.
            if (width < 33) limitHolder.shapeView.setBackgroundColor(App.instance.getResources().getColor(R.color.limit_shape_low));
            if (width >= 33 && width<66) limitHolder.shapeView.setBackgroundColor(App.instance.getResources().getColor(R.color.limit_shape_middle));
            if (width >= 66) limitHolder.shapeView.setBackgroundColor(App.instance.getResources().getColor(R.color.limit_shape_high));

            // The spacer takes the rest of the 100 weight, so 75 leaves 25.
            width = 100 - width;
            borderParams = new LinearLayout.LayoutParams(0, height, width);
            borderParams.setMargins(0, height, 0, 0);
            limitHolder.shapeSpaceView.setLayoutParams(borderParams);
        } else if (item instanceof ItemType) {
            switch ((ItemType) item) {
                case TemporaryHeader:
                    HeaderHolder headerHolder = (HeaderHolder) holder;
                    headerHolder.setTemporary(true);
                    break;
                case PermanentHeader:
                    headerHolder = (HeaderHolder) holder;
                    headerHolder.setTemporary(false);
                    break;
                case RegionChooser:
                    RegionChooserHolder regionHolder = (RegionChooserHolder) holder;
                    regionHolder.countryList.setText(countryList);
                    regionHolder.datesView.setText(datesText);
                    break;
                default:
                    throw new RuntimeException("Unknown item in recycler");
            }
        } else {
            // Reached by any entry that is neither a Limit nor a marker, such as another object
            // added to items directly.
            throw new RuntimeException("Unknown item in recycler");
        }
    }

    @Override
    public int getHeaderLayoutId(int pos) {
        return R.layout.item_header;
    }

    @Override
    public boolean isHeader(int pos) {
        // Every entry but the chooser counts as a header, limit rows included; isSticky narrows
        // this to the two header markers.
        return items.get(pos) != ItemType.RegionChooser;
    }

    @Override
    public boolean isSticky(int pos) {
        return items.get(pos) == ItemType.TemporaryHeader || items.get(pos) == ItemType.PermanentHeader;
    }

    @Override
    public void bindHeader(View headerView, int position) {
        TextView textView = headerView.findViewById(R.id.text_title);
        // Any position other than TemporaryHeader gets the permanent title.
        if (items.get(position) == ItemType.TemporaryHeader)
            textView.setText(App.instance.getString(R.string.limit_type_temporary));
        else
            textView.setText(App.instance.getString(R.string.limit_type_permanent));
    }

    @Override
    public int getHeaderPosition(int pos) {
        // Walks back from pos to the nearest header marker, so a limit row resolves to its section
        // header. With the chooser on and items [RegionChooser, TemporaryHeader, T1, T2], position
        // 3 returns 1.
        for (int i=pos; i>=0; i--) {
            if (isSticky(i)) {
                return i;
            }
        }
        // Reached only when no header lies at or before pos, such as the chooser row at 0; returns
        // the index where the first header would sit.
        return regionChooserEnabled ? 1 : 0;
    }
}
