/*
 * Shows service points in a RecyclerView grouped under distance headers, and supplies the header
 * callbacks that a sticky-header decoration uses. One flat items list mixes Integer headers, each
 * holding a bucket's upper bound in km, with AbstractGeoItem rows. headerPositions holds the
 * indexes of those headers. setItems appends buckets built from a distance-sorted list, and clear
 * empties both collections; each ends with a full change notification. Row taps go to the
 * GeoItemClickListener with the holder's bound item and no denominations.
 */
package app.geo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.widgets.StickyHeaderDecoration;
import app.core.util.text.StringBuilderUtils;
import com.cynevel.elvimex.api.model.AbstractGeoItem;
import com.cynevel.elvimex.api.model.GeoDenomination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

public class GeoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {

    public List<Object> items = new ArrayList<>();
    /**
     * A TreeSet keeps the header indexes in ascending order, which getHeaderPosition relies on
     * when it scans for the nearest header at or before a row.
     */
    public Set<Integer> headerPositions = new TreeSet<>();
    public Context context;
    public GeoItemClickListener listener;

    public void clear() {
        headerPositions.clear();
        items.clear();
        notifyDataSetChanged();
    }

    public GeoListAdapter(Context context, GeoItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Ids are the positions themselves (see getItemId), so an id follows the slot rather than
        // the item it holds.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 is an Integer header from getItemViewType; every other type gets the item row
        // layout.
        if (viewType == 0) {
            return new GeoHeaderHolder(StringBuilderUtils.inflate(viewGroup, R.layout.item_list_header, viewGroup, false));
        }
        return new GeoItemHolder(StringBuilderUtils.inflate(viewGroup, R.layout.item_geo, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GeoHeaderHolder) {
            Integer num = (Integer) items.get(position);
            GeoHeaderHolder geoHeaderHolder = (GeoHeaderHolder) holder;
            if (num != null) {
                geoHeaderHolder.titleView.setText(context.getString(R.string.geo_header_title, num));
            } else {
                geoHeaderHolder.titleView.setText("");
            }
        }
        if (holder instanceof GeoItemHolder) {
            GeoItemHolder geoItemHolder = (GeoItemHolder) holder;
            AbstractGeoItem abstractGeoItem = (AbstractGeoItem) items.get(position);
            geoItemHolder.item = abstractGeoItem;
            geoItemHolder.titleView.setText(abstractGeoItem.getTitle());
            geoItemHolder.locationView.setText(abstractGeoItem.getLocation());
            // Item type 1 draws the ATM icon; any other type draws the branch icon.
            if (abstractGeoItem.getItemType() == 1) {
                geoItemHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.atm));
            } else {
                geoItemHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.branch));
            }
            // Alpha is set on every bind, so a recycled holder that showed an unavailable item is
            // restored to full opacity.
            float alpha = 1.0f;
            if (!abstractGeoItem.isAvailable()) {
                alpha = 0.5f;
            }
            geoItemHolder.titleView.setAlpha(alpha);
            geoItemHolder.locationView.setAlpha(alpha);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);
        if (obj instanceof Integer) {
            return 0;
        }
        if (obj instanceof AbstractGeoItem) {
            return 1;
        }
        // Anything other than an Integer or an AbstractGeoItem, null included, fails here instead
        // of being drawn with a wrong row type.
        throw new RuntimeException("Unknown item type in recycler");
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void bindHeader(View view, int position) {
        TextView textView = (TextView) view.findViewById(R.id.text_title);
        Integer num = (Integer) items.get(position);
        textView.setText(num != null ? context.getString(R.string.geo_header_title, num) : "");
    }

    @Override
    public boolean isHeader(int position) {
        return headerPositions.contains(position);
    }

    @Override
    public int getHeaderPosition(int position) {
        // Returns the index of the last header at or before position, or 0 when none precedes it.
        // For example, with headers {0, 4, 9} and position 6, headers 0 and 4 are passed over, 9
        // is above 6, so 4 is returned.
        int headerPosition = 0;
        for (Integer header : headerPositions) {
            if (position < header.intValue()) {
                return headerPosition;
            }
            headerPosition = header;
        }
        return headerPosition;
    }

    @Override
    public boolean isSticky(int position) {
        return true;
    }

    @Override
    public int getHeaderLayoutId(int position) {
        return R.layout.item_list_header;
    }

    // Groups items into distance buckets (in km) whose step grows with the distance
    public void setItems(List<? extends AbstractGeoItem> list) {
        // Buckets are correct only when list is in ascending distance order: bound never shrinks,
        // so a nearer item after a farther one lands in the farther bucket. Distances are compared
        // in the same unit as bound, which is divided by 1000 for the km key.
        TreeMap treeMap = new TreeMap();
        int bound = 0;
        for (AbstractGeoItem abstractGeoItem : list) {
            // The bound steps 0, then 1000, then by 2000 up to 11000, then rounds up to whole
            // 10000s, 100000s and millions. For example, a distance of 25000 walks 1000, 3000,
            // 5000, 7000, 9000, 11000, 20000 and 30000, and is filed under 30 km; a distance of
            // 4500 stops at 5000, under 5 km.
            while (abstractGeoItem.getDistance() > bound) {
                if (bound == 0) {
                    bound = 1000;
                } else if (bound < 10000) {
                    bound += 2000;
                } else if (bound < 100000) {
                    bound = ((bound + 10000) / 10000) * 10000;
                } else if (bound < 1000000) {
                    bound = ((bound + 100000) / 100000) * 100000;
                } else {
                    bound = ((bound + 1000000) / 1000000) * 1000000;
                }
            }
            int km = bound / 1000;
            if (treeMap.containsKey(km)) {
                ((List) treeMap.get(km)).add(abstractGeoItem);
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(abstractGeoItem);
                treeMap.put(km, arrayList);
            }
        }
        // TreeMap iterates its keys in ascending order, so buckets are emitted nearest first, each
        // as an Integer header followed by its items. indexOf matches only Integer elements,
        // because Integer.equals rejects other types.
        for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
            items.add(entry.getKey());
            this.headerPositions.add(items.indexOf(entry.getKey()));
            items.addAll((Collection) entry.getValue());
        }
        notifyDataSetChanged();
    }

    public class GeoItemHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind and handed to the listener on click.
         */
        public AbstractGeoItem item;
        public TextView titleView;
        public TextView locationView;
        public ImageView imageView;

        public GeoItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.geo_title);
            locationView = (TextView) view.findViewById(R.id.geo_location);
            imageView = (ImageView) view.findViewById(R.id.geo_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bound item with a null denominations list.
                    outer().listener.onItemSelected(item, null);
                }
            });
        }

        final GeoListAdapter outer() {
            return GeoListAdapter.this;
        }
    }

    public class GeoHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public GeoHeaderHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.text_title);
        }
    }

    public interface GeoItemClickListener {
        /**
         * Receives a selected item together with its denominations list, which is null when a list
         * row is tapped.
         */
        void onItemSelected(AbstractGeoItem abstractGeoItem, List<GeoDenomination> list);
    }
}
