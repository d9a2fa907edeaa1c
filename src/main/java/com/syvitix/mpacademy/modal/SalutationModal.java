/*
 * Mutable holder for one salutation entry with a salutationId and two text forms, hSalutation and
 * eSalutation, all Strings that stay null until their setters run.
 */
package com.syvitix.mpacademy.modal;

public class SalutationModal {
    String hSalutation;
    String eSalutation;
    String salutationId;

    public String gethSalutation() {
        return hSalutation;
    }

    public void sethSalutation(String hSalutation) {
        this.hSalutation = hSalutation;
    }

    public String geteSalutation() {
        return eSalutation;
    }

    public void seteSalutation(String eSalutation) {
        this.eSalutation = eSalutation;
    }

    public String getSalutationId() {
        return salutationId;
    }

    public void setSalutationId(String salutationId) {
        this.salutationId = salutationId;
    }
}
