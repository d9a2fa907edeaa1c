/*
 * Mutable holder for one training's row in the weekly status report: its code, name, dates, and
 * two variants each of department name and course director. Each field has a plain getter and
 * setter. Nothing here picks between the e and h variants; that choice is the caller's.
 */
package com.syvitix.mpacademy.modal;

/**
 * One training of a week in the weekly status report.
 */
public class WeeklyStatusDescriptionModal {
    /**
     * Every field starts out null and stays so until its setter runs.
     */
    String trainingCode;
    String trainingName;
    /**
     * The e and h accessors keep the lower-case prefix, as in geteDepartmentName and
     * gethDepartmentName.
     */
    String eDepartmentName;
    String hDepartmentName;
    String eCourseDirector;
    String hCourseDirector;
    /**
     * Dates are strings, returned exactly as set, without parsing.
     */
    String startDate;
    String endDate;

    public String getTrainingCode() {
        return trainingCode;
    }

    public void setTrainingCode(String trainingCode) {
        this.trainingCode = trainingCode;
    }

    public String getTrainingName() {
        return trainingName;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public String geteDepartmentName() {
        return eDepartmentName;
    }

    public void seteDepartmentName(String eDepartmentName) {
        this.eDepartmentName = eDepartmentName;
    }

    public String gethDepartmentName() {
        return hDepartmentName;
    }

    public void sethDepartmentName(String hDepartmentName) {
        this.hDepartmentName = hDepartmentName;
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
}
