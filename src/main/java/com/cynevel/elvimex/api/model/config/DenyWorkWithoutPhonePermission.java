package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import org.simpleframework.xml.core.Commit;

@Root(name = "DenyWorkWithoutPhonePermission")
public class DenyWorkWithoutPhonePermission {

    /**
     * The JSON key here is "DenyWord", so it differs from the XML element name "DenyWork".
     */
    @Element(name = "DenyWork")
    @SerializedName("DenyWord")
    public int denyWork;

    @ElementList(inline = true, name = "Messages")
    @SerializedName("Messages")
    public List<Messages> messages;

    public Map<String, Messages> messagesMap;

    @Commit
    public void build() {
        messagesMap = new HashMap<>();
        // Messages is an inline list without required = false, so it is expected here; a null list
        // would throw.
        for (Messages message : messages) {
            messagesMap.put(message.getLang(), message);

        }
        // After this the per-language map is the only source; a second build() call would hit the
        // cleared list.
        // the list stays: PaymentRepository.applyConfig writes this Config to its cache file, and a null required list fails that
    }

    public Messages getMessages(String lang) {
        return  messagesMap.get(lang);
    }
}
