/*
 * Holds the availability of one hostel room: a hostel id and names, a room id and names, a status
 * string and an available date.
 */
package com.syvitix.mpacademy.modal;

public class HostelStatus {
    /**
     * Hostel and room fields sit in one flat object, so each room instance repeats its hostel's id
     * and names. Status and availableDate are free strings with no check on their values, and
     * every field is null until set.
     */
    String eHostelName, hHostelName, hostelId,status,availableDate,eRoomName,hRoomName,roomId;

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

    public String getHostelId() {
        return hostelId;
    }

    public void setHostelId(String hostelId) {
        this.hostelId = hostelId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public void setAvailableDate(String availableDate) {
        this.availableDate = availableDate;
    }

    public String geteRoomName() {
        return eRoomName;
    }

    public void seteRoomName(String eRoomName) {
        this.eRoomName = eRoomName;
    }

    public String gethRoomName() {
        return hRoomName;
    }

    public void sethRoomName(String hRoomName) {
        this.hRoomName = hRoomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
