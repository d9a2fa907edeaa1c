/*
 * Mutable row for one week of a status report, holding a week value and participant and training
 * figures for computer and general categories, all as package-private Strings.
 */
package com.syvitix.mpacademy.modal;

public class WeeklyStatusReportModal {
    String week;
    /**
     * Totals need parsing first: "12" + "8" concatenates to "128", while Integer.parseInt("12") +
     * Integer.parseInt("8") gives 20.
     */
    String computerParticipants;
    String computerTraining;
    String generalParticipants;
    String generalTraining;

    public String getComputerParticipants() {
        return computerParticipants;
    }

    public void setComputerParticipants(String computerParticipants) {
        this.computerParticipants = computerParticipants;
    }

    public String getComputerTraining() {
        return computerTraining;
    }

    public void setComputerTraining(String computerTraining) {
        this.computerTraining = computerTraining;
    }

    public String getGeneralParticipants() {
        return generalParticipants;
    }

    public void setGeneralParticipants(String generalParticipants) {
        this.generalParticipants = generalParticipants;
    }

    public String getGeneralTraining() {
        return generalTraining;
    }

    public void setGeneralTraining(String generalTraining) {
        this.generalTraining = generalTraining;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
