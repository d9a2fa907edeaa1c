/*
 * Holds the header of a demand request: date, reference number, training code, remark, status and
 * a serial number.
 */
package com.syvitix.mpacademy.modal;

public class DemandRequest {
    /**
     * All six values, including the date and serial number, are strings stored as given and null
     * until set. Ordering them by date or comparing them as numbers needs the caller to parse them
     * first.
     */
    String demandDate,referenceNo,trainingCode,remark,status,srNo;

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getDemandDate() {
        return demandDate;
    }

    public void setDemandDate(String demandDate) {
        this.demandDate = demandDate;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getTrainingCode() {
        return trainingCode;
    }

    public void setTrainingCode(String trainingCode) {
        this.trainingCode = trainingCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
