/*
 * Holds a row number, a column group id, a column id and a column value, each as a string with a
 * plain get/set pair.
 */
package com.syvitix.mpacademy.modal;

public class DemandXML {

    /**
     * No field is checked or derived from another. Because rowNo is a string, any grouping or
     * sorting by row must parse it first, or "10" will sort before "9".
     */
    String rowNo,transactionColumnGroupId,transactionColumnId,transactionColumnValue;

    public String getRowNo() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }

    public String getTransactionColumnGroupId() {
        return transactionColumnGroupId;
    }

    public void setTransactionColumnGroupId(String transactionColumnGroupId) {
        this.transactionColumnGroupId = transactionColumnGroupId;
    }

    public String getTransactionColumnId() {
        return transactionColumnId;
    }

    public void setTransactionColumnId(String transactionColumnId) {
        this.transactionColumnId = transactionColumnId;
    }

    public String getTransactionColumnValue() {
        return transactionColumnValue;
    }

    public void setTransactionColumnValue(String transactionColumnValue) {
        this.transactionColumnValue = transactionColumnValue;
    }
}
