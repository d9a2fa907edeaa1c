/*
 * Lets a user search time-table sessions by subject text of at least ten characters and lists the
 * matches. A tap on the search icon runs validation, which calls searchTimeTableData to build the
 * request, which hands it to callAPIforTimeTable. AQuery posts the request to the Get_Data
 * endpoint with a date range taken from Common helpers. Its asynchronous callback refills the
 * shared timeTableList and calls initializeAdapter to bind a fresh TimeTableAdapter. A progress
 * dialog is shown before the request and cancelled in every branch of the callback.
 */
package com.syvitix.mpacademy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.Validation;
import com.syvitix.mpacademy.adapter.TimeTableAdapter;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.TimeTable;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAccordingSubjectActivity extends AppCompatActivity {

    /**
     * Read from the launching intent and handed unchanged to TimeTableAdapter each time results
     * are bound.
     */
    int formId, form_id_tt_edit_icon, form_id_tt_upload_icon, form_id_tt_download_icon;

    EditText tp_Tt_Et_Search;
    Button tp_Tt_Btn_Next;
    ListView tp_Tt_List_View;
    TimeTableAdapter timeTableAdapter;
    LinearLayout llEmtyListIcon;
    TextView tvEmptyList, tvIConSearch;
    Typeface font;
    /**
     * Shared between the network callback, which clears and refills it on a Success reply, and the
     * adapter built in initializeAdapter.
     */
    List<TimeTable> timeTableList;
    AQuery aQuery;

    String searchText;
    MySqliteDatabase mySqliteDatabase;
    SessionManager sessionManager;
    Resources resources;
    /**
     * Holds the dialog created by the latest showProgressDialog call, which is the one
     * hideProgressDialog cancels.
     */
    ProgressDialog tp_Tt_ProgressDialog;
    String homeMenuName, fromDate, toDate;
    int homeMenuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_according_subject);

        // getExtras is dereferenced directly, so the activity must be started with an intent
        // carrying extras; getInt gives 0 for any key that is missing.
        Bundle bundle = getIntent().getExtras();
        formId = bundle.getInt("formId");
        form_id_tt_edit_icon = bundle.getInt("form_id_tt_edit_icon");
        form_id_tt_upload_icon = bundle.getInt("form_id_tt_upload_icon");
        form_id_tt_download_icon = bundle.getInt("form_id_tt_download_icon");

        tp_Tt_Et_Search = findViewById(R.id.tp_Tt_Et_Search);
        tp_Tt_Btn_Next = findViewById(R.id.tp_Tt_Btn_Next);
        tp_Tt_List_View = findViewById(R.id.tp_Tt_List_View);
        tvEmptyList = findViewById(R.id.tvEmptyList);
        llEmtyListIcon = findViewById(R.id.llEmtyListIcon);
        tvIConSearch = findViewById(R.id.tvIConSearch);
        // The search icon TextView draws its text with this icon font, so the font is applied to
        // it below.
        font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");

        aQuery = new AQuery(this);
        timeTableList = new ArrayList<>();
        sessionManager = new SessionManager(this);

        tvIConSearch.setTypeface(font);

        setActionBarTitle();

        // A search starts only from this tap; typing in the field does not trigger one.
        tvIConSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

    }

    //check user rights according form id
    private void checkInsertRights() {
        // The search icon is enabled or disabled from UserRights.checkInsertRight for this form id
        // and the session's user type.
        boolean check = UserRights.checkInsertRight(this, formId, sessionManager.getUserType());
        if (!check) {
            tvIConSearch.setEnabled(false);
        }else {
            tvIConSearch.setEnabled(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Three outcomes: text rejected by Validation.isStringNullOrBlank gets an inline error on the
     * field, text of 10 or more characters is searched, anything shorter only toasts. For example
     * "Maths" (5 characters) toasts, while "Mathematics" (11) is sent. The length counts the raw
     * text, spaces included.
     */
    private void validation() {
        if (Validation.isStringNullOrBlank(tp_Tt_Et_Search.getText().toString())) {
            tp_Tt_Et_Search.setError(getResources().getString(R.string.pleaseEnterSubject));
        } else if (tp_Tt_Et_Search.getText().length() >= 10) {
            searchTimeTableData(tp_Tt_Et_Search.getText().toString());
        } else {
            Toast.makeText(SearchAccordingSubjectActivity.this, getResources().getString(R.string.pleaseEnterAthlistTenCharacter), Toast.LENGTH_SHORT).show();
        }
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.searchAccordingSubject));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void searchTimeTableData(String searchText) {
        System.out.println("getTimeTableData()");
        showProgressDialog();
        // Fixed routing values name the domain, procedure and result table; the per-call arguments
        // travel as a JSON array string under Parameters.
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_get_time_table");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {

            // A missing user id or mobile number is sent as the literal string "NULL" rather than
            // left out, so the server always receives both keys.
            if(sessionManager.getUserId() == null){
                jsonObject.put("@userid", "NULL");
            }else {
                jsonObject.put("@userid", sessionManager.getUserId());
            }
            if(sessionManager.getMobileNo() == null){
                jsonObject.put("@tp_user_mobile_no", "NULL");
            }else {
                jsonObject.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            }
            jsonObject.put("@tp_user_type", sessionManager.getMenuUserType());
            jsonObject.put("@fromdt", Common.tpCurrentDate());
            jsonObject.put("todt", Common.tpNextSevanDaysDate());
            jsonObject.put("@procedurefor", "2");
            jsonObject.put("@searchtext", searchText);
            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());
        callAPIforTimeTable(url, params);
    }

    /**
     * Posts the parameters with AQuery and handles the reply asynchronously. The timeout is 40000
     * ms, and a request that fails or times out reaches the callback with json null.
     */
    public void callAPIforTimeTable(String getTimeTableUrl, HashMap<String, Object> params) {
        // the API key is left out of the log
        System.out.println("Url " + getTimeTableUrl + " " + params.get("Parameters"));
        aQuery.ajax(getTimeTableUrl, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                if (json != null) {
                    try {
                        // Reply layout: element 0 holds status and msg, and data rows start at
                        // index 1. So a reply like [{status:Success},{row},{row}] yields two
                        // TimeTable items.
                        JSONArray jsonArray = new JSONArray(json);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        final String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());
                        // Success is matched ignoring case, but Error below is matched exactly.
                        // Any other status only cancels the dialog, with no message.
                        if (str_status.equalsIgnoreCase("Success")) {
                            // Cleared before refilling, so a new search replaces the earlier
                            // results instead of appending to them.
                            timeTableList.clear();
                            // optString turns a missing field into an empty string instead of
                            // throwing, so incomplete rows are still listed.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);

                                TimeTable attendanceMarkModal = new TimeTable();
                                attendanceMarkModal.sethTrainingName(jobj.optString("htrgname"));
                                attendanceMarkModal.setTrainingSubject(jobj.optString("ttttt_content_desc"));
                                attendanceMarkModal.setSessionDuration(jobj.optString("ttttt_session_duration"));
                                attendanceMarkModal.sethTrainingDay(jobj.optString("ttttt_session_hday"));
                                attendanceMarkModal.sethFacultyName(jobj.optString("hguestfacultyname"));
                                attendanceMarkModal.setTrainingEndDate(jobj.optString("trgenddate"));
                                attendanceMarkModal.setTrainingCode(jobj.optString("code"));
                                attendanceMarkModal.sethDepartmentName(jobj.optString("hdeptname"));
                                attendanceMarkModal.seteTrainingName(jobj.optString("trgname"));
                                attendanceMarkModal.setMobileNo(jobj.optString("mobileno"));
                                attendanceMarkModal.setRoNo(jobj.optString("ttttt_session_row_no"));
                                // Only the session date is converted with Common.convertYYYYtoDD;
                                // the start and end dates are stored as received.
                                attendanceMarkModal.setTrainingDate(Common.convertYYYYtoDD(jobj.optString("ttttt_session_dt")));
                                attendanceMarkModal.seteTrainingDay(jobj.optString("ttttt_session_day"));
                                attendanceMarkModal.setTrainingId(jobj.optString("ttttt_trainingid"));
                                attendanceMarkModal.setTrainingStartDate(jobj.optString("trgstdate"));
                                attendanceMarkModal.seteFacultyName(jobj.optString("guestfacultyname"));
                                attendanceMarkModal.seteDepartmentName(jobj.optString("deptname"));
                                attendanceMarkModal.setTrainingTime(jobj.optString("ttttt_session_time"));
                                attendanceMarkModal.setFacultyId(jobj.optString("ttttt_facultyid"));
                                attendanceMarkModal.setSessionId(jobj.optString("ttttt_session_id"));
                                attendanceMarkModal.setDocAddress(jobj.optString("tttttcu_content_address"));
                                attendanceMarkModal.setDocType(jobj.optString("tttttcu_content_file_type"));

                                timeTableList.add(attendanceMarkModal);
                            }
                            // On this path initializeAdapter is what cancels the progress dialog.
                            initializeAdapter();
                        } else {
                            hideProgressDialog();
                            if (str_status.equals("Error")) {
                                // The server text "No Data Exists" is shown as the localized
                                // no-data toast; any other error text is shown as sent, in a
                                // Snackbar.
                                if (jsonObject.optString("msg").equals("No Data Exists")) {
                                    Toast.makeText(SearchAccordingSubjectActivity.this, getResources().getString(R.string.noDataFound), Toast.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(tp_Tt_List_View, jsonObject.optString("msg"), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                        e.printStackTrace();
                        // Malformed JSON, or an empty array where getJSONObject(0) has nothing to
                        // read, lands here and shows the exception text.
                        Snackbar.make(tp_Tt_List_View, e.toString(), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(SearchAccordingSubjectActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        }.timeout(40000));
    }

    /**
     * A new adapter is built on every successful search. The literal 2 is passed to it alongside
     * the form ids. A Success reply holding only the status element still binds an empty list and
     * then shows the no-data toast.
     */
    private void initializeAdapter() {
        timeTableAdapter = new TimeTableAdapter(SearchAccordingSubjectActivity.this, timeTableList, 2, formId, form_id_tt_edit_icon, form_id_tt_upload_icon, form_id_tt_download_icon);
        tp_Tt_List_View.setAdapter(timeTableAdapter);
        hideProgressDialog();
        if (timeTableList.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.noDataFound), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here.
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setActionBarTitle acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog() {
        // Each search creates its own dialog and stores it in the field for hideProgressDialog to
        // cancel.
        tp_Tt_ProgressDialog = new ProgressDialog(this);
        tp_Tt_ProgressDialog.setMessage(getResources().getString(R.string.searching));
        tp_Tt_ProgressDialog.show();
    }

    public void hideProgressDialog() {
        // The null check covers a hide with no earlier show; any exception from cancel is printed
        // and ignored.
        try {
            if (tp_Tt_ProgressDialog != null) {
                tp_Tt_ProgressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
