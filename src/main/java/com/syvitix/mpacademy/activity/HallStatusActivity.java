/*
 * Shows how occupied each hall is over a chosen date range, grouped under room-type headings, and
 * opens a detail screen for any hall that is tapped. On creation it fills in a default range, then
 * posts a stored-procedure request to the server if the device is online. The two date pickers
 * rewrite the shared fromDate and toDate fields, and only picking a to-date sends a new request.
 * The response fills hallStatusList, and showData then rebuilds the whole layout from that list.
 */
package com.syvitix.mpacademy.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.syvitix.mpacademy.modal.HallStatus;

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

/**
 * The fields below are shared by onCreate, the picker callbacks, the network callback and
 * showData, and all of these run on this activity.
 */
public class HallStatusActivity extends AppCompatActivity {
    ProgressBar progressBarAHS;
    TextView tvCalenderIcon1,tvCalenderIcon2,tvFromDate,tvToDate;
    LinearLayout llFromCalender,llToCalender,llRootAHS;
    Typeface font;

    /**
     * Today's year, zero-based month and day, used as the first selection in both pickers; they
     * are set at the end of onCreate, which finishes before any dialog can open.
     */
    int c_year,c_mnth,c_date;
    String fromDate,toDate;
    AQuery aQuery;

    /**
     * Cleared and refilled on every successful response, so it always holds only the rows of the
     * latest reply.
     */
    List<HallStatus> hallStatusList;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base, so string
        // and layout lookups here go through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_status);
        // Created before any request is made, so the response callback can always add rows to it.
        hallStatusList  = new ArrayList<>();
        font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        aQuery = new AQuery(this);

        progressBarAHS = (ProgressBar) findViewById(R.id.progressBarAHS);
        llFromCalender = (LinearLayout) findViewById(R.id.llFromCalender);
        llToCalender = (LinearLayout) findViewById(R.id.llToCalender);
        tvCalenderIcon1 = (TextView) findViewById(R.id.tvCalenderIcon1);
        tvCalenderIcon1.setTypeface(font);
        tvCalenderIcon2 = (TextView) findViewById(R.id.tvCalenderIcon2);
        tvCalenderIcon2.setTypeface(font);
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        llRootAHS = (LinearLayout) findViewById(R.id.llRootAHS);


        // The fields keep the request form of the dates, while the labels show the form produced
        // by Common.convertYYYYtoDD.
        fromDate = Common.tpCurrentDate();
        toDate = Common.tpNextFiftinDaysDate();
        tvFromDate.setText(Common.convertYYYYtoDD(fromDate));
        tvToDate.setText(Common.convertYYYYtoDD(toDate));

        setActionBarData();

