/*
 * Collects notification channels and, once parsing commits, indexes them by channel name so a
 * channel can be fetched directly instead of scanning the list.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "Notifications")
public class NotificationsConfig {

    @ElementList(inline = true, name = "Channel")
    @SerializedName("Channel")
    public List<NotificationsChannel> runChannels;
    public Map<String, NotificationsChannel> runChannelsMap;

    private void initSchemeToChannel() {
        if (runChannelsMap == null) {
            runChannelsMap = new HashMap<>();
        }
        if (runChannels != null) {
            for (NotificationsChannel notificationsChannel : runChannels) {
                // Keys come from getName, so a nameless channel is stored under the empty string;
                // a later channel with the same name replaces an earlier one.
                runChannelsMap.put(notificationsChannel.getName(), notificationsChannel);
            }
        }
    }

    @Commit
    public void build() {
        initSchemeToChannel();
    }

    public NotificationsChannel getNameChannel(String schemeName) {
        // The lookup key is a channel name, and the map exists only after build has run.
        return runChannelsMap.get(schemeName);
    }
}
