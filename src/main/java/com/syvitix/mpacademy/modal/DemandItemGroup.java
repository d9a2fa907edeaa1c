/*
 * Data holder for one item group, filled field by field through setters; only the group id and the
 * two group names have getters. useBit is a String like the rest, so its value arrives
 * unconverted, and every field stays null until set.
 */
package com.syvitix.mpacademy.modal;

/**
 * An item group of the demand (sports items, laptop, library book) master.
 */
public class DemandItemGroup {
    String createdBy;
    String groupCode;
    String groupId;
    String primaryGroup;
    String primaryGroupName;
    String useBit;
    String eGroupName;
    String hGroupName;

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPrimaryGroup(String primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    public void setPrimaryGroupName(String primaryGroupName) {
        this.primaryGroupName = primaryGroupName;
    }

    public void setUseBit(String useBit) {
        this.useBit = useBit;
    }

    /**
     * The e and h name accessors keep the field's lower-case prefix in their names.
     */
    public String geteGroupName() {
        return eGroupName;
    }

    public void seteGroupName(String eGroupName) {
        this.eGroupName = eGroupName;
    }

    public String gethGroupName() {
        return hGroupName;
    }

    public void sethGroupName(String hGroupName) {
        this.hGroupName = hGroupName;
    }
}
