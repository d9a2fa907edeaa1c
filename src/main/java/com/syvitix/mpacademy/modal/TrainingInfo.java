/*
 * Mutable summary of one training: id, code, a single trainingName, details, start and end dates,
 * planned and registered participant numbers, sponsor names in h and e form, and the course
 * director and associate director given both as ids and as e and h names. All fields are
 * package-private Strings filled through setters after the default constructor and null until
 * then.
 */
package com.syvitix.mpacademy.modal;

public class TrainingInfo {
    String details;
    String trainingId;
    /**
     * trainingName has no e and h pair, unlike the sponsor and director names below.
     */
    String trainingName;
    String trainingCode;
    /**
     * startDate and endDate are declared together but are separate fields, like the other paired
     * declarations below; no ordering between them is checked.
     */
    String startDate, endDate;
    /**
     * Both participant values are Strings, so they must be parsed before comparing: as Strings "9"
     * sorts after "25", while Integer.parseInt gives 9 < 25. Nothing here keeps
     * registeredParticipant within noOfParticipant.
     */
    String noOfParticipant, registeredParticipant;
    String hSponsor, eSponsor;
    /**
     * The director ids and the e and h director names are set independently, so changing
     * courseDirectorId leaves the name fields as they were until their own setters run.
     */
    String courseDirectorId, associateDirectorId;
    String eCourseDirector;
    String hCourseDirector;
    String eAssociateCourseDirector;
    String hAssociateCourseDirector;

    public String gethSponsor() {
        return hSponsor;
    }

    public void sethSponsor(String hSponsor) {
        this.hSponsor = hSponsor;
    }

    public String geteSponsor() {
        return eSponsor;
    }

    public void seteSponsor(String eSponsor) {
        this.eSponsor = eSponsor;
    }

    public String getRegisteredParticipant() {
        return registeredParticipant;
    }

    public void setRegisteredParticipant(String registeredParticipant) {
        this.registeredParticipant = registeredParticipant;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public String getNoOfParticipant() {
        return noOfParticipant;
    }

    public void setNoOfParticipant(String noOfParticipant) {
        this.noOfParticipant = noOfParticipant;
    }


    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTrainingCode() {
        return trainingCode;
    }

    public void setTrainingCode(String trainingCode) {
        this.trainingCode = trainingCode;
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

    public String geteCourseDirector() {
        return eCourseDirector;
    }

    public void seteCourseDirector(String eCourseDirector) {
        this.eCourseDirector = eCourseDirector;
    }

    public String gethCourseDirector() {
        return hCourseDirector;
    }

    public void sethCourseDirector(String hCourseDirector) {
        this.hCourseDirector = hCourseDirector;
    }

    public String geteAssociateCourseDirector() {
        return eAssociateCourseDirector;
    }

    public void seteAssociateCourseDirector(String eAssociateCourseDirector) {
        this.eAssociateCourseDirector = eAssociateCourseDirector;
    }

    public String gethAssociateCourseDirector() {
        return hAssociateCourseDirector;
    }

    public void sethAssociateCourseDirector(String hAssociateCourseDirector) {
        this.hAssociateCourseDirector = hAssociateCourseDirector;
    }

    public String getCourseDirectorId() {
        return courseDirectorId;
    }

    public void setCourseDirectorId(String courseDirectorId) {
        this.courseDirectorId = courseDirectorId;
    }

    public String getAssociateDirectorId() {
        return associateDirectorId;
    }

    public void setAssociateDirectorId(String associateDirectorId) {
        this.associateDirectorId = associateDirectorId;
    }
}