        // Without a connection nothing is fetched on launch: the spinner is hidden and the list
        // stays empty until a to-date is picked.
        if (InternetConnection.tpIsInternetOn(this)) {
            callApiForGetHallStatus();
        } else {
            progressBarAHS.setVisibility(View.GONE);
            Snackbar.make(llRootAHS, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }


        llFromCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(HallStatusActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month+1. Choosing a from-date
                        // also resets the to-date to the same day and sends no request, so the
                        // screen reloads only once a to-date is picked.
                        tvFromDate.setText(Common.getDD_MM_YYYYFormat(day+"/"+(month+1)+"/"+year));
                        fromDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + day );

                        tvToDate.setText(Common.getDD_MM_YYYYFormat(day+"/"+(month+1)+"/"+year));
                        toDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + day);
                    }
                }, c_year, c_mnth, c_date);
                datePickerDialog.show();

            }
        });

        llToCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(HallStatusActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        tvToDate.setText(Common.getDD_MM_YYYYFormat(day+"/"+(month+1)+"/"+year));
                        toDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + day);

                        // Each to-date pick reloads with the current fromDate and the new toDate,
                        // showing the spinner until showData or an error path hides it.
                        if (InternetConnection.tpIsInternetOn(HallStatusActivity.this)) {
                            progressBarAHS.setVisibility(View.VISIBLE);
                            callApiForGetHallStatus();
                        } else {
                            progressBarAHS.setVisibility(View.GONE);
                            Snackbar.make(llRootAHS, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                        }

                    }
                }, c_year, c_mnth, c_date);
                fromDatetoNextFifteenDaysDate(fromDate).getTime();
                // The earliest selectable to-date is the start of the current fromDate, so the
                // range cannot end before it begins; a result of 0 is not applied.
                long minDate= setMinDate(fromDate);
                if (minDate != 0) {
                    datePickerDialog.getDatePicker().setMinDate(minDate);
                }
                datePickerDialog.show();

            }
        });

        // The pickers read these only when they are opened, so setting them after the listeners
        // are registered still works.
        Calendar calendar = Calendar.getInstance();
        c_year = calendar.get(Calendar.YEAR);
        c_mnth = calendar.get(Calendar.MONTH);
        c_date = calendar.get(Calendar.DATE);
    }

    /**
     * Parses the string with the pattern yyyy/MM/dd and returns epoch milliseconds. If parsing
     * fails, convertedDate keeps the Date created just above, so the current time is returned
     * instead.
     */
    private long setMinDate(String s) {
        String inputString = s;
        Date convertedDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
            convertedDate = dateFormat.parse(inputString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate.getTime();

    }

    /**
     * Parses a yyyy/MM/dd string and returns the date 14 days later, with Calendar carrying the
     * sum into the next month or year; for example, day 20 of a 30-day month becomes day 4 of the
     * next. It returns null on a parse error.
     */
    private Date fromDatetoNextFifteenDaysDate(String s) {
       String str_date = s;
       new Date();
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try{
            Date date  = sdf.parse(str_date);
            new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date); //Setting the date to the given date
            cal.add(Calendar.DAY_OF_MONTH,14);

            System.out.println("cal "+cal.getTime());

            sdf = new SimpleDateFormat("yyyy/MM/dd");
            return cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home.
     */
    private void setActionBarData() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.hallTypeStatus));
    }


    private void callApiForGetHallStatus() {
        HashMap param = new HashMap();
        param.put("Domain", "yojnaacademy");
        param.put("isonline", 1);
        param.put("Procedurename", "TrainingPlan.proc_tp_get_hall_occupancy");
        param.put("TableIndex", 0);
        param.put("APIKEY", getResources().getString(R.string.API_KEY));


        JSONArray array_parameters = new JSONArray();
        JSONObject jsonObject_parameters = new JSONObject();
        try {
            jsonObject_parameters.put("@FromDate", fromDate);
            jsonObject_parameters.put("@ToDate", toDate);
            jsonObject_parameters.put("@halltypeid", "NULL");
            jsonObject_parameters.put("@procedurefor", 3);
            array_parameters.put(jsonObject_parameters);
        } catch (JSONException e) {
            progressBarAHS.setVisibility(View.GONE);
            e.printStackTrace();
        }


        param.put("Parameters", array_parameters.toString());

        String rcvpGet_data = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("Url " + rcvpGet_data + " " + param);

        // The response is read as a raw string and parsed here; each failure path shows a toast
        // and hides the spinner.
        aQuery.ajax(rcvpGet_data, param, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                // A null body means no usable reply reached the callback, and that is reported
                // with the server-busy message.
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);

                        // Element 0 carries only the status and message; the hall rows start at
                        // index 1.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String  str_status =  jsonObject.optString("status");
                        System.out.println("status " + str_status+" "+jsonArray.toString());

                        if (str_status.equals("Success")) {

                            if(hallStatusList!=null){
                                hallStatusList.clear();
                            }
                            // The loop starts at 1 to skip the status object; a reply of length 4
                            // yields three HallStatus rows, at indexes 1, 2 and 3.
                            for(int i=1;i<jsonArray.length();i++){
                                System.out.println("Hall jsonArray Length " + jsonArray.length());
                                JSONObject jsonObject_data = jsonArray.getJSONObject(i);

                                HallStatus hallStatus = new HallStatus();
                                // optString gives an empty string for any missing key, so a
                                // partial row still produces a HallStatus object rather than an
                                // exception.
                                hallStatus.setRoomTypeId(jsonObject_data.optString("roomtypeid"));
                                hallStatus.seteRoomTypeName(jsonObject_data.optString("roomtypename"));
                                hallStatus.sethRoomTypeName(jsonObject_data.optString("hroomtypename"));
                                hallStatus.setOccupancy(jsonObject_data.optString("occupancy"));
                                hallStatus.setChairCapacity(jsonObject_data.optString("chaircapacity"));
                                hallStatus.setHallId(jsonObject_data.optString("hallid"));
                                hallStatus.seteRoomCategories(jsonObject_data.optString("roomtypename1"));
                                hallStatus.sethRoomCategories(jsonObject_data.optString("hroomtypename1"));

                                hallStatusList.add(hallStatus);
                            }

                            // Rendering happens only on Success, and showData hides the spinner
                            // itself.
                            showData();

                        } else if (str_status.equals("Error")) {
                            // On Error the server's msg is shown as is, and the previous list and
                            // layout are left untouched.
                            Toast.makeText(HallStatusActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            progressBarAHS.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(HallStatusActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                            progressBarAHS.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(HallStatusActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        progressBarAHS.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(HallStatusActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    progressBarAHS.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showData() {
        // Clears the previous rendering first, so repeated loads do not stack rows; the views are
        // then rebuilt in list order.
        llRootAHS.removeAllViews();

        System.out.println("hallStatusList size--> " + hallStatusList.size());
        for (int i = 0; i < hallStatusList.size(); i++) {
            // A category header is added before the first hall and whenever the room type changes
            if (i == 0) {
                View view_categories = getLayoutInflater().inflate(R.layout.hall_categories_header_layout, null);
                TextView tvCategoriesHCHL = (TextView) view_categories.findViewById(R.id.tvCategoriesHCHL);

                // Language 2 selects the e-prefixed names and any other value selects the
                // h-prefixed ones, both here and for the hall names below.
                if (HomeFragment.currentLanguageSelect == 2) {
                    tvCategoriesHCHL.setText(hallStatusList.get(i).geteRoomCategories());
                } else {
                    tvCategoriesHCHL.setText(hallStatusList.get(i).gethRoomCategories());
                }
                llRootAHS.addView(view_categories);
            } else {

                // A header is added only when the room type differs from the previous row, so the
                // rows are expected to arrive grouped; ids A, A, B, A would give three headers,
                // with A appearing twice.
                if(!hallStatusList.get(i).getRoomTypeId().equals(hallStatusList.get(i-1).getRoomTypeId())){
                    View view_categories = getLayoutInflater().inflate(R.layout.hall_categories_header_layout, null);
                    TextView tvCategoriesHCHL = (TextView) view_categories.findViewById(R.id.tvCategoriesHCHL);
                    if (HomeFragment.currentLanguageSelect == 2) {
                        tvCategoriesHCHL.setText(hallStatusList.get(i).geteRoomCategories());
                    } else {
                        tvCategoriesHCHL.setText(hallStatusList.get(i).gethRoomCategories());
                    }
                    llRootAHS.addView(view_categories);
                }

            }

            View view_hall = getLayoutInflater().inflate(R.layout.adapter_hall_status, null);
            LinearLayout llHallAHS = (LinearLayout) view_hall.findViewById(R.id.llHallAHS);

            TextView  tvSrNoAHS = (TextView) view_hall.findViewById(R.id.tvSrNoAHS);
            TextView  tvHallNameAHS = (TextView) view_hall.findViewById(R.id.tvHallNameAHS);
            TextView  tvHallStatusAHS = (TextView) view_hall.findViewById(R.id.tvHallStatusAHS);

            // Serial numbers run on across groups; with two halls under A and one under B, they
            // read 1, 2, 3.
            tvSrNoAHS.setText((i+1)+"");
            if (HomeFragment.currentLanguageSelect == 2) {
                tvHallNameAHS.setText(hallStatusList.get(i).geteRoomTypeName());
            } else {
                tvHallNameAHS.setText(hallStatusList.get(i).gethRoomTypeName());
            }
            tvHallStatusAHS.setText(hallStatusList.get(i).getOccupancy());
            llRootAHS.addView(view_hall);

            // Final copies per row let each click listener open the hall it was built for.
            final String roomTypeid = hallStatusList.get(i).getRoomTypeId();
            final String hallId = hallStatusList.get(i).getHallId();
            llHallAHS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HallStatusActivity.this,HallDescriptonActivity.class);
                    // fromDate and toDate are read at click time, so a range changed after loading
                    // is what the detail screen receives.
                    intent.putExtra("fromDate",fromDate);
                    intent.putExtra("toDate",toDate);
                    intent.putExtra("roomTypeId",roomTypeid);
                    intent.putExtra("hallId",hallId);
                    startActivity(intent);
                }
            });
        }
        // Reached even for an empty list, leaving the layout empty with the spinner hidden.
        progressBarAHS.setVisibility(View.GONE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hall_status_menu, menu);
        // The menu supplies the homeHSM item handled below.
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still pass through to the superclass, whose result is returned.
        int id = item.getItemId();


        switch (id) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.homeHSM: {
            Intent intent = new Intent(HallStatusActivity.this, HomeFMActivity.class);
            // CLEAR_TOP removes the activities above an existing HomeFMActivity instance, and
            // finish() also closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            break;
        }

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
