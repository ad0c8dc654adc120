package com.cynevel.elvimex.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Credentials of a prepaid payment (codes and info lines the server returns with the receipt),
 * kept under the transaction id so the history details can show them again. One row of the
 * PrepaidData table of PrepaidDatabase; the columns are the fields, in the constructor's order.
 */
@Entity
public class PrepaidData {

    /**
     * One row per transaction id. The key must not be null.
     */
    @PrimaryKey
    @NonNull
    public String tranId;

    /**
     * Any code or info line may be null.
     */
    public String code1;
    public String code2;
    public String info1;
    public String info2;
    public String info3;
    public String info4;
    public String info5;
    public String info6;
    public String info7;
    public String info8;
    public String info9;

    /**
     * Room builds rows through this constructor by matching parameter names to fields. A parameter
     * renamed away from its field breaks that.
     */
    public PrepaidData(@NonNull String tranId, String code1, String code2, String info1, String info2,
                       String info3, String info4, String info5, String info6, String info7,
                       String info8, String info9) {
        this.tranId = tranId;
        this.code1 = code1;
        this.code2 = code2;
        this.info1 = info1;
        this.info2 = info2;
        this.info3 = info3;
        this.info4 = info4;
        this.info5 = info5;
        this.info6 = info6;
        this.info7 = info7;
        this.info8 = info8;
        this.info9 = info9;
    }
}
