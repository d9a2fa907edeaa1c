package com.syvitix.mpacademy.modal;

/**
 * A feedback week of the trainee's training; isEnable is 1 once the week is open for feedback.
 */
public class FeedbackWeek {
    String week;
    String weekCount;
    String dayCount;
    int isEnable;

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(String weekCount) {
        this.weekCount = weekCount;
    }

    public void setDayCount(String dayCount) {
        this.dayCount = dayCount;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }
}
