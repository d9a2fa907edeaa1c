/*
 * Shows one complaint passed in by intent and lets a user with insert rights record an action on
 * it: mark it as processing, forward it to a chosen employee, or resolve it, each with a required
 * remark. onCreate reads the ComplaintModal, formId and tatTypeId, fills the views, and locks the
 * controls when the status is "5". A button click goes through onClick to validation, which either
 * submits at once or opens a dialog. In that dialog, the designation spinner loads employees, and
 * the send button submits with the chosen forwardId. Submission posts a stored-procedure call and
 * turns the SweetAlert progress dialog into the result message. The attachment button fetches a
 * Base64 document, writes it under external storage and opens it in a viewer.
 */
package com.syvitix.mpacademy.activity;

import android.Manifest;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.syvitix.mpacademy.adapter.ComplaintsDescriptionAdapter;
import com.syvitix.mpacademy.adapter.SpinnerEmpAdapter;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.ComplaintModal;
import com.syvitix.mpacademy.modal.DesignationDataModal;
import com.syvitix.mpacademy.modal.SpinnerAdapter;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintsDescriptionActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv_date_acd, tv_status_acd, tv_complaint_type_acd, tv_description_acd;
    TextInputLayout til_remark_acd;
    EditText et_remark_acd;
    Button btn_pending_acd, btn_forward_acd, btn_resolved_acd, btn_view_attachment_acd;
    ComplaintModal complaintModal;
    /**
     * status and isFwd are set by onClick before validation runs. The forward dialog's send button
     * reads status again later, so it still holds 2 from the click that opened the dialog. formId
     * and tatTypeId come from intent extras and are read as 0 when absent.
     */
    int status, formId, tatTypeId, isFwd = 0;
    String forwardId, resolution;
    SessionManager sessionManager;
    ComplaintsDescriptionAdapter complaintsDescriptionAdapter;
    /**
     * Both lists are rebuilt by their API calls. Spinner positions index straight into them, so
     * each list must match the adapter currently set on its spinner.
     */
    List<DesignationDataModal> designationDataModalList;
    List<DesignationDataModal> employeeDataModalList;
    /**
     * These views belong to the most recently inflated forward dialog. openDialogForSelectFwdId
     * assigns them, and the designation and employee callbacks write to them afterwards.
     */
    Spinner sp_alert_designation_acfi, sp_alert_employee_acfi;
    ProgressBar pb_alert_acfi;
    AQuery aQuery;
    SweetAlertDialog pDialog;
    /**
     * Step counter for the progress-bar color cycle. It starts at -1 so the first tick lands on
     * case 0, and onFinish resets it to -1 for the next dialog.
     */
    private int i = -1;
    ProgressDialog progressDialog;
    int proceedureFor = 1;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the framework the context returned by LocaleHelper.onAttach before the activity is
        // created, so resources and strings resolve through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //TODO : - onCreate() Method Call
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller must supply a serializable ComplaintModal under "complaintModal" plus int
        // extras "formId" and "tatTypeId". A missing int extra reads as 0.
        complaintModal = (ComplaintModal) intent.getSerializableExtra("complaintModal");
        Bundle bundle = intent.getExtras();
        formId = bundle.getInt("formId");
        tatTypeId = bundle.getInt("tatTypeId");
        // The layout must be inflated before any findViewById call below, which would otherwise
        // return null.
        setContentView(R.layout.activity_complaints_description);
        tv_date_acd = findViewById(R.id.tv_date_acd);
        tv_status_acd = findViewById(R.id.tv_status_acd);
        tv_complaint_type_acd = findViewById(R.id.tv_complaint_type_acd);
        tv_description_acd = findViewById(R.id.tv_description_acd);
        til_remark_acd = findViewById(R.id.til_remark_acd);
        et_remark_acd = findViewById(R.id.et_remark_acd);
        btn_pending_acd = findViewById(R.id.btn_pending_acd);
        btn_forward_acd = findViewById(R.id.btn_forward_acd);
        btn_resolved_acd = findViewById(R.id.btn_resolved_acd);
        btn_view_attachment_acd = findViewById(R.id.btn_view_attachment_acd);
        aQuery = new AQuery(this);
        // The attachment button appears only when the complaint has a document name and a non-zero
        // document type. Type 0 or a null name hides it.
        if (complaintModal.getDocString() == null || complaintModal.getDocType() == 0) {
            btn_view_attachment_acd.setVisibility(View.GONE);
        } else {
            btn_view_attachment_acd.setVisibility(View.VISIBLE);
        }
        setDataOnView();
        setActionBarTitle();
        // sessionManager is created here and first used in onClick, which can only run after
        // onCreate returns.
        sessionManager = new SessionManager(this);
        btn_pending_acd.setOnClickListener(this);
        btn_forward_acd.setOnClickListener(this);
        btn_resolved_acd.setOnClickListener(this);
        btn_view_attachment_acd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document type goes over as a string, so the callback compares it against "1"
                // and "2".
                if (InternetConnection.tpIsInternetOn(ComplaintsDescriptionActivity.this)) {
                    callAPIforGetBase64String(complaintModal.getDocString(), String.valueOf(complaintModal.getDocType()));
                } else {
                    Toast.makeText(ComplaintsDescriptionActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs after setDataOnView so a resolved complaint shows its data but cannot be edited.
        ifAlreadyResolved();
        // Runtime permission requests exist only from API 23. Older devices grant them at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    //TODO : - checkPermission() Method Call
    private boolean checkPermission() {
        // Both external storage write and camera must be granted for this to return true.
        int writeStorageResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return writeStorageResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    //TODO : - requestPermission() Method Call
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    //TODO : - onRequestPermissionsResult() Method Call
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, and nothing is shown
                // then. Index 0 and 1 follow the order of the array in requestPermission: storage,
                // then camera.
                if (grantResults.length > 0) {
                    boolean WriteStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (WriteStorageAccepted && CameraAccepted) {
                        Toast.makeText(this, "Permission Granted, Now you can use External Storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Permission Denied, You cannot use External Storage and camera.", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Rationale is offered only while the system still allows asking
                            // again. When it returns false, only the denial toast appears.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Re-issues the same two-permission request with the
                                            // same code, so its result returns to this method.
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                                // Leaves the method directly. It behaves the same as the break
                                // below, because nothing follows the switch.
                                return;
                            }
                        }
                    }

                }
                break;
        }
    }

    //TODO : - showMessageOKCancel() Method Call
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The Cancel button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    //TODO : - ifAlreadyResolved() Method Call
    private void ifAlreadyResolved() {
        // "5" is the resolved code, matching setDataOnView. All three action buttons and the
        // remark field are disabled, but the attachment button stays usable.
        if (complaintModal.getStatus().equals("5")) {
            btn_pending_acd.setEnabled(false);
            btn_forward_acd.setEnabled(false);
            btn_resolved_acd.setEnabled(false);
            et_remark_acd.setEnabled(false);
        }
    }

    //TODO : - setDataOnView() Method Call
    private void setDataOnView() {
        tv_date_acd.setText(complaintModal.getComplaintDate());
        // Status codes map to labels and colors: "1" pending, "2" processing, "5" resolved. Any
        // other value leaves the status text and color from the layout.
        if (complaintModal.getStatus().equals("1")) {
            tv_status_acd.setText(getResources().getString(R.string.pending));
            // The getColor overload that takes a theme exists from API 23. Older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv_status_acd.setTextColor(getResources().getColor(R.color.colorPending, null));
            } else {
                tv_status_acd.setTextColor(getResources().getColor(R.color.colorPending));
            }
        } else if (complaintModal.getStatus().equals("2")) {
            tv_status_acd.setText(getResources().getString(R.string.processing));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv_status_acd.setTextColor(getResources().getColor(R.color.colorPartialApprove, null));
            } else {
                tv_status_acd.setTextColor(getResources().getColor(R.color.colorPartialApprove));
            }
        } else if (complaintModal.getStatus().equals("5")) {
            tv_status_acd.setText(getResources().getString(R.string.resolved));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv_status_acd.setTextColor(getResources().getColor(R.color.colorApproved, null));
            } else {
                tv_status_acd.setTextColor(getResources().getColor(R.color.colorApproved));
            }
        }
        // currentLanguageSelect is a static field read from HomeFragment. Value 2 picks the
        // e-prefixed type text, and every other value picks the h-prefixed one.
        if (HomeFragment.currentLanguageSelect == 2) {
            tv_complaint_type_acd.setText(complaintModal.geteComplaintTypeText());
        } else {
            tv_complaint_type_acd.setText(complaintModal.getHcomplaintTypeText());
        }
        tv_description_acd.setText(complaintModal.getDescription());
        // Pre-fills the remark box with any earlier remark and moves the cursor to its end, so the
        // user can append to it.
        et_remark_acd.setText(complaintModal.getRemarkByMess());
        et_remark_acd.setSelection(et_remark_acd.getText().length());
    }

    //TODO : - setActionBarTitle() Method Call
    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.description));
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    //TODO : - onCreateOptionsMenu() Method Call
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    //TODO : - onOptionsItemSelected() Method Call
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the item still goes to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //TODO : - onClick() Method Call
    @Override
    public void onClick(View v) {
        // Insert rights are checked on every click against formId and the session user type. A
        // denial shows a snackbar anchored to the pending button.
        if (UserRights.checkInsertRight(ComplaintsDescriptionActivity.this, formId, sessionManager.getUserType())) {
            // Both are reset on every click, so a forward that was started and cancelled cannot
            // leak its employee into a later processing or resolve submission.
            isFwd = 0;
            forwardId = null;
            switch (v.getId()) {
                case R.id.btn_pending_acd:
                    // The pending and forward buttons both send status 2. Forward differs only by
                    // isFwd = 1, which routes validation to the employee dialog. Resolve sends 5.
                    status = 2;
                    validation(isFwd, status, proceedureFor, tatTypeId);
                    break;
                case R.id.btn_forward_acd:
                    status = 2;
                    isFwd = 1;
                    validation(isFwd, status, proceedureFor, tatTypeId);
                    break;
                case R.id.btn_resolved_acd:
                    status = 5;
                    validation(isFwd, status, proceedureFor, tatTypeId);
                    break;
            }
        } else {
            Snackbar.make(btn_pending_acd, getResources().getString(R.string.userRightsMessage), Snackbar.LENGTH_SHORT).show();
        }
    }

    //TODO : - validation() Method Call
    private void validation(int statusFwd, int pStatus, int pFor, int tatTypeId) {
        // A remark that is empty after trimming blocks every action. For example, "   " shows the
        // error on the input layout and nothing is sent.
        if (et_remark_acd.getText().toString().trim().isEmpty()) {
            til_remark_acd.setError(getResources().getString(R.string.resolution_is_empty));
        } else {
            // Clears an error left over from an earlier empty attempt.
            til_remark_acd.setErrorEnabled(false);
            resolution = et_remark_acd.getText().toString().trim();
            if (statusFwd == 1) {
                // The dialog must be opened first, because it assigns pb_alert_acfi and the
                // spinners that the designation callback writes to.
                openDialogForSelectFwdId();
                callAPiForGetDesigantion();
            } else {
                // Non-forward actions submit at once with forwardId still null from onClick.
                submitComplainOnServer(pStatus, pFor, tatTypeId);
            }
        }
    }

    //TODO : - callAPiForGetDesigantion() Method Call
    private void callAPiForGetDesigantion() {
        // A fresh list on each call keeps repeated forwards from appending duplicate designations.
        designationDataModalList = new ArrayList<>();
        Map<String, Object> _para_desig = new HashMap<String, Object>();
        _para_desig.put("Domain", "yojnaacademy");
        _para_desig.put("isonline", 1);
        _para_desig.put("Procedurename", "yuser.proc_hr_tbl_charge_master");
        _para_desig.put("TableIndex", 0);
        _para_desig.put("APIKEY", getResources().getString(R.string.API_KEY));
        // JSONObject.NULL sends the designation procedure no parameters. The employee call, by
        // contrast, sends a JSON array string.
        _para_desig.put("Parameters", JSONObject.NULL);
        String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        aQuery.ajax(Url, _para_desig, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        // The response is an array whose element 0 carries status and msg, with
                        // data rows from index 1. A reply of three elements therefore yields two
                        // designations.
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("URL  " + Url);
                        System.out.println("object Designation--> " + object + "  Status " + str_status);
                        if (str_status.equals("Success")) {
                            if (jsonArray.length() > 1) {
                                for (int i = 1; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjAll = jsonArray.getJSONObject(i);
                                    DesignationDataModal designationDataModal = new DesignationDataModal();
                                    designationDataModal.seteDesignation(jsonObjAll.optString("thcm_name"));
                                    designationDataModal.sethDesignation(jsonObjAll.optString("thcm_hname"));
                                    designationDataModal.setDesignationId(jsonObjAll.optString("thcm_id"));
                                    designationDataModalList.add(designationDataModal);
                                }
                            } else {
                                // Only the header came back. The spinner is still given the empty
                                // list below, and the progress bar is hidden there.
                                Toast.makeText(ComplaintsDescriptionActivity.this, getResources().getString(R.string.complaintTypeNotAvailable), Toast.LENGTH_SHORT).show();
                            }
                            // Also hides the dialog's progress bar, which closes the loading state
                            // on the success path.
                            setDataOnSpinner(designationDataModalList);
                        } else if (str_status.equals("Error")) {
                            pb_alert_acfi.setVisibility(View.GONE);
                            Snackbar.make(btn_forward_acd, jsonObject.optString("msg"), Snackbar.LENGTH_LONG).show();
                        } else {
                            pb_alert_acfi.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_alert_acfi.setVisibility(View.GONE);
                    }
                } else {
                    pb_alert_acfi.setVisibility(View.GONE);
                    Snackbar.make(btn_forward_acd, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    //TODO : - setDataOnSpinner() Method Call for Designation
    private void setDataOnSpinner(List<DesignationDataModal> designationDataModalList) {
        // Once the adapter is set, the spinner can report position 0 as selected, and the
        // designation listener then loads that designation's employees.
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(ComplaintsDescriptionActivity.this, designationDataModalList);
        sp_alert_designation_acfi.setAdapter(spinnerAdapter);
        pb_alert_acfi.setVisibility(View.GONE);
    }

    //TODO : - callAPIForEmployee() Method Call
    private void callAPIForEmployee(String desigId) {
        // forwardId is cleared so an employee picked under the previous designation cannot be
        // sent. The send button stays refused until a new employee is selected.
        pb_alert_acfi.setVisibility(View.VISIBLE);
        employeeDataModalList = new ArrayList<>();
        forwardId = null;
        Map<String, Object> _para_desig = new HashMap<String, Object>();
        _para_desig.put("Domain", "yojnaacademy");
        _para_desig.put("isonline", 1);
        _para_desig.put("Procedurename", "DMS.proc_dms_Get_employee_to_forward_doc");
        _para_desig.put("TableIndex", 0);
        _para_desig.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray_desig = new JSONArray();
        JSONObject jsonObject_desig = new JSONObject();
        try {
            // Parameters go as @-named keys: today's date from Common.tpCurrentDate, withleft "0",
            // and the chosen designation id as charge.
            jsonObject_desig.put("@EffectiveDate", Common.tpCurrentDate());
            jsonObject_desig.put("@withleft", "0");
            jsonObject_desig.put("@charge", desigId);
            jsonArray_desig.put(jsonObject_desig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the designation call, Parameters here is a JSON array of one object, sent as
        // text.
        _para_desig.put("Parameters", jsonArray_desig.toString());
        String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        aQuery.ajax(Url, _para_desig, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("URL  " + Url);
                        System.out.println("object Employee--> " + object + "  Status " + str_status);
                        if (str_status.equals("Success")) {
                            // Same reply shape as the designation call: a status header at index
                            // 0, then one employee per element.
                            if (jsonArray.length() > 1) {
                                for (int i = 1; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjAll = jsonArray.getJSONObject(i);
                                    DesignationDataModal designationDataModal = new DesignationDataModal();
                                    designationDataModal.seteEmployeeName(jsonObjAll.optString("agencyname"));
                                    designationDataModal.sethEmployeeName(jsonObjAll.optString("hagencyname"));
                                    designationDataModal.setEmployeeId(jsonObjAll.optString("agencyid"));
                                    employeeDataModalList.add(designationDataModal);
                                }
                            } else {
                                // Nothing was found for this designation. The employee spinner is
                                // still reset to the empty list, so no old employee stays
                                // selectable.
                                Toast.makeText(ComplaintsDescriptionActivity.this, getResources().getString(R.string.no_any_employee), Toast.LENGTH_SHORT).show();
                            }
                            setDataOnEmpSpinner(employeeDataModalList);
                        } else if (str_status.equals("Error")) {
                            pb_alert_acfi.setVisibility(View.GONE);
                            Snackbar.make(btn_forward_acd, jsonObject.optString("msg"), Snackbar.LENGTH_LONG).show();
                        } else {
                            pb_alert_acfi.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_alert_acfi.setVisibility(View.GONE);
                    }
                } else {
                    pb_alert_acfi.setVisibility(View.GONE);
                    Snackbar.make(btn_forward_acd, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    //TODO : - setDataOnEmpSpinner() Method Call for Employee
    private void setDataOnEmpSpinner(List<DesignationDataModal> designationDataModalList) {
        // The employee spinner uses SpinnerEmpAdapter over the same model type, filled with the
        // employee fields.
        SpinnerEmpAdapter spinnerAdapter = new SpinnerEmpAdapter(ComplaintsDescriptionActivity.this, designationDataModalList);
        sp_alert_employee_acfi.setAdapter(spinnerAdapter);
        pb_alert_acfi.setVisibility(View.GONE);
    }

    //TODO : - openDialogForSelectFwdId() Method Call
    private void openDialogForSelectFwdId() {
        // A new dialog and view set are built for each forward click. The fields below are
        // reassigned to point at this dialog's views.
        final AlertDialog alertSelectFwdId = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflater = getLayoutInflater();
        final View viewCPA = layoutInflater.inflate(R.layout.alert_complaint_fwd_id, null);
        pb_alert_acfi = viewCPA.findViewById(R.id.pb_alert_acfi);
        sp_alert_designation_acfi = viewCPA.findViewById(R.id.sp_alert_designation_acfi);
        sp_alert_employee_acfi = viewCPA.findViewById(R.id.sp_alert_employee_acfi);
        Button btn_cancel_acfi = viewCPA.findViewById(R.id.btn_cancel_acfi);
        Button btn_send_acfi = viewCPA.findViewById(R.id.btn_send_acfi);
        alertSelectFwdId.setView(viewCPA);

        btn_send_acfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is refused until an employee has been selected. The submission uses the
                // status field, which onClick set to 2, and proceedureFor.
                if (forwardId == null) {
                    Toast.makeText(ComplaintsDescriptionActivity.this, getResources().getString(R.string.please_select_employee_name), Toast.LENGTH_SHORT).show();
                } else {
                    submitComplainOnServer(status, proceedureFor, tatTypeId);
                    // The dialog closes only after the submission has started. On the refusal path
                    // it stays open.
                    alertSelectFwdId.cancel();
                }
            }
        });

        btn_cancel_acfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertSelectFwdId.cancel();
            }
        });
        // Back and outside taps are ignored. Only Cancel or a successful send closes the dialog.
        alertSelectFwdId.setCancelable(false);
        alertSelectFwdId.show();

        // A designation position indexes designationDataModalList, so that list must be the one
        // given to this spinner's adapter.
        sp_alert_designation_acfi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callAPIForEmployee(designationDataModalList.get(position).getDesignationId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_alert_employee_acfi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the last chosen employee. The send button only refuses while this is still
                // null; it is cleared on each new action and each designation change.
                forwardId = employeeDataModalList.get(position).getEmployeeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //TODO : - submitComplainOnServer() Method Call
    private void submitComplainOnServer(int status, int procedureFor, int tatTypeId) {
        // The progress dialog must exist before the request, because hideProgressDialog later
        // reuses the same pDialog to show the result.
        showProgressDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("Procedurename", "TrainingPlan.proc_tp_save_apk_grievance");
        map.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Fields this action does not fill are sent as the literal text "Null" rather than
            // being left out.
            jsonObject.put("ttgid", complaintModal.getComplaintId());
            // A missing user id, or a missing or "0" mobile number, is also sent as "Null".
            if (sessionManager.getUserId() == null) {
                jsonObject.put("@userid", "Null");
            } else {
                jsonObject.put("@userid", sessionManager.getUserId());
            }
            if (sessionManager.getMobileNo() == null || sessionManager.getMobileNo().equals("0")) {
                jsonObject.put("@mobile_no", "Null");
            } else {
                jsonObject.put("@mobile_no", sessionManager.getMobileNo());
            }
            jsonObject.put("@usertype", sessionManager.getMenuUserType());
            jsonObject.put("@remarktype", "Null");
            jsonObject.put("@remark", "Null");
            // 2 for processing or forward, and 5 for resolved, as chosen in onClick.
            jsonObject.put("@doc_status", status);
            jsonObject.put("@refno", "Null");
            jsonObject.put("@docstring", "Null");
            jsonObject.put("@doctype", "Null");
            jsonObject.put("@created_by", "Null");
            jsonObject.put("@procedurefor", procedureFor);
            jsonObject.put("@tat_type_id", tatTypeId);
            jsonObject.put("@actionremark", resolution);
            // org.json drops a key whose value is put as null. For processing and resolve, where
            // forwardId is null, @fwd_empid is therefore absent from the object.
            jsonObject.put("@fwd_empid", forwardId);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parameters is sent as a JSON array string. The XML fields are empty, and
        // CreatedOnParameter names "@createdon".
        map.put("Parameters", jsonArray.toString());
        map.put("XMLparam", "");
        map.put("XMLName", "");
        map.put("CreatedOnParameter", "@createdon");
        complainAPIRequest(map);
    }

    //TODO : - complainAPIRequest() Method Call
    private void complainAPIRequest(Map<String, Object> map) {
        // Saving goes to the Save_Data endpoint, while the lookups use Get_Data.
        String url = getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + url);
        aQuery.ajax(url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());
                        // Every outcome reuses the same progress dialog, switching it to a success
                        // or error alert with a message.
                        if (str_status.equals("Success")) {
                            hideProgressDialog(SweetAlertDialog.SUCCESS_TYPE, getResources().getString(R.string.successMessage));
                        } else if (str_status.equals("Error")) {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, jsonObject.optString("msg"));
                        } else {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception text itself becomes the alert message.
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE, e.toString());
                    }
                } else {
                    // A null body means the request produced no text response. The user sees the
                    // error alert.
                    hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "API not Calling.!");
                }
            }
        });
    }

    //TODO : - showProgressDialog() Method Call
    private void showProgressDialog() {
        try {
            // Cancels any earlier dialog so only one SweetAlert is on screen at a time.
            if (pDialog != null) {
                pDialog.cancel();
            }
            pDialog = new SweetAlertDialog(ComplaintsDescriptionActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Loading");
            pDialog.show();
            pDialog.setCancelable(false);
            // Duration and interval are both 800 ms. Each tick advances i and picks a bar color
            // for that step, and onFinish returns i to -1.
            new CountDownTimer(800, 800) {
                @Override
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

                @Override
                public void onFinish() {
                    // The reset lets the next showProgressDialog start its color sequence again
                    // from case 0.
                    i = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //TODO : - hideProgressDialog() Method Call
    private void hideProgressDialog(int alertDialogType, String alertMessage) {
        // Does not close the dialog. It turns the progress dialog into an alert of the given type
        // and message with an OK button, so showProgressDialog must have run first.
        pDialog.setTitleText(alertMessage).setConfirmText("OK").changeAlertType(alertDialogType);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Only the OK press closes the dialog. The non-cancelable setting from
                // showProgressDialog is otherwise unchanged.
                pDialog.cancel();
            }
        });
    }

    //TODO : - callAPIforGetBase64String() Method Call
    private void callAPIforGetBase64String(String docString, String docType) {
        // A plain ProgressDialog, separate from pDialog, covers the download. Every callback
        // branch dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.download));
        progressDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        // The complaint's document name is sent as fileName. The server replies with the file
        // content as Base64 text in basestring.
        map.put("fileName", docString);
        map.put("APIKEY", getResources().getString(R.string.API_KEY));
        String url = getResources().getString(R.string.rcvpUrl) + "TRG_GET_IMG_DATA";
        System.out.println("URL  " + url);
        aQuery.ajax(url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    System.out.println("Not Null");
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("object " + object + "  Status " + str_status);
                        if (str_status.equals("Success")) {
                            String baseString = jsonObject.optString("basestring");
                            // The name starts with a .pdf extension. Types "1" and "2" switch it
                            // to .jpeg and are written and opened; for other types nothing is
                            // saved and only the dialog is dismissed.
                            String fileName = Common.unikId() + ".pdf";
                            if (docType.equals("1") || docType.equals("2")) {
                                fileName = Common.unikId() + ".jpeg";
                                try {
                                    // Failures while writing or opening are caught here, so
                                    // progressDialog.dismiss below still runs.
                                    convertBaseToFile(baseString, fileName, docType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            progressDialog.dismiss();
                        } else if (str_status.equals("Error")) {
                            progressDialog.dismiss();
                            Toast.makeText(ComplaintsDescriptionActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ComplaintsDescriptionActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    System.out.println("NULL Object.!");
                }
            }
        });
    }

    //TODO : - convertBaseToFile() Method Call
    private void convertBaseToFile(String baseString, String fileName, String docType) {
        // Files go into a TPDOWNLOADS folder under the external storage root. mkdir returns false
        // when the folder already exists, and that result is not checked.
        final String dir = Environment.getExternalStorageDirectory().toString();
        File directory = new File(dir, "TPDOWNLOADS");
        directory.mkdir(); //create folder
        File file = new File(directory, fileName);
        try {
            // A failure here is only logged. The FileOutputStream below creates the file itself if
            // it is missing.
            file.createNewFile(); //create file inside folder
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("createNewFile Excetion " + e);
        }
        // Invalid Base64 makes decode throw IllegalArgumentException. That exception leaves this
        // method and is caught around the call in the download callback.
        byte[] decodedString = Base64.decode(baseString, Base64.NO_WRAP);
        FileOutputStream outputStream = null;
        try {
            // false truncates any existing file, although unikId normally gives each download a
            // new name.
            outputStream = new FileOutputStream(file, false);
            outputStream.write(decodedString);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // On a write failure the user is told and the viewer is never opened.
            Toast.makeText(this, "Unable to save the attachment.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Errors from opening the viewer are only logged.
            viewPdf(fileName, docType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //TODO : - viewPdf() Method Call
    private void viewPdf(String fileName, String docType) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            // Rebuilds the same path that convertBaseToFile wrote to, so the two must keep the
            // folder name in step.
            File file = new File(Environment.getExternalStorageDirectory() + "/TPDOWNLOADS/" + fileName);
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only types "1" and "2" reach this method, and both open as image/jpeg.
            switch (docType) {
                case "1":
                    intent.setDataAndType(path, "image/jpeg");
                    break;
                case "2":
                    intent.setDataAndType(path, "image/jpeg");
                    break;
            }
            // setFlags replaces all flags with FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "No Application available to view Image", Toast.LENGTH_SHORT).show();
        }
    }
}
