package com.syvitix.mpacademy.modal;

/**
 * An item that a KOT (kitchen order) entry can ask for.
 */
public class KOTItemsModal {
    String itemId;
    String itemName;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
