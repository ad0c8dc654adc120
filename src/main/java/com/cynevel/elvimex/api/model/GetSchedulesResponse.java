/*
 * Holds scheduled operations from the Response element's List, kept in ascending ID order after
 * XML parsing, and splits them into transfers and payments by each schedule's isTransfer flag.
 * defineTransferTypes then tags every schedule with a transfer kind using a caller-supplied
 * account checker, so it needs the list already parsed. The filtering methods build new lists on
 * each call and tolerate a null list. The parcel round trip stores only the schedule list.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.ui.history.models.HistoryItem.ItemType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class GetSchedulesResponse extends PBResponse {
    @Path("Response")
    @ElementList(name = "List", required = false)
    @SerializedName("List")
    public List<Schedule> schedules = new ArrayList<>();

    public GetSchedulesResponse() {}

    public List<Schedule> getSchedules() {
        return schedules == null ? new ArrayList<>() : schedules;
    }

    public List<Schedule> getTransfers() {
        List<Schedule> transfers = new ArrayList<>();
        if (schedules != null) {
            for (Schedule s : schedules) {
                if (s.isTransfer()) {
                    transfers.add(s);
                }
            }
        }
        return transfers;
    }

    public List<Schedule> getPayments() {
        List<Schedule> payments = new ArrayList<>();
        if (schedules != null) {
            for (Schedule s : schedules) {
                if (!s.isTransfer()) {
                    payments.add(s);
                }
            }
        }
        return payments;
    }

    @Commit
    private void sort() {
        // Simple XML runs this after reading the document; Gson does not honour @Commit, so
        // JSON-parsed schedules keep the order they arrived in.
        Collections.sort(
                schedules,
                (s1, s2) -> {
                    long id1 = s1.getId();
                    long id2 = s2.getId();
                    // Compares rather than subtracting, so two far-apart long IDs cannot overflow
                    // into the wrong sign; for example, IDs 7 and 3 give 1, which puts 3 first.
                    return id1 < id2 ? -1 : id1 == id2 ? 0 : 1;
                });
    }

    public void defineTransferTypes(AccountsResponse.IUserAccountChecker checker) {
        for (Schedule s : schedules) {
            // An empty destination account means a card transfer; otherwise the checker decides
            // between the user's own account and another account. Every schedule is tagged,
            // payments included.
            s.setType(
                    TextUtils.isEmpty(s.getToAcct())
                            ? ItemType.TransferToCard
                            : checker.isUserAccount(s.getToAcct())
                                    ? ItemType.TransferBetweenAccounts
                                    : ItemType.TransferToAccount);
        }
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(schedules);
    }

    private GetSchedulesResponse(Parcel in) {
        schedules = new ArrayList<>();
        in.readTypedList(schedules, Schedule.CREATOR);
    }

    public static final Parcelable.Creator<GetSchedulesResponse> CREATOR =
            new Parcelable.Creator<GetSchedulesResponse>() {
                public GetSchedulesResponse createFromParcel(Parcel in) {
                    return new GetSchedulesResponse(in);
                }

                public GetSchedulesResponse[] newArray(int size) {
                    return new GetSchedulesResponse[size];
                }
            };
}
