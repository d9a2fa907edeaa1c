/*
 * Keeps per-user app settings in one private SharedPreferences file and offers a getter and setter
 * pair for each key. Each setter opens a new editor, writes one value and calls apply(). apply()
 * updates memory at once and writes to disk in the background, so a getter called right after a
 * setter sees the new value. Getters fall back to 0 for int keys and null for string keys when
 * nothing is stored. clearSessionManager wipes the whole file.
 */
package com.syvitix.mpacademy.session_manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    SharedPreferences.Editor sEditor;
    private Context context;
    private SharedPreferences sharedPreferences;

    public SessionManager(Context context) {
        this.context = context;
        // Every SessionManager opens the same named file, whichever Context builds it, so all
        // instances read and write shared state; MODE_PRIVATE limits the file to this app.
        sharedPreferences = context.getSharedPreferences("MTraining_user_info", Context.MODE_PRIVATE);
    }

    public void setCurrentLanguage(int currentLanguage) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("currentLanguage", currentLanguage);
        editor.apply();
    }

    public int getCurrentLanguage() {
        // An unset key and a stored 0 both return 0, so callers cannot tell them apart.
        return sharedPreferences.getInt("currentLanguage", 0);
    }

    public void setMobileNo(String mobileNo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("mobileNo", mobileNo);
        editor.apply();
    }

    public String getMobileNo() {
        // Returns null before any number is saved or after clearSessionManager; UtilityClass puts
        // this value straight into request parameters.
        return sharedPreferences.getString("mobileNo", null);
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("userId", userId);
        editor.apply();
    }

    public String getUserId() {
        return sharedPreferences.getString("userId", null);
    }

    public void setStartDate(String startDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("startDate", startDate);
        editor.apply();
    }

    public String getStartDate() {
        return sharedPreferences.getString("startDate", null);
    }

    public void setEndDate(String endDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("endDate", endDate);
        editor.apply();
    }

    public String getEndDate() {
        return sharedPreferences.getString("endDate", null);
    }

    public void setTrainingId(String trainingId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("trainingId", trainingId);
        editor.apply();
    }

    public String getTrainingId() {
        return sharedPreferences.getString("trainingId", null);
    }

    public void setUserType(String userType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("userType", userType);
        editor.apply();
    }

    public String getUserType() {
        return sharedPreferences.getString("userType", null);
    }

    public void setMenuUserType(String menuUserType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("menuUserType", menuUserType);
        editor.apply();
    }

    public String getMenuUserType() {
        return sharedPreferences.getString("menuUserType", null);
    }

    public void setHomeMenuName(String homeMenuName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("homeMenuName", homeMenuName);
        editor.apply();
    }

    public String getHomeMenuName() {
        return sharedPreferences.getString("homeMenuName", null);
    }

    public void setHomeMenuId(int homeMenuId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("homeMenuId", homeMenuId);
        editor.apply();
    }

    public int getHomeMenuId() {
        // Like the other int getters, 0 stands for both "never set" and a stored 0.
        return sharedPreferences.getInt("homeMenuId", 0);
    }

    public void setLastModifiedTimeTableDate(String lastModifiedDate) {
        SharedPreferences.Editor sEditor = sharedPreferences.edit();
        // The key is "timeTableLastModifiedDate", not the method name, so raw reads of the file
        // must use this exact key.
        sEditor.putString("timeTableLastModifiedDate", lastModifiedDate);
        sEditor.apply();
    }

    public String getLastModifiedTimeTableDate() {
        return sharedPreferences.getString("timeTableLastModifiedDate", null);
    }

    public void setLastModifiedTrainingData(String trainingLastModifiedDate) {
        SharedPreferences.Editor sEditor = sharedPreferences.edit();
        // Stored under "trainingLastModifiedDate", which differs from the method name.
        sEditor.putString("trainingLastModifiedDate", trainingLastModifiedDate);
        sEditor.apply();
    }

    public String getLastModifiedTrainingData() {
        return sharedPreferences.getString("trainingLastModifiedDate", null);
    }

    public void setCurrentApkVersionCode(int currentApkVersionCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Keys are case-sensitive, so "currentAPKVersionCode" must match exactly when read
        // elsewhere.
        editor.putInt("currentAPKVersionCode", currentApkVersionCode);
        editor.apply();
    }

    public int getCurrentApkVersionCode() {
        return sharedPreferences.getInt("currentAPKVersionCode", 0);
    }

    public void setNoOfTimesRegInTraining(int noOfTimesReg) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("noOfTimesReg", noOfTimesReg);
        editor.apply();
    }

    public int getNoOfTimesRegInTraining() {
        return sharedPreferences.getInt("noOfTimesReg", 0);
    }


    /**
     * The setter and getter names differ, but both use the "timeTableUpdated" key.
     */
    public void setTimeTableUpdate(int timeTableUpdated) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("timeTableUpdated", timeTableUpdated);
        editor.apply();
    }

    public int getTimeTableUpdated() {
        return sharedPreferences.getInt("timeTableUpdated", 0);
    }

    /**
     * Removes every key, including language and version code, so afterwards each getter returns
     * its default of 0 or null.
     */
    public void clearSessionManager() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.clear();
        editor.apply();
    }


}
