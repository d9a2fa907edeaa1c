/*
 * Mutable record of one timetable session row, grouping training identity (trainingId,
 * trainingCode, e and h training names, start and end dates), the session itself (sessionId, date,
 * time, day in e and h form, duration, subject), faculty and department, mobileNo, roNo, an
 * attachment and a document given by docAddress and docType, plus cdID and acdID. Every field is a
 * package-private String with a plain getter and setter, so classes in this package can also
 * assign fields directly, bypassing the setters.
 */
package com.syvitix.mpacademy.modal;

public class TimeTable {
    /**
     * Fields start null, and no setter validates or trims its input, so an empty string and a null
     * are each stored exactly as given.
     */
    String mobileNo;
    String trainingId;
    String attachment;
    String trainingSubject;
    String eDepartmentName;
    String hDepartmentName;
    String eTrainingName;
    String hTrainingName;
    String facultyId;
    String eFacultyName;
    String hFacultyName;
    String sessionDuration;
    String hTrainingDay;
    String eTrainingDay;
    String roNo;
    /**
     * trainingDate, trainingTime, trainingStartDate and trainingEndDate are unparsed Strings;
     * nothing here checks their format or that trainingStartDate comes before trainingEndDate, and
     * sorting them as Strings only matches date order when every value uses the same zero-padded,
     * largest-unit-first layout.
     */
    String trainingDate;
    String trainingTime;
    String trainingStartDate;
    String trainingEndDate;
    String sessionId;
    String docAddress;
    String docType;
    String trainingCode;
    String cdID;
    String acdID;

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }


    public String getTrainingCode() {
        return trainingCode;
    }

    public void setTrainingCode(String trainingCode) {
        this.trainingCode = trainingCode;
    }

    public String getTrainingDate() {
        return trainingDate;
    }

    public void setTrainingDate(String trainingDate) {
        this.trainingDate = trainingDate;
    }

    public String getTrainingTime() {
        return trainingTime;
    }

    public void setTrainingTime(String trainingTime) {
        this.trainingTime = trainingTime;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getTrainingSubject() {
        return trainingSubject;
    }

    public void setTrainingSubject(String trainingSubject) {
        this.trainingSubject = trainingSubject;
    }

    /**
     * Accessors for e- and h-prefixed fields keep the prefix lowercase, as in gethDepartmentName
     * for hDepartmentName, so code that builds accessor names from field names must not capitalise
     * that first letter.
     */
    public String gethDepartmentName() {
        return hDepartmentName;
    }

    public void sethDepartmentName(String hDepartmentName) {
        this.hDepartmentName = hDepartmentName;
    }

    public String geteDepartmentName() {
        return eDepartmentName;
    }

    public void seteDepartmentName(String eDepartmentName) {
        this.eDepartmentName = eDepartmentName;
    }

    public String gethTrainingName() {
        return hTrainingName;
    }

    public void sethTrainingName(String hTrainingName) {
        this.hTrainingName = hTrainingName;
    }

    public String geteTrainingName() {
        return eTrainingName;
    }

    public void seteTrainingName(String eTrainingName) {
        this.eTrainingName = eTrainingName;
    }

    public String getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(String facultyId) {
        this.facultyId = facultyId;
    }

    public String gethFacultyName() {
        return hFacultyName;
    }

    public void sethFacultyName(String hFacultyName) {
        this.hFacultyName = hFacultyName;
    }

    public String geteFacultyName() {
        return eFacultyName;
    }

    public void seteFacultyName(String eFacultyName) {
        this.eFacultyName = eFacultyName;
    }

    public String getSessionDuration() {
        return sessionDuration;
    }

    public void setSessionDuration(String sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public String gethTrainingDay() {
        return hTrainingDay;
    }

    public void sethTrainingDay(String hTrainingDay) {
        this.hTrainingDay = hTrainingDay;
    }

    public String geteTrainingDay() {
        return eTrainingDay;
    }

    public void seteTrainingDay(String eTrainingDay) {
        this.eTrainingDay = eTrainingDay;
    }

    public String getRoNo() {
        return roNo;
    }

    public void setRoNo(String roNo) {
        this.roNo = roNo;
    }

    public String getTrainingStartDate() {
        return trainingStartDate;
    }

    public void setTrainingStartDate(String trainingStartDate) {
        this.trainingStartDate = trainingStartDate;
    }

    public String getTrainingEndDate() {
        return trainingEndDate;
    }

    public void setTrainingEndDate(String trainingEndDate) {
        this.trainingEndDate = trainingEndDate;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDocAddress() {
        return docAddress;
    }

    public void setDocAddress(String docAddress) {
        this.docAddress = docAddress;
    }

    /**
     * docAddress and docType are set independently, so nothing here guarantees that a docType is
     * present whenever a docAddress is.
     */
    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    /**
     * These accessors keep the field's capital ID, giving getCdID and getAcdID, while trainingId
     * and sessionId use getTrainingId and getSessionId; the two spellings are not interchangeable
     * when looking accessors up by name.
     */
    public String getCdID() {
        return cdID;
    }

    public void setCdID(String cdID) {
        this.cdID = cdID;
    }

    public String getAcdID() {
        return acdID;
    }

    public void setAcdID(String acdID) {
        this.acdID = acdID;
    }
}
