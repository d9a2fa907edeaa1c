/*
 * Mutable holder for four Strings, trainingId, sessionId, trainingSubject and trainingCode, the
 * same four field names TimeTable also declares; each is null until its setter runs.
 */
package com.syvitix.mpacademy.modal;

public class TrainingSPData {
    String trainingId;
    String sessionId;
    String trainingSubject;
    String trainingCode;

    public String getTrainingSubject() {
        return trainingSubject;
    }

    public void setTrainingSubject(String trainingSubject) {
        this.trainingSubject = trainingSubject;
    }

    public String getTrainingCode() {
        return trainingCode;
    }

    public void setTrainingCode(String trainingCode) {
        this.trainingCode = trainingCode;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
