/*
 * Mutable holder for one sponsor entry: a sponsorId plus eSponsorName and hSponsorName, all
 * Strings left null until set through the matching setter.
 */
package com.syvitix.mpacademy.modal;

public class SponsorDataModal {
    String eSponsorName;
    String hSponsorName;
    String sponsorId;

    public String geteSponsorName() {
        return eSponsorName;
    }

    public void seteSponsorName(String eSponsorName) {
        this.eSponsorName = eSponsorName;
    }

    public String gethSponsorName() {
        return hSponsorName;
    }

    public void sethSponsorName(String hSponsorName) {
        this.hSponsorName = hSponsorName;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }
}
