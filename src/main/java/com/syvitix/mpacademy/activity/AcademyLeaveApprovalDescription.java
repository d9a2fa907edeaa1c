/*
 * Shows one leave request passed in by the launching screen and lets an authorised user approve
 * it, unapprove it or forward it to another employee, or view its attachment. The request arrives
 * as a serialized LeaveApprovalModal plus an int "status" extra; that extra decides whether the
 * date, remark and action controls are editable or locked in read-only mode. Approve and unapprove
 * go through validation, which picks a status code and calls callApiForApproveLeaveRequest;
 * forward first opens a dialog whose designation and employee spinners are filled by two chained
 * Get_Data requests before the same save call runs. Every save posts to Save_Data, and
 * hideProgressDialog turns the progress dialog into a result dialog whose OK button closes the
 * screen. The attachment is fetched as a Base64 string, written to external storage and handed to
 * another app to display.
 */
package com.syvitix.mpacademy.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.syvitix.mpacademy.adapter.SpinnerEmpAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.DesignationDataModal;
import com.syvitix.mpacademy.modal.LeaveApprovalModal;
import com.syvitix.mpacademy.modal.SpinnerAdapter;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Holds all its working state in instance fields shared across callbacks: fromDate, toDate, remark
 * and forwardId are written by the pickers, the validation and the spinners, and read later by
 * callApiForApproveLeaveRequest when the request is built.
 */
public class AcademyLeaveApprovalDescription extends AppCompatActivity {

    /**
     * Read-only labels that show the request exactly as it was submitted; tvFromDateLAD and
     * tvToDateLAD are also the baseline that validation compares the edited dates against.
     */
    TextView tvParticipantNameLAD, tvTrainingNameLAD, tvTrainingCodeLAD, tvReasonForLeaveLAD,
            tvFromDateLAD, tvToDateLAD;
    EditText etFromDateLAD, etToDateLAD, etRemarkLAD;
    Button btnApproveLAD, btnForwardLAD,btnUnApprove, btnViewAttachmentAALAD;
    LinearLayout llBtn;
    /**
     * fromDate and toDate hold the dates in the form sent to the server, kept apart from the
     * dd/MM/yyyy text in the edit fields; remark starts empty and is filled only after validation
     * accepts the remark field.
     */
    String fromDate, toDate, remark = "", trainingId, leaveId;
    /**
     * Step counter for the progress-bar colour switch in showProgressDialog; it starts at -1 so
     * the first tick lands on case 0.
     */
    private int i = -1;
    TextInputLayout textInputLayoutRemark;
    LeaveApprovalModal leaveApprovalModal;
    SessionManager sessionManager;
    AQuery aQuery;
    SweetAlertDialog pDialog;
    Context context;
    ProgressDialog progressDialog;
    private static final int PERMISSION_REQUEST_CODE = 1;
    String forwardId;
    Spinner sp_alert_designation_acfi, sp_alert_employee_acfi;
    ProgressBar pb_alert_acfi;
    List<DesignationDataModal> designationDataModalList;
    List<DesignationDataModal> employeeDataModalList;
    /**
     * Status code that the approve and unapprove buttons hand to validation: 1 for approve, 9 for
     * unapprove.
     */
    int status = 1;
    /**
     * Copy of the "status" intent extra, defaulting to 0 when the extra is absent; only 4 and 0
     * unlock editing and the action buttons.
     */
    int st = 0;
    /**
     * Form id passed to UserRights.checkInsertRight on every action and on screen start.
     */
    int formId = 9511;

