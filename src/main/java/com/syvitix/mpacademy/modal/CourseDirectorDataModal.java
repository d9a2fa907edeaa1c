/*
 * Plain holder for a course director's id and two name strings. Setters store values unchanged,
 * getters return them, and every field stays null until it is set.
 */
package com.syvitix.mpacademy.modal;

public class CourseDirectorDataModal {

    /**
     * These fields have package access, so code in the same package can bypass the accessors.
     */
    String eCourseDirectorName,hCourseDirectorName, courseDirectorId;

    public String geteCourseDirectorName() {
        return eCourseDirectorName;
    }

    public void seteCourseDirectorName(String eCourseDirectorName) {
        this.eCourseDirectorName = eCourseDirectorName;
    }

    public String gethCourseDirectorName() {
        return hCourseDirectorName;
    }

    public void sethCourseDirectorName(String hCourseDirectorName) {
        this.hCourseDirectorName = hCourseDirectorName;
    }

    public String getCourseDirectorId() {
        return courseDirectorId;
    }

    public void setCourseDirectorId(String courseDirectorId) {
        this.courseDirectorId = courseDirectorId;
    }
}
