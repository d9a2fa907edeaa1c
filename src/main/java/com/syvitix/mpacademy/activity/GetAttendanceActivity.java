/*
 * Shows the participants of one training for a chosen date, lets the user tick pre- and post-lunch
 * attendance and submit it, and can send one text message to every loaded participant. Intent
 * extras fix the training, its allowed date range, a mode flag (openFrom) and the two director
 * ids; openFrom 2 turns the screen into a read-only participant list with the calendar, submit
 * button and message menu hidden. callApiForGetTraineeForAttendanceTableFirst refills the shared
 * attendanceDataList, which the adapter displays and the SMS sender reads; picking a date reruns
 * it. Submission and SMS both post through AQuery and drive one shared progress dialog, pDialog,
 * opened by showProgressDialog and turned into a result by hideProgressDialog.
 */
package com.syvitix.mpacademy.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.Validation;
import com.syvitix.mpacademy.adapter.GetAttendanceActivityAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.AttendanceData;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendanceActivity extends AppCompatActivity {
    /**
     * tvEnterTxtLngth and tvTotalTxt belong to the message dialog and are looked up again each
     * time showDilaogForMessage builds a new dialog.
     */
    TextView tvCalenderIcon, tvCalenderDate, tvSelectAllAGT,
            tvEnterTxtLngth, tvTotalTxt;
    RecyclerView recyclerViewAGT;
    ProgressBar progressBarAGA;
    FloatingActionButton floatingActionButton;
    Typeface font;
    SessionManager sessionManager;
    AQuery aQuery;
    CardView cardViewCalender;
    /**
     * startDate and endDate must be in yyyy/MM/dd form to limit the date picker; attendanceDate is
     * the date sent with both the load and the submit requests.
     */
    String trainingId, trainingName, startDate, endDate, attendanceDate, courseDirectorId, associateCourseDirectorId;
    EditText etMessageASM;

    /**
     * This same list instance is handed to the adapter, so it is only cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    List<AttendanceData> attendanceDataList;
    /**
     * c_year, c_mnth and c_date hold today's date with a zero-based month as Calendar returns it,
     * and seed the picker; openFrom is 1 for attendance entry and 2 for the participant list.
     */
    int c_date, c_mnth, c_year, openFrom;
    CheckBox cbPreeSelectAll, cbPostSelectAll;
    GetAttendanceActivityAdapter getAttendanceActivityAdapter;

    /**
     * One dialog shared by the submit and SMS flows; hideProgressDialog assumes showProgressDialog
     * has already created it.
     */
    SweetAlertDialog pDialog;
    /**
     * Step counter for the progress bar color cycle; it starts at -1 so the first tick lands on
     * case 0.
     */
    private int i = -1;

    /**
     * Form id passed to every UserRights insert check on this screen.
     */
    int formId = 9514;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_attendance);

        // Extras are read without a null check, so the launching intent must carry them; openFrom
        // falls back to 0 when absent, which behaves like attendance mode.
        Bundle bundle = getIntent().getExtras();
        trainingId = bundle.getString("trainingId");
        trainingName = bundle.getString("trainingName");
        startDate = bundle.getString("startDate");
        endDate = bundle.getString("endDate");
        openFrom = bundle.getInt("openFrom");
        courseDirectorId = bundle.getString("courseDirectorId");
        associateCourseDirectorId = bundle.getString("acdId");
        System.out.println("courseDirectorId " + courseDirectorId);

        System.out.println("Start Date " + startDate + "\nEnd Date " + endDate + "\n Training Id " + trainingId);

        cardViewCalender = (CardView) findViewById(R.id.cardViewCalender);
        tvCalenderIcon = (TextView) findViewById(R.id.tvCalenderIcon);
        tvCalenderDate = (TextView) findViewById(R.id.tvCalenderDate);
        tvSelectAllAGT = (TextView) findViewById(R.id.tvSelectAllAGT);
        cbPreeSelectAll = (CheckBox) findViewById(R.id.cbPreeSelectAll);
        cbPostSelectAll = (CheckBox) findViewById(R.id.cbPostSelectAll);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        sessionManager = new SessionManager(GetAttendanceActivity.this);
        progressBarAGA = (ProgressBar) findViewById(R.id.progressBarAGA);
        recyclerViewAGT = (RecyclerView) findViewById(R.id.recyclerViewAGT);

        // Runs after openFrom and trainingName are read, because the title and subtitle depend on
        // them.
        setActionBar();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAGT.setLayoutManager(linearLayoutManager);

        attendanceDataList = new ArrayList<>();

        font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        aQuery = new AQuery(GetAttendanceActivity.this);

        // The adapter is attached before the first load so the load callback's
        // notifyDataSetChanged reaches it.
        getAttendanceActivityAdapter = new GetAttendanceActivityAdapter(GetAttendanceActivity.this, attendanceDataList,
                openFrom, courseDirectorId, associateCourseDirectorId);
        recyclerViewAGT.setAdapter(getAttendanceActivityAdapter);

        // Must run before the initial load below, which sends attendanceDate; without it the first
        // request would carry a null date.
        setCurrentDateOnFromDate();
        tvCalenderIcon.setTypeface(font);

        cardViewCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(GetAttendanceActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the text view
                                tvCalenderDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));

                                attendanceDate = Common.getYYYY_MM_DDFormat(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);

                                if (InternetConnection.tpIsInternetOn(GetAttendanceActivity.this)) {

                                    // The list is hidden and the spinner shown until the reload
                                    // callback makes the list visible again.
                                    recyclerViewAGT.setVisibility(View.GONE);
                                    progressBarAGA.setVisibility(View.VISIBLE);
                                    callApiForGetTraineeForAttendanceTableFirst();

                                } else {

                                    progressBarAGA.setVisibility(View.GONE);

                                    Snackbar.make(recyclerViewAGT, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();


                                }

                            }
                        }, c_year, c_mnth, c_date);
                // If either date fails to parse, the exception is caught and the picker opens
                // without limits; the picker always opens on today's date, not the last date
                // picked.
                Date cDate = new Date();
                Date fDate = new Date();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    cDate = sdf.parse(startDate);
                    fDate = sdf.parse(endDate);
                    datePickerDialog.getDatePicker().setMinDate(cDate.getTime());
                    datePickerDialog.getDatePicker().setMaxDate(fDate.getTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // set DatePickerDialog to show on the mobile screen
                datePickerDialog.show();
            }
        });

        // Initial load for today's date; offline, only the spinner is hidden and a snackbar shown.
        if (InternetConnection.tpIsInternetOn(GetAttendanceActivity.this)) {
            callApiForGetTraineeForAttendanceTableFirst();
        } else {

            progressBarAGA.setVisibility(View.GONE);

            Snackbar.make(recyclerViewAGT, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();

        }

        // These toggles call the adapter's bulk select or clear for the pre-lunch and post-lunch
        // columns according to the box's new state.
        cbPreeSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbPreeSelectAll.isChecked()) {
                    getAttendanceActivityAdapter.selectAllPreeLunch();
                } else {
                    getAttendanceActivityAdapter.unSelectAllPreeLunch();
                }
            }
        });

        cbPostSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbPostSelectAll.isChecked()) {
                    getAttendanceActivityAdapter.selectAllPostLunch();
                } else {
                    getAttendanceActivityAdapter.unSelectAllPostLunch();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submission needs the insert right for formId and the current user type, and then
                // a connection; failing either only shows a snackbar.
                if (UserRights.checkInsertRight(GetAttendanceActivity.this, formId, sessionManager.getUserType())) {
                    if (InternetConnection.tpIsInternetOn(GetAttendanceActivity.this)) {
                        uploadOnServerAPIcall();
                    } else {
                        Snackbar.make(recyclerViewAGT, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(floatingActionButton, getResources().getString(R.string.userRightsMessage), Snackbar.LENGTH_SHORT).show();
                }


            }
        });

        // Only warns: in attendance mode a user without the insert right gets a toast, and nothing
        // is hidden here.
        insertUserRights();

        // The load callback keeps the button hidden in this mode too, since it shows the button
        // only when openFrom is not 2.
        if (openFrom == 2) { //Used for participant list
            cardViewCalender.setVisibility(View.GONE);
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    private void insertUserRights() {
        if (!UserRights.checkInsertRight(GetAttendanceActivity.this, formId, sessionManager.getUserType())) {
            if (openFrom == 1) { //for getAttendanceActivity
                Toast.makeText(this, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one LocaleHelper.onAttach returns before any
        // resources are read, so strings come from that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //Method For Set Current Date On From Date!
    private void setCurrentDateOnFromDate() {

        // Stores today's parts for the picker and sets both the shown date and attendanceDate,
        // adding 1 to the zero-based month as the picker listener does.
        final Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR); // current year
        c_mnth = c.get(Calendar.MONTH); // current month
        c_date = c.get(Calendar.DAY_OF_MONTH); // current day
        tvCalenderDate.setText(Common.getDD_MM_YYYYFormat(c_date + "/" + (c_mnth + 1) + "/" + c_year));
        attendanceDate = Common.getYYYY_MM_DDFormat(c_year + "/" + (c_mnth + 1) + "/" + c_date);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the procedure name and a one-element JSON array of named parameters (training id and
     * date) to Get_Data; the reply is a JSON array whose element 0 carries the status and whose
     * later elements are participant rows.
     */
    private void callApiForGetTraineeForAttendanceTableFirst() {
        HashMap<String, Object> maps = new HashMap<>();

        maps.put("Domain", "yojnaacademy");
        maps.put("isonline", 1);
        maps.put("Procedurename", "TrainingPlan.TP_GetParticipantsAttendance");
        maps.put("TableIndex", 0);
        maps.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject1 = new JSONObject();

        try {

            jsonObject1.put("@TrainingId", trainingId);
            jsonObject1.put("@date", attendanceDate);

            jsonArray.put(jsonObject1);
        } catch (JSONException e) {

            // On a JSON failure the spinner is hidden, but the request below is still sent with
            // whatever parameters were built.
            progressBarAGA.setVisibility(View.GONE);

            e.printStackTrace();
        }

        maps.put("Parameters", jsonArray.toString());
        String api = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        // Logs a copy of the map without the API key; the map sent below keeps it.
        System.out.println("URL  " + api + " " + withoutApiKey(maps));

        aQuery.ajax(api, maps, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {

                    try {

                        // Any non-array body or empty array throws JSONException, caught below,
                        // which only hides the spinner.
                        JSONArray jArray = new JSONArray(object);
                        JSONObject jsonObject = jArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");
                        System.out.println("object " + object + "  Status " + status1);

                        if (status1.equals("Success")) {
                            // Cleared only on Success, so a reload for a new date replaces rows
                            // instead of appending, while Error and unknown statuses leave the
                            // previous rows in place.
                            attendanceDataList.clear();
                            if (jArray.length() > 1) {
                                // Walks from the last element down to 1, skipping the status at 0,
                                // so rows appear in reverse server order; a length of 4 visits 3,
                                // 2, 1.
                                for(int i = jArray.length()-1; i > 0 ; i--) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    AttendanceData attendanceData = new AttendanceData();
                                    attendanceData.setTrainingId(jObject.optString("trainingid"));
                                    attendanceData.setParticipantId(jObject.optString("participantid"));
                                    attendanceData.seteParticipantName(jObject.optString("participantname"));
                                    attendanceData.setDateOfPresence(jObject.optString("dateofpresence"));
                                    // optInt yields 0 for a missing or non-numeric flag, so such
                                    // rows start unticked.
                                    attendanceData.setPreeLunch(jObject.optInt("prelunch"));
                                    attendanceData.setPostLunch(jObject.optInt("postlunch"));
                                    attendanceData.setMobileNo(jObject.optString("mobileno"));
                                    attendanceData.setOnLeave(jObject.optInt("onleave"));

                                    attendanceDataList.add(attendanceData);
                                }

                                progressBarAGA.setVisibility(View.GONE);
                                recyclerViewAGT.setVisibility(View.VISIBLE);
                                // The list was changed in place, so the adapter must be told to
                                // redraw.
                                recyclerViewAGT.getAdapter().notifyDataSetChanged();

                                //This Condition is For Update only for Course Director And Associate Course Director!
                                if (sessionManager.getUserId() != null) {
                                    if (openFrom != 2 && (sessionManager.getUserId().equalsIgnoreCase(courseDirectorId) ||
                                            sessionManager.getUserId().equalsIgnoreCase(associateCourseDirectorId))) {
                                        floatingActionButton.setVisibility(View.VISIBLE);
                                    } else {
                                        floatingActionButton.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                // Only the status element came back: the list has already been
                                // emptied and the no-participant snackbar is shown.
                                progressBarAGA.setVisibility(View.GONE);

                                Snackbar.make(recyclerViewAGT, getResources().getString(R.string.noAnyParticipantRegister), Snackbar.LENGTH_SHORT).show();


                            }

                        } else if (status1.equals("Error")) {

                            progressBarAGA.setVisibility(View.GONE);

                            // The server's own msg text is shown as is, for longer than other
                            // snackbars.
                            String msg = jsonObject.optString("msg");
                            Snackbar.make(recyclerViewAGT, msg, Snackbar.LENGTH_LONG).show();
                        } else {

                            progressBarAGA.setVisibility(View.GONE);
                        }


                    } catch (JSONException e1) {

                        e1.printStackTrace();

                        progressBarAGA.setVisibility(View.GONE);
                    }
                } else {

                    // A null body means AQuery got no usable response, reported as a busy server.
                    progressBarAGA.setVisibility(View.GONE);

                    Snackbar.make(recyclerViewAGT, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();

                }
            }
        });
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Mode 2 titles the screen as the participant list, any other mode as attendance; both
        // show the training name and an up arrow.
        if (openFrom == 2) {
            actionBar.setTitle(getResources().getString(R.string.participantList));
            actionBar.setSubtitle(trainingName);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {

            actionBar.setTitle(getResources().getString(R.string.attendance));
            actionBar.setSubtitle(trainingName);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.get_attendance_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menuMessageGAM);
        // The message item is hidden in participant-list mode, so messages can only be sent from
        // attendance mode.
        if (openFrom == 2) { //used for participantList
            menuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menuMessageGAM:
                // User type "7" is refused messaging with a toast; every other type opens the
                // message dialog.
                if (sessionManager.getUserType().equals("7")) {
                    Toast.makeText(GetAttendanceActivity.this, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                } else {
                    showDilaogForMessage();
                }

                break;

            case R.id.homeGAM:
                // CLEAR_TOP removes activities above an existing home instance, and finish drops
                // this screen as well.
                Intent intent = new Intent(GetAttendanceActivity.this, HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        // The super result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    private void showDilaogForMessage() {
        // A new dialog and view are built on every open, so the text and counter start empty each
        // time.
        AlertDialog alertDialog = new AlertDialog.Builder(GetAttendanceActivity.this).create();
        LayoutInflater layoutInflater = getLayoutInflater();
        View view1 = layoutInflater.inflate(R.layout.alert_send_message, null);

        alertDialog.setView(view1);

        tvEnterTxtLngth = (TextView) view1.findViewById(R.id.tvEnterTxtLngth);
        tvTotalTxt = (TextView) view1.findViewById(R.id.tvTotalTxt);

        etMessageASM = (EditText) view1.findViewById(R.id.etMessageASM);

        etMessageASM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the untrimmed text, while the send step trims it, so "hi " shows 3 though
                // 2 characters are sent.
                tvEnterTxtLngth.setText(String.valueOf(editable.toString().length()));
            }
        });

        //Initialize views of the send message dialog!
        Button btnSendMessageASM = (Button) view1.findViewById(R.id.btnSendMessageASM);

        btnSendMessageASM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input is treated as empty and flagged on the field instead of
                // sending.
                if (Validation.isStringNullOrBlank(etMessageASM.getText().toString().trim())) {
                    etMessageASM.setError(getResources().getString(R.string.pleaseEnterMessage));
                } else {
                    // Needs at least one loaded participant, since their mobile numbers become the
                    // recipients; the dialog is passed on so success can close it.
                    if (attendanceDataList.size() > 0) {
                        callAPiForSendMessage(etMessageASM.getText().toString().trim(), alertDialog);
                    } else {
                        Toast.makeText(GetAttendanceActivity.this, "No Any Participant Mobile Number Available For Send Message.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ImageView ivCloseDialogASM = (ImageView) view1.findViewById(R.id.ivCloseDialogASM);

        ivCloseDialogASM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here discards the typed message; nothing is sent.
                alertDialog.cancel();
            }
        });

        alertDialog.show();

    }

    private void hideSubmitForOtherUserType() {

    }

    /**
     * Posts to Save_Data_WITH_XML the training id, creator and a JSON null branch as Parameters,
     * plus xmlvalue, a JSON array with one object per row returned by the adapter; the progress
     * dialog shown first is turned into a result or cancelled on every path.
     */
    public void uploadOnServerAPIcall() {

        showProgressDialog(getResources().getString(R.string.submittingMessage));

        HashMap<String, Object> maps = new HashMap<>();

        maps.put("Domain", "yojnaacademy");

        maps.put("isonline", 1);
        maps.put("APIKEY", getResources().getString(R.string.API_KEY));
        maps.put("Procedurename", "TrainingPlan.TP_UpdParticipantsAttendance");

        JSONArray parameters = new JSONArray();

        JSONObject jObject = new JSONObject();

        try {
            jObject.put("@TrainingId", trainingId);
            jObject.put("@CreatedBy", sessionManager.getUserId());
            // JSONObject.NULL keeps the key present with a JSON null value, whereas putting a Java
            // null would leave the key out.
            jObject.put("@BranchId", JSONObject.NULL);

            parameters.put(jObject);
        } catch (JSONException e) {
            e.printStackTrace();

            // The dialog turns into an error here, yet the request below is still built and sent.
            hideProgressDialog(1, "Failed!");
        }

        maps.put("Parameters", parameters.toString());
        maps.put("XMLName", "ParticipantsAttendance");
        maps.put("xmlparam", "@ParticipantsAttendance");

        JSONArray jsonArrayXmlValue = new JSONArray();

        List<AttendanceData> checkBoxStatusList = getAttendanceActivityAdapter.returnCheckBoxData();

        // A null list skips this block and sends an empty array; an empty list stops here with a
        // toast and closes the dialog without a request.
        if (checkBoxStatusList != null) {
            if (checkBoxStatusList.size() > 0) {
                System.out.println("checkBoxStatusList size " + checkBoxStatusList.size());
                for (int i = 0; i < checkBoxStatusList.size(); i++) {

                    JSONObject jObjectForXml = new JSONObject();

                    try {
                        jObjectForXml.put("PARTICIPANTID", checkBoxStatusList.get(i).getParticipantId());
                        // Every row is stamped with the currently selected attendanceDate, not
                        // with the dateofpresence it was loaded with.
                        jObjectForXml.put("DATEOFPRESENCE", attendanceDate);

                        jObjectForXml.put("PRELUNCH", checkBoxStatusList.get(i).getPreeLunch());
                        jObjectForXml.put("POSTLUNCH", checkBoxStatusList.get(i).getPostLunch());

                        jsonArrayXmlValue.put(jObjectForXml);
                    } catch (JSONException e) {
                        // A row whose JSON fails is left out and the remaining rows are still
                        // sent.
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(GetAttendanceActivity.this, "List Is Empty!", Toast.LENGTH_SHORT).show();
                pDialog.cancel();
                return;
            }
        }

        maps.put("xmlvalue", jsonArrayXmlValue.toString());
        maps.put("CreatedOnParameter", "");

        System.out.println("jsonArrayXmlValue length " + jsonArrayXmlValue.length());

        String api = getResources().getString(R.string.rcvpUrl) + "Save_Data_WITH_XML";

        System.out.println("Url " + api + " Post Params " + withoutApiKey(maps).toString());
        aQuery.ajax(api, maps, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {

                    try {
                        JSONArray jArray = new JSONArray(object);
                        JSONObject jsonObject = jArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");

                        System.out.println("status " + status1 + " jArray " + jArray.toString());

                        // A Success status turns the dialog into type 2 with the success message;
                        // Error shows the server's msg both in the dialog and in a toast.
                        if (status1.equals("Success")) {

                            hideProgressDialog(2, getResources().getString(R.string.successMessage));

                        } else if (status1.equals("Error")) {

                            String msg = jsonObject.optString("msg");
                            hideProgressDialog(1, msg);
                            Toast.makeText(GetAttendanceActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                        } else {
                            hideProgressDialog(1, "Failed!");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        hideProgressDialog(1, "Failed!");
                    }
                } else {
                    // No response body at all gives the generic failure plus a toast.
                    hideProgressDialog(1, "Failed!");
                    Toast.makeText(GetAttendanceActivity.this, "API not calling !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showProgressDialog(String title) {
        // Cancels any earlier dialog so only one progress dialog is on screen and pDialog always
        // points at the visible one.
        if (pDialog != null) {
            pDialog.cancel();
        }

        pDialog = new SweetAlertDialog(GetAttendanceActivity.this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(title);

        pDialog.show();
        // Not cancellable, so the user leaves it only through the OK button hideProgressDialog
        // adds.
        pDialog.setCancelable(false);

        try {

            // Runs 800 ms with an 800 ms interval; each tick advances the shared counter i and
            // picks that step's bar color, and onFinish puts i back to -1 so the next dialog
            // starts again from case 0.
            new CountDownTimer(800, 800) {
                public void onTick(long millisUntilFinished) {
                    i++;
                    switch (i) {
                        case 0:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                            }
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
                            }
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                            }
                            break;
                        case 3:
                            // This step uses the one-argument getColor on every API level, unlike
                            // the other cases.
                            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_20));
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80));
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color));
                            }
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                            }
                            break;
                    }
                }

                public void onFinish() {
                    i = -1;
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts the trimmed message and a comma-joined list of every loaded participant's mobile
     * number to trg_send_sms; the message dialog stays open unless the server reports Success.
     */
    private void callAPiForSendMessage(String message, AlertDialog alertDialog) {


        showProgressDialog(getResources().getString(R.string.sending));
        HashMap<String, Object> maps = new HashMap<>();

        maps.put("Domain", "yojnaacademy");
        maps.put("isonline", 1);
        maps.put("APIKEY", getResources().getString(R.string.API_KEY));
        maps.put("text", message);

        String numbers = "";

        if (attendanceDataList != null) {
            if (attendanceDataList.size() > 0) {
                System.out.println("checkBoxStatusList size " + attendanceDataList.size());
                for (int i = 0; i < attendanceDataList.size(); i++) {

                    try {
                        // Each number is followed by a comma, so numbers A and B give "A,B," with
                        // a trailing comma; a row that throws is skipped.
                        numbers = numbers.concat(attendanceDataList.get(i).getMobileNo().concat(","));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The caller already checks for a non-empty list; if this branch is reached, the
                // toast shows and the request is still sent with an empty recipient list.
                Toast.makeText(GetAttendanceActivity.this, "No any participant mobile no available.!", Toast.LENGTH_SHORT).show();
            }
        }

        System.out.println("mobileNos " + numbers);

        maps.put("smsto", numbers);

        String api = getResources().getString(R.string.rcvpUrl) + "trg_send_sms";

        System.out.println("Url " + api + " Post Params " + withoutApiKey(maps).toString());
        aQuery.ajax(api, maps, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {

                    try {
                        JSONArray jArray = new JSONArray(object);
                        JSONObject jsonObject = jArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");

                        System.out.println("status " + status1 + " jArray " + jArray.toString());

                        if (status1.equals("Success")) {
                            // The message dialog closes only on success; on failure it stays open
                            // so the text can be sent again.
                            alertDialog.cancel();
                            hideProgressDialog(2, getResources().getString(R.string.successMessage));

                        } else if (status1.equals("Error")) {

                            String msg = jsonObject.optString("msg");
                            hideProgressDialog(1, msg);
                            Toast.makeText(GetAttendanceActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                        } else {
                            hideProgressDialog(1, "Failed!");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        hideProgressDialog(1, "Failed!");
                    }
                } else {
                    hideProgressDialog(1, "Failed!");
                    Toast.makeText(GetAttendanceActivity.this, "API not calling !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns the open progress dialog into a result alert with an OK button; callers pass 1 on
     * failure paths and 2 on success paths as the SweetAlertDialog type, and the parameter i
     * shadows the color-step field.
     */
    private void hideProgressDialog(int i, String title) {
        pDialog.setTitleText(title)
                .setConfirmText("OK")
                .changeAlertType(i);

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // The dialog is non-cancellable, so this OK handler is how the user dismisses the
                // result.
                pDialog.cancel();

            }
        });
    }

    // Copy of the request params without the API key, for logging.
    private HashMap<String, Object> withoutApiKey(HashMap<String, Object> params) {
        // Works on a copy so removing the key for logging does not remove it from the map that is
        // actually posted.
        HashMap<String, Object> copy = new HashMap<>(params);
        copy.remove("APIKEY");
        return copy;
    }
}
