/*
 * Plain holder for a faculty member's id and two name strings, each stored and returned unchanged
 * by its accessor pair.
 */
package com.syvitix.mpacademy.modal;

public class FacultyModal {
    /**
     * These fields have package access and start as null until a setter runs.
     */
    String eFacultyName, hFacultyName, facultyId;

    public String geteFacultyName() {
        return eFacultyName;
    }

    public void seteFacultyName(String eFacultyName) {
        this.eFacultyName = eFacultyName;
    }

    public String gethFacultyName() {
        return hFacultyName;
    }

    public void sethFacultyName(String hFacultyName) {
        this.hFacultyName = hFacultyName;
    }

    public String getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(String facultyId) {
        this.facultyId = facultyId;
    }
}
