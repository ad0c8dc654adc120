package com.cynevel.elvimex.api.model.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Contains settings for SMS parsing
 */
@Root(name = "SMSParsing")
public class SMSParseConfig {

    @SerializedName("EndTrigger")
    @Element(name = "EndTrigger", required = false)
    public String endTrigger;
    @SerializedName("StartTrigger")
    @Element(name = "StartTrigger", required = false)
    public String startTrigger;
    @SerializedName("ChannelName")
    @Element(name = "ChannelName", required = false)
    public String smsChannelName;
    @SerializedName("ChannelNameList")
    @ElementList(name = "ChannelNameList", required = false)
    public List<String> smsChannelNames;

    public String getSMSEndTrigger() {
        return endTrigger;
    }

    public String getSMSStartTrigger() {
        return startTrigger;
    }

    /**
     * Merges the single ChannelName into the list, unless already present, and returns the stored
     * list itself; two calls with ChannelName "X" and an empty list return [X].
     */
    public List<String> getSmsChannelNames() {
        if (smsChannelNames == null)
            smsChannelNames = new ArrayList<>();
        // An empty or null ChannelName is skipped.
        if (!TextUtils.isEmpty(smsChannelName) && !smsChannelNames.contains(smsChannelName))
            smsChannelNames.add(smsChannelName);
        return smsChannelNames;
    }

}
