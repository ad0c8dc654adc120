/*
 * Models an XML request body whose root element is named data. Simple XML maps each annotated
 * public field to a child element of the same name. Only operation and wso2tranID are required;
 * the other eleven fields are optional and are left out of the output when null. The three
 * constructors fill growing prefixes of the field list, so any field a constructor does not take
 * stays null until it is assigned directly.
 */
package com.cynevel.elvimex.api.model.nbc.xmlRequests;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class NBCRequestBody {

    @Element(name = "operation")
    public String operation;

    /**
     * Being a primitive int it can never be null, so this required element is always written.
     */
    @Element(name = "wso2tranID")
    public int wso2tranID;

    /**
     * The second constructor sets these four receiver fields together with the two required ones.
     */
    @Element(required = false , name = "receiverParticipantCode")
    public String receiverParticipantCode;

    @Element(required = false , name = "receiverBankCode")
    public String receiverBankCode;

    @Element(required = false , name = "receiverAccountNo")
    public String receiverAccountNo;

    @Element(required = false , name = "receiverPhoneNo")
    public String receiverPhoneNo;

    @Element(required = false , name = "processID")
    public String processID;

    @Element(required = false, name = "receiverName")
    public String receiverName;

    /**
     * The fee fields are plain strings, written exactly as given, with no numeric check or
     * formatting.
     */
    @Element(required = false, name = "senderFee")
    public String senderFee;

    @Element(required = false, name = "receiverFee")
    public String receiverFee;

    @Element(required = false, name = "centerFee")
    public String centerFee;

    @Element(required = false, name = "totalFee")
    public String totalFee;

    @Element(required = false, name = "purpose")
    public String purpose;

    /**
     * Sets only the required pair, so every optional element is omitted from the output.
     */
    public NBCRequestBody(String operation, int wso2tranID) {
        this.operation = operation;
        this.wso2tranID = wso2tranID;
    }

    public NBCRequestBody(String operation, int wso2tranID, String receiverParticipantCode, String receiverBankCode, String receiverAccountNo, String receiverPhoneNo) {
        this.operation = operation;
        this.wso2tranID = wso2tranID;
        this.receiverParticipantCode = receiverParticipantCode;
        this.receiverBankCode = receiverBankCode;
        this.receiverAccountNo = receiverAccountNo;
        this.receiverPhoneNo = receiverPhoneNo;
    }

    /**
     * Sets every field. Passing null for any optional argument drops that element.
     */
    public NBCRequestBody(String operation, int wso2tranID, String receiverParticipantCode, String receiverBankCode, String receiverAccountNo, String receiverPhoneNo, String processID, String receiverName, String senderFee, String receiverFee, String centerFee, String totalFee, String purpose) {
        this.operation = operation;
        this.wso2tranID = wso2tranID;
        this.receiverParticipantCode = receiverParticipantCode;
        this.receiverBankCode = receiverBankCode;
        this.receiverAccountNo = receiverAccountNo;
        this.receiverPhoneNo = receiverPhoneNo;
        this.processID = processID;
        this.receiverName = receiverName;
        this.senderFee = senderFee;
        this.receiverFee = receiverFee;
        this.centerFee = centerFee;
        this.totalFee = totalFee;
        this.purpose = purpose;
    }
}