    /**
     * Reads the extras, binds the views, fills them, and then wires the listeners according to st;
     * st has to be read before setDataOnTextView runs because that method uses it to choose which
     * dates to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academy_leave_approval_description);
        Intent intent = getIntent();
        leaveApprovalModal = (LeaveApprovalModal) intent.getSerializableExtra("leaveApprovalModal");
        st =intent.getIntExtra("status",0);
        tvParticipantNameLAD = (TextView) findViewById(R.id.tvParticipantNameLAD);
        tvTrainingNameLAD = (TextView) findViewById(R.id.tvTrainingNameLAD);
        tvTrainingCodeLAD = (TextView) findViewById(R.id.tvTrainingCodeLAD);
        tvReasonForLeaveLAD = (TextView) findViewById(R.id.tvReasonForLeaveLAD);
        tvFromDateLAD = (TextView) findViewById(R.id.tvFromDateLAD);
        tvToDateLAD = (TextView) findViewById(R.id.tvToDateLAD);
        etFromDateLAD = (EditText) findViewById(R.id.etFromDateLAD);
        etToDateLAD = (EditText) findViewById(R.id.etToDateLAD);
        etRemarkLAD = (EditText) findViewById(R.id.etRemarkLAD);
        btnApproveLAD = (Button) findViewById(R.id.btnApproveLAD);
        btnForwardLAD = (Button) findViewById(R.id.btnForwardLAD);
        btnUnApprove=(Button)findViewById(R.id.btnUnApprove);
        btnViewAttachmentAALAD = (Button) findViewById(R.id.btnViewAttachmentAALAD);
        textInputLayoutRemark = (TextInputLayout) findViewById(R.id.textInputLayoutRemark);
        llBtn = (LinearLayout) findViewById(R.id.llBtn);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.leaveApprovalDescription));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Runs before context, sessionManager and aQuery are assigned, so setDataOnTextView must
        // not rely on any of them.
        setDataOnTextView();
        context = this;
        // Today's day, month and year are captured once and become the initial selection of both
        // date pickers, not the dates already in the fields.
        Calendar calendar = Calendar.getInstance();
        final int cDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int cMonth = calendar.get(Calendar.MONTH);
        final int cYear = calendar.get(Calendar.YEAR);
        sessionManager = new SessionManager(this);
        aQuery = new AQuery(this);

        // Runtime permission requests apply only from Android 6.0 (API 23); earlier versions grant
        // manifest permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!checkPermission()) {
                requestPermission();
            }
        }
        // The attachment button shows only when the request carries a non-empty document path.
        if (leaveApprovalModal.getDocString() == null || leaveApprovalModal.getDocString().equals("")) {
            btnViewAttachmentAALAD.setVisibility(View.GONE);
        } else {
            btnViewAttachmentAALAD.setVisibility(View.VISIBLE);
        }

        // Editable mode: the dates can be changed, a remark is required, and the approve, forward
        // and unapprove buttons are active.
        if (st==4 || st==0) {
            etFromDateLAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker reports monthOfYear zero-based, so monthOfYear 2 becomes 3
                    // (March) before the date is formatted.
                    DatePickerDialog fromDatePickerDialog = new DatePickerDialog(AcademyLeaveApprovalDescription.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The field shows the date for display, while fromDate gets the
                            // server-side format through a separate Common call; both must stay in
                            // step because validation reads one and the save reads the other.
                            etFromDateLAD.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));
                            fromDate = Common.getYYYY_MM_DDFormat(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    }, cYear, cMonth, cDay);
                    fromDatePickerDialog.show();
                }
            });
            etToDateLAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog toDatePickerDialog = new DatePickerDialog(AcademyLeaveApprovalDescription.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            etToDateLAD.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));
                            toDate = Common.getYYYY_MM_DDFormat(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                            // Warns right away when the new range is rejected by
                            // Common.checkDates, but still keeps the chosen date; validation
                            // checks the range again before anything is sent.
                            if (!Common.checkDates(fromDate, toDate)) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, cYear, cMonth, cDay);
                    toDatePickerDialog.show();
                }
            });
            // Approve keeps the request's existing forward employee, so the saved record does not
            // lose its @fwd_empid value.
            btnApproveLAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action checks insert rights, then connectivity, and only then runs
                    // validation, so a user without rights never gets as far as a network call.
                    if (UserRights.checkInsertRight(AcademyLeaveApprovalDescription.this, formId, sessionManager.getUserType())) {
                        if (InternetConnection.tpIsInternetOn(AcademyLeaveApprovalDescription.this)) {
                            forwardId = leaveApprovalModal.getFwdEmpId();
                            status =1;
                            validation(status);
                        } else {
                            Snackbar.make(btnApproveLAD, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Forward runs its own copy of the date and remark checks instead of calling
            // validation, because its save is sent only after an employee is chosen in the dialog.
            btnForwardLAD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserRights.checkInsertRight(AcademyLeaveApprovalDescription.this, formId, sessionManager.getUserType())) {
                        if (InternetConnection.tpIsInternetOn(AcademyLeaveApprovalDescription.this)) {
                            // Compares the server-format dates, so a range changed through the
                            // pickers is checked in the same way as the original one.
                            if (Common.checkDates(fromDate, toDate)) {
                                if (Validation.isStringNullOrBlank(etRemarkLAD.getText().toString().trim())) {
                                    textInputLayoutRemark.setError(getResources().getString(R.string.recommendationIsEmpty));
                                    textInputLayoutRemark.requestFocus();
                                } else {
                                    textInputLayoutRemark.setErrorEnabled(false);
                                    remark = etRemarkLAD.getText().toString().trim();
                                    System.out.println("fromDate " + fromDate + " toDate " + toDate + " remark " + remark);
                                    if (InternetConnection.tpIsInternetOn(AcademyLeaveApprovalDescription.this)) {
                                        // The dialog has to be built first: it creates
                                        // pb_alert_acfi and the two spinners that the designation
                                        // request's callback fills.
                                        openDialogForSelectFwdId();
                                        callAPiForGetDesigantion();
                                    } else
                                        Toast.makeText(AcademyLeaveApprovalDescription.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
                        } else
                            Snackbar.make(btnApproveLAD, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Unapprove follows the same path as approve but with status 9, which validation
            // passes through unchanged instead of deciding between 1 and 2.
            btnUnApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (UserRights.checkInsertRight(AcademyLeaveApprovalDescription.this, formId, sessionManager.getUserType())) {
                        if (InternetConnection.tpIsInternetOn(AcademyLeaveApprovalDescription.this)) {
                            forwardId = leaveApprovalModal.getFwdEmpId();
                            status =9;
                            validation(status);
                        } else {
                            Snackbar.make(btnApproveLAD, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            // Read-only mode: the action buttons are hidden and the date and remark fields no
            // longer respond to taps or text input.
            llBtn.setVisibility(View.GONE);

            // setInputType(0) also stops a soft keyboard from opening for the from-date field.
            etFromDateLAD.setFocusable(false);
            etFromDateLAD.setInputType(0);
            etFromDateLAD.setClickable(false);
            etFromDateLAD.setLongClickable(false);

            etToDateLAD.setFocusable(false);
            etToDateLAD.setClickable(false);
            etToDateLAD.setLongClickable(false);

            // Shows the remark saved with the earlier decision in place of an empty input.
            etRemarkLAD.setText(leaveApprovalModal.getRemarkAU());
            etRemarkLAD.setFocusable(false);
            etRemarkLAD.setLongClickable(false);
        }
        // The attachment listener is set in both modes, so an attachment can be viewed even when
        // the request is read-only.
        btnViewAttachmentAALAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (InternetConnection.tpIsInternetOn(AcademyLeaveApprovalDescription.this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkPermission()) {
                                requestPermission();
                            }
                        }
                        // The download starts even when the permission prompt has only just been
                        // shown; it does not wait for the user's answer.
                        callAPIforGetBase64String(leaveApprovalModal.getDocString(), leaveApprovalModal.getDocType());

                    } else {
                        Toast.makeText(context, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only warns the user; the buttons stay enabled because every action repeats the rights
        // check.
        insertUserRights();
    }


    /**
     * Shows the rights message as soon as the screen opens if the user lacks insert rights for
     * formId.
     */
    private void insertUserRights() {
        if (!UserRights.checkInsertRight(AcademyLeaveApprovalDescription.this, formId, sessionManager.getUserType())) {
            Toast.makeText(context, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when both storage-write and camera permissions are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(AcademyLeaveApprovalDescription.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(AcademyLeaveApprovalDescription.this, CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests both permissions in one prompt under PERMISSION_REQUEST_CODE, which
     * onRequestPermissionsResult matches on.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(AcademyLeaveApprovalDescription.this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Handles the answer to requestPermission; the results arrive in the same order as the request
     * array, storage first and camera second.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, so nothing is shown.
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted && cameraAccepted) {
                        Toast.makeText(AcademyLeaveApprovalDescription.this, "Permission Granted, Now you can use External Storage and camera.", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AcademyLeaveApprovalDescription.this, "Permission Denied, You cannot use External Storage and camera.", Toast.LENGTH_SHORT).show();

                        // After a denial, the explanation dialog appears only when the system says
                        // a rationale should be shown for storage; if the user chose never to be
                        // asked again, no further prompt follows.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * Plain two-button dialog; Cancel has no listener and only closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(AcademyLeaveApprovalDescription.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Builds the forward dialog; the spinners start empty and are filled in two steps, first
     * designations by callAPiForGetDesigantion and then employees for the chosen designation by
     * callAPIForEmployee.
     */
    private void openDialogForSelectFwdId() {
        final android.support.v7.app.AlertDialog alertSelectFwdId = new android.support.v7.app.AlertDialog.Builder(this).create();
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.alert_complaint_fwd_id, null);
        pb_alert_acfi = (ProgressBar) view.findViewById(R.id.pb_alert_acfi);
        sp_alert_designation_acfi = (Spinner) view.findViewById(R.id.sp_alert_designation_acfi);
        sp_alert_employee_acfi = (Spinner) view.findViewById(R.id.sp_alert_employee_acfi);
        Button btnCancelSC = (Button) view.findViewById(R.id.btn_cancel_acfi);
        Button btnSendSC = (Button) view.findViewById(R.id.btn_send_acfi);
        // The dialog cannot be dismissed by tapping outside or pressing back, only with its own
        // Cancel or Send buttons.
        alertSelectFwdId.setView(view);
        btnSendSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forwardId is null only when the latest employee request came back with no rows;
                // otherwise it holds the selected employee, or, before any selection, the value it
                // already had.
                if (forwardId == null) {
                    Toast.makeText(AcademyLeaveApprovalDescription.this, getResources().getString(R.string.please_select_employee_name), Toast.LENGTH_SHORT).show();
                } else {
                    if (InternetConnection.tpIsInternetOn(AcademyLeaveApprovalDescription.this)) {
                        // The status is taken from the request's forward status, not from the
                        // status field, so approval and forward produce different records.
                        callApiForApproveLeaveRequest(leaveApprovalModal.getFwdStatus());
                        alertSelectFwdId.cancel();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btnCancelSC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertSelectFwdId.cancel();
            }
        });
        alertSelectFwdId.setCancelable(false);
        alertSelectFwdId.show();
        // Once the adapter is in place, the spinner reports its first item as selected, which
        // starts the employee fetch for that designation without a tap.
        sp_alert_designation_acfi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (InternetConnection.tpIsInternetOn(AcademyLeaveApprovalDescription.this)) {
                    // The position indexes designationDataModalList directly; this matches because
                    // the adapter was built from that same list.
                    callAPIForEmployee(designationDataModalList.get(position).getDesignationId());
                } else {
                    Toast.makeText(AcademyLeaveApprovalDescription.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each employee selection replaces forwardId, so the last one chosen before Send is what
        // goes into @fwd_empid.
        sp_alert_employee_acfi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                forwardId = employeeDataModalList.get(position).getEmployeeId();
                System.out.println("forwardId " + forwardId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the designation list from Get_Data through a stored procedure that takes no
     * parameters, and hands it to the designation spinner.
     */
    private void callAPiForGetDesigantion() {
        // A new list is created on every call, so an earlier response never mixes into the new
        // one.
        designationDataModalList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("Procedurename", "yuser.proc_hr_tbl_charge_master");
        map.put("TableIndex", 0);
        map.put("APIKEY", getResources().getString(R.string.API_KEY));
        // JSONObject.NULL is sent because this procedure takes no parameters, unlike the employee
        // request, which sends a JSON array.
        map.put("Parameters", JSONObject.NULL);
        final String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        // The callback runs on the main thread, so it can update the spinner and snackbars
        // directly.
        aQuery.ajax(Url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        // The reply is a JSON array: element 0 carries "status" and, on error,
                        // "msg"; the data rows follow from index 1.
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String statusGet = jsonObject.optString("status");
                        System.out.println("URL  " + Url);
                        System.out.println("object Designation--> " + object + "  Status " + statusGet);

                        if (statusGet.equals("Success")) {
                            // Length 1 means a successful reply with no rows; the spinner is still
                            // set below with an empty list, and that call also hides the progress
                            // bar.
                            if (jsonArray.length() > 1) {
                                // The loop starts at 1 to skip the status element; for example, a
                                // reply of length 4 gives three designations.
                                for (int j = 1; j < jsonArray.length(); j++) {
                                    JSONObject jobj = jsonArray.getJSONObject(j);
                                    DesignationDataModal designationDataModal = new DesignationDataModal();
                                    designationDataModal.seteDesignation(jobj.optString("thcm_name"));
                                    designationDataModal.sethDesignation(jobj.optString("thcm_hname"));
                                    designationDataModal.setDesignationId(jobj.optString("thcm_id"));
                                    designationDataModalList.add(designationDataModal);
                                }
                            } else {
                                Toast.makeText(AcademyLeaveApprovalDescription.this, getResources().getString(R.string.complaintTypeNotAvailable), Toast.LENGTH_SHORT).show();
                            }
                            setDataOnSpinner(designationDataModalList);

                        } else if (statusGet.equals("Error")) {
                            pb_alert_acfi.setVisibility(View.GONE);
                            Snackbar.make(btnForwardLAD, jsonObject.optString("msg"), Snackbar.LENGTH_LONG).show();
                        } else {
                            pb_alert_acfi.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_alert_acfi.setVisibility(View.GONE);
                    }
                } else {
                    pb_alert_acfi.setVisibility(View.GONE);
                    Snackbar.make(btnForwardLAD, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Attaching the adapter is what causes the spinner to select its first item and so starts the
     * employee fetch.
     */
    private void setDataOnSpinner(List<DesignationDataModal> designationDataModalList) {
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(AcademyLeaveApprovalDescription.this, designationDataModalList);
        sp_alert_designation_acfi.setAdapter(spinnerAdapter);
        pb_alert_acfi.setVisibility(View.GONE);
    }

    /**
     * Fetches the employees holding the given designation as of today's date, and fills the
     * employee spinner with them.
     */
    private void callAPIForEmployee(String designationId) {
        pb_alert_acfi.setVisibility(View.VISIBLE);
        // Cleared at the start so that a failed or empty reply does not leave the previous
        // designation's employees behind.
        employeeDataModalList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("Procedurename", "DMS.proc_dms_Get_employee_to_forward_doc");
        map.put("TableIndex", 0);
        map.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Parameters go as a one-element JSON array of @-prefixed names, the same form the
            // save request uses.
            jsonObject.put("@EffectiveDate", Common.tpCurrentDate());
            jsonObject.put("@withleft", "0");
            jsonObject.put("@charge", designationId);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a string, unlike the JSONObject.NULL used in the designation request.
        map.put("Parameters", jsonArray.toString());
        final String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        aQuery.ajax(Url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String statusGet = jsonObject.optString("status");
                        System.out.println("URL  " + Url);
                        System.out.println("object Employee--> " + object + "  Status " + statusGet);

                        if (statusGet.equals("Success")) {
                            // Rows from index 1 hold agencyname, hagencyname and agencyid, which
                            // are stored in DesignationDataModal's employee fields.
                            if (jsonArray.length() > 1) {
                                for (int j = 1; j < jsonArray.length(); j++) {
                                    JSONObject jobj = jsonArray.getJSONObject(j);
                                    DesignationDataModal employeeDataModal = new DesignationDataModal();
                                    employeeDataModal.seteEmployeeName(jobj.optString("agencyname"));
                                    employeeDataModal.sethEmployeeName(jobj.optString("hagencyname"));
                                    employeeDataModal.setEmployeeId(jobj.optString("agencyid"));
                                    employeeDataModalList.add(employeeDataModal);
                                }
                            } else {
                                // With no employees returned, forwardId is cleared so the Send
                                // button refuses to submit a forward to an employee from an
                                // earlier designation.
                                forwardId = null;
                                Toast.makeText(AcademyLeaveApprovalDescription.this, getResources().getString(R.string.no_any_employee), Toast.LENGTH_SHORT).show();
                            }
                            // Called on success even with an empty list, so the spinner is cleared
                            // and the progress bar hidden.
                            setDataOnEmpSpinner(employeeDataModalList);
                        } else if (statusGet.equals("Error")) {
                            pb_alert_acfi.setVisibility(View.GONE);
                            Snackbar.make(btnForwardLAD, jsonObject.optString("msg"), Snackbar.LENGTH_LONG).show();
                        } else {
                            pb_alert_acfi.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_alert_acfi.setVisibility(View.GONE);
                    }
                } else {
                    pb_alert_acfi.setVisibility(View.GONE);
                    Snackbar.make(btnForwardLAD, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the employee list and hides the progress bar that callAPIForEmployee turned on.
     */
    private void setDataOnEmpSpinner(List<DesignationDataModal> employeeDataModalList) {
        SpinnerEmpAdapter spinnerEmpAdapter = new SpinnerEmpAdapter(AcademyLeaveApprovalDescription.this, employeeDataModalList);
        sp_alert_employee_acfi.setAdapter(spinnerEmpAdapter);
        pb_alert_acfi.setVisibility(View.GONE);
    }

    /**
     * Downloads the attachment as Base64 from TRG_GET_IMG_DATA under a modal progress dialog, then
     * passes it to convertBaseToFile with a file name whose extension comes from docType.
     */
    private void callAPIforGetBase64String(String fileAddress, final String docType) {
        System.out.println("fileAddress " + fileAddress + " docType " + docType);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.download));
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("fileName", fileAddress);
        map.put("APIKEY", getResources().getString(R.string.API_KEY));
        // The URL is built through context, which onCreate sets before any button can be pressed.
        final String Url = context.getResources().getString(R.string.rcvpUrl) + "TRG_GET_IMG_DATA";
        System.out.println("URL  " + Url);
        aQuery.ajax(Url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String statusGet = jsonObject.optString("status");
                        System.out.println("object " + object + "  Status " + statusGet);
                        if (statusGet.equals("Success")) {
                            String string = jsonObject.optString("basestring");
                            // Each name comes from Common.unikId, so a repeated download writes a
                            // new file instead of overwriting an earlier one.
                            String docName = Common.unikId() + ".pdf";
                            // Types "1" and "2" are both saved as .jpeg and later opened as
                            // image/jpeg.
                            if (docType.equals("1") || docType.equals("2")) {
                                String jpegName = Common.unikId() + ".jpeg";
                                try {
                                    convertBaseToFile(string, jpegName, docType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Types "3" to "7" map to pdf, docx, xls, ppt and txt; any other
                                // value keeps the .pdf name set above.
                                if (docType.equals("3")) {
                                    docName = Common.unikId() + ".pdf";
                                } else if (docType.equals("4")) {
                                    docName = Common.unikId() + ".docx";
                                } else if (docType.equals("5")) {
                                    docName = Common.unikId() + ".xls";
                                } else if (docType.equals("6")) {
                                    docName = Common.unikId() + ".ppt";
                                } else if (docType.equals("7")) {
                                    docName = Common.unikId() + ".txt";
                                }
                                try {
                                    convertBaseToFile(string, docName, docType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                }
                            }
                            // Dismissed once the file has been written and the viewer has been
                            // launched, whatever the outcome of either step.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        } else if (statusGet.equals("Error")) {
                            progressDialog.dismiss();
                            Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(AcademyLeaveApprovalDescription.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Decodes the Base64 text and writes it to a fresh file in the TPDOWNLOADS folder of external
     * storage, then opens it; each step catches its own exceptions, so a failure in one step does
     * not stop the later ones.
     */
    private void convertBaseToFile(String string, String docNme, String docType) {
        System.out.println("convertBaseToFile fileName " + docNme + " docType " + docType);
        String root = Environment.getExternalStorageDirectory().toString();
        // The folder sits at the top of external storage, which is why the storage-write
        // permission is requested.
        File myDir = new File(root, "TPDOWNLOADS");
        // mkdir's result is ignored: it returns false when the folder already exists, which is the
        // normal case after the first download.
        myDir.mkdir();
        File file = new File(myDir, docNme);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("createNewFile Excetion " + e);
            Toast.makeText(context, "Essue in Create Folder", Toast.LENGTH_SHORT).show();
        }
        // NO_WRAP tells the decoder the text has no line breaks.
        byte[] pdfAsBytes = Base64.decode(string, Base64.NO_WRAP);
        FileOutputStream os = null;
        try {
            // false opens the file in overwrite mode; the finally block closes the stream again if
            // the write failed partway.
            os = new FileOutputStream(file, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();
            System.out.println("Folder Created with File !");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "PDF Converting Essue!", Toast.LENGTH_SHORT).show();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // viewPdf rebuilds the path from the folder name and docNme, so both methods must use the
        // same folder name.
        try {
            viewPdf(docNme, docType);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("viewPDFError!");
        }
    }

    /**
     * Opens the saved file in another app through ACTION_VIEW, using the MIME type that matches
     * docType.
     */
    private void viewPdf(String file, String docType) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        File pdfFile = null;
        Uri path = null;
        try {
            // Must match the folder and name that convertBaseToFile wrote.
            pdfFile = new File(Environment.getExternalStorageDirectory() + "/TPDOWNLOADS/" + file);
            path = Uri.fromFile(pdfFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME types match the extensions chosen in callAPIforGetBase64String; a docType
            // outside "1" to "7" leaves the intent with no data or type.
            switch (docType) {
                case "1":
                    intent.setDataAndType(path, "image/jpeg");
                    break;
                case "2":
                    intent.setDataAndType(path, "image/jpeg");
                    break;
                case "3":
                    intent.setDataAndType(path, "application/pdf");
                    break;
                case "4":
                    intent.setDataAndType(path, "application/msword");
                    break;
                case "5":
                    intent.setDataAndType(path, "application/vnd.ms-excel");
                    break;
                case "6":
                    intent.setDataAndType(path, "application/vnd.ms-powerpoint");
                    break;
                case "7":
                    intent.setDataAndType(path, "text/plain");
                    break;
            }
            // NEW_TASK starts the viewer in its own task rather than on top of this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            System.out.println("Open PDF Essue..!");
        }
    }

    /**
     * Wraps the base context with LocaleHelper so this screen's resources resolve through the
     * context it returns.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    /**
     * Hides the action buttons for user type "7".
     */
    private void hideSubmitForOtherUserType() {
        if (sessionManager.getUserType().equals("7")) {
            llBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the labels from the request and prepares the server-format dates and ids that the save
     * request uses.
     */
    private void setDataOnTextView() {
        tvParticipantNameLAD.setText(leaveApprovalModal.getParticipantName());
        tvTrainingNameLAD.setText(leaveApprovalModal.getTrainingName());
        tvTrainingCodeLAD.setText(leaveApprovalModal.getTrainingCode());
        tvReasonForLeaveLAD.setText(leaveApprovalModal.getReasonForLeave());
        // The labels always show the dates as requested, which is what validation compares the
        // edited fields against.
        tvFromDateLAD.setText(Common.getDD_MM_YYYYFormat(leaveApprovalModal.getFromDate()));
        tvToDateLAD.setText(Common.getDD_MM_YYYYFormat(leaveApprovalModal.getToDate()));
        // Editable mode starts the fields at the requested dates; read-only mode shows the dates
        // that were approved earlier.
        if (st == 4 || st==0) {
            etFromDateLAD.setText(Common.getDD_MM_YYYYFormat(leaveApprovalModal.getFromDate()));
            etToDateLAD.setText(Common.getDD_MM_YYYYFormat(leaveApprovalModal.getToDate()));
        } else {
            // These values come from separate fields of the model, and they appear only in the
            // fields; fromDate and toDate below still take the requested dates.
            etFromDateLAD.setText(Common.getDD_MM_YYYYFormat(leaveApprovalModal.getApproveAUFrom()));
            etToDateLAD.setText(Common.getDD_MM_YYYYFormat(leaveApprovalModal.getApproveAUTo()));
        }
        // trainingId may be null; callApiForApproveLeaveRequest then sends JSONObject.NULL.
        trainingId = leaveApprovalModal.getTrainingId();
        leaveId = leaveApprovalModal.getLeaveId();
        // Starts from the requested dates, so an approval without date changes sends the same
        // range the participant asked for.
        fromDate = getMyYYYYMMDD(leaveApprovalModal.getFromDate());
        toDate = getMyYYYYMMDD(leaveApprovalModal.getToDate());
        System.out.println("fromDate " + fromDate + " toDate " + toDate);
    }

    /**
     * Turns a dd-MM-yyyy or dd/MM/yyyy date into yyyy/MM/dd: a value with day 05 and month 03
     * becomes year/03/05 with the year moved to the front.
     */
    private String getMyYYYYMMDD(String date){
        // Dashes become slashes so that the single dd/MM/yyyy pattern accepts both separators.
        String myDate=date.replaceAll("-","/");
        String dateInString = myDate;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        String formattedDate=null;
        // A value that cannot be parsed leaves formattedDate null, and null is what gets returned.
        try {
            date1 = formatter.parse(dateInString);
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
            formattedDate = myFormat.format(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Checks that both dates and the remark are filled in and that the range is accepted, then
     * saves; approve (status 1) becomes 1 or 2 depending on whether the dates were changed, and
     * any other status is passed through as given.
     */
    private void validation(int status) {
        // Checks the visible text, not fromDate and toDate, so a cleared field is caught even if
        // the server-format value is still set.
        if (Validation.isStringNullOrBlank(etFromDateLAD.getText().toString().trim())) {
            Snackbar.make(etFromDateLAD, "From Date is Empty.!", Snackbar.LENGTH_SHORT).show();
        } else if (Validation.isStringNullOrBlank(etToDateLAD.getText().toString().trim())) {
            Snackbar.make(etToDateLAD, "To Date is Empty.!", Snackbar.LENGTH_SHORT).show();
        } else {
            // A rejected range shows the toast below and sends nothing.
            if (Common.checkDates(fromDate, toDate)) {
                // The remark is required for approve and unapprove alike, and its error is shown
                // on the TextInputLayout.
                if (Validation.isStringNullOrBlank(etRemarkLAD.getText().toString().trim())) {
                    textInputLayoutRemark.setError(getResources().getString(R.string.recommendationIsEmpty));
                    textInputLayoutRemark.requestFocus();
                } else {
                    textInputLayoutRemark.setErrorEnabled(false);
                    remark = etRemarkLAD.getText().toString().trim();
                    System.out.println("fromDate " + fromDate + " toDate " + toDate + " remark " + remark);
                    // Only the approve button reaches this branch; for example, a from-date left
                    // as requested but a to-date moved one day earlier gives false from
                    // toDateIsEqualToDate and so status 2.
                    if (status == 1) {
                        // An approval with dates changed from the requested ones is sent as status 2
                        System.out.println("status==1");
                        if (fromDateIsEqualFromDate(etFromDateLAD.getText().toString(), tvFromDateLAD.getText().toString())) {
                            if (toDateIsEqualToDate(etToDateLAD.getText().toString(), tvToDateLAD.getText().toString())) {
                                System.out.println("toDateIsEqualToDate is TRUE");
                                callApiForApproveLeaveRequest(1);
                            } else {
                                System.out.println("toDateIsEqualToDate is False");
                                callApiForApproveLeaveRequest(2);
                            }
                        } else {
                            System.out.println("fromDateIsEqualFromDate is False");
                            callApiForApproveLeaveRequest(2);
                        }
                    } else {
                        // Unapprove arrives here with status 9 and is saved without the date
                        // comparison.
                        callApiForApproveLeaveRequest(status);
                    }
                }
            } else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the save-procedure parameters from the session, the request and the fields set during
     * validation, and hands them to complainAPIRequest; it must run after validation or the
     * forward checks, because remark, fromDate, toDate and forwardId are read from fields.
     */
    private void callApiForApproveLeaveRequest(int status) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("Procedurename", "TrainingPlan.proc_tp_save_apk_leave_approval_data");
        map.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@userid", sessionManager.getUserId());
            // A missing trainingId is sent as JSON null, while the missing values below are sent
            // as the text "NULL".
            if (trainingId == null)
                jsonObject.put("@trainingid", JSONObject.NULL);
            else
                jsonObject.put("@trainingid", trainingId);
            jsonObject.put("@usertype", sessionManager.getMenuUserType());
            // A missing mobile number from the session is sent as the text "NULL".
            if (sessionManager.getMobileNo() == null)
                jsonObject.put("@MobileNo", "NULL");
            else
                jsonObject.put("@MobileNo", sessionManager.getMobileNo());
            jsonObject.put("@leaveid", leaveId);
            // These are the server-format dates: the requested range unless the pickers changed
            // it.
            jsonObject.put("@approvedfrom", fromDate);
            jsonObject.put("@approvedto", toDate);
            jsonObject.put("@approvalremark", remark);
            jsonObject.put("@approvedon", Common.tpCurrentDateTime());
            // 1 or 2 for approve, 9 for unapprove, or the request's forward status when
            // forwarding.
            jsonObject.put("@status", status);
            if (leaveApprovalModal.getCreatedByEmpId() == null)
                jsonObject.put("@created_by_empid", "NULL");
            else
                jsonObject.put("@created_by_empid", leaveApprovalModal.getCreatedByEmpId());

            // forwardId is null only after an empty employee reply; approve and unapprove set it
            // from the request beforehand.
            if (forwardId != null)
                jsonObject.put("@fwd_empid", forwardId);
            else
                jsonObject.put("@fwd_empid", "NULL");
            System.out.println("status " + status);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameter object goes as a one-element array; the three XML and created-on keys are
        // sent empty.
        map.put("Parameters", jsonArray.toString());
        map.put("XMLparam", "");
        map.put("XMLName", "");
        map.put("CreatedOnParameter", "");
        // The progress dialog opened at the top of this method stays up until complainAPIRequest's
        // callback replaces it with the result.
        complainAPIRequest(map);
    }

    /**
     * Posts the save request to Save_Data and reports the result through hideProgressDialog; it
     * relies on pDialog having been created by showProgressDialog.
     */
    private void complainAPIRequest(Map<String, Object> map) {
        String Url = getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + Url);
        aQuery.ajax(Url, map, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null body means the request failed or returned nothing; that case shows both
                // the failure dialog and a server-busy toast.
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        System.out.println("jsonArray " + jsonArray.toString());
                        String statusGet = jsonObject.optString("status");
                        // Only "Success" counts as success; "Error" shows the server's msg, and
                        // any other status shows "Failed!".
                        if (statusGet.equals("Success")) {
                            hideProgressDialog(2, getResources().getString(R.string.successMessage));
                        } else if (statusGet.equals("Error")) {
                            hideProgressDialog(1, jsonObject.optString("msg"));
                        } else {
                            hideProgressDialog(1, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog(1, getResources().getString(R.string.failled));
                    }
                } else {
                    // Failure results use type 1 and success uses type 2, matching
                    // SweetAlertDialog's error and success alert types.
                    hideProgressDialog(1, getResources().getString(R.string.failled));
                    Toast.makeText(AcademyLeaveApprovalDescription.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shows a non-cancelable SweetAlert progress dialog and starts a short timer that sets the bar
     * colour.
     */
    private void showProgressDialog() {
        // Any earlier dialog is cancelled first, so only one progress dialog is on screen and
        // pDialog always refers to it.
        if (pDialog != null)
            pDialog.cancel();
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("Approving !");
        pDialog.show();
        // Not cancelable, so the user cannot close it while the save is in progress;
        // hideProgressDialog gives the only way out.
        pDialog.setCancelable(false);
        try {
            // The total time and the tick interval are both 800 ms.
            new CountDownTimer(800 * 1, 800) {
                public void onTick(long millisUntilFinished) {
                    // Each tick moves to the next colour case; values of i with no case change
                    // nothing.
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

                // Resets the counter so that the next call to showProgressDialog starts again from
                // the first colour.
                public void onFinish() {
                    i = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the progress dialog into a result dialog of the given alert type with msg as its
     * title; showProgressDialog must have created pDialog first.
     */
    private void hideProgressDialog(int type, String msg) {
        pDialog.setTitleText(msg)
                .setConfirmText("OK")
                .changeAlertType(type);
        // OK closes the dialog and finishes the activity, so the screen ends after every save
        // result, whether success or failure.
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.cancel();
                finish();
            }
        });
    }
    /**
     * Adds this screen's menu, which includes the home entry handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.leave_approval_des_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up returns to the previous screen; the home entry goes to HomeFMActivity and finishes this
     * one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // CLEAR_TOP brings back an existing HomeFMActivity in the back stack and removes the
            // screens above it.
            case R.id.homeLADM:
                Intent intent = new Intent(AcademyLeaveApprovalDescription.this, HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses both strings as dd/MM/yyyy and compares the resulting dates; if either cannot be
     * parsed the result stays false, so validation treats the date as changed and sends status 2.
     */
    private boolean fromDateIsEqualFromDate(String date, String date1) {
        boolean result=false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date strDate = sdf.parse(date);
            Date strDate1 = sdf.parse(date1);
            // Comparing parsed Date values means texts that parse to the same day count as equal.
            result=strDate.equals(strDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works the same way as fromDateIsEqualFromDate, but for the to-date; a parse failure also
     * gives false.
     */
    private boolean toDateIsEqualToDate(String date, String date1) {
        boolean result1=false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date strDate = sdf.parse(date);
            Date strDate1 = sdf.parse(date1);
            result1=strDate.equals(strDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result1;
    }
}
