/*
 * Describes one home-menu entry: two menu name strings, an icon string, an int image id and a
 * user-type string.
 */
package com.syvitix.mpacademy.modal;

public class HomeModal {
    String menuName,hMenuName,menuIconString,tempUserType;
    /**
     * menuImageId is 0 until set. Nothing here chooses between it and menuIconString; that choice
     * is left to the code that shows the menu.
     */
    int menuImageId;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String gethMenuName() {
        return hMenuName;
    }

    public void sethMenuName(String hMenuName) {
        this.hMenuName = hMenuName;
    }

    public String getMenuIconString() {
        return menuIconString;
    }

    public void setMenuIconString(String menuIconString) {
        this.menuIconString = menuIconString;
    }

    public int getMenuImageId() {
        return menuImageId;
    }

    public void setMenuImageId(int menuImageId) {
        this.menuImageId = menuImageId;
    }

    public String getTempUserType() {
        return tempUserType;
    }

    public void setTempUserType(String tempUserType) {
        this.tempUserType = tempUserType;
    }
}
