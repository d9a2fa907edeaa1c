/*
 * Launch screen that checks the app's version with the server before sending the user to
 * registration or home. onCreate reads the installed version code and, when online, posts a
 * version query through UtilityClass, whose reply comes back to processFinish; when offline it
 * goes straight to navigation. processFinish either shows a blocking update dialog or moves on to
 * navigation, directly or after copying the user's rights into the tbl_tp_user_rights table.
 * goToNextActivity runs on a background thread: it waits briefly, keeps the version code stored in
 * SessionManager current and picks the next screen from the saved user id and type.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.RegistrationActivity;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.session_manager.SessionManager;
import com.syvitix.mpacademy.utility.UtilityClass;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UtilityClass.AsyncResponse so the version query's reply is delivered to
 * processFinish.
 */
public class SplashScreen extends Activity implements UtilityClass.AsyncResponse {

    /**
     * Installed version code read in onCreate; it stays 0 if the package lookup fails, and then
     * any server version above 0 brings up the update prompt.
     */
    int currentApkVersion;
    View view, iView, llView, companyNameView;
    /**
     * Set once processFinish decides an update is needed; it then holds back both navigation and
     * the rights request, leaving the update dialog as the only way forward.
     */
    boolean isUpdation = false;
    SessionManager sessionManager;
    AQuery aQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_new);
        view = findViewById(R.id.trainingErp);
        iView = findViewById(R.id.imageView);
        llView = findViewById(R.id.ll);
        companyNameView = findViewById(R.id.companyName);
        sessionManager = new SessionManager(this);
        aQuery = new AQuery(this);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentApkVersion = pInfo.versionCode;
            System.out.println("currentApkVersion " + currentApkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without a connection the version and rights checks are skipped and navigation starts at
        // once, using whatever the session already holds.
        if (InternetConnection.tpIsInternetOn(this)) {
            callAPiForCheckVersion();
        } else {
            Toast.makeText(this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
            goToNextActivity();
        }

    }

    private void goToNextActivity() {
        // The sleeps and startActivity run on a plain thread so the UI thread is not blocked while
        // waiting; finish() removes the splash, so Back does not return to it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int versionCode = pInfo.versionCode;
                    System.out.println("versionCode " + versionCode + " sessionManager.getCurrentApkVersionCode()" + sessionManager.getCurrentApkVersionCode());
                    // A stored version of 0 means none has been saved yet: the splash waits 3
                    // seconds and records the code. A newer installed version refreshes the rights
                    // and records the new code with no wait. Otherwise the wait is 1 second.
                    if (sessionManager.getCurrentApkVersionCode() != 0) {
                        if (versionCode > sessionManager.getCurrentApkVersionCode()) {
                            // Only the request is sent here. Its callback handles the reply later,
                            // while this thread records the new version code and goes on to
                            // navigate without waiting.
                            callApiForGetNewRights();
                            sessionManager.setCurrentApkVersionCode(versionCode);
                        } else
                            // Sleep for 1 seconds
                            Thread.sleep(1000);
                    } else {
                        Thread.sleep(3 * 1000);
                        sessionManager.setCurrentApkVersionCode(versionCode);
                    }

                    // Registration opens only when both the user id and the user type are missing;
                    // if either one is saved, the user goes to home.
                    if (sessionManager.getUserId() == null && sessionManager.getUserType() == null) {
                        Intent iHome = new Intent(SplashScreen.this, RegistrationActivity.class);
                        iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iHome);
                        finish();
                    } else {
                        Intent iHome = new Intent(SplashScreen.this, HomeFMActivity.class);
                        iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iHome);
                        finish();
                    }
                } catch (InterruptedException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // start thread
        thread.start();
    }


    /**
     * Refreshes rights after an app upgrade, sending the saved mobile number and user type as the
     * procedure parameters. In the reply, element 0 carries the status and elements from index 1
     * on are rights rows.
     */
    private void callApiForGetNewRights() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("Domain", "yojnaacademy");
        hashMap.put("isonline", 1);
        hashMap.put("Procedurename", "TrainingPlan.proc_tp_apk_get_user_info");
        hashMap.put("TableIndex", 1);
        hashMap.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            jsonObject2.put("@tp_user_type", sessionManager.getUserType());
            jsonArray2.put(jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("Parameters", jsonArray2.toString());

        String apiUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("User Rights API Url--> " + apiUrl + " " + hashMap.toString());

        // The timeout is in milliseconds, so the request waits up to 50 seconds before the
        // callback runs with a null object.
        aQuery.ajax(apiUrl, hashMap, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                // A missing reply, an Error status or unreadable JSON each call
                // clearSessionManager; other non-success statuses only print.
                if (object != null) {

                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());


                        ContentValues cv = new ContentValues();
                        MySqliteDatabase mysqliteDBHelper = new MySqliteDatabase(SplashScreen.this);
                        SQLiteDatabase myWritableDatabase = mysqliteDBHelper.getWritableDatabase();

                        try {
                        if (str_status.equalsIgnoreCase("Success")) {

                            // All existing rows are deleted before inserting, so the table holds
                            // only this reply's rows: a reply of 4 elements leaves 3 rights rows.
                            myWritableDatabase.delete("tbl_tp_user_rights", null, null);

                            // Starts at 1 to skip the status object; cv is reused, but all three
                            // keys are overwritten on each pass, and optInt gives 0 for a missing
                            // key.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                cv.put("ttur_form_id", jsonObject2.optInt("formid"));
                                cv.put("ttur_view_right", jsonObject2.optInt("viewright"));
                                cv.put("ttur_insert_right", jsonObject2.optInt("insertright"));
                                myWritableDatabase.insert("tbl_tp_user_rights", null, cv);
                            }

                        } else {
                            if (str_status.equalsIgnoreCase("Error")) {
                                String msg = jsonObject.optString("msg");
                                sessionManager.clearSessionManager();
                            }
                            System.out.println("str_status " + str_status);
                        }
                        } finally {
                            myWritableDatabase.close();
                            mysqliteDBHelper.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sessionManager.clearSessionManager();
                    }

                } else {
                    sessionManager.clearSessionManager();
                }
            }
        }.timeout(50000));
    }


    /**
     * Sends the version query through UtilityClass with a JSON null for Parameters, so no
     * procedure arguments are passed; the reply arrives in processFinish.
     */
    public void callAPiForCheckVersion() {
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        HashMap<String, Object> param = new HashMap<>();
        param.put("Domain", "yojnaacademy");
        param.put("isonline", 1);
        param.put("Procedurename", "TrainingPlan.proc_tp_get_apk_version");
        param.put("TableIndex", 0);
        param.put("APIKEY", getResources().getString(R.string.API_KEY));
        param.put("Parameters", JSONObject.NULL);
        UtilityClass asyncTask = new UtilityClass(SplashScreen.this);
        System.out.println("callAPiForCheckVersion->");
        asyncTask.callAPiForCheckVersionAsync(SplashScreen.this, url, param);
    }

    /**
     * A null reply shows the server-busy toast and navigates at once, skipping the rights request.
     * A failed status or unreadable JSON only toasts or prints, then falls through to the routing
     * at the end as if no update were pending.
     */
    @Override
    public void processFinish(String output) {
        JSONArray jsonArray;
        if (output != null) {
            System.out.println("processFinish Output " + output);
            try {
                jsonArray = new JSONArray(output);
                JSONObject jsonObject0 = jsonArray.getJSONObject(0);
                String str_status = jsonObject0.optString("status");
                System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());

                if (str_status.equalsIgnoreCase("Success")) {
                    // the latest version is the last row of the response
                    JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                    // optInt gives 0 for a missing field, so a row without a version number never
                    // triggers the prompt while the installed code is 0 or more.
                    int versionCode = jsonObject.optInt("ttav_version_no");
                    String ttav_version_name = jsonObject.optString("ttav_version_name");
                    System.out.println("versionCode--> " + versionCode + " currentApkVersion " + currentApkVersion);
                    // Example: installed 12 and server 13 bring up the prompt; a server value of
                    // 12 or lower carries on to routing.
                    if (versionCode > currentApkVersion) {
                        isUpdation = true;
                        showAlertForUpdateAPK(versionCode, ttav_version_name);
                    }
                } else {
                    // getString throws JSONException when msg is absent; the catch below prints it
                    // and routing still goes ahead.
                    String str_message = jsonArray.getJSONObject(0).getString("msg");
                    Toast.makeText(this, str_message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
            goToNextActivity();
            return;
        }

        // With no user type, navigation is held back while the update dialog is showing. With a
        // user type and no update pending, navigation waits for the rights reply.
        if (sessionManager.getUserType() == null) {
            if (!isUpdation)
                goToNextActivity();
        } else if (!isUpdation)
            callAPIForUserRights();
    }

    /**
     * The dialog cannot be cancelled and has only an Update button, so with isUpdation set the
     * splash never navigates by itself.
     */
    private void showAlertForUpdateAPK(int versionCOde, String ttav_version_name) {
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        updateDialog.setTitle(getResources().getString(R.string.newUpdateAvailable));
        StringBuilder contentMsg = new StringBuilder();
        contentMsg.append("Download the latest updates to get version of mTrainingErp !");
        updateDialog.setMessage(contentMsg.toString());
        updateDialog.setCancelable(false);
        updateDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Opens the store listing for this package; finish() closes the splash only if
                    // startActivity returns normally, otherwise a toast is shown instead.
                    Intent updateApk = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                    updateApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(updateApk);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(SplashScreen.this, "Please Download Play Store..!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        updateDialog.create();
        updateDialog.show();
    }


    /**
     * Runs on online launches that have a saved user type and no pending update. Navigation
     * follows the reply whether it succeeds, reports an error status, is unreadable JSON or is
     * missing.
     */
    private void callAPIForUserRights() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("Domain", "yojnaacademy");
        hashMap.put("isonline", 1);
        hashMap.put("Procedurename", "TrainingPlan.proc_tp_apk_get_user_info");
        hashMap.put("TableIndex", 1);
        hashMap.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        try {
            // The user type must be a numeric string. Type 7 sends the literal text NULL instead
            // of the saved mobile number, and with no user type Parameters is an empty JSON array.
            if (sessionManager.getUserType() != null) {
                int USER_TYPE = Integer.parseInt(sessionManager.getUserType());
                if (USER_TYPE == 7) {
                    jsonObject2.put("@tp_user_mobile_no", "NULL");
                    jsonObject2.put("@tp_user_type", USER_TYPE);
                } else {
                    jsonObject2.put("@tp_user_mobile_no", sessionManager.getMobileNo());
                    jsonObject2.put("@tp_user_type", USER_TYPE);
                }
                jsonArray2.put(jsonObject2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("Parameters", jsonArray2.toString());

        String apiUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("User Rights API Url " + apiUrl + " " + hashMap.toString());

        aQuery = new AQuery(this);
        aQuery.ajax(apiUrl, hashMap, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) {

                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());


                        ContentValues cv = new ContentValues();
                        MySqliteDatabase mysqliteDBHelper = new MySqliteDatabase(SplashScreen.this);
                        SQLiteDatabase myWritableDatabase = mysqliteDBHelper.getWritableDatabase();

                        try {
                        // Same replacement as the post-upgrade refresh: clear the table, then
                        // insert rows from index 1 onward.
                        if (str_status.equalsIgnoreCase("Success")) {

                            myWritableDatabase.delete("tbl_tp_user_rights", null, null);

                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                cv.put("ttur_form_id", jsonObject2.optInt("formid"));
                                cv.put("ttur_view_right", jsonObject2.optInt("viewright"));
                                cv.put("ttur_insert_right", jsonObject2.optInt("insertright"));
                                myWritableDatabase.insert("tbl_tp_user_rights", null, cv);
                            }

                        } else {
                            // Unlike the post-upgrade refresh, an Error status here shows the
                            // server's message and leaves the session untouched.
                            if (str_status.equalsIgnoreCase("Error")) {

                                String msg = jsonObject.optString("msg");
                                Toast.makeText(SplashScreen.this, msg, Toast.LENGTH_LONG).show();
                            }
                            System.out.println("str_status " + str_status);
                        }
                        } finally {
                            myWritableDatabase.close();
                            mysqliteDBHelper.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Navigation follows success, a non-success status and a JSON parse error
                    // alike, so the user leaves the splash in each of these cases.
                    goToNextActivity();
                } else {
                    Toast.makeText(SplashScreen.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    // When no reply arrives within the timeout, a busy toast is shown and
                    // navigation goes ahead with the rights already stored in the table.
                    goToNextActivity();
                }
            }
        }.timeout(50000));

    }


}
