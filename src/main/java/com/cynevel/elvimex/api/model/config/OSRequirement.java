/*
 * Describes the minimum Android version rule and the localized messages shown when it applies. The
 * commit hook indexes the message blocks by language, the numeric check flag is turned into a
 * restriction level, and the message getters fall back from the requested language to English.
 */
package com.cynevel.elvimex.api.model.config;

import app.banking.ops.PaymentRepository;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "OSRequirements")
public class OSRequirement {

    @Element(name = "MinimalAndroidVersion")
    @SerializedName("MinimalAndroidVersion")
    public String minAndroidVersion;

    @Element(name = "CheckOSVersion")
    @SerializedName("CheckOSVersion")
    public int checkOSVersion;

    @ElementList(inline = true, name = "Messages")
    @SerializedName("Messages")
    public List<RunMessages> runMessages;
    public Map<String, RunMessages> runMessagesMap;
    public static final String LOG_TAG = PaymentRepository.class.getName();

    @Commit
    public void build(){
        // A fresh map each time, so calling build again rebuilds rather than merges; with two
        // blocks for the same language the later one wins.
        runMessagesMap = new HashMap<>();
        for (RunMessages runMessage : runMessages) {
            runMessagesMap.put(runMessage.getLang(), runMessage);
        }
    }

    public String getMinAndroidVersion() {
        return minAndroidVersion;
    }

    public OSRestrictions getOSRestrictions() {
        // Only 0, 1 and 2 are named; any other value, such as 5 or -1, is treated as ATTENTION.
        switch (checkOSVersion) {
            case 0:
                return OSRestrictions.ALLOW;
            case 1:
                return OSRestrictions.ATTENTION;
            case 2:
                return OSRestrictions.DENY;
            default:
                return OSRestrictions.ATTENTION;
        }
    }

    public String getAttentionMessage(String lang) {
        RunMessages runMessages;
        if (runMessagesMap.get(lang) != null) {
            runMessages = runMessagesMap.get(lang);
        } else if (runMessagesMap.get("EN") != null) {
            // fall back to English when the requested language is missing
            runMessages = runMessagesMap.get("EN");
        } else {
            // Reached when neither the requested language nor "EN" has a message block.
            return "No translation";
        }

        return runMessages.getAttentionMessage();
    }

    public String getDenyMessage(String lang) {
        RunMessages runMessages;
        if (runMessagesMap.get(lang) != null) {
            runMessages = runMessagesMap.get(lang);
        } else if (runMessagesMap.get("EN") != null) {
            // fall back to English when the requested language is missing
            runMessages = runMessagesMap.get("EN");
        } else {
            // Same language choice as getAttentionMessage, but the deny text of the chosen block
            // is returned.
            return "No translation";
        }

        return runMessages.getDenyMessage();
    }

    public enum OSRestrictions {
        ALLOW, ATTENTION, DENY
    }
}
