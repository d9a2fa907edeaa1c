/*
 * Describes one hall on one date: its category and type names, chair capacity, occupancy, the
 * date, a hall id, a booked-for string and an int occupied value. It has plain accessors and no
 * derived values.
 */
package com.syvitix.mpacademy.modal;

public class HallStatus {
    /**
     * Capacity, occupancy and date are strings kept as given. To compare occupancy with
     * chairCapacity a caller must parse both, and nothing here ties either of them to the int
     * occupied.
     */
    String eRoomCategories, hRoomCategories,eRoomTypeName,hRoomTypeName,chairCapacity,occupancy,roomDate,hallId,bookedFor,roomTypeId;
    /**
     * This defaults to 0, so a hall whose occupied value was never set reads the same as one set
     * to 0.
     */
    int occupied;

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

    public String getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public String getChairCapacity() {
        return chairCapacity;
    }

    public void setChairCapacity(String chairCapacity) {
        this.chairCapacity = chairCapacity;
    }

    public String getRoomDate() {
        return roomDate;
    }

    public void setRoomDate(String roomDate) {
        this.roomDate = roomDate;
    }

    public int getOccupied() {
        return occupied;
    }

    public void setOccupied(int occupied) {
        this.occupied = occupied;
    }

    /**
     * These category strings repeat the ones held by HallCategories. Each object keeps its own
     * copy, so updating one does not change the other.
     */
    public String geteRoomCategories() {
        return eRoomCategories;
    }

    public void seteRoomCategories(String eRoomCategories) {
        this.eRoomCategories = eRoomCategories;
    }

    public String gethRoomCategories() {
        return hRoomCategories;
    }

    public void sethRoomCategories(String hRoomCategories) {
        this.hRoomCategories = hRoomCategories;
    }

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getBookedFor() {
        return bookedFor;
    }

    public void setBookedFor(String bookedFor) {
        this.bookedFor = bookedFor;
    }
}
