/*
 * Lets Simple XML map Uri values: text is parsed with Uri.parse and written back with toString.
 */
package com.cynevel.elvimex.api.xml;

import android.net.Uri;

import org.simpleframework.xml.transform.Transform;

public class PBUriTransformer implements Transform<Uri> {

    @Override
    public Uri read(String value) {
        return Uri.parse(value);
    }

    @Override
    public String write(Uri value) {
        return value.toString();
    }
}
