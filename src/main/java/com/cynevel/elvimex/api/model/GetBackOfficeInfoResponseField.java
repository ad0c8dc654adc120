/*
 * Holds one description/value pair from an XML "Value" element and formats it as a single display
 * line.
 */
package com.cynevel.elvimex.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Value")
public class GetBackOfficeInfoResponseField {

    @Element(name = "Value", required = false)
    public String Value;

    @Element(name = "Desc",	required = false)
    public String Desc;

    public GetBackOfficeInfoResponseField() {

    }

    public String getBackOfficeInfoResponseField() {
        // A null or empty Value drops the separator: Desc "Limit" with Value "500" gives "Limit:
        // 500", and with Value "" gives "Limit".
        return (Value == null || Value.isEmpty()) ? Desc : Desc + ": " + Value;
    }
}
