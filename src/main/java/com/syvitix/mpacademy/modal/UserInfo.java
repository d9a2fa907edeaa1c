/*
 * Mutable holder for one registration's user id, training id and code, user type and dates, with a
 * getter and setter for each field and no checks.
 */
package com.syvitix.mpacademy.modal;

/**
 * One training registration of the user: a row of tbl_tp_user_info or of the registration reply.
 */
public class UserInfo {
    String userId;
    /**
     * Start and end dates stay strings, so comparing them is left to callers and depends on the
     * text format they arrive in.
     */
    String startDate;
    String endDate;
    String trainingId;
    String userType;
    String trainingCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getTrainingCode() {
        return trainingCode;
    }

    public void setTrainingCode(String trainingCode) {
        this.trainingCode = trainingCode;
    }
}
