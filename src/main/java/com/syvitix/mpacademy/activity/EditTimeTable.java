/*
 * Lets the user change the faculty and subject of one timetable session and save the change to a
 * remote service. onCreate fills both spinners with the faculty name and subject from the
 * launching intent, so the screen can be submitted unchanged. The search icons call remote search
 * endpoints and replace the spinner contents with the results. The fields facultyName, facultyId
 * and subject are the shared state: intent extras, the faculty search box and spinner selections
 * all write them, and checkValidation reads them before callAPIForUpdateTimeTable posts them.
 */
package com.syvitix.mpacademy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.FacultyAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.FacultyModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTimeTable extends AppCompatActivity {

    /**
     * Dialog of the save call; it shows progress, then hideProgressDialog(int, String) turns it
     * into the result alert, whose confirm button ends the activity.
     */
    SweetAlertDialog pDialog;
    /**
     * Step counter for the progress-bar colour cycle. -1 means no tick has run yet, so the first
     * tick moves it to 0 and picks the first colour; onFinish sets it back to -1.
     */
    private int i = -1;

    Spinner spinnerFacultyAETT,spinnerSubjectAETT;
    EditText etFacultySearchAETT, etSubjectSearchAETT;

    Button btnSubmit,btnCancel;
    CardView cvFacultySearchIcon,cvSubjectsearchIcon;

    Typeface font;
    TextView tvSearchFacultyIconAETT,tvSearchSubjectIconAETT;

    /**
     * Current choice sent on submit. Each starts from an intent extra and is then overwritten by
     * searches and spinner selections; checkValidation refuses to submit while facultyName,
     * facultyId or subject is null.
     */
    String facultyName,subject,facultyId,sessionId,trainingId;
    int formId;
    /**
     * Backing lists for the spinners. subjectList stays the same instance for the life of the
     * activity and each subject search clears and refills it. facultyList only ever holds the name
     * from the intent.
     */
    List<String> facultyList,subjectList;
    /**
     * Rows of the latest successful faculty search. It stays null until then, which tells the
     * faculty spinner listener to keep the faculty id from the intent.
     */
    List<FacultyModal> facultyModalList;
    AQuery aQuery;
    SessionManager sessionManager;
    /**
     * Dialog for the search calls, separate from pDialog. Each search creates a new one, and only
     * the most recent one is dismissed.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_time_table);

        etFacultySearchAETT = (EditText) findViewById(R.id.etFacultySearchAETT);
        spinnerFacultyAETT = (Spinner) findViewById(R.id.spinnerFacultyAETT);

        etSubjectSearchAETT = (EditText) findViewById(R.id.etSubjectSearchAETT);
        spinnerSubjectAETT = (Spinner) findViewById(R.id.spinnerSubjectAETT);

        cvFacultySearchIcon = (CardView) findViewById(R.id.cvFacultySearchIcon);
        cvSubjectsearchIcon = (CardView) findViewById(R.id.cvSubjectsearchIcon);

        tvSearchFacultyIconAETT = (TextView) findViewById(R.id.tvSearchFacultyIconAETT);
        tvSearchSubjectIconAETT = (TextView) findViewById(R.id.tvSearchSubjectIconAETT);

        btnCancel=(Button)findViewById(R.id.btnCancelAETT);
        btnSubmit=(Button)findViewById(R.id.btnSubmitAETT);

        facultyList = new ArrayList<>();
        subjectList = new ArrayList<>();

        sessionManager = new SessionManager(EditTimeTable.this);
        aQuery = new AQuery(EditTimeTable.this);

        // The launching intent must carry these extras. getString returns null for a missing key,
        // and a null faculty name, id or subject later blocks submit in checkValidation.
        Bundle bundle = getIntent().getExtras();
        facultyName = bundle.getString("facultyName");
        facultyId = bundle.getString("facultyId");
        subject = bundle.getString("subject");
        sessionId = bundle.getString("sessionId");
        trainingId = bundle.getString("trainingId");
        formId = bundle.getInt("form_id_tt_edit_icon");
        System.out.println("facultyName "+facultyName+" facultyId "+facultyId+" subject "+subject+ " sessionId "+sessionId);


        font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        tvSearchFacultyIconAETT.setTypeface(font);
        tvSearchSubjectIconAETT.setTypeface(font);

        // Seeding each spinner with the single incoming value makes the current assignment visible
        // and submittable before any search. When the first selection is reported, the faculty
        // listener leaves facultyId alone because facultyModalList is still null, and the subject
        // listener reads index 0, the incoming subject.
        facultyList.add(facultyName);
        spinnerFacultyAETT.setAdapter(new ArrayAdapter<String>(EditTimeTable.this, android.R.layout.simple_spinner_dropdown_item, facultyList));
        spinnerFacultyAETT.setSelection(0);

        subjectList.add(subject);
        spinnerSubjectAETT.setAdapter(new ArrayAdapter<String>(EditTimeTable.this, android.R.layout.simple_list_item_1, subjectList));
        spinnerSubjectAETT.setSelection(0);


        cvFacultySearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etFacultySearchAETT.getText().toString().trim().isEmpty()){
                    Toast.makeText(EditTimeTable.this,getResources().getString(R.string.pleaseEnterFacultyName),Toast.LENGTH_SHORT).show();
                }else{
                    // The typed text replaces facultyName at once, before any result arrives.
                    // facultyId keeps its old value until a row is selected from the results.
                    facultyName=etFacultySearchAETT.getText().toString().trim();
                    callAPIForGetFacultyList(facultyName);
                }
            }
        });

        cvSubjectsearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etSubjectSearchAETT.getText().toString().trim().isEmpty()){
                    Toast.makeText(EditTimeTable.this,getResources().getString(R.string.pleaseEnterSubject),Toast.LENGTH_SHORT).show();
                }else{
                    // Unlike the faculty search, the typed text is not stored here;
                    // callAPIForGetSubjectList uses it as the subject only when the search returns
                    // no rows.
                    String subjectText=etSubjectSearchAETT.getText().toString().trim();
                    callAPIForGetSubjectList(subjectText);
                }
            }
        });

        spinnerFacultyAETT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions index facultyModalList only after a search has set it. The adapter
                // from setListDataOnFacultySpinner is built over that same list, so position p is
                // result row p. Example: with three rows, picking the second gives position 1 and
                // copies geteFacultyName and getFacultyId of row 1.
                if(facultyModalList!=null) {
                    facultyName = facultyModalList.get(position).geteFacultyName();
                    facultyId=facultyModalList.get(position).getFacultyId();
                    System.out.println("facultyName "+facultyName+" fId " +facultyId);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSubjectAETT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // subjectList is the list the current subject adapter shows, whether it holds the
                // incoming subject or search results. The position therefore maps straight to the
                // text that will be submitted.
                subject=subjectList.get(position);
                System.out.println("Subject " +subject);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              checkValidation();
            }
        });

        // The title is set after the listeners are wired; the up arrow it enables is handled in
        // onOptionsItemSelected as a back press.
        setActionBarTitle();
        System.out.println("userId--> "+sessionManager.getUserId());

    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.editTimeTable));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Checks the three shared fields in this order and shows a toast for the first one that is
     * null. The save starts only when all three are set. Blank strings pass, since only null is
     * tested.
     */
    private void checkValidation() {
        if(facultyName==null){
            Toast.makeText(EditTimeTable.this,getResources().getString(R.string.pleaseEnterFacultyName),Toast.LENGTH_SHORT).show();
        }else if(facultyId==null){
            Toast.makeText(EditTimeTable.this,"Id is Null!",Toast.LENGTH_SHORT).show();
        }else if(subject==null){
            Toast.makeText(EditTimeTable.this,getResources().getString(R.string.pleaseSelectSubject),Toast.LENGTH_SHORT).show();
        }else{
            callAPIForUpdateTimeTable(facultyId,subject);
        }
    }

    /**
     * Passes the base context through LocaleHelper.onAttach before the activity uses it, so
     * resources looked up afterward, such as the toast and title strings, come from the context it
     * returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Posts the search text to the faculty search endpoint and, on success, switches the spinner
     * to the returned rows. The reply is a JSON array: element 0 carries status and msg, and later
     * elements are rows. For an array of length 3, the loop reads indexes 1 and 2 and builds two
     * FacultyModal items. Each branch below dismisses the progress dialog, the success branch
     * through setListDataOnFacultySpinner.
     */
    private void callAPIForGetFacultyList(String guestFacultyName) {

        // A fresh list is made for each search so results from earlier searches never pile up. It
        // replaces facultyModalList only once a successful response arrives.
        final List<FacultyModal> newFacultyModalList = new ArrayList<>();
        showProgressDailog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("searchtxt", guestFacultyName);
        params.put("SearchType", "1");
        params.put("AgencyTypeId", "00054");
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        // All endpoints share the rcvpUrl resource as their base, and each call appends its own
        // method name.
        String url = getResources().getString(R.string.rcvpUrl) + "TRG_TTCN_SEARCH_FACULTY";
        System.out.println("Url " + url);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String str_faculty, AjaxStatus status) {
                super.callback(url, str_faculty, status);
                // A null body means no usable reply reached the callback, so the user gets the
                // server-busy message.
                if (str_faculty != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(str_faculty);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("status " + str_status + " " + jsonArray.toString());

                        if (str_status.equals("Success")) {
                            // Index 0 is the status object, so rows start at 1.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                FacultyModal facultyModal = new FacultyModal();

                                facultyModal.sethFacultyName(jsonObject1.optString("hguestfacultyname"));
                                facultyModal.seteFacultyName(jsonObject1.optString("guestfacultyname"));
                                facultyModal.setFacultyId(jsonObject1.optString("guestfacultyid"));
                                newFacultyModalList.add(facultyModal);
                            }
                            // The field is replaced only here. Failed or malformed searches keep
                            // the previous results, so their positions still match the spinner.
                            facultyModalList = newFacultyModalList;
                            setListDataOnFacultySpinner(facultyModalList);

                        } else if (str_status.equals("Error")) {
                            hideProgressDialog();
                            Toast.makeText(EditTimeTable.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

                        } else {
                            hideProgressDialog();
                            Toast.makeText(EditTimeTable.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply, including an empty array that has no element 0, ends
                        // here; it only closes the dialog and shows no message.
                        hideProgressDialog();
                    }

                } else {
                    hideProgressDialog();
                    Toast.makeText(EditTimeTable.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Installs a new FacultyAdapter over the given list, then closes the search progress dialog.
     * The list passed in is the one stored in facultyModalList, which keeps the selection
     * listener's positions in step with the spinner rows.
     */
    private void setListDataOnFacultySpinner(List<FacultyModal> facultyModalListN){

        FacultyAdapter facultyAdapter=new FacultyAdapter(EditTimeTable.this,facultyModalListN);
        spinnerFacultyAETT.setAdapter(facultyAdapter);
        hideProgressDialog();

    }

    /**
     * The reply has the same layout as the faculty search: status in element 0, then rows. The
     * parameter shadows the subject field, which is why the field is reached through
     * EditTimeTable.this below.
     */
    private void callAPIForGetSubjectList(String subject) {

        showProgressDailog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("searchtxt", subject);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        String url = getResources().getString(R.string.rcvpUrl) + "TRG_TTCN_SEARCH_SUBJECT";
        System.out.println("Url " + url);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String str_faculty, AjaxStatus status) {
                super.callback(url, str_faculty, status);
                if (str_faculty != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(str_faculty);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("status " + str_status + " " + jsonArray.toString());

                        if (str_status.equals("Success")) {
                            // No matches returned: keep the typed text as the only subject
                            if(jsonArray.length()==1){
                              // A reply of length 1 has only the status object. The spinner then
                              // shows the single typed subject, and the field is set here directly
                              // instead of waiting for a selection.
                              EditTimeTable.this.subject=etSubjectSearchAETT.getText().toString().trim();
                              subjectList.clear();
                              subjectList.add(EditTimeTable.this.subject);
                            }else {
                                // Clearing the shared list before refilling keeps only this
                                // search's subjects. For a reply of length 4, the spinner gets
                                // three entries read from search_subject.
                                subjectList.clear();
                                for (int i = 1; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    subjectList.add(jsonObject1.optString("search_subject"));
                                }
                            }
                            setListDataOnSubjectSpinner(subjectList);
                        }else if(str_status.equals("Error")){
                            hideProgressDialog();
                            Toast.makeText(EditTimeTable.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        } else{
                            hideProgressDialog();
                            Toast.makeText(EditTimeTable.this,getResources().getString(R.string.failled),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }else{
                    hideProgressDialog();
                    Toast.makeText(EditTimeTable.this,getResources().getString(R.string.serverBuzyError),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The adapter is rebuilt over subjectList even though it is the same instance, so the spinner
     * shows the cleared and refilled contents.
     */
    private void setListDataOnSubjectSpinner(List<String> subjectList) {
        hideProgressDialog();
        spinnerSubjectAETT.setAdapter(new ArrayAdapter<String>(EditTimeTable.this, android.R.layout.simple_list_item_1, subjectList));
    }

    /**
     * Creates a new ProgressDialog on each call and keeps only the latest in progressDialog, which
     * is the one hideProgressDialog() dismisses.
     */
    private void showProgressDailog() {
      progressDialog=new ProgressDialog(EditTimeTable.this);
      progressDialog.setMessage(getResources().getString(R.string.loading));
      progressDialog.show();
    }

    /**
     * The null check covers a dismiss before any show. dismiss is wrapped so that an exception
     * from it, such as one thrown when the dialog's window is gone, is printed instead of escaping
     * the network callback.
     */
    private void hideProgressDialog() {
        if(progressDialog!=null){
            try{
                progressDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_time_table_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home item clears the activities above HomeFMActivity in the task and closes this one.
     * The up arrow acts as back. Both cases still fall through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.homeETTM:
                Intent homeIntent = new Intent(EditTimeTable.this, HomeFMActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                break;
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a generic save request. Procedurename names the stored procedure, and Parameters is a
     * one-element JSON array of named procedure arguments. xmlvalue is a one-element array holding
     * the row described by XMLparam and XMLName. The session id goes into both parts; the faculty
     * id and subject go only into the row. The reply uses the same layout as the searches, with
     * status in element 0.
     */
    private void callAPIForUpdateTimeTable(String facultyId,String subject) {

        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_upd_faculty_time_table");

        JSONArray param = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@Trainingid",trainingId );
            jsonObject.put("@procedurefor",1);
            jsonObject.put("@sessionid",sessionId );
            jsonObject.put("@createdby", sessionManager.getUserId());
            jsonObject.put("@createdon", Common.tpCurrentDateTime());

            param.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", param.toString());
        params.put("XMLparam", "@TrainingScheduleXML");
        params.put("XMLName", "TrainingSchedule");

        JSONArray jsonArrayXmlValue = new JSONArray();
        JSONObject jsonObjectXMLvalue = new JSONObject();
        try {
            jsonObjectXMLvalue.put("TTTTT_SESSION_ID", sessionId);
            jsonObjectXMLvalue.put("TTTTT_FACULTYID", facultyId);
            jsonObjectXMLvalue.put("TTTTT_CONTENT_DESC", subject);

            jsonArrayXmlValue.put(jsonObjectXMLvalue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("xmlvalue", jsonArrayXmlValue.toString());
        params.put("CreatedOnParameter", "");

        System.out.println("jsonArrayXmlValue length " + jsonArrayXmlValue.length());
        String url = getResources().getString(R.string.rcvpUrl) + "Save_Data_WITH_XML";
        System.out.println("Url " + url);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String str_session, AjaxStatus status) {
                super.callback(url, str_session, status);
                if(str_session!=null){
                    try {
                        JSONArray jsonArray = new JSONArray(str_session);
                        final JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());

                        if (str_status.equals("Success")) {
                            // Stores 1 through SessionManager.setTimeTableUpdate before showing
                            // success; no other outcome writes it.
                            sessionManager.setTimeTableUpdate(1);
                            // Every outcome, including a parse failure or a null body, turns
                            // pDialog into an alert. Its confirm button closes the activity, so
                            // pressing OK always leaves the screen.
                            hideProgressDialog(SweetAlertDialog.SUCCESS_TYPE, getResources().getString(R.string.successMessage));

                        } else if (str_status.equals("Error")) {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE,jsonObject.optString("msg"));

                        } else {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE,"Failed!");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE,e.toString());
                    }

                }else {
                    hideProgressDialog(SweetAlertDialog.ERROR_TYPE,"API not Calling.!");
                }
            }
        });
    }

    /**
     * Cancels any earlier save dialog so only one is on screen, then shows a progress alert. With
     * setCancelable(false), the back key cannot close it, so it stays until
     * hideProgressDialog(int, String) replaces its content. The CountDownTimer recolours the
     * progress bar on each tick, stepping the shared counter i through cases 0 to 6; larger values
     * leave the colour unchanged.
     */
    private void showProgressDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
        pDialog = new SweetAlertDialog(EditTimeTable.this, SweetAlertDialog.PROGRESS_TYPE);

        pDialog.setTitleText("Loading");
        pDialog.show();
        pDialog.setCancelable(false);
        try {
            new CountDownTimer(800, 800) {
                public void onTick(long millisUntilFinished) {
                    // you can change the progress bar color by ProgressHelper every 800 millis
                    i++;
                    switch (i) {
                        case 0:
                            // Resources.getColor(int, Theme) exists only from API 23 (M); older
                            // devices use the one-argument form.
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
                            // This case uses the one-argument getColor on every API level.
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

                // Resetting to -1 lets the next timer start its colour cycle again from case 0.
                public void onFinish() {
                    i = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the progress dialog as the result alert: changeAlertType switches its icon to success
     * or error, and the message becomes its title. It relies on pDialog having been created by
     * showProgressDialog. The confirm listener cancels the dialog and finishes the activity.
     */
    private void hideProgressDialog(int dialogType,String message) {
        pDialog.setTitleText(message)
                .setConfirmText("OK")
                .changeAlertType(dialogType);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.cancel();
                finish();
            }
        });
    }

}
