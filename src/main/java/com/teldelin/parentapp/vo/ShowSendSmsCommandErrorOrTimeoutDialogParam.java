/*
 * Bundles what is needed to show a dialog after sending an SMS command ended in an error or a
 * timeout. It holds the kid phone's number and id, the command's code, id and data, whether the
 * command was a report request, and which of the two cases applies. All values come in through one
 * constructor and can be changed later through setters.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;

public class ShowSendSmsCommandErrorOrTimeoutDialogParam implements Serializable {
    /**
     * Values for smsCommandDialogType: 0 marks an error and 1 a timeout.
     */
    public static final int TYPE_ERROR = 0;
    public static final int TYPE_TIMEOUT = 1;

    // the Kids phone number.
    private String smsCommandDialogKidPhoneNumber;

    // the kid phone ID.
    private Long smsCommandDialogKidPhoneId;

    // the command code to identify the command
    private int smsCommandDialogCommandCode;

    // the command ID.
    private Long smsCommandDialogCommandId;

    // command data.
    private Object smsCommandDialogCommandData;

    // whether the command is report SMS request.
    private boolean smsCommandDialogReportRequest;

    // type : error or timeout.
    private int smsCommandDialogType;


    /**
     * Takes seven arguments in a fixed order. The code and the type are both int and the two ids
     * are both Long, so swapped arguments still compile. Nothing is validated: a type other than
     * TYPE_ERROR or TYPE_TIMEOUT, and null ids or number, are stored as given.
     */
    public ShowSendSmsCommandErrorOrTimeoutDialogParam(String smsCommandDialogKidPhoneNumber, Long smsCommandDialogKidPhoneId, int smsCommandDialogCommandCode, Long smsCommandDialogCommandId, Object smsCommandDialogCommandData, boolean smsCommandDialogReportRequest, int smsCommandDialogType) {
        this.smsCommandDialogKidPhoneNumber = smsCommandDialogKidPhoneNumber;
        this.smsCommandDialogKidPhoneId = smsCommandDialogKidPhoneId;
        this.smsCommandDialogCommandCode = smsCommandDialogCommandCode;
        this.smsCommandDialogCommandId = smsCommandDialogCommandId;
        this.smsCommandDialogCommandData = smsCommandDialogCommandData;
        this.smsCommandDialogReportRequest = smsCommandDialogReportRequest;
        this.smsCommandDialogType = smsCommandDialogType;
    }

    public int getSmsCommandDialogCommandCode() {
        return smsCommandDialogCommandCode;
    }

    public Object getSmsCommandDialogCommandData() {
        return smsCommandDialogCommandData;
    }

    public Long getSmsCommandDialogCommandId() {
        return smsCommandDialogCommandId;
    }

    public Long getSmsCommandDialogKidPhoneId() {
        return smsCommandDialogKidPhoneId;
    }

    public String getSmsCommandDialogKidPhoneNumber() {
        return smsCommandDialogKidPhoneNumber;
    }

    /**
     * Returns the raw int; compare it with TYPE_ERROR or TYPE_TIMEOUT rather than with bare
     * literals.
     */
    public int getSmsCommandDialogType() {
        return smsCommandDialogType;
    }

    public boolean isSmsCommandDialogReportRequest() {
        return smsCommandDialogReportRequest;
    }

    public void setSmsCommandDialogCommandCode(int smsCommandDialogCommandCode) {
        this.smsCommandDialogCommandCode = smsCommandDialogCommandCode;
    }

    /**
     * The class is Serializable but this value is typed Object. Java serialization of an instance
     * throws NotSerializableException if the stored value is not itself serializable.
     */
    public void setSmsCommandDialogCommandData(Object smsCommandDialogCommandData) {
        this.smsCommandDialogCommandData = smsCommandDialogCommandData;
    }

    public void setSmsCommandDialogCommandId(Long smsCommandDialogCommandId) {
        this.smsCommandDialogCommandId = smsCommandDialogCommandId;
    }

    public void setSmsCommandDialogKidPhoneId(Long smsCommandDialogKidPhoneId) {
        this.smsCommandDialogKidPhoneId = smsCommandDialogKidPhoneId;
    }

    public void setSmsCommandDialogKidPhoneNumber(String smsCommandDialogKidPhoneNumber) {
        this.smsCommandDialogKidPhoneNumber = smsCommandDialogKidPhoneNumber;
    }

    public void setSmsCommandDialogReportRequest(boolean smsCommandDialogReportRequest) {
        this.smsCommandDialogReportRequest = smsCommandDialogReportRequest;
    }

    public void setSmsCommandDialogType(int smsCommandDialogType) {
        this.smsCommandDialogType = smsCommandDialogType;
    }
}
