/*
 * Shows room occupancy for a date range. onCreate fills the range with defaults from Common, then
 * callAPIForGetDataDateWiseNew posts a stored-procedure request through AQuery and turns the JSON
 * reply into HostelStatusNew rows for the RecyclerView. The fromDate and toDate fields are shared
 * by the pickers, the request builders and the filter dialog, and they tie these parts together.
 * Choosing a from-date resets both ends to that day without loading, while choosing a to-date
 * checks the range and reloads. The options menu opens a filter dialog that hands the same range
 * to HostelNextActivity for a hostel-wise or room-type-wise view.
 */
package com.syvitix.mpacademy.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.HostelStatusAdapter;
import com.syvitix.mpacademy.adapter.HostelStatusAdapterNew;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.HostelStatus;
import com.syvitix.mpacademy.modal.HostelStatusNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostelStatusActivity extends AppCompatActivity {

    RecyclerView recyclerViewHS;
    ProgressBar progressBarHS;
    AQuery aQuery;
    Typeface font;
    /**
     * Backs callApiForGetHostalStatusData; it is cleared and refilled with HostelStatus rows on
     * each successful reply.
     */
    List<HostelStatus> hostelStatusList;
    /**
     * hostelStatusAdapterNew is built over this same list object, and the load callback clears and
     * refills it in place before notifying the adapter. Replacing the list with a new object would
     * leave the adapter showing the old one.
     */
    List<HostelStatusNew> hostelStatusNewList;
    HostelStatusAdapter hostelStatusAdapter;
    HostelStatusAdapterNew hostelStatusAdapterNew;
    LinearLayout llFromCalenderHS, llToCalenderHS;
    TextView tvFromDateIcon, tvToDateIcon, tvFromDateHS, tvToDateHS;
    String fromDate, toDate;
    /**
     * Procedure code handed to HostelNextActivity: 4 for the first filter choice, 3 for the
     * second.
     */
    int proceedureFor;
    /**
     * Labels shown in the filter dialog; the index the user picks is stored in selectType.
     */
    String[] filterType = {"Hostel wise", "Room Type Wise"};
    int selectType;
    /**
     * Today's day, zero-based month and year, used as the initial selection of both date pickers.
     * They are set at the end of onCreate, which still runs before any click can open a picker.
     */
    int c_date, c_mnth, c_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostel_status);
        setActionBarTitle();
        hostelStatusList = new ArrayList<>();
        hostelStatusNewList = new ArrayList<>();
        font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        aQuery = new AQuery(this);
        progressBarHS = (ProgressBar) findViewById(R.id.progressBarHS);
        recyclerViewHS = (RecyclerView) findViewById(R.id.recyclerViewHS);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewHS.setLayoutManager(linearLayoutManager);
        llFromCalenderHS = (LinearLayout) findViewById(R.id.llFromCalenderHS);
        llToCalenderHS = (LinearLayout) findViewById(R.id.llToCalenderHS);
        tvFromDateIcon = (TextView) findViewById(R.id.tvFromDateHSIcon);
        tvFromDateIcon.setTypeface(font);
        tvToDateIcon = (TextView) findViewById(R.id.tvToDateHSIcon);
        tvToDateIcon.setTypeface(font);
        tvFromDateHS = (TextView) findViewById(R.id.tvFromDateHS);
        tvToDateHS = (TextView) findViewById(R.id.tvToDateHS);
        // The adapter is built over hostelStatusNewList before the range is set, and it receives
        // the current range through getFromToDate after each successful load.
        hostelStatusAdapterNew = new HostelStatusAdapterNew(this, hostelStatusNewList, fromDate, toDate);
        recyclerViewHS.setAdapter(hostelStatusAdapterNew);
        // The default range runs from today to the date Common.tpNextThirtyDays gives, and the
        // text views show both dates reformatted by convertYYYYtoDD.
        fromDate = Common.tpCurrentDate();
        toDate = Common.tpNextThirtyDays();
        tvFromDateHS.setText(Common.convertYYYYtoDD(fromDate));
        tvToDateHS.setText(Common.convertYYYYtoDD(toDate));

        // The first load runs only when online. Otherwise the spinner is hidden and a snackbar is
        // shown, and the list stays empty until a to-date is picked.
        if (InternetConnection.tpIsInternetOn(HostelStatusActivity.this)) {
            callAPIForGetDataDateWiseNew();
        } else {
            progressBarHS.setVisibility(View.GONE);
            Snackbar.make(recyclerViewHS, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }

        llFromCalenderHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a from-date sets both ends of the range to that same day and does not
                // reload. The to-date picker then cannot go earlier than this day.
                new DatePickerDialog(HostelStatusActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1: picking the third month
                        // gives monthOfYear 2, which is written as 3. The display string is
                        // ordered day/month/year and the stored one year/month/day.
                        tvFromDateHS.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));
                        fromDate = (Common.getYYYY_MM_DDFormat(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));
                        tvToDateHS.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));
                        toDate = Common.getYYYY_MM_DDFormat(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);

                    }
                }, c_year, c_mnth, c_date).show();
            }
        });


        llToCalenderHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picking a to-date stores it, and when online and Common.checkDates accepts
                // fromDate and toDate, reloads the occupancy list. The list is hidden first and is
                // shown again only by a successful reply, so after a rejected range or a missing
                // connection it stays hidden.
                DatePickerDialog datePickerDialog = new DatePickerDialog(HostelStatusActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvToDateHS.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));
                        toDate = (Common.getYYYY_MM_DDFormat(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));

                        if (InternetConnection.tpIsInternetOn(HostelStatusActivity.this)) {
                            recyclerViewHS.setVisibility(View.GONE);
                            progressBarHS.setVisibility(View.VISIBLE);
                            if (Common.checkDates(fromDate, toDate))
                                callAPIForGetDataDateWiseNew();
                            else {
                                progressBarHS.setVisibility(View.GONE);
                                Toast.makeText(HostelStatusActivity.this, getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressBarHS.setVisibility(View.GONE);
                            Snackbar.make(recyclerViewHS, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }, c_year, c_mnth, c_date);
                Date getDatetoNextFifteenDay = fromDatetoNextFifteenDaysDate(fromDate);
                long mmdate = getDatetoNextFifteenDay.getTime();

                // The to-date cannot be earlier than the selected from-date
                long mhfdate = setMinDate(fromDate);
                // setMinDate yields the parsed from-date in milliseconds, or the current time if
                // parsing fails. A value of 0 leaves the picker without a lower bound.
                if (mhfdate != 0) {
                    datePickerDialog.getDatePicker().setMinDate(mhfdate);
                }
                datePickerDialog.show();
            }
        });
        Calendar calendar = Calendar.getInstance();
        c_year = calendar.get(Calendar.YEAR);
        c_mnth = calendar.get(Calendar.MONTH);
        c_date = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Converts a yyyy/MM/dd string to epoch milliseconds at local midnight. If parsing fails, the
     * stack trace is printed and the current time is returned instead.
     */
    private long setMinDate(String fromDate) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            date = formatter.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Returns the parsed date moved forward 14 days by Calendar, which rolls over month and year
     * ends: day 20 of a 30-day month becomes day 4 of the next month. Returns null if the string
     * does not parse as yyyy/MM/dd.
     */
    private Date fromDatetoNextFifteenDaysDate(String fromDate) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            date = formatter.parse(fromDate);
            Date date1 = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 14);
            Date datePlus15 = cal.getTime();
            System.out.println("cal " + cal.getTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

            return datePlus15;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the base context with LocaleHelper.onAttach before the activity is set up, so the
     * resources read here come from the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Sets the title and shows the up arrow, which onOptionsItemSelected handles as a back press.
     */
    private void setActionBarTitle() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.hostelStatus));
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void callAPIForGetDataDateWiseNew() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("Domain", "yojnaacademy");
        stringObjectHashMap.put("isonline", 1);
        stringObjectHashMap.put("Procedurename", "TrainingPlan.proc_tp_get_room_occupancy");
        stringObjectHashMap.put("TableIndex", 0);
        stringObjectHashMap.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray parameters = new JSONArray();
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("@FromDate", fromDate);
            parameter.put("@ToDate", toDate);
            // Room type and hostel are sent as the text NULL, not as JSON null.
            parameter.put("@roomtypeid", "NULL");
            parameter.put("@hostelid", "NULL");
            parameter.put("@procedurefor", "0");
            parameter.put("@isapk", "1");
            parameters.put(parameter);

        } catch (JSONException e) {
            progressBarHS.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // The array is sent as its JSON text in one form field, not as nested fields.
        stringObjectHashMap.put("Parameters", parameters.toString());
        String GetOTPUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url " + GetOTPUrl + " " + stringObjectHashMap);

        // The reply is read as a raw string with a 20000 ms timeout. A null reply shows the
        // server-busy toast.
        aQuery.ajax(GetOTPUrl, stringObjectHashMap, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(object);
                        // Element 0 is a header carrying status, and data rows start at index 1. A
                        // reply of length 1 therefore gives an empty list.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status_ = jsonObject.optString("status");
                        System.out.println("status New---> " + status_ + " " + jsonArray.toString());
                        // Only Success replaces the list. Error just stops the spinner without a
                        // message, and any other status shows the generic failure toast; in both
                        // cases the previous rows stay.
                        if (status_.equals("Success")) {
                            if (hostelStatusNewList != null)
                                hostelStatusNewList.clear();

                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.getJSONObject(i);
                                HostelStatusNew hostelStatusNew = new HostelStatusNew();
                                // Each row keeps the date reformatted for display plus the total
                                // and occupied counts as strings.
                                hostelStatusNew.setDates(Common.convertYYYYtoDD(innerObj.optString("dates")));
                                hostelStatusNew.setTotalNos(innerObj.optString("totalnos"));
                                hostelStatusNew.setOccupied(innerObj.optString("occupied"));
                                hostelStatusNewList.add(hostelStatusNew);
                            }
                            progressBarHS.setVisibility(View.GONE);
                            recyclerViewHS.setVisibility(View.VISIBLE);
                            // Notifies the RecyclerView's adapter, which is hostelStatusAdapterNew
                            // from onCreate, then passes it the range these rows were loaded for.
                            recyclerViewHS.getAdapter().notifyDataSetChanged();
                            hostelStatusAdapterNew.getFromToDate(fromDate, toDate);
                        } else if (status_.equals("Error")) {
                            progressBarHS.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(HostelStatusActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                            progressBarHS.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(HostelStatusActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        progressBarHS.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(HostelStatusActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    progressBarHS.setVisibility(View.GONE);
                }
            }
        }.timeout(20000));
    }

    private void callApiForGetHostalStatusData() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("Domain", "yojnaacademy");
        stringObjectHashMap.put("isonline", 1);
        stringObjectHashMap.put("Procedurename", "TrainingPlan.proc_tp_get_room_occupancy");
        stringObjectHashMap.put("TableIndex", 0);
        stringObjectHashMap.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray parameters = new JSONArray();
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("@FromDate", fromDate);
            parameter.put("@ToDate", toDate);
            parameter.put("@roomtypeid", "NULL");
            parameter.put("@hostelid", "NULL");
            parameter.put("@procedurefor", "1");
            parameter.put("@isapk", "1");
            parameters.put(parameter);

        } catch (JSONException e) {
            progressBarHS.setVisibility(View.GONE);
            e.printStackTrace();
        }
        stringObjectHashMap.put("Parameters", parameters.toString());
        String GetOTPUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url " + GetOTPUrl + " " + stringObjectHashMap);

        aQuery.ajax(GetOTPUrl, stringObjectHashMap, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status_ = jsonObject.optString("status");
                        System.out.println("status " + status_ + " " + jsonArray.toString());
                        if (status_.equals("Success")) {
                            if (hostelStatusList != null)
                                hostelStatusList.clear();

                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject innerObj = jsonArray.getJSONObject(i);
                                HostelStatus hostelStatus = new HostelStatus();
                                hostelStatus.seteHostelName(innerObj.optString("hostelname"));
                                hostelStatus.sethHostelName(innerObj.optString("hhostelname"));
                                hostelStatus.setHostelId(innerObj.optString("hostelid"));
                                hostelStatus.setStatus(innerObj.optString("status"));
                                hostelStatusList.add(hostelStatus);
                            }
                            progressBarHS.setVisibility(View.GONE);
                            recyclerViewHS.setVisibility(View.VISIBLE);
                            recyclerViewHS.getAdapter().notifyDataSetChanged();
                            hostelStatusAdapter.getFromToDate(fromDate, toDate);
                        } else if (status_.equals("Error")) {
                            // On Error this request shows the msg field of the header object.
                            Toast.makeText(HostelStatusActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            progressBarHS.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(HostelStatusActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                            progressBarHS.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(HostelStatusActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    progressBarHS.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hostel_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow goes back. homeAHM starts HomeFMActivity with CLEAR_TOP, which removes the
     * activities above an existing instance, and then finishes this screen. menu_Next opens the
     * filter dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.homeAHM:
                Intent intent = new Intent(this, HomeFMActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.menu_Next:
                showDataFilterAlert();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for hostel-wise or room-type-wise grouping and opens HostelNextActivity with the chosen
     * procedure code and the current range.
     */
    private void showDataFilterAlert() {
        // Reset on every opening, so the dialog preselects the first choice and does not reuse a
        // choice from an earlier opening.
        selectType = 0;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Search By");
        alertDialogBuilder.setSingleChoiceItems(filterType, selectType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("which " + which);
                selectType = which;
            }
        });
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.show), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("selectType " + selectType);
                // Index 0 (Hostel wise) maps to procedure 4, and index 1 (Room Type Wise) maps to
                // 3.
                if (selectType == 0)
                    proceedureFor = 4;
                else
                    proceedureFor = 3;
                // When offline, only a snackbar is shown; the dialog is dismissed either way.
                if (InternetConnection.tpIsInternetOn(HostelStatusActivity.this)) {
                    Intent nextIntent = new Intent(HostelStatusActivity.this, HostelNextActivity.class);
                    nextIntent.putExtra("proceedureFor", proceedureFor);
                    nextIntent.putExtra("fromDate", fromDate);
                    nextIntent.putExtra("toDate", toDate);
                    startActivity(nextIntent);
                } else
                    Snackbar.make(recyclerViewHS, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog is not cancelable, so only Show or Cancel closes it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
}
