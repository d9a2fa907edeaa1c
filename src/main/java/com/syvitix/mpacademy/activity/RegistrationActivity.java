/*
 * Registers a user by mobile number and user type, checks them with a one-time password, then
 * stores their user info and rights locally and opens the home screen. The Register button runs
 * validation, then registrationRequest and registrationApiCall, which fill userInfoList, open the
 * OTP dialog and call sendOTPRequest; that reply stores the code in mainOTP. The dialog's verify
 * button or FillOtpBroadcastReceiver calls verifyOtp. On a match it writes the session and
 * tbl_tp_user_info, then calls callAPIForUserRights, which rebuilds tbl_tp_user_rights and starts
 * HomeFMActivity. User type 7 skips the number and the OTP and goes straight to the rights call.
 * userType, mainOTP, userInfoList, the dialog views and progressDialog are shared by these steps.
 */
package com.syvitix.mpacademy.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.Validation;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.UserInfo;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Request code sent with the RECEIVE_SMS permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    Button btnRegister,btnCancel;
    AQuery aQuery;
    View focus;
    EditText regMobileNo,otpEditText;
    TextInputLayout textInputLayout;
    /**
     * Set by validation when a check fails, so that the failing field gets focus at the end of
     * that method.
     */
    Boolean status=false;
    SessionManager sessionManager;
    LinearLayout lldata,llMobileNo;
    ProgressDialog progressDialog;
    /**
     * Expected code taken from the send-OTP reply. It stays empty until that reply arrives, and
     * the verify button rejects blank input, so no entry can match before then.
     */
    String mainOTP="";
    /**
     * Null until enterOtpDialog inflates the dialog, which is why the send-OTP callback checks it
     * before writing the OTP id.
     */
    TextView tvOtpId;
    Spinner spinnerUserTpe;
    /**
     * The order of this array defines userType as position plus one, so "Academy" is 1 and "Other"
     * is 7.
     */
    String[] userTypeArray={"Academy","Trainee","Guest Faculty","Sponsoring Department","Mess","House Keeping","Other"};
    /**
     * Rows from the registration reply. verifyOtp reads index 0, and registrationApiCall opens the
     * OTP dialog only after adding at least one row.
     */
    List<UserInfo> userInfoList;
    android.support.v7.app.AlertDialog tp_Reg_Alert_OTP;
    /**
     * Registered in onResume and unregistered in onPause, so SMS codes are only auto-filled while
     * this screen is in the foreground.
     */
    private FillOtpBroadcastReceiver fillOtpBroadcastReceiver = new FillOtpBroadcastReceiver();
    /**
     * Starts at 1 to match the spinner's first item, and is updated by onItemSelected.
     */
    int userType=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        int sdk = Build.VERSION.SDK_INT;
        textInputLayout = findViewById(R.id.textInputLayout);
        regMobileNo = findViewById(R.id.regMobileNo);
        spinnerUserTpe = findViewById(R.id.spinnerUserTpe);
        lldata = findViewById(R.id.lldata);
        btnRegister = findViewById(R.id.btnRegister);
        btnCancel = findViewById(R.id.btnCancel);
        llMobileNo = findViewById(R.id.llMobileNo);
   sessionManager=new SessionManager(this);

        userInfoList=new ArrayList<>();

      // This only warns. The screen still loads offline, and each request path checks the
      // connection again before calling the server.
      if (!InternetConnection.tpIsInternetOn(this)) {
        Snackbar.make(regMobileNo, "Please Check Internate Connection.!",Snackbar.LENGTH_LONG).show();
      }
        ArrayAdapter<String> usertypeSpinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, userTypeArray);
        usertypeSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUserTpe.setAdapter(usertypeSpinnerArrayAdapter);

        spinnerUserTpe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is zero-based and the type is one-based; for example,
                // picking "Mess" at position 4 gives type 5.
                userType=position+1;

                // Type 7 needs no mobile number, so the number field is hidden and the button
                // reads "next" instead of "register".
                if (userType==7){
                    llMobileNo.setVisibility(View.GONE);
                    btnRegister.setText(getResources().getString(R.string.next));
                }
                else {
                    llMobileNo.setVisibility(View.VISIBLE);
                    btnRegister.setText(getResources().getString(R.string.register));
                }
                System.out.println("userType--> "+userType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        regMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              String validatemobnum=s.toString();

                // Clears the error as soon as any text is present. The length rule is enforced
                // only in validation.
                if (s.toString().length()>0){
                    textInputLayout.setErrorEnabled(false);
                }
            }
        });
        regMobileNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hs) {
                if (!hs) {
                    String data = regMobileNo.getText().toString().trim();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 7 stores "7" as the session user type and requests rights directly, with no
                // registration or OTP step.
                if (userType==7)
                {
                    sessionManager.setUserType("7");

                    if (InternetConnection.tpIsInternetOn(RegistrationActivity.this)) {
                        callAPIForUserRights();
                    } else {
                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();

                    }

                }
                else {
                    // All other types go through number validation, which starts the registration
                    // request when the number passes.
                    validation();

                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lldata.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press shows the API_KEY string resource in a toast. This listener only
                // fires once loginStyle has made the panel long-clickable.
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.API_KEY),Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach, so resources loaded by this activity
        // come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The permission is requested only when no rationale should be shown; otherwise this
        // method does nothing.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String permissions[],  @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("Value", "Permission Granted, Now you can use RECEIVE_SMS");
                } else {


                    Log.e("value", "permission Denied, You cannot use RECEIVE_SMS");
                }
                break;
        }
    }
    //Validating the Fields
    public void validation() {
        // Reset on every call, so a failure from an earlier attempt does not move focus again.
        status = false;
        // Blank input is checked before length, so an empty field gets its own message rather than
        // the 10-digit one.
        if (Validation.isStringNullOrBlank(regMobileNo.getText().toString().trim())) {
            YoYo.with(Techniques.Pulse).repeat(1).duration(400).playOn(findViewById(R.id.linear));
            try{
                textInputLayout.setError("Mobile No is Empty !");
            }
            catch(Exception e)
            {e.printStackTrace();

            }
            focus = regMobileNo;
            status = true;

        } else if (regMobileNo.getText().toString().trim().length()!=10) {
            // Only the trimmed character count is checked here; for example, a 9-character entry
            // lands in this branch and is rejected.
            YoYo.with(Techniques.Tada).repeat(1).duration(400).playOn(findViewById(R.id.linear));
            try
            {textInputLayout.setError("Please enter 10 digit number !");

            }
            catch(Exception e)
            {e.printStackTrace();

            }

            focus = regMobileNo;
            status = true;
        } else {

            try{
                // The progress dialog shown here is hidden by registrationRequest when offline, or
                // later by the registration callback.
                showProgress();
                registrationRequest();
            }
            catch (Exception e)
            {e.printStackTrace();
                hideProgress();
            }

        }
        // focus is assigned only in the two failing branches, which are the same branches that set
        // status to true.
        if (status) {
            focus.requestFocus();
        }
    }

    //Send the Otp Request
    public void sendOTPRequest() {
        // Posts the trimmed mobile number and the API key to the send-OTP endpoint.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobileno", regMobileNo.getText().toString().trim());
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        try{
            // Runs right after enterOtpDialog is shown, so a progress dialog covers the OTP dialog
            // until the code arrives.
            showProgress();
            sendOtpAPICall(params);
        }
        catch (Exception e){
            e.printStackTrace();
            hideProgress();
        }

    }

    //    Otp Api
    private void sendOtpAPICall(Map<String, Object> mapParams) {
        // The endpoint URL is the rcvpUrl string resource followed by the action name.
        final String url = getResources().getString(R.string.rcvpUrl) + "trg_send_otp";
        System.out.println("Url " + url +" "+mapParams.toString());
        aQuery = new AQuery(RegistrationActivity.this);
        // AQuery runs this request asynchronously and calls callback on the main thread, which
        // lets the callback update views directly. The chained timeout is 80 seconds.
        aQuery.ajax(url, mapParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                if(json!=null)
                {
                    try {
                        // The reply is a JSON array whose first object carries the status field.
                        JSONArray marray = new JSONArray(json);
                        JSONObject jsonObject = marray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        // Exact, case-sensitive match on "Success", unlike the equalsIgnoreCase
                        // checks used by the other two calls.
                        if (str_status.equals("Success")) {
                            String msg = jsonObject.optString("msg");
                            String Sender = jsonObject.optString("Sender");
                            String otpID = jsonObject.optString("id");
                            if (!Validation.isStringNullOrBlank(msg)) {
                                // the OTP sits at a fixed position inside the server message
                                String mOtp = msg.substring(12, 18);
                                // The substring spans indices 12 to 17, giving six characters to
                                // match the 6-digit length the verify button requires. msg must
                                // therefore hold at least 18 characters.
                                mainOTP=mOtp;
                                // In the normal flow the dialog already exists, because
                                // registrationApiCall calls enterOtpDialog before sendOTPRequest.
                                if (tvOtpId!=null)
                                    tvOtpId.setText(getResources().getString(R.string.otpID)+" "+otpID);

                                hideProgress();
                            }

                        } else {
                            try{
                                hideProgress();
                                Toast.makeText(RegistrationActivity.this, "Failed Please Try Again.!", Toast.LENGTH_SHORT).show();

                            } catch (Exception e){
                                e.printStackTrace();
                                hideProgress();

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                }
                else {
                    hideProgress();
                    // AQuery passes null json when no body came back, for example after the
                    // timeout or on a network error.
                    Toast.makeText(RegistrationActivity.this,getResources().getString(R.string.serverBuzyError),Toast.LENGTH_SHORT).show();
                }

            }
        }.timeout(80 * 1000));
    }

    //   Custom Alert Dialog
    public void enterOtpDialog() {

        // A new dialog is built on each call and stored in this field, so verifyOtp cancels the
        // most recent one.
        tp_Reg_Alert_OTP = new android.support.v7.app.AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.otp_alert_layout, null);
        otpEditText =  dialogLayout.findViewById(R.id.otpET);
        // Storing tvOtpId here is what lets the send-OTP callback show the OTP id inside this
        // dialog.
        tvOtpId=dialogLayout.findViewById(R.id.tvOtpId);
        final ImageView alertCloseIcon = dialogLayout.findViewById(R.id.tp_Reg_IV_Close_Alert);
        Button btnOtpVerify=dialogLayout.findViewById(R.id.otpBtnVerify);
        Button btnOtpResend=dialogLayout.findViewById(R.id.otpBtnResend);

        tp_Reg_Alert_OTP.setView(dialogLayout);
        // The dialog is not cancelable, so it closes only through the close icon or a successful
        // verifyOtp.
        tp_Reg_Alert_OTP.setCancelable(false);
        btnOtpVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is checked first, then the length of 6, which matches the length of
                // the code cut out of the server message.
                if (Validation.isStringNullOrBlank(otpEditText.getText().toString().trim())) {
                    otpEditText.setError("Please Enter OTP.!");
                }
                else if (otpEditText.getText().toString().trim().length()!=6){
                    otpEditText.setError("Please Enter 6 Digit OTP.!");
                }
                else {
                    // mainOTP is passed in as the expected value; the comparison with the typed
                    // text happens in verifyOtp.
                    verifyOtp(mainOTP);
                }


            }
        });

        btnOtpResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a fresh code. mainOTP is overwritten when the new reply arrives, after
                // which an older code no longer matches.
                sendOTPRequest();
            }
        });
        tp_Reg_Alert_OTP.show();
        // Custom Alert
        alertCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without verifying, leaving the user on the registration screen
                // with userInfoList still filled.
                tp_Reg_Alert_OTP.cancel();
            }
        });
    }

    //Verify Otp Customize
    public void verifyOtp(String otp) {
        // The trimmed entry must equal the expected code exactly, character for character.
        if (otpEditText.getText().toString().trim().equals(otp)) {
            try {
                tp_Reg_Alert_OTP.cancel();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The session gets only the first row's values, while the loop below writes every row
            // to SQLite.
            sessionManager.setUserId(userInfoList.get(0).getUserId());
            sessionManager.setStartDate(userInfoList.get(0).getStartDate());
            sessionManager.setEndDate(userInfoList.get(0).getEndDate());
            sessionManager.setTrainingId(userInfoList.get(0).getTrainingId());
            sessionManager.setUserType(userInfoList.get(0).getUserType());
            sessionManager.setMobileNo(regMobileNo.getText().toString().trim());

            //save in SQLite
            MySqliteDatabase mySqliteDatabase=new MySqliteDatabase(this);
            SQLiteDatabase sqLiteDatabase=mySqliteDatabase.getWritableDatabase();

            // Rows are added with insert, and this method does not clear tbl_tp_user_info first.
            for (int i=0;i<userInfoList.size();i++){
                ContentValues userInfocontentvalues=new ContentValues();
                userInfocontentvalues.put("ttui_id",userInfoList.get(i).getUserId());
                userInfocontentvalues.put("ttui_start_date",userInfoList.get(i).getStartDate());
                userInfocontentvalues.put("ttui_end_date",userInfoList.get(i).getEndDate());
                userInfocontentvalues.put("ttui_training_id",userInfoList.get(i).getTrainingId());
                userInfocontentvalues.put("ttui_type",userInfoList.get(i).getUserType());
                userInfocontentvalues.put("ttui_training_code",userInfoList.get(i).getTrainingCode());
                sqLiteDatabase.insert("tbl_tp_user_info",null,userInfocontentvalues);
            }
            // The connection is closed here because callAPIForUserRights opens its own connection
            // inside its callback.
            sqLiteDatabase.close();
            mySqliteDatabase.close();

            // The rights call is what finally opens HomeFMActivity, and it does so only on a
            // successful reply.
            callAPIForUserRights();

        } else {
            otpEditText.setError("Please Enter Valid OTP !");
        }
    }

    //Registration Request
    private void registrationRequest() {
        // Uses the same procedure as the rights call. TableIndex 0 here selects the user-info
        // result, while the rights call passes 1.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Domain", "yojnaacademy");
        param.put("isonline", 1);
        param.put("Procedurename", "TrainingPlan.proc_tp_apk_get_user_info");
        param.put("TableIndex", 0);
        param.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray mJsonArray=new JSONArray();

        JSONObject mJsonObject = new JSONObject();
        try
        {
            // The procedure parameters go in one JSON object inside an array, and that array is
            // sent as a string under "Parameters".
            mJsonObject.put("@tp_user_mobile_no",regMobileNo.getText().toString().trim());
            mJsonObject.put("@tp_user_type",userType);
            mJsonArray.put(mJsonObject);
        }
        catch (JSONException e)
        {e.printStackTrace();
        }
        param.put("Parameters", mJsonArray.toString());

        // The progress dialog was already shown by validation, so the offline branch must hide it.
        if (InternetConnection.tpIsInternetOn(this)) {
            registrationApiCall(param);


        } else {
            hideProgress();
            Snackbar.make(btnRegister, "Please Check Internate Connection..!", Snackbar.LENGTH_LONG).show();
        }
    }

    //    Registration Api
    public void registrationApiCall(final HashMap<String, Object> mapParams) {
        final String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("registrationApiCall Url " + url +" "+mapParams.toString());

        aQuery = new AQuery(RegistrationActivity.this);
        aQuery.ajax(url, mapParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);

                if(json!=null)
                {
                    try {
                        JSONArray jsonarray = new JSONArray(json);

                        JSONObject jsonObject = jsonarray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");

                        System.out.println("str_status " + str_status+" JSONArray Length "
                                +jsonarray.length()+" "+jsonarray.toString());
                        // Element 0 holds the status; any data rows follow from index 1.
                        if (str_status.equalsIgnoreCase("Success")) {

                            // A successful reply with only the status element means no training
                            // rows were returned. For example, a length of 3 yields two UserInfo
                            // rows and stores 2 as the registration count.
                            if (jsonarray.length()>1){
                                // Cleared so that rows from an earlier attempt do not mix with
                                // this reply.
                                userInfoList.clear();
                                for (int i=1;i<jsonarray.length();i++){
                                    JSONObject jsonObject1= jsonarray.getJSONObject(i);

                                    UserInfo userInfoObj=new UserInfo();
                                    userInfoObj.setUserId(jsonObject1.optString("tptui_user_id"));
                                    userInfoObj.setStartDate(jsonObject1.optString("tptui_start_date"));
                                    userInfoObj.setEndDate(jsonObject1.optString("tptui_end_date"));
                                    userInfoObj.setTrainingId(jsonObject1.optString("tptui_training_id"));
                                    userInfoObj.setUserType(jsonObject1.optString("tptui_user_type"));
                                    userInfoObj.setTrainingCode(jsonObject1.optString("trainingcode"));


                                    userInfoList.add(userInfoObj);
                                    System.out.println("userId "+userInfoObj.getUserId()+"\n"+"startDate "+userInfoObj.getStartDate()+"\n"+
                                            "endDate "+userInfoObj.getEndDate()+"\n"+
                                            "TrainingId "+userInfoObj.getTrainingId()+"\n"+
                                            "UserType "+userInfoObj.getUserType());

                                }
                                try {
                                    sessionManager.setNoOfTimesRegInTraining(jsonarray.length()-1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    System.out.println("save Json Array in seesion Exception-->");

                                }
                                hideProgress();
                                // The dialog is created before the OTP is requested, so tvOtpId
                                // exists by the time the send-OTP reply arrives.
                                enterOtpDialog();
                                sendOTPRequest();
                            }else {
                                hideProgress();
                                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.notRegisterInTraining), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Only an "Error" status shows the server's msg and hides the progress
                            // dialog; any other status is just printed.
                            if (str_status.equalsIgnoreCase("Error")) {
                                String msg = jsonObject.optString("msg");
                                hideProgress();
                                Snackbar.make(regMobileNo, msg, Snackbar.LENGTH_LONG).show();

                            }
                            System.out.println("str_status " + str_status);
                        }
                    } catch (JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                }
                else {
                   hideProgress();
                    Toast.makeText(RegistrationActivity.this,getResources().getString(R.string.serverBuzyError),Toast.LENGTH_SHORT).show();

                }

            }
        }.timeout(80 * 1000));
    }

    //    User Rights
    private void callAPIForUserRights() {
        showProgress();
        // Raw HashMap holding the same keys as the registration request, but with TableIndex 1.
        HashMap param = new HashMap();
        param.put("Domain", "yojnaacademy");
        param.put("isonline", 1);
        param.put("Procedurename", "TrainingPlan.proc_tp_apk_get_user_info");
        param.put("TableIndex", 1);
        param.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray mJsonArray = new JSONArray();
        JSONObject mJsonObject = new JSONObject();
        try {
            // Type 7 has no entered number, so the literal string "NULL" is sent as the mobile
            // number.
            if (userType==7) {
                mJsonObject.put("@tp_user_mobile_no", "NULL");
                mJsonObject.put("@tp_user_type", userType);
            } else {
                mJsonObject.put("@tp_user_mobile_no", regMobileNo.getText().toString().trim());
                mJsonObject.put("@tp_user_type", userType);
            }
            mJsonArray.put(mJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("Parameters", mJsonArray.toString());

        String URL = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("User Rights API Url " + URL +" "+param.toString());
        aQuery = new AQuery(RegistrationActivity.this);
        aQuery.ajax(URL, param, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                if(json!=null)
                {
                    try {
                        JSONArray jsonarray = new JSONArray(json);
                        JSONObject jsonObject = jsonarray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status+" JSONArray Length "
                                +jsonarray.length()+" "+jsonarray.toString());
                        // Index 0 is the status object, so rights rows are read from index 1
                        // onward.
                        int startIndex = 1;
                        // One ContentValues object is reused for every row. Each put overwrites
                        // the same three keys, so each insert carries the current row's values.
                        ContentValues contentValues=new ContentValues();
                        MySqliteDatabase mySqliteDatabase=new MySqliteDatabase(RegistrationActivity.this);
                        SQLiteDatabase sqLiteDatabase=mySqliteDatabase.getWritableDatabase();
                        if (str_status.equalsIgnoreCase("Success")) {
                            // All existing rights are deleted before inserting, so the table then
                            // holds only this reply's rows.
                            sqLiteDatabase.delete("tbl_tp_user_rights",null,null);
                            try {
                            for (int k = startIndex; k < jsonarray.length(); k++) {
                                JSONObject jsonObject1 = jsonarray.getJSONObject(k);

                                //insert in SQLite Table
                                contentValues.put("ttur_form_id",jsonObject1.optInt("formid"));
                                contentValues.put("ttur_view_right",jsonObject1.optInt("viewright"));
                                contentValues.put("ttur_insert_right",jsonObject1.optInt("insertright"));

                                sqLiteDatabase.insert("tbl_tp_user_rights",null,contentValues);
                            }
                            } finally {
                            // The finally block closes the database even if reading a row throws.
                            // That JSONException then reaches the outer catch, which hides the
                            // progress dialog.
                            sqLiteDatabase.close();
                            mySqliteDatabase.close();
                            }
                                hideProgress();
                                callHomeActivity();
                        } else {
                            // The database was opened before the status check, so this branch
                            // closes it as well.
                            sqLiteDatabase.close();
                            mySqliteDatabase.close();
                            if (str_status.equalsIgnoreCase("Error")) {
                                String msg = jsonObject.optString("msg");
                                hideProgress();
                                Snackbar.make(regMobileNo, msg, Snackbar.LENGTH_LONG).show();

                            }
                            System.out.println("str_status " + str_status);
                        }
                    } catch (JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                }
                else {
                    hideProgress();
                    Toast.makeText(RegistrationActivity.this,getResources().getString(R.string.serverBuzyError),Toast.LENGTH_SHORT).show();
                }


            }
        }.timeout(80 * 1000));

    }

    public void callHomeActivity(){
        // Calling finish removes this screen, so Back from the home screen does not return to
        // registration.
        Intent i = new Intent(this, HomeFMActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button behaves like the system Back button.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go home
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    //Single Tap Click
    public void loginStyle(View view){
        // Makes lldata visible, clickable and long-clickable, which enables the long-press toast
        // set up in onCreate.
        lldata.setClickable(true);
        lldata.setLongClickable(true);
        // view.VISIBLE reads the static View.VISIBLE constant through an instance.
        lldata.setVisibility(view.VISIBLE);

    }
    private class FillOtpBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action "otp" matches the IntentFilter used when this receiver is registered in
            // onResume.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");

                // Takes characters 24 to 29 of the broadcast message, which uses different offsets
                // from the server message. The message must hold at least 30 characters.
                String otp = message.substring(24, 30);
                //Fill otp in the field
                if (otpEditText != null) {
                    // A code that differs from mainOTP is ignored without any message, so the user
                    // can still type the code by hand.
                    if (otp.equals(mainOTP)) {
                        otpEditText.setText(otp);
                        otpEditText.setSelection(otp.length());
                        // Verifies right after filling the field, so a matching SMS completes
                        // registration without pressing the verify button.
                        if (mainOTP.equals(otpEditText.getText().toString().trim()))
                        {
                            verifyOtp(mainOTP);
                        }
                        else {
                            otpEditText.setError("Invalid OTP");
                        }

                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local broadcasts sent while this screen is paused are not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(fillOtpBroadcastReceiver, new IntentFilter("otp"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fillOtpBroadcastReceiver);
    }
    public void showProgress() {
       try
       {
        // A new non-cancelable dialog is created on each call, so the user cannot dismiss it while
        // a request is pending.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading..!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();}
       catch (Exception e)
       {e.printStackTrace();

       }

    }
    public void hideProgress() {
        try {
            // progressDialog is null until showProgress has run once, and the null check covers
            // that case.
            if(progressDialog!=null)
            {
                progressDialog.dismiss();
            }}
        catch (Exception e)
        {e.printStackTrace();

        }

    }
}
