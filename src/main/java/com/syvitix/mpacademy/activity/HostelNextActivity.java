/*
 * Shows hostel room occupancy for a date range, grouped either by hostel or by room type depending
 * on an integer passed in the launching intent. onCreate reads the dates and mode from the extras,
 * starts the first request and wires two date pickers. Picking a to-date checks the range and
 * requests again. callApiForGetHostalDesStatusData posts a stored-procedure call, parses the reply
 * into hostelStatusNewList and a full copy in tempHostelStatusNewList, then hands off to one of
 * two renderers that rebuild llMainRoot. The search box filters the copy back into
 * hostelStatusNewList and re-renders, so the copy must hold the whole last result for an empty
 * query to restore every row.
 */
package com.syvitix.mpacademy.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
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
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.HostelStatusNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostelNextActivity extends AppCompatActivity {

    LinearLayout llFromCalenderHS, llToCalenderHS;
    TextView tvFromDateHS, tvToDateHS;
    /**
     * Server-format date strings made by Common.getYYYY_MM_DDFormat; the request builder reads
     * them directly, so they must be set before any request is made.
     */
    String fromDate, toDate;
    /**
     * Today's year, zero-based month and day, used as the initial selection of both date pickers;
     * they are read only when a picker opens, which is after onCreate has finished.
     */
    int c_year, c_mnth, c_date;
    LinearLayout llMainRoot;
    AQuery aQuery;
    Typeface font;
    int proceedureFor;
    ProgressBar progressBarAHN;
    TextView tvFromDateIcon, tvToDateIcon;
    /**
     * hostelStatusNewList is what the renderers draw and what the filters overwrite;
     * tempHostelStatusNewList keeps the unfiltered last server result that the filters read from.
     */
    List<HostelStatusNew> hostelStatusNewList, tempHostelStatusNewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // getExtras() must be non-null here, so the launcher has to supply the extras; a missing
        // int reads as 0, which selects room-type mode.
        proceedureFor = bundle.getInt("proceedureFor");
        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
        setContentView(R.layout.activity_hostel_next);
        System.out.println("next proceedurefor "+proceedureFor);

        font = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome-webfont.ttf");
        aQuery = new AQuery(this);
        hostelStatusNewList = new ArrayList<>();
        tempHostelStatusNewList = new ArrayList<>();
        progressBarAHN = findViewById(R.id.progressBarAHN);
        llFromCalenderHS = findViewById(R.id.llFromCalenderHS);
        llToCalenderHS = findViewById(R.id.llToCalenderHS);
        tvFromDateIcon = findViewById(R.id.tvFromDateHSIcon);
        tvFromDateIcon.setTypeface(font);
        tvToDateIcon = findViewById(R.id.tvToDateHSIcon);
        tvToDateIcon.setTypeface(font);
        tvFromDateHS = findViewById(R.id.tvFromDateHS);
        tvToDateHS = findViewById(R.id.tvToDateHS);
        llMainRoot = findViewById(R.id.llMainRoot);
        // The stored dates are kept in server format and converted through Common.convertYYYYtoDD
        // only for display.
        tvFromDateHS.setText(Common.convertYYYYtoDD(fromDate));
        tvToDateHS.setText(Common.convertYYYYtoDD(toDate));
        // The initial load runs only when connectivity is reported; otherwise the screen stays
        // empty and a toast is shown.
        if (InternetConnection.tpIsInternetOn(HostelNextActivity.this)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    callApiForGetHostalDesStatusData(proceedureFor);
                }
            }).start();

        } else {
            Toast.makeText(HostelNextActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }

        // Choosing a from-date sets both the from and to dates to that same day and does not
        // query; the user must then pick a to-date to reload.
        llFromCalenderHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(HostelNextActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. For example, picking day
                        // 5 of the third month gives monthOfYear 2, so the strings built are
                        // "5/3/<year>" for display and "<year>/3/5" for the server format.
                        tvFromDateHS.setText(Common.getDD_MM_YYYYFormat((dayOfMonth+ "/" + (monthOfYear + 1) + "/" + year)));
                        fromDate = Common.getYYYY_MM_DDFormat(year+"/"+(monthOfYear + 1)+"/"+dayOfMonth);
                        tvToDateHS.setText(Common.getDD_MM_YYYYFormat((dayOfMonth + "/" + (monthOfYear + 1) + "/" + year)));
                        toDate = Common.getYYYY_MM_DDFormat(year+"/"+(monthOfYear + 1)+"/"+dayOfMonth);
                    }
                }, c_year, c_mnth, c_date);
                dpd.show();
            }
        });

        // Picking a to-date is the only action that requests again after the first load.
        llToCalenderHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(HostelNextActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvToDateHS.setText(Common.getDD_MM_YYYYFormat((dayOfMonth + "/" + (monthOfYear + 1) + "/" + year)));
                        toDate = Common.getYYYY_MM_DDFormat(year+"/"+(monthOfYear + 1)+"/"+dayOfMonth);
                        // Connectivity is checked first, then Common.checkDates on the pair. On
                        // either failure no request runs, so the progress bar is hidden here
                        // instead of in the callback.
                        if (InternetConnection.tpIsInternetOn(HostelNextActivity.this)) {
                            progressBarAHN.setVisibility(View.VISIBLE);
                            if (Common.checkDates(fromDate, toDate)) {
                                // The request is asynchronous; its callback hides the progress bar
                                // on every outcome.
                                callApiForGetHostalDesStatusData(proceedureFor);
                            } else {
                                progressBarAHN.setVisibility(View.GONE);
                                Toast.makeText(HostelNextActivity.this, getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressBarAHN.setVisibility(View.GONE);
                            Toast.makeText(HostelNextActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, c_year, c_mnth, c_date);
                dpd.show();
            }
        });
        // Filled after the listeners are attached; this works because the pickers read these
        // fields only when clicked.
        final Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        c_mnth = c.get(Calendar.MONTH);
        c_date = c.get(Calendar.DAY_OF_MONTH);

        setActionBarTitle();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so that resources resolve in the chosen app
        // language before any string is read.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * The title follows the same mode rule as rendering: 4 is hostel-wise, anything else
     * room-type-wise. The activity theme must supply an action bar, because getSupportActionBar()
     * is used without a null check.
     */
    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (proceedureFor==4){
            actionBar.setTitle(getResources().getString(R.string.hostelWise));
        }else actionBar.setTitle(getResources().getString(R.string.roomTypeWise));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds form fields with fixed routing values plus a Parameters field holding a JSON array
     * with one object of procedure arguments. Hostel and room-type ids are sent as the literal
     * text NULL with the current fromDate and toDate. The reply is read as a JSON array whose
     * element 0 carries the status and whose later elements are rows.
     */
    private void callApiForGetHostalDesStatusData(int proceedureFor) {

        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_get_room_occupancy");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@FromDate", fromDate);
            jsonObject.put("@ToDate", toDate);
            jsonObject.put("@roomtypeid", "NULL");
            jsonObject.put("@hostelid", "NULL");
            jsonObject.put("@procedurefor", proceedureFor);
            jsonObject.put("@isapk", "1");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            progressBarAHN.setVisibility(View.GONE);
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url Next-->" + url + " " + params);

        // AQuery performs the request in the background and delivers this callback on the UI
        // thread, which is why views are changed directly here; the request times out after 20
        // seconds.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null body covers any case where no text came back and is reported as a busy
                // server.
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");
                        System.out.println("status " + status1 + " " + jsonArray.toString());
                        // On Success both lists are cleared and refilled from element 1 onward,
                        // since element 0 is only the status header. If only the header arrives,
                        // both lists stay empty and the renderer simply clears the screen.
                        if (status1.equals("Success")) {
                            hostelStatusNewList.clear();
                            tempHostelStatusNewList.clear();
                            for (int e = 1; e < jsonArray.length(); e++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(e);
                                HostelStatusNew hostelData = new HostelStatusNew();
                                // Dates are converted to display form at parse time, so the search
                                // filters compare the query against the same text the user sees.
                                hostelData.setDates(Common.convertYYYYtoDD(jsonObject1.optString("dates")));
                                hostelData.setTotalNos(jsonObject1.optString("totalnos"));
                                hostelData.setOccupied(jsonObject1.optString("occupied"));
                                hostelData.seteRoomTypeName(jsonObject1.optString("roomtypename"));
                                hostelData.sethRoomTypeName(jsonObject1.optString("hroomtypename"));
                                hostelData.setRoomTypeId(jsonObject1.optString("roomtypeid"));
                                hostelData.setHostelId(jsonObject1.optString("hostelid"));
                                hostelData.seteHostelName(jsonObject1.optString("hostelname"));
                                hostelData.sethHostelName(jsonObject1.optString("hhostelname"));
                                hostelStatusNewList.add(hostelData);
                                // The copy is rebuilt after each row, so once the loop ends it
                                // holds every parsed row.
                                tempHostelStatusNewList = new ArrayList<>();
                                tempHostelStatusNewList.addAll(hostelStatusNewList);
                            }
                            // The method parameter, not the field, chooses the renderer; every
                            // caller passes the field, so both agree.
                            if (proceedureFor==4){
                                showDataHostelWise();
                            }else{
                                showDataRoomTypeWise();
                            }
                        } else if (status1.equals("Error")) {
                            String message = jsonObject.optString("msg");
                            Toast.makeText(HostelNextActivity.this,message,Toast.LENGTH_SHORT).show();
                            progressBarAHN.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(HostelNextActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                            progressBarAHN.setVisibility(View.GONE);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        progressBarAHN.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(HostelNextActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    progressBarAHN.setVisibility(View.GONE);
                }
            }
        }.timeout(20 * 1000));
    }

    /**
     * Walks the list in order and adds a header before the first row and whenever roomTypeId
     * differs from the previous row's, so rows must arrive grouped by room type to get one header
     * per type. For example, ids A, A, B, A produce headers A, B, A. Each row shows its date and
     * totalnos value.
     */
    private void showDataRoomTypeWise() {
        llMainRoot.removeAllViews();
        System.out.println("hallStatusList size--> " + hostelStatusNewList.size());
        for (int a = 0; a < hostelStatusNewList.size(); a++) {
            if (a == 0) {
                final View Layout1 = getLayoutInflater().inflate(R.layout.hall_categories_header_layout, null);
                TextView textViewHallTitle = (TextView) Layout1.findViewById(R.id.tvCategoriesHCHL);
                // A value of 2 selects the e-prefixed name and any other value the h-prefixed one;
                // the hostel renderer and the search listener use the same rule.
                if (HomeFragment.currentLanguageSelect == 2) {
                    textViewHallTitle.setText(hostelStatusNewList.get(a).geteRoomTypeName());
                } else {
                    textViewHallTitle.setText(hostelStatusNewList.get(a).gethRoomTypeName());
                }
                llMainRoot.addView(Layout1);
            } else if (!hostelStatusNewList.get(a).getRoomTypeId().equals(hostelStatusNewList.get(a - 1).getRoomTypeId())) {
                final View Layout1 = getLayoutInflater().inflate(R.layout.hall_categories_header_layout, null);
                TextView textViewHallTitle = (TextView) Layout1.findViewById(R.id.tvCategoriesHCHL);
                if (HomeFragment.currentLanguageSelect == 2) {
                    textViewHallTitle.setText(hostelStatusNewList.get(a).geteRoomTypeName());
                } else {
                    textViewHallTitle.setText(hostelStatusNewList.get(a).gethRoomTypeName());
                }
                llMainRoot.addView(Layout1);
            }
            final View Layout2 = getLayoutInflater().inflate(R.layout.adapter_hostel_status_new, null);
            LinearLayout linearLayoutHall = (LinearLayout) Layout2.findViewById(R.id.llHallAHS);
            TextView textViewHallDate = (TextView) Layout2.findViewById(R.id.tvDateAHSN);
            TextView textViewHallAvailibity = (TextView) Layout2.findViewById(R.id.tvAvailabilityAHSN);
            textViewHallDate.setText(hostelStatusNewList.get(a).getDates());
            textViewHallAvailibity.setText(hostelStatusNewList.get(a).getTotalNos());
            llMainRoot.addView(Layout2);
        }
        // The spinner is hidden whatever the row count, which ends any load started from the
        // to-date picker.
        progressBarAHN.setVisibility(View.GONE);
    }

    /**
     * Same layout as the room-type renderer, but it groups on hostelId and titles each header with
     * the hostel name. Exceptions while building views are printed, and the spinner is still
     * hidden afterwards.
     */
    private void showDataHostelWise() {
        llMainRoot.removeAllViews();
        System.out.println("hostelStatusNewList size--> " + hostelStatusNewList.size());
        try {
            for (int a = 0; a < hostelStatusNewList.size(); a++) {
                if (a == 0) {
                    final View Layout1 = getLayoutInflater().inflate(R.layout.hall_categories_header_layout, null);
                    TextView textViewHallTitle = (TextView) Layout1.findViewById(R.id.tvCategoriesHCHL);
                    if (HomeFragment.currentLanguageSelect == 2) {
                        textViewHallTitle.setText(hostelStatusNewList.get(a).geteHostelName());
                    } else {
                        textViewHallTitle.setText(hostelStatusNewList.get(a).gethHostelName());
                    }
                    llMainRoot.addView(Layout1);
                } else if (!hostelStatusNewList.get(a).getHostelId().equals(hostelStatusNewList.get(a - 1).getHostelId())) {
                    final View Layout1 = getLayoutInflater().inflate(R.layout.hall_categories_header_layout, null);
                    TextView textViewHallTitle = (TextView) Layout1.findViewById(R.id.tvCategoriesHCHL);
                    if (HomeFragment.currentLanguageSelect == 2) {
                        textViewHallTitle.setText(hostelStatusNewList.get(a).geteHostelName());
                    } else {
                        textViewHallTitle.setText(hostelStatusNewList.get(a).gethHostelName());
                    }
                    llMainRoot.addView(Layout1);
                }
                final View Layout2 = getLayoutInflater().inflate(R.layout.adapter_hostel_status_new, null);
                LinearLayout linearLayoutHall = (LinearLayout) Layout2.findViewById(R.id.llHallAHS);
                TextView textViewHallDate = (TextView) Layout2.findViewById(R.id.tvDateAHSN);
                TextView textViewHallAvailibity = (TextView) Layout2.findViewById(R.id.tvAvailabilityAHSN);
                textViewHallDate.setText(hostelStatusNewList.get(a).getDates());
                textViewHallAvailibity.setText(hostelStatusNewList.get(a).getTotalNos());
                try {
                    llMainRoot.addView(Layout2);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBarAHN.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hostel_next, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.searchMHN);
        // The SearchView is built in code from the action bar's themed context and set as the
        // inflated item's action view, so it can collapse into the bar when there is room.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setFocusable(false);
        searchView.requestFocusFromTouch();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // English mode upper-cases the query and filterEnglishText lower-cases it again,
                // so matching is case-insensitive there; the other language passes the raw text
                // and matches exactly.
                if (HomeFragment.currentLanguageSelect == 2) {
                    filterEnglishText(newText.toUpperCase(),proceedureFor);
                } else {
                    filterHindiText(newText,proceedureFor);
                }
                // Returning false leaves the default SearchView handling in place.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Going home clears any activities above HomeFMActivity if it is already in the stack,
            // then closes this screen.
            case R.id.homeMHN:

                Intent intent = new Intent(HostelNextActivity.this, HomeFMActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }

        // Both handled items still fall through to the superclass, which then returns its own
        // result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds hostelStatusNewList from the full copy, keeping rows whose English name for the
     * current mode or whose display date contains the query, then re-renders with the matching
     * renderer. An empty query restores every row. For example, the query "GU" becomes "gu" and
     * keeps a row named "Guest Block", while "03" keeps any row whose date text contains 03.
     */
    private void filterEnglishText(String chrTxt, int proceedureFor) {
        System.out.println("chrTxt " + chrTxt);
        // Lowercasing with the default locale on both sides makes the name comparison
        // case-insensitive; dates are compared as they are.
        String charText = chrTxt.toLowerCase(Locale.getDefault());
        hostelStatusNewList.clear();
        if (charText.length() == 0) {
            hostelStatusNewList.addAll(tempHostelStatusNewList);
        } else {
            for (HostelStatusNew hostelStatusNew : tempHostelStatusNewList) {
                if (proceedureFor==4) {
                    if ((hostelStatusNew.geteHostelName().toLowerCase(Locale.getDefault()).contains(charText))||(hostelStatusNew.getDates().contains(charText))) {
                        System.out.println("wp--> " + hostelStatusNew);
                        hostelStatusNewList.add(hostelStatusNew);
                    }
                }else{
                    if ((hostelStatusNew.geteRoomTypeName().toLowerCase(Locale.getDefault()).contains(charText))||(hostelStatusNew.getDates().contains(charText))) {
                        System.out.println("wp--> " + hostelStatusNew);
                        hostelStatusNewList.add(hostelStatusNew);
                    }
                }

            }
        }
        if (proceedureFor==4){
            showDataHostelWise();
        }else{
            showDataRoomTypeWise();
        }
    }

    /**
     * Works like the English filter, but compares the raw query against the h-prefixed names and
     * dates with no case folding, so matches are exact substrings. An empty query again restores
     * the full copy.
     */
    private void filterHindiText(String chrTxt, int proceedureFor) {
        System.out.println("chrTxt " + chrTxt);
        hostelStatusNewList.clear();
        if (chrTxt.length() == 0) {
            hostelStatusNewList.addAll(tempHostelStatusNewList);
        } else {
            for (HostelStatusNew hostelStatusNew : tempHostelStatusNewList) {
                if (proceedureFor==4) {
                    if ((hostelStatusNew.gethHostelName().contains(chrTxt))||(hostelStatusNew.getDates().contains(chrTxt))) {
                        System.out.println("wp--> " + hostelStatusNew);
                        hostelStatusNewList.add(hostelStatusNew);
                    }
                }else {
                    if ((hostelStatusNew.gethRoomTypeName().contains(chrTxt))||(hostelStatusNew.getDates().contains(chrTxt))) {
                        System.out.println("wp--> " + hostelStatusNew);
                        hostelStatusNewList.add(hostelStatusNew);
                    }
                }

            }
        }
        // The filtered list is drawn with the same renderer the server data used, so the grouping
        // headers stay consistent.
        if (proceedureFor==4){
            showDataHostelWise();
        }else{
            showDataRoomTypeWise();
        }
    }
}
