/*
 * Pairs an employee's id and two names with a designation id and two designation strings, in one
 * flat object with get/set accessors.
 */
package com.syvitix.mpacademy.modal;

public class DesignationDataModal {
    /**
     * The employee fields and designation fields are independent. Setting designationId does not
     * fill the designation strings, so callers must set all three for a consistent record. Any
     * field left unset stays null.
     */
    String designationId,eEmployeeName,hEmployeeName, employeeId,hDesignation,eDesignation;

    public String gethDesignation() {
        return hDesignation;
    }

    public void sethDesignation(String hDesignation) {
        this.hDesignation = hDesignation;
    }

    public String geteDesignation() {
        return eDesignation;
    }

    public void seteDesignation(String eDesignation) {
        this.eDesignation = eDesignation;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String geteEmployeeName() {
        return eEmployeeName;
    }

    public void seteEmployeeName(String eEmployeeName) {
        this.eEmployeeName = eEmployeeName;
    }

    public String gethEmployeeName() {
        return hEmployeeName;
    }

    public void sethEmployeeName(String hEmployeeName) {
        this.hEmployeeName = hEmployeeName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
