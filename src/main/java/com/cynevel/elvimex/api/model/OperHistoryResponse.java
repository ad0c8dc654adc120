/*
 * Holds an operation history reply: two ints (compositeAcct and currency), a list of history rows
 * and a list of alias services, read from under a Response element in XML or from JSON. Both lists
 * start empty so the parcel constructor can fill them in place. The parent's parcel data always
 * comes first. getAliasService finds an alias service by sequence number with a linear scan.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class OperHistoryResponse extends PBResponse {

    public static final Creator<OperHistoryResponse> CREATOR = new Creator<OperHistoryResponse>() {
        @Override
        public OperHistoryResponse createFromParcel(Parcel source) {
            return new OperHistoryResponse(source);
        }

        @Override
        public OperHistoryResponse[] newArray(int size) {
            return new OperHistoryResponse[size];
        }
    };
    @SerializedName("CompositeAcct")
    @Path("Response")
    @Element(name = "CompositeAcct", required = false)
    public int compositeAcct;
    @SerializedName("Currency")
    @Path("Response")
    @Element(name = "Currency", required = false)
    public int currency;
    /**
     * The initial empty lists give readTypedList in the parcel constructor a target to fill, and
     * give the getters a non-null default.
     */
    @SerializedName("List")
    @Path("Response")
    @ElementList(name = "List", required = false)
    public List<OperHistoryRow> operHistoryRowList = new ArrayList<>();
    @SerializedName("AliasService")
    @Path("Response")
    @ElementList(name = "AliasService", required = false)
    public List<AliasService> aliasServiceList = new ArrayList<>();

    public OperHistoryResponse() {
    }

    private OperHistoryResponse(Parcel source) {
        super(source);

        this.compositeAcct = source.readInt();
        this.currency = source.readInt();
        // Fills the existing lists rather than replacing them. The two lists are read in the same
        // order they are written, after super and the two ints.
        source.readTypedList(this.operHistoryRowList, OperHistoryRow.CREATOR);
        source.readTypedList(this.aliasServiceList, AliasService.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AliasService getAliasService(long id) {
        // Returns the first entry whose getSeqNo equals id, or null when none does. For example,
        // with sequence numbers 3 and 7, asking for 5 returns null. The cost grows with the list
        // length.
        for (AliasService as : aliasServiceList) {
            if (as.getSeqNo() == id) {
                return as;
            }
        }
        return null;
    }

    public int getCompositeAcct() {
        return compositeAcct;
    }

    public int getCurrency() {
        return currency;
    }

    public List<OperHistoryRow> getOperHistoryist() {
        // Returns the field itself, so changes a caller makes to the list also change this
        // response.
        return operHistoryRowList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data is written first, matching super(source) at the start of the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.compositeAcct);
        dest.writeInt(this.currency);
        dest.writeTypedList(this.operHistoryRowList);
        dest.writeTypedList(this.aliasServiceList);
    }
}
