/*
 * Mutable holder for one hostel and room-type record: a dates value, totalNos and occupied, a
 * roomTypeId with eRoomTypeName and hRoomTypeName, and a hostelId with eHostelName and
 * hHostelName. Callers fill it through the setters after the no-argument constructor, and each
 * field stays null until set; the fields are package-private, so classes in this package can also
 * assign them directly.
 */
package com.syvitix.mpacademy.modal;

public class HostelStatusNew {
    String dates;
    /**
     * totalNos and occupied are Strings, so arithmetic needs parsing first, e.g.
     * Integer.parseInt("40") - Integer.parseInt("32") gives 8; nothing here keeps occupied within
     * totalNos.
     */
    String totalNos;
    String occupied;
    String roomTypeId;
    String eRoomTypeName;
    String hRoomTypeName;
    String hostelId;
    String eHostelName;
    String hHostelName;

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getTotalNos() {
        return totalNos;
    }

    public void setTotalNos(String totalNos) {
        this.totalNos = totalNos;
    }

    public String getOccupied() {
        return occupied;
    }

    public void setOccupied(String occupied) {
        this.occupied = occupied;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String geteRoomTypeName() {
        return eRoomTypeName;
    }

    public void seteRoomTypeName(String eRoomTypeName) {
        this.eRoomTypeName = eRoomTypeName;
    }

    public String gethRoomTypeName() {
        return hRoomTypeName;
    }

    public void sethRoomTypeName(String hRoomTypeName) {
        this.hRoomTypeName = hRoomTypeName;
    }

    public String getHostelId() {
        return hostelId;
    }

    public void setHostelId(String hostelId) {
        this.hostelId = hostelId;
    }

    public String geteHostelName() {
        return eHostelName;
    }

    public void seteHostelName(String eHostelName) {
        this.eHostelName = eHostelName;
    }

    public String gethHostelName() {
        return hHostelName;
    }

    public void sethHostelName(String hHostelName) {
        this.hHostelName = hHostelName;
    }
}
