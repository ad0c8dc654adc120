/*
 * Holds the startup notification setting: an Enabled flag and one notification per language, each
 * with a title and an optional text and link. After Simple XML reads the element, createMap
 * indexes the notifications by Lang. getNotificationForLang then returns the match for a language,
 * or null when there is none; unlike RootDevice, it tries no fallback language.
 */
package com.cynevel.elvimex.api.model.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "StartUpNotification")
public class StartUpNotificationConfig {

    @ElementList( name = "Notification", inline = true, required = false)
    public List<Notification> notificationList;

    @Attribute(name = "Enabled")
    public int enabled;

    /**
     * Created eagerly, so lookups return null rather than failing when createMap has not run or
     * the list was absent.
     */
    public Map<String, Notification> notificationMap = new HashMap<>();

    public Notification getNotificationForLang(String lang) {
        return notificationMap.get(lang);
    }

    public boolean getEnabled() {
        // Only the value 1 counts as enabled; 0, 2 or -1 all give false.
        return enabled == 1;
    }

    @Commit
    public void createMap() {
        if (notificationList != null) {
            // Clearing first drops entries from an earlier call; within one list, a later
            // duplicate Lang replaces an earlier one.
            notificationMap.clear();
            for (Notification notification : notificationList) {
                notificationMap.put(notification.lang, notification);
            }
        }
    }

    @Root(name = "Notification")
    public static class Notification {
        @Element(name = "Title")
        public String title;

        @Element(name = "Text", required = false)
        public String text;

        @Element(name = "Link", required = false)
        public String link;

        @Attribute(name = "Lang")
        public String lang;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getLink() {
            return link;
        }

    }

}
