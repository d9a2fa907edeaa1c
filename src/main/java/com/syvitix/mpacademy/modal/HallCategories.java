/*
 * Groups HallStatus entries under one room category, identified by roomTypeId and two category
 * strings.
 */
package com.syvitix.mpacademy.modal;

import java.util.List;

public class HallCategories {

    /**
     * The setter stores the given list reference as is, and the getter hands back that same list,
     * which is null until set. Nothing here checks that each entry's roomTypeId matches this
     * category's.
     */
    List<HallStatus> hallStatusList;
    String hRoomCategories,eRoomCategories,roomTypeId;

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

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

    public List<HallStatus> getHallStatusList() {
        return hallStatusList;
    }

    public void setHallStatusList(List<HallStatus> hallStatusList) {
        this.hallStatusList = hallStatusList;
    }
}
