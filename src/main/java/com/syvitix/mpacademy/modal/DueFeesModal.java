/*
 * Holds a fee summary for one training description: the amount due, the amount received and the
 * balance.
 */
package com.syvitix.mpacademy.modal;

public class DueFeesModal {

    /**
     * Amounts are strings, and balanceAmount is stored rather than computed. Nothing here keeps it
     * equal to amountDue minus amountReceive, so number format and arithmetic are the caller's
     * job.
     */
    String amountDue, amountReceive, balanceAmount,trainingDes;

    public String getTrainingDes() {
        return trainingDes;
    }

    public void setTrainingDes(String trainingDes) {
        this.trainingDes = trainingDes;
    }

    public String getAmountReceive() {
        return amountReceive;
    }

    public void setAmountReceive(String amountReceive) {
        this.amountReceive = amountReceive;
    }

    public String getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }
}
