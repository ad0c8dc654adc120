/*
 * Holds the device root policy read from XML or JSON: a Run value that getRootRestrictions turns
 * into ALLOW, ATTENTION or DENY, plus a list of messages for each language. After Simple XML
 * finishes reading, build indexes the messages by their Lang value. Both message lookups read that
 * index, trying the requested language, then "EN", and otherwise returning the literal "No
 * translation". Only build fills the index, so the message getters depend on it having run.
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

@Root(name = "RootDevice")
public class RootDevice {
    public static final String LOG_TAG = PaymentRepository.class.getName();
    @Element(name = "Run")
    @SerializedName("Run")
    public String run;
    @SerializedName("Messages")
    @ElementList(name = "Messages", inline = true)
    public List<RunMessages> runMessages;
    /**
     * Keyed by Lang; when two entries share a Lang, the later one in the list replaces the
     * earlier.
     */
    public Map<String, RunMessages> runMessagesMap;

    public enum RootRestrictions {
        ALLOW,
        ATTENTION,
        DENY
    }

    /**
     * Simple XML calls this after reading; Gson does not know the annotation, so a Gson-built
     * instance keeps runMessagesMap null until build is called.
     */
    @Commit
    public void build() {
        runMessagesMap = new HashMap<>();
        for (RunMessages messages : runMessages) {
            runMessagesMap.put(messages.getLang(), messages);
        }
    }

    /**
     * Returns root attention message according to the specified app locale,
     * falling back to "EN".
     *
     * @param lang Locale name like "DE", "EN", etc
     */
    public String getAttentionMessage(String lang) {
        RunMessages runMessages;
        // For "DE" with only "EN" present, the English attention title is returned.
        if (runMessagesMap.get(lang) != null)
            runMessages = runMessagesMap.get(lang);
        else if (runMessagesMap.get("EN") != null)
            runMessages = runMessagesMap.get("EN");
        else
            return "No translation";
        return runMessages.getAttentionMessage();
    }

    /**
     * Returns root deny (restricted) message according to the specified app locale,
     * falling back to "EN".
     *
     * @param lang Locale name like "DE", "EN", etc
     */
    public String getDenyMessage(String lang) {
        RunMessages runMessages;
        if (runMessagesMap.get(lang) != null)
            runMessages = runMessagesMap.get(lang);
        else if (runMessagesMap.get("EN") != null)
            runMessages = runMessagesMap.get("EN");
        else
            return "No translation";

        return runMessages.getDenyMessage();
    }

    public RootRestrictions getRootRestrictions() {
        RootRestrictions rootRestrictions;
        // Matching is exact and case-sensitive, so "allow" or any other unlisted value falls
        // through to DENY.
        switch (run) {
            case "Allow":
                rootRestrictions = RootRestrictions.ALLOW;
                break;
            case "Deny":
                rootRestrictions = RootRestrictions.DENY;
                break;
            case "Attention":
                rootRestrictions = RootRestrictions.ATTENTION;
                break;
            default:
                rootRestrictions = RootRestrictions.DENY;
                break;
        }
        return rootRestrictions;
    }
}
