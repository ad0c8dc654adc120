/*
 * Converts dates for Simple XML. Reading tries each pattern from an app resource array in order
 * and returns null when none fits. Writing always uses the one fixed pattern, which has no zone or
 * fraction of a second.
 */
package com.cynevel.elvimex.api.xml;

import com.cynevel.elvimex.App;

import app.ui.format.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.transform.Transform;

import ru.centrinvest.mobilebanking.R;

public class PBDateTransformer implements Transform<Date> {

    public final static String format = "yyyy-MM-dd'T'HH:mm:ss";

    public static final List<String> dateFormats = new ArrayList<>();

    public PBDateTransformer() {
        // The patterns come from the resources of App.instance, so that instance must exist before
        // a transformer is built.
        Collections.addAll(dateFormats,App.instance.getResources().getStringArray(R.array.date_formats));
    }

    @Override
    public Date read(String value) {
        Date d = null;
        // The first pattern that parses the value wins
        for (String dateFormat : dateFormats) {
            d = DateUtils2.parseDate(value, dateFormat);
            if (d != null) {
                return d;
            }
        }
        // Null here means no pattern matched; it is returned rather than thrown.
        return null;
    }

    @Override
    public String write(Date value) {
        return DateUtils2.formatDateWithPattern(value, format);
    }
}
