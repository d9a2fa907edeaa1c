/*
 * Serializable, read-only record of one leave request: participant and training details, the
 * reason, a fromDate to toDate range, a document given as docType plus docString, status codes,
 * and created-by and forwarding data. Only the constructor assigns the private fields and the
 * class offers getters alone, so an instance keeps its values after construction and any change
 * needs a new instance.
 */
package com.syvitix.mpacademy.modal;

import java.io.Serializable;

public class LeaveApprovalModal implements Serializable {
    private String participantName;
    private String trainingCode;
    private String leaveId;
    private String trainingName;
    private String reasonForLeave;
    private String fromDate;
    private String toDate;
    private String userType;
    private String trainingId;
    private String docType;
    private String docString;
    /**
     * leaveStatus and fwdStatus are the only int fields; every other field is a String, including
     * fromDate, toDate, approveAUFrom and approveAUTo, so no date format or ordering between the
     * bounds of either range is checked here.
     */
    private int leaveStatus;
    private String approveAUFrom;
    private String approveAUTo;
    private String remarkAU;
    private String createdByEmpId;
    private String fwdEmpId;
    private int fwdStatus;

    /**
     * Takes all eighteen values in field order, sixteen Strings and two ints. Because neighbouring
     * String parameters share a type, swapping fromDate and toDate, or approveAUFrom and
     * approveAUTo, still compiles and silently stores them reversed, so callers must match this
     * order exactly.
     */
    public LeaveApprovalModal(String participantName, String trainingCode, String leaveId, String trainingName, String reasonForLeave, String fromDate, String toDate, String userType, String trainingId, String docType, String docString, int leaveStatus, String approveAUFrom, String approveAUTo, String remarkAU, String createdByEmpId, String fwdEmpId, int fwdStatus) {
        this.participantName = participantName;
        this.trainingCode = trainingCode;
        this.leaveId = leaveId;
        this.trainingName = trainingName;
        this.reasonForLeave = reasonForLeave;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.userType = userType;
        this.trainingId = trainingId;
        this.docType = docType;
        this.docString = docString;
        this.leaveStatus = leaveStatus;
        this.approveAUFrom = approveAUFrom;
        this.approveAUTo = approveAUTo;
        this.remarkAU = remarkAU;
        this.createdByEmpId = createdByEmpId;
        this.fwdEmpId = fwdEmpId;
        this.fwdStatus = fwdStatus;
    }

    public String getParticipantName() {
        return participantName;
    }

    public String getTrainingCode() {
        return trainingCode;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public String getReasonForLeave() {
        return reasonForLeave;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getUserType() {
        return userType;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public String getDocType() {
        return docType;
    }

    public String getDocString() {
        return docString;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }

    public String getApproveAUFrom() {
        return approveAUFrom;
    }

    public String getApproveAUTo() {
        return approveAUTo;
    }

    public String getRemarkAU() {
        return remarkAU;
    }

    public String getCreatedByEmpId() {
        return createdByEmpId;
    }

    public String getFwdEmpId() {
        return fwdEmpId;
    }

    public int getFwdStatus() {
        return fwdStatus;
    }
}
