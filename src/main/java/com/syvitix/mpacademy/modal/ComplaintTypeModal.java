/*
 * Holds one complaint request type: two name strings, a request id and a type id. All four are
 * private and reached only through the accessors.
 */
package com.syvitix.mpacademy.modal;

public class ComplaintTypeModal {

    private String eComRequestType, hComRequestType, comRequestId,typeId;

    public String geteComRequestType() {
        return eComRequestType;
    }

    public void seteComRequestType(String eComRequestType) {
        this.eComRequestType = eComRequestType;
    }

    /**
     * This pair and the gethComRequestType pair below read and write the same field. A value set
     * through either pair is returned by both getters.
     */
    public String gethComRequesttype() {
        return hComRequestType;
    }

    public void sethComRequesttype(String hComRequestType) {
        this.hComRequestType = hComRequestType;
    }

    public String getComRequestId() {
        return comRequestId;
    }

    public void setComRequestId(String comRequestId) {
        this.comRequestId = comRequestId;
    }

    public String gethComRequestType() {
        return hComRequestType;
    }

    public void sethComRequestType(String hComRequestType) {
        this.hComRequestType = hComRequestType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
