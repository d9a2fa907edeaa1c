/*
 * Mutable holder for one attendance record: training id, name and dates, a participant's id, names
 * and mobile number, a presence date, and three int values. It does no validation or conversion.
 * Each setter stores its argument and each getter returns the stored value, so callers may fill it
 * field by field in any order.
 */
package com.syvitix.mpacademy.modal;

public class AttendanceData {

    /**
     * Dates and the row number are kept as plain strings exactly as supplied, and nothing here
     * parses or compares them, so format checks belong to the caller. The fields have package
     * access, so classes in this package can read or write them without going through the
     * accessors.
     */
    String trainingId,trainingName,tClosingDate,tStartDate,trainingWiseRowNumber,
            dateOfPresence,eParticipantName,mobileNo;
    String participantId,hParticipantName;
    /**
     * These read as 0 until set, which is Java's default for int. A record that never had them set
     * therefore looks the same as one explicitly set to 0.
     */
    int preeLunch,postLunch,onLeave;

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String gethParticipantName() {
        return hParticipantName;
    }

    public void sethParticipantName(String hParticipantName) {
        this.hParticipantName = hParticipantName;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public String gettStartDate() {
        return tStartDate;
    }

    public void settStartDate(String tStartDate) {
        this.tStartDate = tStartDate;
    }

    public String gettClosingDate() {
        return tClosingDate;
    }

    public void settClosingDate(String tClosingDate) {
        this.tClosingDate = tClosingDate;
    }

    public String getTrainingWiseRowNumber() {
        return trainingWiseRowNumber;
    }

    public void setTrainingWiseRowNumber(String trainingWiseRowNumber) {
        this.trainingWiseRowNumber = trainingWiseRowNumber;
    }

    public String geteParticipantName() {
        return eParticipantName;
    }

    public void seteParticipantName(String eParticipantName) {
        this.eParticipantName = eParticipantName;
    }

    public String getDateOfPresence() {
        return dateOfPresence;
    }

    public void setDateOfPresence(String dateOfPresence) {
        this.dateOfPresence = dateOfPresence;
    }

    public int getPreeLunch() {
        return preeLunch;
    }

    public void setPreeLunch(int preeLunch) {
        this.preeLunch = preeLunch;
    }

    public int getPostLunch() {
        return postLunch;
    }

    public void setPostLunch(int postLunch) {
        this.postLunch = postLunch;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getOnLeave() {
        return onLeave;
    }

    public void setOnLeave(int onLeave) {
        this.onLeave = onLeave;
    }
}
