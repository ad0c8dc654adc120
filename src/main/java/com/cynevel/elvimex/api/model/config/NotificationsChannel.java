/*
 * Holds one notification channel, with its name and the schemes it carries. After parsing, the
 * commit hook copies the scheme names into a set so membership checks do not walk the list.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "Channel")
public class NotificationsChannel {

    @Attribute(name = "Name")
    @SerializedName("Name")
    public String name;

    @ElementList(inline = true, name = "Scheme", required = false)
    @SerializedName("Scheme")
    public List<NotificationsScheme> notificationsSchemeList;
    /**
     * Filled only by build, so hasScheme returns false for every name until the commit hook has
     * run; being a set, repeated scheme names are kept once.
     */
    public Set<String> schemesSet = new HashSet<>();

    private void initSchemeNameToMap() {
        if (notificationsSchemeList != null) {
            for (NotificationsScheme notificationsScheme : notificationsSchemeList) {
                // String.valueOf stores a scheme without a name as the text "null".
                schemesSet.add(String.valueOf(notificationsScheme.getName()));
            }
        }
    }

    @Commit
    public void build() {
        initSchemeNameToMap();
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean hasScheme(String scheme) {
        return schemesSet.contains(scheme);
    }
}
