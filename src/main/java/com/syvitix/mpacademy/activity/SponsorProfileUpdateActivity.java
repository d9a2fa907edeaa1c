/*
 * Loads the signed-in user's profile record (name, designation, mobile number, email) from a
 * stored-procedure endpoint. It lets the user unlock the fields for editing, and saves the edits
 * only after a six-digit OTP check. Fetched values live in String fields that setDataOnViews
 * copies into the EditTexts. The same fields carry the edits back to callAPIForSaveProfile, so the
 * save resends the fetched ids and flags along with the changes. Saving runs checkValidation,
 * callAPIForSendOtp (stores the expected code in mainOTP), enterOtpDialog, verifyOtp, then
 * callAPIForSaveProfile. A local broadcast receiver can fill in and verify the code automatically
 * while the activity is resumed.
 */
package com.syvitix.mpacademy.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorProfileUpdateActivity extends AppCompatActivity {

    EditText etFNameASPU, etDesignationASPU, etMobileNoASPU, etEmailIdASPU;
    TextInputLayout tilFNameASPU, tilDesignationASPU, tilMobileNoASPU, tilEmailIdASPU;
    Button btnCancelASPU, btnUpdateASPU, btnSaveASPU;
    LinearLayout llUpdateButtonASPU, llSaveBtnASPU;
    AQuery aQuery;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Passed to UserRights.checkInsertRight in every rights check: the initial load in onCreate,
     * the Update button and checkInsertRights. Changing it changes which permission entry gates
     * this screen.
     */
    int formId = 9527;
    /**
     * Counter for the bar-colour timer in showSweetProgressDialog. Each tick increments it and the
     * switch picks a colour by its value. onFinish puts it back to -1, so the next save restarts
     * at case 0.
     */
    private int tickIndex = -1;
    /**
     * SweetAlertDialog used only by the save flow. showSweetProgressDialog creates it, and the
     * two-argument hideProgressDialog turns it into the result message.
     */
    SweetAlertDialog pDialog;
    AlertDialog tp_Reg_Alert_OTP;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so auto-fill works
     * only while the activity is in the foreground.
     */
    private FillOtpBroadcastReceiver fillOtpBroadcastReceiver;
    /**
     * Both point at views inside the most recently built OTP dialog. They stay null until
     * enterOtpDialog first runs, and both the receiver and the send-OTP callback check for that.
     */
    EditText otpEditText;
    TextView tvOtpId;
    /**
     * Filled from the fetch response, overwritten with the edited text in checkValidation, and
     * read back by callAPIForSaveProfile. mobileNo also lets the mobile watcher skip the duplicate
     * check for an unchanged number. mainOTP is the code every verification compares against.
     */
    String userName, sponsorId, sponsorName, name, designation, mobileNo, emailId, createdBy, active, id, mainOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_profile_update);

        etFNameASPU = findViewById(R.id.etFNameASPU);
        etDesignationASPU = findViewById(R.id.etDesignationASPU);
        etMobileNoASPU = findViewById(R.id.etMobileNoASPU);
        etEmailIdASPU = findViewById(R.id.etEmailIdASPU);

        tilFNameASPU = findViewById(R.id.tilFNameASPU);
        tilDesignationASPU = findViewById(R.id.tilDesignationASPU);
        tilMobileNoASPU = findViewById(R.id.tilMobileNoASPU);
        tilEmailIdASPU = findViewById(R.id.tilEmailIdASPU);

        btnCancelASPU = findViewById(R.id.btnCancelASPU);
        btnUpdateASPU = findViewById(R.id.btnUpdateASPU);
        btnSaveASPU = findViewById(R.id.btnSaveASPU);

        llUpdateButtonASPU = findViewById(R.id.llUpdateButtonASPU);
        llSaveBtnASPU = findViewById(R.id.llSaveBtnASPU);

        aQuery = new AQuery(this);
        sessionManager = new SessionManager(this);

        // Constructing the receiver is wrapped so a failure here is only logged. onResume then
        // registers whatever the field holds.
        try {
            fillOtpBroadcastReceiver = new SponsorProfileUpdateActivity.FillOtpBroadcastReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The profile is fetched only when the device is online and the user has the insert right.
        // Otherwise no loading dialog appears and the fields stay as the layout defines them.
        if(InternetConnection.tpIsInternetOn(SponsorProfileUpdateActivity.this)) {
            if(UserRights.checkInsertRight(SponsorProfileUpdateActivity.this, formId, sessionManager.getUserType())) {
                showProgressDailog();
                callAPIForGetUserData();
            }
        } else {
            Toast.makeText(SponsorProfileUpdateActivity.this,getResources().getString(R.string.internetConnectionError),Toast.LENGTH_SHORT).show();
        }

        // Runs when the mobile field loses focus. It only shows an error for a length other than
        // 10 and blocks nothing; checkValidation repeats the length rule at save time.
        etMobileNoASPU.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (etMobileNoASPU.getText().toString().length() != 10) {
                        tilMobileNoASPU.setError(getResources().getString(R.string.pleaseEnterValidMobileNo));
                    }
                }
            }
        });

        etMobileNoASPU.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing any character clears the mobile error, including one set by the duplicate
                // check. Clearing the error does not re-enable Save.
                if (s.toString().length() > 0) {
                    tilMobileNoASPU.setErrorEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The duplicate lookup fires only for a trimmed value different from mobileNo and
                // exactly 10 characters long. When setDataOnViews fills the field with the loaded
                // number, the text equals mobileNo, so the load itself triggers no lookup. After
                // typing a tenth digit of a new number, for example, one lookup is made.
                if (!etMobileNoASPU.getText().toString().trim().equals(mobileNo)) {
                    if (etMobileNoASPU.getText().toString().length() == 10) {
                        if (InternetConnection.tpIsInternetOn(SponsorProfileUpdateActivity.this)) {
                            callAPIForCheckMobileNo(etMobileNoASPU.getText().toString().trim());
                        } else {
                            Snackbar.make(btnUpdateASPU,getResources().getString(R.string.internetConnectionError),Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Update unlocks the fields and swaps the Update row for the Save row, but only for users
        // with the insert right. Others get a toast and the fields stay as they are.
        btnUpdateASPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserRights.checkInsertRight(SponsorProfileUpdateActivity.this, formId, sessionManager.getUserType())) {
                    unHideAllViews();
                } else {
                    Toast.makeText(SponsorProfileUpdateActivity.this,getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancelASPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Save re-checks connectivity here, and checkValidation checks it again before requesting
        // the OTP.
        btnSaveASPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(InternetConnection.tpIsInternetOn(SponsorProfileUpdateActivity.this)) {
                    checkValidation();
                } else {
                    Toast.makeText(SponsorProfileUpdateActivity.this,getResources().getString(R.string.internetConnectionError),Toast.LENGTH_SHORT).show();
                }
            }
        });

        setActionBarTitle();
        // Only a toast: the load in onCreate is already skipped when the right is missing, and the
        // Update button repeats the check itself.
        checkInsertRights();
    }

    private void checkInsertRights() {
        if(!UserRights.checkInsertRight(SponsorProfileUpdateActivity.this, formId, sessionManager.getUserType())) {
            Toast.makeText(SponsorProfileUpdateActivity.this,getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private void setActionBarTitle() {
        ActionBar actionBar =getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.nodalOfficerProfile));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Checks the rules in a fixed order and stops at the first failure, so only one field gets an
     * error per attempt. A blank name with a 9-digit mobile, for example, marks only the name.
     * Only when all five pass does it request an OTP.
     */
    private void checkValidation() {
        String str_name = etFNameASPU.getText().toString().trim();
        String str_mobileno = etMobileNoASPU.getText().toString().trim();
        String str_designation = etDesignationASPU.getText().toString().trim();
        String str_emailId = etEmailIdASPU.getText().toString().trim();

        if(Validation.isStringNullOrBlank(str_name)) {
            tilFNameASPU.setError(getResources().getString(R.string.pleaseEnterName));
        } else if(Validation.isStringNullOrBlank(str_mobileno)) {
            tilMobileNoASPU.setError(getResources().getString(R.string.pleaseEnterMobileNo));
        } else if(str_mobileno.length() != 10) {
            tilMobileNoASPU.setError(getResources().getString(R.string.pleaseEnterValidMobileNo));
        } else if(Validation.isStringNullOrBlank(str_emailId)) {
            tilEmailIdASPU.setError(getResources().getString(R.string.pleaseEnterEmailId));
        } else if(Validation.isStringNullOrBlank(str_designation)) {
            tilDesignationASPU.setError(getResources().getString(R.string.pleaseEnterDesignation));
        } else {
            if(InternetConnection.tpIsInternetOn(SponsorProfileUpdateActivity.this)) {
                // Clears errors left from earlier attempts before the values are copied out.
                hideTILError();
                // The edits overwrite the fetched fields now, before any OTP is verified. If the
                // dialog is closed without verifying, these fields hold unsaved values, and the
                // mobile watcher compares against the new mobileNo.
                name = etFNameASPU.getText().toString().trim();
                mobileNo = etMobileNoASPU.getText().toString().trim();
                designation = etDesignationASPU.getText().toString().trim();
                emailId = etEmailIdASPU.getText().toString().trim();
                System.out.println("name " + name + " mobileno " + mobileNo + " designation " + designation + " email id " + emailId);

                //call api for SendOtp
                callAPIForSendOtp();
                // The dialog is built right after the asynchronous send starts. That way tvOtpId
                // exists by the time the send callback writes the OTP ID into it.
                enterOtpDialog();
            } else {
                Toast.makeText(SponsorProfileUpdateActivity.this,getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void hideTILError() {
        tilFNameASPU.setErrorEnabled(false);
        tilMobileNoASPU.setErrorEnabled(false);
        tilEmailIdASPU.setErrorEnabled(false);
        tilDesignationASPU.setErrorEnabled(false);
    }


    private void callAPIForGetUserData() {
        // Generic read endpoint: the server runs the named procedure and returns one JSON array.
        // Element 0 carries status and msg, and any further elements carry data rows.
        String url = getResources().getString(R.string.rcvpUrl)  + "Get_Data";
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_get_sponosr_ahuthorised_person");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // The record is looked up by the session's mobile number and user type, not by
            // anything typed on this screen.
            jsonObject.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            jsonObject.put("@tp_user_type", sessionManager.getUserType());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
        }
        params.put("Parameters", jsonArray.toString());

        // AQuery delivers the callback on the UI thread, with a null response on failure or after
        // the 20000 ms timeout.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String response, AjaxStatus status) {
                super.callback(url, response, status);
                if(response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("status " + str_status + " " + jsonArray.toString());
                        if(str_status.equals("Success")) {
                            // A Success array of length 1 means no record row. The fields keep
                            // their previous values (null on first load), and setDataOnViews still
                            // runs to close the loading dialog. optString yields an empty string
                            // for any missing key.
                            if(jsonArray.length() != 1) {
                                JSONObject object = jsonArray.getJSONObject(1);
                                sponsorId = object.optString("ttsap_sponsor_id");
                                name = object.optString("ttsap_name");
                                designation = object.optString("ttsap_designation");
                                mobileNo = object.optString("ttsap_rmn");
                                emailId = object.optString("ttsap_emailid");
                                createdBy = object.optString("ttsap_created_by");
                                active = object.optString("ttsap_active");
                                id = object.optString("ttsap_id");
                                sponsorName = object.optString("ttsap_sponsor_name");
                                userName = object.optString("ttsap_user_name");
                                System.out.println("name " + name + " createdBy " + createdBy);
                            }
                            setDataOnViews();
                        } else if(str_status.equals("Error")) {
                            hideProgressDialog();
                            Toast.makeText(SponsorProfileUpdateActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        } else  {
                            hideProgressDialog();
                            Toast.makeText(SponsorProfileUpdateActivity.this,getResources().getString(R.string.failled),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(SponsorProfileUpdateActivity.this,getResources().getString(R.string.serverBuzyError),Toast.LENGTH_SHORT).show();
                }
            }
        }.timeout(20000));
    }

    /**
     * Putting the loaded number into the mobile field triggers its TextWatcher. Because the text
     * equals mobileNo, no duplicate lookup follows. This method is also where the loading dialog
     * is closed after a successful fetch.
     */
    private void setDataOnViews() {
        etFNameASPU.setText(name);
        etDesignationASPU.setText(designation);
        etMobileNoASPU.setText(mobileNo);
        etEmailIdASPU.setText(emailId);
        hideProgressDialog();
    }

    /**
     * Makes the fields editable by touch and places each cursor at the end of its trimmed text.
     * The selection index can never exceed the text length.
     */
    private void unHideAllViews() {
        etFNameASPU.setFocusableInTouchMode(true);

        etMobileNoASPU.setFocusableInTouchMode(true);
        etMobileNoASPU.setSelection(etMobileNoASPU.getText().toString().trim().length());

        etEmailIdASPU.setFocusableInTouchMode(true);
        etEmailIdASPU.setSelection(etEmailIdASPU.getText().toString().trim().length());

        etDesignationASPU.setFocusableInTouchMode(true);
        etDesignationASPU.setSelection(etDesignationASPU.getText().toString().trim().length());

        llUpdateButtonASPU.setVisibility(View.GONE);
        llSaveBtnASPU.setVisibility(View.VISIBLE);
        etFNameASPU.setSelection(etFNameASPU.getText().toString().trim().length());
    }

    /**
     * Each call creates a new ProgressDialog and replaces the reference. hideProgressDialog
     * therefore dismisses only the most recent one.
     */
    private void showProgressDailog() {
        progressDialog = new ProgressDialog(SponsorProfileUpdateActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
    }

    /**
     * The null check covers a hide before any show. Dismiss errors are swallowed, for example when
     * the window is already gone.
     */
    private void hideProgressDialog() {
        if(progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void callAPIForSendOtp() {
        Map<String, Object> params = new HashMap<>();
        // The OTP is always requested for the session's stored mobile number. If the user has
        // typed a new number, the code still goes to the old one until a save succeeds and updates
        // the session.
        params.put("mobileno", sessionManager.getMobileNo());
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        try {
            showProgressDailog();
            sendOtpAPICall(params);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    private void sendOtpAPICall(Map<String, Object> params) {
        // Rebuilding the AQuery instance here also replaces the shared field, so later save and
        // duplicate-check calls use this new instance.
        String url = getResources().getString(R.string.rcvpUrl)  + "trg_send_otp";
        System.out.println("Url " + url + " " + params.toString());
        aQuery = new AQuery(SponsorProfileUpdateActivity.this);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if(object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        // On Success, msg carries text that contains the code and id is an
                        // identifier shown in the dialog. Nothing changes if msg is blank.
                        if(str_status.equals("Success")) {
                            String msg = jsonObject.optString("msg");
                            jsonObject.optString("Sender");
                            String id = jsonObject.optString("id");

                            if(!Validation.isStringNullOrBlank(msg)) {
                                // the OTP sits at a fixed position in the server message
                                String Otp = msg.substring(12,18);

                                // The substring keeps six characters, indices 12 through 17,
                                // matching the six-digit length that the Verify button enforces. A
                                // resend replaces mainOTP, so only the latest code verifies.
                                mainOTP = Otp;

                                // tvOtpId is null only if no OTP dialog has been built yet. In the
                                // normal flow, enterOtpDialog runs before this response arrives.
                                if(tvOtpId != null) {
                                    tvOtpId.setText(getResources().getString(R.string.otpID) + " " + id);
                                }
                                hideProgressDialog();
                            }
                        } else {
                            try {
                                hideProgressDialog();
                                // A non-Success status shows a fixed English toast rather than a
                                // string resource.
                                Toast.makeText(SponsorProfileUpdateActivity.this, "Failed Please Try Again.!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgressDialog();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                } else {
                    // A null result means no usable response within the 20000 ms timeout or a
                    // network failure. It is reported as the server-busy message.
                    hideProgressDialog();
                    Toast.makeText(SponsorProfileUpdateActivity.this, getResources().getString(R.string.serverBuzyError),Toast.LENGTH_SHORT).show();
                }
            }
        }.timeout(20000));
    }

    /**
     * Builds a fresh dialog on every call and re-points otpEditText and tvOtpId at its views. The
     * dialog is not cancelable by back press or outside touch; only the close icon or a successful
     * verify dismisses it.
     */
    public void enterOtpDialog() {
        tp_Reg_Alert_OTP = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.otp_alert_layout, null);

        otpEditText = dialogView.findViewById(R.id.otpET);
        tvOtpId = dialogView.findViewById(R.id.tvOtpId);
        ImageView tp_Reg_IV_Close_Alert = dialogView.findViewById(R.id.tp_Reg_IV_Close_Alert);
        Button btn_verify = dialogView.findViewById(R.id.otpBtnVerify);
        Button btn_resend = dialogView.findViewById(R.id.otpBtnResend);

        tp_Reg_Alert_OTP.setView(dialogView);
        tp_Reg_Alert_OTP.setCancelable(false);

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is checked for blank, then for exactly six characters, and only then
                // compared with mainOTP.
                if (Validation.isStringNullOrBlank(otpEditText.getText().toString().trim())) {
                    otpEditText.setError("Please Enter OTP.!");
                } else if (otpEditText.getText().toString().trim().length() != 6) {
                    otpEditText.setError("Please Enter 6 Digit OTP.!");
                } else {
                    // mainOTP is null until a send succeeds, so verifying before the first
                    // response arrives fails the equals check and shows Invalid OTP.
                    verifyOtp(mainOTP);
                }
            }
        });

        // Resend asks for a new code with the same dialog open. The new response overwrites
        // mainOTP and the OTP ID label.
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call api for SendOtp
                callAPIForSendOtp();
            }
        });
        tp_Reg_Alert_OTP.show();

        tp_Reg_IV_Close_Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the dialog. The edited values already copied into the
                // fields stay there.
                tp_Reg_Alert_OTP.cancel();
            }
        });
    }

    /**
     * Compares the trimmed input with the expected code. On a match it closes the dialog before
     * starting the save. An exception from either step is only logged.
     */
    public void verifyOtp(String verifyOtp) {
        String OTP = otpEditText.getText().toString().trim();
        if (OTP.equals(verifyOtp)) {
            try {
                tp_Reg_Alert_OTP.cancel();
                callAPIForSaveProfile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            otpEditText.setError("Invalid OTP");
        }
    }

    private void callAPIForSaveProfile() {

        // The SweetAlertDialog must exist before any two-argument hideProgressDialog call,
        // including the one in the catch just below.
        showSweetProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        params.put("Procedurename", "TrainingPlan.proc_tp_insupd_tbl_tp_sponosr_ahuthorised_person");

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@ttsap_sponsor_id", sponsorId);
            jsonObject.put("@ttsap_name", name);
            jsonObject.put("@ttsap_designation", designation);
            jsonObject.put("@ttsap_rmn", mobileNo);
            jsonObject.put("@ttsap_emailid", emailId);
            jsonObject.put("@ttsap_created_by", createdBy);
            jsonObject.put("@ttsap_active", active);
            jsonObject.put("@ttsap_id", id);
            jsonObject.put("@ttsap_user_name", userName);
            jsonObject.put("@ttsap_user_password", "NULL");
            jsonObject.put("@ttsap_sponsor_name", sponsorName);
            jsonObject.put("@procedurefor", "1");
            jsonObject.put("@ttsap_created_on", Common.tpCurrentDateTime());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // This is the two-argument overload: it turns the sweet dialog into an error message
            // rather than dismissing the ProgressDialog.
            hideProgressDialog(1, e.toString());
        }
        params.put("Parameters", jsonArray.toString());
        params.put("XMLparam", "");
        params.put("XMLName", "");
        params.put("xmlvalue", "");
        params.put("CreatedOnParameter", "");

        String url = getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + url + " " + params.toString());

        // No timeout is set on this request, unlike the fetch and OTP calls, so AQuery's default
        // applies.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject dataObj = jsonArray.getJSONObject(0);
                        String str_status = dataObj.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());
                        if (str_status.equals("Success")) {
                            // Storing the new number in the session makes later fetches and OTP
                            // requests use it.
                            sessionManager.setMobileNo(mobileNo);
                            // Type 2 is passed for success; every failure path here passes 1.
                            hideProgressDialog(2, getResources().getString(R.string.successMessage));
                        } else if (str_status.equals("Error")) {
                            hideProgressDialog(1, dataObj.optString("msg"));
                        } else {
                            hideProgressDialog(1, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog(1, e.toString());
                    }
                } else {
                    hideProgressDialog(1, "API not Calling.!");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Registers for local broadcasts with action "otp". They reach the receiver only between
        // this call and the unregister in onPause.
        IntentFilter inf = new IntentFilter("otp");
        LocalBroadcastManager.getInstance(this).registerReceiver(fillOtpBroadcastReceiver, inf);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fillOtpBroadcastReceiver);
    }

    /**
     * Pulls the code out of the broadcast's message extra. It fills and verifies only when that
     * code equals mainOTP, which also starts the save. Non-matching codes are ignored without any
     * message.
     */
    private class FillOtpBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                // the OTP sits at a fixed position in the SMS text
                String otp = message.substring(24, 30);
                // A broadcast that arrives before the OTP dialog exists is dropped, because
                // otpEditText is still null.
                if (otpEditText != null) {
                    if (otp.equals(mainOTP)) {
                        otpEditText.setText(otp);
                        otpEditText.setSelection(otp.length());
                        // Re-reads the field after setText, so verification uses the same trimmed
                        // text a manual Verify tap would.
                        if (mainOTP.equals(otpEditText.getText().toString().trim())) {
                            verifyOtp(mainOTP);
                        } else {
                            otpEditText.setError("Invalid OTP");
                        }
                    }
                }
            }
        }
    }

    /**
     * Any previous sweet dialog is cancelled first, so pDialog always refers to the one now
     * showing. The new dialog cannot be dismissed by back press while the save runs.
     */
    private void showSweetProgressDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
        pDialog = new SweetAlertDialog(SponsorProfileUpdateActivity.this, 5).setTitleText("Updating");
        pDialog.show();
        pDialog.setCancelable(false);
        try {
            // An 800 ms timer with an 800 ms interval. Each tick advances tickIndex and recolours
            // the progress bar for indices 0 to 6; higher values match no case.
            new CountDownTimer(800, 800) {
                public void onTick(long millisUntilFinished) {
                    tickIndex++;
                    switch (tickIndex) {
                        case 0:
                            // getColor(int, Theme) exists from API 23 (M). Older devices use the
                            // single-argument form.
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

                // Resetting here lets the next call start again from case 0.
                public void onFinish() {
                    tickIndex = -1;
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Despite the name, this keeps the dialog open. It replaces the title, adds an OK button and
     * switches the alert type, and the dialog closes only when OK is tapped. pDialog must already
     * exist, so showSweetProgressDialog has to run first.
     */
    private void hideProgressDialog(int type, String msg) {
        pDialog.setTitleText(msg)
                .setConfirmText("OK")
                .changeAlertType(type);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.cancel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sponsor_upadte_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back. The home menu item returns to HomeFMActivity with CLEAR_TOP, which
        // drops activities above an existing instance, and then finishes this one.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuHomeMSUP:
                Intent intent = new Intent(SponsorProfileUpdateActivity.this, HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.onAttach first, so every getResources
        // string in this activity comes from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Looks up a user by the typed number through the generic read endpoint. A Success array with
     * more than one element means a row was found. That sets the already-exists error and disables
     * Save, for example [status row, user row] with length 2. A Success with only the status row,
     * or an Error status, clears the error and enables Save.
     */
    private void callAPIForCheckMobileNo(String str_mobile_no) {
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_get_user_info");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@tp_user_mobile_no", str_mobile_no);
            jsonObject.put("@tp_user_type", sessionManager.getUserType());

            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());

        String url = getResources().getString(R.string.rcvpUrl)  + "Get_Data";
        System.out.println("callAPIForCheckMobileNo Url " + url + " " + params.toString());

        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());
                        if (str_status.equalsIgnoreCase("Success")) {
                            if(jsonArray.length() > 1) {
                                tilMobileNoASPU.setError(getResources().getString(R.string.mobileNoAlreadyExits));
                                // Save stays disabled until a later lookup returns no user row.
                                // Retyping the originally loaded number skips the lookup (see the
                                // watcher), so the button keeps its last state.
                                btnSaveASPU.setEnabled(false);
                            } else {
                                tilMobileNoASPU.setErrorEnabled(false);
                                btnSaveASPU.setEnabled(true);
                            }
                        } else {
                            // Statuses other than Success and Error, JSON failures and null
                            // responses all leave the error and the button state untouched.
                            if (str_status.equalsIgnoreCase("Error")) {
                                jsonObject.optString("msg");
                                tilMobileNoASPU.setErrorEnabled(false);
                                btnSaveASPU.setEnabled(true);
                            }
                            System.out.println("str_status " + str_status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SponsorProfileUpdateActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
