/*
 * On click, builds a geo URI for a map item and opens it with an ACTION_VIEW intent through the
 * map fragment that owns the holder. The URI uses the item's coordinates both as the map centre
 * and as the query, and labels the query with the item's title.
 */
package app.geo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cynevel.elvimex.api.model.AbstractGeoItem;

import app.geo.ui.GeoMapFragment.GeoItemHolder;
import app.common.text.strings.StringBuilderUtils;

public class MapIntentClickListener implements View.OnClickListener {

    public final GeoItemHolder holder;
    public final AbstractGeoItem item;

    public MapIntentClickListener(GeoItemHolder holder, AbstractGeoItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // For example, lat 55.75, lon 37.61 and title Office give
        // geo:55.75,37.61?q=55.75,37.61(Office). The title is appended as it stands, without
        // encoding.
        Uri geoLocation = Uri.parse(StringBuilderUtils.newBuilder("geo:")
                .append(item.getLat())
                .append(",")
                .append(item.getLon())
                .append("?q=")
                .append(item.getLat())
                .append(",")
                .append(item.getLon())
                .append("(")
                .append(item.getTitle())
                .append(")").toString());
        intent.setData(geoLocation);
        holder.geoMapFragment.a(intent);
    }
}
