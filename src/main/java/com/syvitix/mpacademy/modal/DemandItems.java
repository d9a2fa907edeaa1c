/*
 * Carries one demand item together with its group labels, unit labels and a creator string, as a
 * flat set of string properties with paired accessors. No field depends on another, and nothing is
 * checked on set.
 */
package com.syvitix.mpacademy.modal;

public class DemandItems {
    /**
     * Group fields sit beside the item fields rather than in a separate object, so each item
     * instance holds its own copy of its group's id and names. Changing a group label therefore
     * means updating every instance that carries it.
     */
    String groupMasterId, itemId, groupEName, groupHName, createdBy,eUnitName,hUnitName;
    String itemEName, itemHName;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemEName() {
        return itemEName;
    }

    public void setItemEName(String itemEName) {
        this.itemEName = itemEName;
    }

    public String getItemHName() {
        return itemHName;
    }

    public void setItemHName(String itemHName) {
        this.itemHName = itemHName;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    public void setGroupMasterId(String groupMasterId) {
        this.groupMasterId = groupMasterId;
    }

    public String getGroupEName() {
        return groupEName;
    }

    public void setGroupEName(String groupEName) {
        this.groupEName = groupEName;
    }

    public String getGroupHName() {
        return groupHName;
    }

    public void setGroupHName(String groupHName) {
        this.groupHName = groupHName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String geteUnitName() {
        return eUnitName;
    }

    public void seteUnitName(String eUnitName) {
        this.eUnitName = eUnitName;
    }

    public String gethUnitName() {
        return hUnitName;
    }

    public void sethUnitName(String hUnitName) {
        this.hUnitName = hUnitName;
    }
}
