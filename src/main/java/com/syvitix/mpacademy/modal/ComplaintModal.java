/*
 * Plain holder for one complaint, filled through setters and read through getters, with no logic
 * or checks. Every String stays null and docType stays 0 until set. Serializable lets putExtra
 * carry the whole object, whose fields are all Strings or an int.
 */
package com.syvitix.mpacademy.modal;

import java.io.Serializable;

/**
 * A complaint (housekeeping or mess) as listed on the dashboards; it travels as an intent extra.
 */
public class ComplaintModal implements Serializable {
    /**
     * Accessor names follow the field spelling, so the getter is getCompaintBy.
     */
    String compaintBy;
    /**
     * Dates are kept as the strings they arrive as; nothing here parses or checks their format.
     */
    String complaintDate;
    String complaintId;
    String complaintType;
    String description;
    String docString;
    /**
     * A primitive int, so an unset docType reads as 0 rather than null.
     */
    int docType;
    String hcomplaintTypeText;
    String eComplaintTypeText;
    String mobileNo;
    String remarkByMess;
    String resolvedActionDate;
    /**
     * Status is free text; no set of values is enforced here.
     */
    String status;
    String userId;

    public String getCompaintBy() {
        return compaintBy;
    }

    public void setCompaintBy(String compaintBy) {
        this.compaintBy = compaintBy;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public void setComplaintDate(String complaintDate) {
        this.complaintDate = complaintDate;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocString() {
        return docString;
    }

    public void setDocString(String docString) {
        this.docString = docString;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getHcomplaintTypeText() {
        return hcomplaintTypeText;
    }

    public void setHcomplaintTypeText(String hcomplaintTypeText) {
        this.hcomplaintTypeText = hcomplaintTypeText;
    }

    /**
     * The accessors keep the field's lower-case prefix, as geteComplaintTypeText and
     * seteComplaintTypeText.
     */
    public String geteComplaintTypeText() {
        return eComplaintTypeText;
    }

    public void seteComplaintTypeText(String eComplaintTypeText) {
        this.eComplaintTypeText = eComplaintTypeText;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRemarkByMess() {
        return remarkByMess;
    }

    public void setRemarkByMess(String remarkByMess) {
        this.remarkByMess = remarkByMess;
    }

    public String getResolvedActionDate() {
        return resolvedActionDate;
    }

    public void setResolvedActionDate(String resolvedActionDate) {
        this.resolvedActionDate = resolvedActionDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
