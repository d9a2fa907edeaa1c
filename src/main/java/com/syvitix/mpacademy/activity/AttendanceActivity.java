/*
 * Shows trainings fetched from a remote service for a date range, first from Common.tpCurrentDate
 * to Common.tpNextSevanDaysDate and later for a range picked in a dialog. onCreate binds an
 * adapter to trainingInfoList. callApiForGetTraining builds the request from session values, and
 * callApiForTraining clears that same list, posts the request and refills the list from the reply.
 * The calendar menu opens a dialog that writes the fromDate and toDate fields, and its Search
 * button re-runs the query with them. The openFrom extra picks the action bar title and is passed
 * to the adapter.
 */
package com.syvitix.mpacademy.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.AttendanceSelectTrainingAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.TrainingInfo;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {

    RecyclerView recyclerViewAA;
    /**
     * The same list object is handed to the adapter in onCreate and is cleared and refilled in
     * place by callApiForTraining, so the adapter is only notified and never replaced.
     */
    List<TrainingInfo> trainingInfoList;
    ProgressBar pbAttendanceActivity;
    /**
     * proceedureFor starts at 2 and becomes 1 the first time the session user type is "7". Nothing
     * resets it, so it stays 1 for later searches in this activity instance.
     */
    int openFrom, proceedureFor = 2;
    SessionManager sessionManager;
    AQuery aQuery;
    /**
     * Written by the date dialog with values built through Common.getYYYY_MM_DDFormat and read by
     * its Search button; callApiForGetTraining uses its own parameters of the same names instead.
     */
    String fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // getExtras returns null when the intent carries no extras, so the caller must always
        // supply them. A missing openFrom key reads as 0, which takes the attendance title.
        Bundle bundle = getIntent().getExtras();
        openFrom = bundle.getInt("openFrom");
        System.out.println("AttendanceActivity openFrom " + openFrom);
        recyclerViewAA = findViewById(R.id.recyclerViewAA);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAA.setLayoutManager(linearLayoutManager);
        recyclerViewAA.setHasFixedSize(true);
        pbAttendanceActivity = findViewById(R.id.pbAttendanceActivity);
        sessionManager = new SessionManager(AttendanceActivity.this);
        aQuery = new AQuery(this);
        trainingInfoList = new ArrayList<>();
        // The adapter is attached while the list is still empty; rows appear only after the first
        // successful reply.
        AttendanceSelectTrainingAdapter adapter = new AttendanceSelectTrainingAdapter(AttendanceActivity.this, trainingInfoList, openFrom);
        recyclerViewAA.setAdapter(adapter);
        setActionBarTitle();
        // The first load runs only when online; offline, the spinner is hidden and the list stays
        // empty until a search from the calendar menu.
        if (InternetConnection.tpIsInternetOn(AttendanceActivity.this)) {
            callApiForGetTraining(Common.tpCurrentDate(), Common.tpNextSevanDaysDate());
        } else {
            pbAttendanceActivity.setVisibility(View.GONE);
            Snackbar.make(recyclerViewAA, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        // Only openFrom 2 shows the training title; every other value shows the attendance title,
        // with the same subtitle and up arrow in both cases.
        if (openFrom == 2) {
            actionBar.setTitle(getResources().getString(R.string.training));
            actionBar.setSubtitle(getResources().getString(R.string.selectTraining));
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setTitle(getResources().getString(R.string.attendance));
            actionBar.setSubtitle(getResources().getString(R.string.selectTraining));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Packs the query into the form fields expected by the Get_Data endpoint. The stored-procedure
     * arguments go into a one-element JSON array that is sent as a string under "Parameters".
     */
    private void callApiForGetTraining(String fromDate, String toDate) {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "trainingPlan.proc_tp_apk_get_Training_data");
        postParams.put("TableIndex", 0);

        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing user id is sent as JSON null, while a missing mobile number is sent as the
            // text "NULL".
            if (sessionManager.getUserId() == null) {
                jsonObject.put("@userid", JSONObject.NULL);
            } else {
                jsonObject.put("@userid", sessionManager.getUserId());
            }
            if (sessionManager.getMobileNo() == null) {
                jsonObject.put("@tp_user_mobile_no", "NULL");
            } else {
                jsonObject.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            }
            jsonObject.put("@tp_user_type", sessionManager.getMenuUserType());
            jsonObject.put("@fromdt", fromDate);
            jsonObject.put("todt", toDate);
            // getUserType must not be null here, or equals throws before the request is sent.
            if (sessionManager.getUserType().equals("7")) {
                proceedureFor = 1;
                jsonObject.put("@procedurefor", proceedureFor);
            } else {
                jsonObject.put("@procedurefor", proceedureFor);
            }
            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            pbAttendanceActivity.setVisibility(View.GONE);
            e.printStackTrace();
        }
        postParams.put("Parameters", jsonArray.toString());
        callApiForTraining(postParams);
    }

    /**
     * Clears the list and posts the parameters to the rcvpUrl resource plus "Get_Data" via AQuery.
     * The reply is expected to be a JSON array whose element 0 holds "status" and "msg" and whose
     * later elements are training rows. For example, a Success header followed by two rows yields
     * two list entries.
     */
    private void callApiForTraining(Map<String, Object> postParams) {
        String baseURL = getResources().getString(R.string.rcvpUrl);
        final String Url = baseURL + "Get_Data";
        // The list is emptied before the request returns, and the adapter is notified right away,
        // so on error or empty results no old rows stay on screen.
        trainingInfoList.clear();
        recyclerViewAA.getAdapter().notifyDataSetChanged();
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null body means no usable reply came back; this is reported with the
                // server-busy message.
                if (object != null) {
                    try {
                        JSONArray mainJsonArray = new JSONArray(object);
                        JSONObject dataObject = mainJsonArray.getJSONObject(0);
                        String Status = dataObject.optString("status");
                        System.out.println("URL  " + Url);
                        System.out.println("object " + object + "  Status " + Status);
                        if (Status.equals("Success")) {
                            // A Success reply holding only the header means no trainings. Indexing
                            // starts at 1 so the status object is never read as a training.
                            if (mainJsonArray.length() > 1) {
                                for (int i = 1; i < mainJsonArray.length(); i++) {
                                    JSONObject jsonObject = mainJsonArray.getJSONObject(i);
                                    TrainingInfo trainingInfo = new TrainingInfo();
                                    trainingInfo.setTrainingCode(jsonObject.optString("trg_code"));
                                    trainingInfo.setTrainingId(jsonObject.optString("trainingid"));
                                    trainingInfo.setTrainingName(jsonObject.optString("trg_name"));
                                    // Start and end dates pass through Common.getYYYY_MM_DDFormat
                                    // before being stored on the row.
                                    trainingInfo.setStartDate(Common.getYYYY_MM_DDFormat(jsonObject.optString("trg_startdate")));
                                    trainingInfo.setEndDate(Common.getYYYY_MM_DDFormat(jsonObject.optString("trg_enddate")));
                                    trainingInfo.setCourseDirectorId(jsonObject.optString("coursedirectorid"));
                                    trainingInfo.setAssociateDirectorId(jsonObject.optString("associatedirectorid"));
                                    trainingInfoList.add(trainingInfo);
                                    System.out.println("trainingStar Date " + jsonObject.optString("trg_startdate") + " end " + jsonObject.optString("trg_enddate"));
                                }
                                pbAttendanceActivity.setVisibility(View.GONE);
                                recyclerViewAA.setVisibility(View.VISIBLE);
                                recyclerViewAA.getAdapter().notifyDataSetChanged();
                                System.out.println("trainingInfoList--> " + trainingInfoList.size());
                            } else {
                                pbAttendanceActivity.setVisibility(View.GONE);
                                // User type "1" gets the academy wording of the empty-result
                                // message; every other type gets the sponsor wording.
                                if (sessionManager.getUserType().equals("1")) {
                                    Snackbar.make(recyclerViewAA, getResources().getString(R.string.noTrainingDataAcademy), Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(recyclerViewAA, getResources().getString(R.string.noTrainingDataSponsor), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        } else if (Status.equals("Error")) {
                            pbAttendanceActivity.setVisibility(View.GONE);
                            String error = dataObject.optString("msg");
                            Snackbar.make(recyclerViewAA, error, Snackbar.LENGTH_LONG).show();
                        } else {
                            pbAttendanceActivity.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pbAttendanceActivity.setVisibility(View.GONE);
                    }
                } else {
                    pbAttendanceActivity.setVisibility(View.GONE);
                    Snackbar.make(recyclerViewAA, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resource lookups in this activity go through the context returned by LocaleHelper.onAttach,
     * so strings follow the locale that helper applies.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attendance_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // homeAM returns to HomeFMActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        // calenderAM opens the date dialog only when online. The action bar up arrow behaves like
        // the back button.
        switch (item.getItemId()) {
            case R.id.homeAM:
                Intent intentHome = new Intent(this, HomeFMActivity.class);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentHome);
                finish();
                break;
            case R.id.calenderAM:
                if (InternetConnection.tpIsInternetOn(AttendanceActivity.this)) {
                    alertFromDateToDate();
                } else {
                    Toast.makeText(AttendanceActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the search dialog with both dates set to today, taken from one Calendar read when the
     * dialog is created.
     */
    private void alertFromDateToDate() {
        Calendar c = Calendar.getInstance();
        final int c_year = c.get(Calendar.YEAR);
        final int c_mnth = c.get(Calendar.MONTH);
        // Calendar months are zero-based, hence the +1 below: for March, c_mnth is 2, so the
        // display text is built from "5/3/" plus the year and the stored value from the year plus
        // "/3/5".
        final int c_date = c.get(Calendar.DATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this);
        final View viewAlert = getLayoutInflater().inflate(R.layout.alert_from_to_date, null);
        TextView tv_alert_FromDate = viewAlert.findViewById(R.id.tv_alert_FromDate);
        TextView tv_alert_ToDate = viewAlert.findViewById(R.id.tv_alert_ToDate);
        final EditText etAlertFromDate = viewAlert.findViewById(R.id.etAlertFromDate);
        // Non-focusable fields keep the keyboard closed, so a tap only reaches the click listeners
        // that open the pickers.
        etAlertFromDate.setFocusable(false);
        final EditText etAlertToDate = viewAlert.findViewById(R.id.etAlertToDate);
        etAlertToDate.setFocusable(false);
        builder.setView(viewAlert);
        // The visible text uses day/month/year through getDD_MM_YYYYFormat, while the fields sent
        // to the server use year/month/day through getYYYY_MM_DDFormat.
        etAlertFromDate.setText(Common.getDD_MM_YYYYFormat(c_date + "/" + (c_mnth + 1) + "/" + c_year));
        fromDate = Common.getYYYY_MM_DDFormat(c_year + "/" + (c_mnth + 1) + "/" + c_date);
        etAlertToDate.setText(Common.getDD_MM_YYYYFormat(c_date + "/" + (c_mnth + 1) + "/" + c_year));
        toDate = Common.getYYYY_MM_DDFormat(c_year + "/" + (c_mnth + 1) + "/" + c_date);
        etAlertFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a from date also moves the to date to the same day, so the range is a
                // single day until the to date is changed. Both pickers open at the dialog's
                // starting day, not at the current choice.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AttendanceActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        etAlertFromDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (month + 1) + "/" + year));
                        fromDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + dayOfMonth);
                        etAlertToDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (month + 1) + "/" + year));
                        toDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + dayOfMonth);

                    }
                }, c_year, c_mnth, c_date);
                datePickerDialog.show();
            }
        });
        etAlertToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(AttendanceActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        etAlertToDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (month + 1) + "/" + year));
                        toDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + dayOfMonth);
                        // An out-of-order to date is only warned about here and is still kept; the
                        // Search button checks the pair again.
                        if (!Common.checkDates(fromDate, toDate)) {
                            Toast.makeText(AttendanceActivity.this, getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, c_year, c_mnth, c_date);
                datePickerDialog.show();
            }
        });
        builder.setTitle(getResources().getString(R.string.selectDate));
        // Search rechecks connectivity and the date pair with Common.checkDates before querying.
        // The dialog closes either way, so after a rejected range the user must reopen the
        // calendar.
        builder.setPositiveButton(getResources().getString(R.string.search), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (InternetConnection.tpIsInternetOn(AttendanceActivity.this)) {
                    if (Common.checkDates(fromDate, toDate)) {
                        callApiForGetTraining(fromDate, toDate);
                    } else {
                        Toast.makeText(AttendanceActivity.this, getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AttendanceActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        builder.create();
        builder.show();
    }
}
