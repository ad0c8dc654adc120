/*
 * Builds the parameter set for a server request as a String map that callers fill through chained
 * add methods and typed setters. The default constructor seeds format and session parameters,
 * while the copy and Parcel constructors restore an existing map without adding defaults. Values
 * are stored as given: get URL-decodes them on the way out, and toString joins them into a
 * query-style string. Equality and hashing depend only on the map.
 */
package com.cynevel.elvimex.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.PBClient;

import app.payment.model.CustomInfoField;

import java.net.URLDecoder;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PBRequest implements Parcelable {
    public static final Parcelable.Creator<PBRequest> CREATOR = new Parcelable.Creator<PBRequest>() {

        @Override
        public PBRequest createFromParcel(Parcel source) {
            return new PBRequest(source);
        }

        @Override
        public PBRequest[] newArray(int size) {
            return new PBRequest[size];
        }
    };
    /**
     * Backing map. getParams hands it out directly, so changes a caller makes to it change this
     * request.
     */
    public Map<String, String> params;

    /**
     * Every new request asks for appended parameters and uses the client's response format for
     * both results and errors. The session key is added only when the session holds one.
     */
    public PBRequest() {
        this.params = new HashMap<>();

        add("appendParams", true);
        add("format", PBClient.ResponseFormat);
        add("errorFormat", PBClient.ResponseFormat);
        if (App.session.hasSessionKey()) setSessionKey(App.session.getSessionKey());
    }

    /**
     * Numbers the fields from 1 in list order, so the second field produces SEQ__2, ID__2 and
     * VAL__2. An entry whose value is a null String is skipped by add.
     */
    public void addAttributes(List<CustomInfoField> fields) {
        int index = 1;
        for (CustomInfoField field : fields) {
            add("SEQ__" + index, field.seqNo);
            add("ID__" + index, field.name);
            add("VAL__" + index, field.value);
            index++;
        }
    }

    /**
     * Restores only the parceled entries and does not add the defaults again; those defaults were
     * already in the map that was written.
     */
    private PBRequest(Parcel in) {
        params = new HashMap<>();

        Bundle bundle = in.readBundle();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.getString(key));
        }
    }

    /**
     * Copies the entries into a new map, so later puts or removals on either request leave the
     * other unchanged.
     */
    public PBRequest(PBRequest request) {
        params = new HashMap<>();

        params.putAll(request.getParams());
    }

    public PBRequest(String action) {
        this();
        setAction(action);
    }

    public PBRequest(String action, String sessionKey) {
        this(action);
        setSessionKey(sessionKey);
    }

    public PBRequest add(String key, double value) {
        add(key, String.valueOf(value));
        return this;
    }

    public PBRequest add(String key, float value) {
        add(key, String.valueOf(value));
        return this;
    }

    public PBRequest add(String key, int value) {
        add(key, String.valueOf(value));
        return this;
    }

    public PBRequest add(String key, long value) {
        add(key, String.valueOf(value));
        return this;
    }

    /**
     * Silently ignores a null key or a null value. The typed overloads convert with String.valueOf
     * and so never pass a null value. The setters that call params.put directly skip this guard.
     */
    public PBRequest add(String key, String value) {
        if (key != null && value != null)
            params.put(key, value);
        return this;
    }

    public PBRequest add(String key, boolean value) {
        add(key, String.valueOf(value));
        return this;
    }

    public boolean containsAuthPan() {
        return params.containsKey("AuthPAN");
    }

    public boolean containsCapToken() {
        return params.containsKey("CAPToken");
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PBRequest.class != o.getClass()) return false;

        PBRequest request = (PBRequest) o;

        return !(params != null ? !params.equals(request.params) : request.params != null);
    }

    /**
     * Returns the URL-decoded value, so a stored "a%20b+c" comes back as "a b c". Returns null
     * when the key is absent, and returns the raw value if UTF-8 decoding is reported as
     * unsupported.
     */
    public String get(String name) {
        try {
            return params.containsKey(name) ? URLDecoder.decode(params.get(name), "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            return params.get(name);
        }
    }

    public String getAction() {
        return params.get("actionParam");
    }

    /**
     * Returns 0 when AuthMBR is missing; a stored non-numeric value throws NumberFormatException.
     */
    public int getAuthMbr() {
        return params.containsKey("AuthMBR") ? Integer.parseInt(params.get("AuthMBR")) : 0;
    }

    public String getAuthPan() {
        return params.get("AuthPAN");
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public int hashCode() {
        return params != null ? params.hashCode() : 0;
    }

    public void remove(String paramName) {
        params.remove(paramName);
    }

    public void setAction(String action) {
        add("actionParam", action);
    }

    /**
     * Stores the card's PAN and member number together, so getAuthPan and getAuthMbr read a
     * matching pair.
     */
    public void setAuthCard(CapCard authCard) {
        params.put("AuthPAN", authCard.getPan());
        params.put("AuthMBR", String.valueOf(authCard.getMbr()));
    }

    public void setCapToken(String token) {
        params.put("CAPToken", token);
    }

    public void setCapthca(String captcha) {
        params.put("captcha", captcha);
    }

    /**
     * Encodes the flag as "1" or "0".
     */
    public void setConfirmed(boolean confirmed) {
        params.put("CustomerConfirmationState", String.valueOf(confirmed ? 1 : 0));
    }

    public void setDynamicPassword(String dynamicPassword) {
        params.put("DynamicPassword", dynamicPassword);
    }

    public void setPreviousTransactionId(String tranId) {
        params.put("PrevTranId", tranId);
    }

    /**
     * Goes through add, so a null session key is not stored and any earlier key stays in place.
     */
    public PBRequest setSessionKey(String sessionKey) {
        add("sessionKey", sessionKey);
        return this;
    }

    /**
     * A null id is not stored, so any earlier ThisTranId stays in place.
     */
    public PBRequest setThisTransactionId(String tranId) {
        if (tranId != null) params.put("ThisTranId", tranId);
        return this;
    }

    /**
     * Joins entries as key=value pairs separated by &, in HashMap iteration order. Values are
     * written as stored, with no encoding.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (String key : params.keySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }

            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
        }

        return builder.toString();
    }

    /**
     * Packs the map into a Bundle of strings, which the Parcel constructor unpacks key by key.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }
        dest.writeBundle(bundle);
    }
}
