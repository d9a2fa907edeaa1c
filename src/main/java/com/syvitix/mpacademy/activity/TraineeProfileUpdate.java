/*
 * Lets a logged-in participant view and edit their own profile through a chain of server calls
 * that share the activity's String fields. onCreate starts the chain with
 * callAPIForGetSalutationData, which fills the salutation spinner and calls callAPIForGetUserData;
 * that call stores the participant record in fields, and setDataOnViews copies them into read-only
 * views and closes the loading dialog. Edit (allowed only with insert rights for formId) makes the
 * views editable. Update runs checkValidation, which copies the edited text back into the same
 * fields before callAPIForUpdateUserInfo posts them. While editing, a changed 10-character mobile
 * number is checked on the server, and the result enables or disables the Update button.
 */
package com.syvitix.mpacademy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.Validation;
import com.syvitix.mpacademy.adapter.SalutationSpinnerAdapter;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.SalutationModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraineeProfileUpdate extends AppCompatActivity {
    Spinner spSalutationATPU;
    EditText etFNameATPU, etMNameATPU, etLNameATPU, etMobileNoATPU, etEmailIdATPU, etAgeATPU, etDesignationATPU, etCurrentLocationATPU;
    TextView tvSalutaionText;
    TextInputLayout tilFNameATPU, tilMobileNoATPU, tilEmailIdATPU, tilAgeATPU, tilDesignationATPU, tilCurrentLocationATPU;
    RadioGroup rgGenderATPU;
    RadioButton rbMaleATPU, rbFemaleATPU, rbTransgenderATPU;
    Button btnUpdateATPU, btnEditATPU, btnCancelATPU;
    LinearLayout llEditButton, llBtnATPU;
    SessionManager sessionManager;
    AQuery aQuery;
    /**
     * Filled from rows 1..n of the salutation response. Its order must match the spinner adapter,
     * because spinner positions are used directly as indexes into this list.
     */
    List<SalutationModal> salutationList;
    /**
     * Holds the participant record loaded from the server, later overwritten by checkValidation
     * with the edited text. withChild, noOfPerson and isBhopal are only read from the server and
     * sent back unchanged. gender holds the codes "1", "2" or "3".
     */
    String salutationId, gender, fName, mName, lName, eName, hName, eSalutationTxt, hSalutationTxt, mobileNo, email, age, designation, currentLocation,
            isBhopal, withChild, noOfPerson;
    /**
     * Used only by the loading chain. The update path uses pDialog instead.
     */
    ProgressDialog progressDialog;
    /**
     * Taken from the loaded record's participantid and sent back as PARTICIPANTID on update.
     */
    String ParticipantId;
    /**
     * Passed with the session's user type to UserRights.checkInsertRight. That check decides
     * whether Edit, Cancel and Update are usable.
     */
    int formId = 9526;
    SweetAlertDialog pDialog;
    /**
     * Starts at -1 so the first colour tick lands on case 0. The timer's onFinish resets it to -1
     * for the next dialog.
     */
    private int tickIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainee_profile_update);
        spSalutationATPU = findViewById(R.id.spSalutationATPU);
        etFNameATPU = findViewById(R.id.etFNameATPU);
        etMNameATPU = findViewById(R.id.etMNameATPU);
        etLNameATPU = findViewById(R.id.etLNameATPU);
        etMobileNoATPU = findViewById(R.id.etMobileNoATPU);
        etEmailIdATPU = findViewById(R.id.etEmailIdATPU);
        etAgeATPU = findViewById(R.id.etAgeATPU);
        etDesignationATPU = findViewById(R.id.etDesignationATPU);
        etCurrentLocationATPU = findViewById(R.id.etCurrentLocationATPU);
        tilFNameATPU = findViewById(R.id.tilFNameATPU);
        tilMobileNoATPU = findViewById(R.id.tilMobileNoATPU);
        tilEmailIdATPU = findViewById(R.id.tilEmailIdATPU);
        tilAgeATPU = findViewById(R.id.tilAgeATPU);
        tilDesignationATPU = findViewById(R.id.tilDesignationATPU);
        tilCurrentLocationATPU = findViewById(R.id.tilCurrentLocationATPU);
        tvSalutaionText = findViewById(R.id.tvSalutaionText);
        rgGenderATPU = findViewById(R.id.rgGenderATPU);
        rbMaleATPU = findViewById(R.id.rbMaleATPU);
        rbFemaleATPU = findViewById(R.id.rbFemaleATPU);
        rbTransgenderATPU = findViewById(R.id.rbTransgenderATPU);
        btnEditATPU = findViewById(R.id.btnEditATPU);
        btnCancelATPU = findViewById(R.id.btnCancelATPU);
        btnUpdateATPU = findViewById(R.id.btnUpdateATPU);
        llBtnATPU = findViewById(R.id.llBtnATPU);
        llEditButton = findViewById(R.id.llEditButton);

        sessionManager = new SessionManager(TraineeProfileUpdate.this);
        aQuery = new AQuery(TraineeProfileUpdate.this);
        salutationList = new ArrayList<>();

        // Needs an action bar from the activity theme, since the title is set directly on
        // getSupportActionBar's result.
        setActionBarTitle();

        //Here Set watcher on views
        etFNameATPU.addTextChangedListener(new TraineeProfileUpdate.GenericTextWatcher(etFNameATPU));
        etMobileNoATPU.addTextChangedListener(new TraineeProfileUpdate.GenericTextWatcher(etMobileNoATPU));
        etEmailIdATPU.addTextChangedListener(new TraineeProfileUpdate.GenericTextWatcher(etEmailIdATPU));
        etAgeATPU.addTextChangedListener(new TraineeProfileUpdate.GenericTextWatcher(etAgeATPU));
        etDesignationATPU.addTextChangedListener(new TraineeProfileUpdate.GenericTextWatcher(etDesignationATPU));
        etCurrentLocationATPU.addTextChangedListener(new TraineeProfileUpdate.GenericTextWatcher(etCurrentLocationATPU));

        // Maps the checked radio button to the server's gender code. setDataOnViews and
        // unHideAllViews call setChecked, which fires this listener as well. For example, a loaded
        // gender of "" checks the third button, and this listener then sets gender to "3".
        rgGenderATPU.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int Id) {
                switch (Id) {
                    case R.id.rbMaleATPU:
                        gender = "1";
                        break;
                    case R.id.rbFemaleATPU:
                        gender = "2";
                        break;
                    case R.id.rbTransgenderATPU:
                        gender = "3";
                        break;
                }
                System.out.println("gender " + gender);
            }
        });

        // Without a connection the loading chain never starts, so the spinner and fields stay
        // empty until the activity is opened again.
        if (InternetConnection.tpIsInternetOn(TraineeProfileUpdate.this)) {
            callAPIForGetSalutationData();
        } else {
            Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }

        // Besides user picks, this also fires for the spinner's initial selection and again when
        // setDataOnViews calls setSelection. salutationId therefore ends up as the id at the
        // position finally shown.
        spSalutationATPU.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes salutationList directly, which relies on the adapter being
                // built from that same list.
                salutationId = salutationList.get(position).getSalutationId();
                System.out.println("Salutation  " + salutationList.get(position).geteSalutation() + " id " + salutationId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Listening to mobile no text change in edit text
        etMobileNoATPU.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error as soon as any text exists. The focus listener below sets it
                // again for a wrong length.
                if (s.toString().length() > 0) {
                    tilMobileNoATPU.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Restoring the originally loaded number undoes an earlier duplicate-number
                // disable by re-applying the rights check. The setText in setDataOnViews also
                // passes through here, because there the text equals mobileNo.
                if (etMobileNoATPU.getText().toString().trim().equals(mobileNo)) {
                    btnUpdateATPU.setEnabled(UserRights.checkInsertRight(TraineeProfileUpdate.this, formId, sessionManager.getUserType()));
                }
                // Only a changed number of exactly 10 characters triggers a lookup. For example,
                // typing a 10th character calls the server, but a 9th or 11th does not and leaves
                // the button as it was last set.
                if (!etMobileNoATPU.getText().toString().trim().equals(mobileNo)) {
                    if (etMobileNoATPU.getText().toString().length() == 10) {
                        if (InternetConnection.tpIsInternetOn(TraineeProfileUpdate.this)) {
                            callAPIForCheckMobileNo(etMobileNoATPU.getText().toString().trim());
                        } else {
                            Snackbar.make(btnEditATPU, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // When focus leaves the mobile no edit text with an invalid number, it shows an error
        etMobileNoATPU.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when focus leaves the field. Any length other than 10, including empty,
                // sets the mobile error.
                if (!hasFocus) {
                    if (etMobileNoATPU.getText().toString().length() != 10) {
                        tilMobileNoATPU.setError(getResources().getString(R.string.pleaseEnterValidMobileNo));
                    }
                }
            }
        });

        btnEditATPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is only reachable with insert rights. Otherwise the fields stay
                // non-editable.
                if (UserRights.checkInsertRight(TraineeProfileUpdate.this,formId,sessionManager.getUserType())) {
                    unHideAllViews();
                } else {
                    Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancelATPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnUpdateATPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the first connectivity check; checkValidation checks again just before
                // sending.
                if (InternetConnection.tpIsInternetOn(TraineeProfileUpdate.this)) {
                    checkValidation();
                }
                else {
                    Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs after all listeners are attached. Without insert rights it disables Cancel and
        // Update, so only the menu and the up arrow can leave the screen.
        insertuserRights();
    }

    //Disables the buttons when the user lacks insert rights
    private void insertuserRights() {
        if (!UserRights.checkInsertRight(this, formId, sessionManager.getUserType())) {
            btnCancelATPU.setEnabled(false);
            btnUpdateATPU.setEnabled(false);
            Toast.makeText(this, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches from read-only display to edit mode. The salutation text is swapped for the
     * spinner, every field becomes focusable, and each cursor is placed at the end of its trimmed
     * text, which can never exceed the text length.
     */
    private void unHideAllViews() {
        tvSalutaionText.setVisibility(View.GONE);
        spSalutationATPU.setVisibility(View.VISIBLE);
        etFNameATPU.setFocusableInTouchMode(true);
        etMobileNoATPU.setFocusableInTouchMode(true);
        etMobileNoATPU.setSelection(etMobileNoATPU.getText().toString().trim().length());
        etLNameATPU.setFocusableInTouchMode(true);
        etLNameATPU.setSelection(etLNameATPU.getText().toString().trim().length());
        etMNameATPU.setFocusableInTouchMode(true);
        etMNameATPU.setSelection(etMNameATPU.getText().toString().trim().length());
        etEmailIdATPU.setFocusableInTouchMode(true);
        etEmailIdATPU.setSelection(etEmailIdATPU.getText().toString().trim().length());
        etAgeATPU.setFocusableInTouchMode(true);
        etAgeATPU.setSelection(etAgeATPU.getText().toString().trim().length());
        etDesignationATPU.setFocusableInTouchMode(true);
        etDesignationATPU.setSelection(etDesignationATPU.getText().toString().trim().length());
        etCurrentLocationATPU.setFocusableInTouchMode(true);
        etCurrentLocationATPU.setSelection(etCurrentLocationATPU.getText().toString().trim().length());
        rbMaleATPU.setClickable(true);
        rbFemaleATPU.setClickable(true);
        rbTransgenderATPU.setClickable(true);

        // Re-applies the stored gender code to the radio buttons, using the same mapping as
        // setDataOnViews. A null gender leaves them all unchecked.
        if (gender != null) {
            if (gender.equals("1")) {
                rbMaleATPU.setChecked(true);
            } else if (gender.equals("2")) {
                rbFemaleATPU.setChecked(true);
            } else {
                rbTransgenderATPU.setChecked(true);
            }
        }
        // Hides the Edit row and shows the Cancel/Update row.
        llEditButton.setVisibility(View.GONE);
        llBtnATPU.setVisibility(View.VISIBLE);
        etFNameATPU.setSelection(etFNameATPU.getText().toString().trim().length());
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one error shows per
     * press. For example, with both first name and email empty, only the first-name error appears.
     * Middle and last names are not required.
     */
    private void checkValidation() {
        if (Validation.isStringNullOrBlank(etFNameATPU.getText().toString().trim())) {
            tilFNameATPU.setError(getResources().getString(R.string.pleaseEnterFirstName));
        } else if (Validation.isStringNullOrBlank(etMobileNoATPU.getText().toString().trim())) {
            tilMobileNoATPU.setError(getResources().getString(R.string.pleaseEnterMobileNo));
        } else if (etMobileNoATPU.getText().toString().trim().length() != 10) {
            tilMobileNoATPU.setError(getResources().getString(R.string.pleaseEnterValidMobileNo));
        } else if (Validation.isStringNullOrBlank(etEmailIdATPU.getText().toString().trim())) {
            tilEmailIdATPU.setError(getResources().getString(R.string.pleaseEnterEmailId));
        } else if (Validation.isStringNullOrBlank(etAgeATPU.getText().toString().trim())) {
            tilAgeATPU.setError(getResources().getString(R.string.pleaseEnterAge));
        } else if (Validation.isStringNullOrBlank(etDesignationATPU.getText().toString().trim())) {
            tilDesignationATPU.setError(getResources().getString(R.string.pleaseEnterDesignation));
        } else if (Validation.isStringNullOrBlank(etCurrentLocationATPU.getText().toString().trim())) {
            tilCurrentLocationATPU.setError(getResources().getString(R.string.pleaseEnterCurrentLocation));
        } else {
            if (InternetConnection.tpIsInternetOn(TraineeProfileUpdate.this)) {
                // Clears any leftover errors before sending, since all checks have now passed.
                hideTILError();
                fName = etFNameATPU.getText().toString().trim();
                mName = etMNameATPU.getText().toString().trim();
                lName = etLNameATPU.getText().toString().trim();
                // Joins the parts with single spaces. An empty middle name therefore leaves two
                // spaces between first and last name.
                eName = fName + " " + mName + " " + lName;
                eName = fName + " " + mName + " " + lName;
                mobileNo = etMobileNoATPU.getText().toString().trim();
                age = etAgeATPU.getText().toString().trim();
                designation = etDesignationATPU.getText().toString().trim();
                currentLocation = etCurrentLocationATPU.getText().toString().trim();
                email = etEmailIdATPU.getText().toString().trim();
                System.out.println("Participant Id " + ParticipantId + "\nSalutationId  " + salutationId + "\nFName " + fName + "\nMName " + mName + "\nLName " + lName
                        + "\nMobileNo " + mobileNo + "\nGender " + gender + "\nAge " + age + "\nDesignation " + designation + "\nCurrent Place "
                        + currentLocation + "\nEmail Id " + email);
                // Sends the fields just assigned, together with ParticipantId, salutationId and
                // gender from earlier steps.
                callAPIForUpdateUserInfo();
            } else {
                Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First step of the loading chain. It opens progressDialog, which stays up until
     * setDataOnViews or an error branch hides it. Element 0 of the response array is a status
     * object, and any later elements are salutation rows.
     */
    private void callAPIForGetSalutationData() {
        showProgressDailog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "yuser.Proc_tp_get_salutation");
        // The salutation procedure takes no parameters, so an explicit JSON null is sent.
        params.put("Parameters", JSONObject.NULL);
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url " + url);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null body means no usable response came back, so the chain stops with the
                // server-busy toast.
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String strstatus = jsonObject1.optString("status");
                        System.out.println("status " + strstatus + " " + jsonArray.toString());
                        // On "Success", rows from index 1 onward are appended. A one-element
                        // response means no rows, and the spinner gets an empty list. The list is
                        // not cleared first, which suits this call running once from onCreate.
                        if (strstatus.equals("Success")) {
                            if (jsonArray.length() != 1) {
                                for (int i = 1; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    SalutationModal salutationModal = new SalutationModal();
                                    salutationModal.seteSalutation(jsonObject.optString("ts_name"));
                                    salutationModal.sethSalutation(jsonObject.optString("ts_hname"));
                                    salutationModal.setSalutationId(jsonObject.optString("ts_id"));
                                    salutationList.add(salutationModal);
                                }
                            }
                            // The chain continues even with an empty list, and the progress dialog
                            // stays open for the next call.
                            setListDataOnSalutationSpinner(salutationList);
                        } else if (strstatus.equals("Error")) {
                            hideProgressDialog();
                            Toast.makeText(TraineeProfileUpdate.this, jsonObject1.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    hideProgressDialog();
                    Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The adapter must be set before the user record arrives, so that setDataOnViews can select a
     * position. A missing connection ends the chain here and closes the dialog.
     */
    private void setListDataOnSalutationSpinner(List<SalutationModal> salutationList) {
        SalutationSpinnerAdapter salutationSpinnerAdapter = new SalutationSpinnerAdapter(TraineeProfileUpdate.this, salutationList);
        spSalutationATPU.setAdapter(salutationSpinnerAdapter);
        if (InternetConnection.tpIsInternetOn(TraineeProfileUpdate.this)) {
            callAPIForGetUserData();
        } else {
            hideProgressDialog();
            Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step of the chain. It asks for the participant row using the session's training and
     * user ids, and on success hands off to setDataOnViews.
     */
    private void callAPIForGetUserData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        params.put("Procedurename", "TrainingPlan.tp_getParticipants");
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // A null training id is sent as an explicit JSON null. A plain put with null would
            // drop the key altogether.
            if (sessionManager.getTrainingId() == null) {
                jsonObject.put("@trainingid", JSONObject.NULL);
            } else {
                jsonObject.put("@trainingid", sessionManager.getTrainingId());
            }
            jsonObject.put("@ParticipantId", sessionManager.getUserId());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            hideProgressDialog();
            e.printStackTrace();
        }
        // The parameters travel as a stringified one-element array, not as a nested JSON value.
        params.put("Parameters", jsonArray.toString());
        params.put("TableIndex", 0);

        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url " + url);

        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String strstatus = jsonObject1.optString("status");
                        System.out.println("status " + strstatus + " " + jsonArray.toString());
                        if (strstatus.equals("Success")) {
                            // Row 1 holds the participant record. If it is absent, the fields keep
                            // their earlier values (null on first load), yet setDataOnViews still
                            // runs and closes the dialog.
                            if (jsonArray.length() != 1) {
                                JSONObject jsonObject = jsonArray.getJSONObject(1);
                                // optString returns "" for a missing key, so loaded fields become
                                // "" rather than null.
                                ParticipantId = jsonObject.optString("participantid");
                                salutationId = jsonObject.optString("salutation");
                                eSalutationTxt = jsonObject.optString("ts_name");
                                hSalutationTxt = jsonObject.optString("ts_hname");
                                fName = jsonObject.optString("f_name");
                                mName = jsonObject.optString("m_name");
                                lName = jsonObject.optString("l_name");
                                mobileNo = jsonObject.optString("mobileno");
                                email = jsonObject.optString("email");
                                gender = jsonObject.optString("gender");
                                age = jsonObject.optString("age");
                                designation = jsonObject.optString("designationname");
                                currentLocation = jsonObject.optString("currentlocation");
                                // Not shown on screen. These three are kept only to be sent back
                                // unchanged on update.
                                withChild = jsonObject.optString("withchild");
                                noOfPerson = jsonObject.optString("noofperson");
                                isBhopal = jsonObject.optString("is_bhopal");
                            }
                            setDataOnViews();
                        } else if (strstatus.equals("Error")) {
                            hideProgressDialog();
                            Toast.makeText(TraineeProfileUpdate.this, jsonObject1.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }

                } else {
                    hideProgressDialog();
                    Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Last step of the loading chain. A currentLanguageSelect of 2 shows eSalutationTxt, and any
     * other value shows hSalutationTxt.
     */
    private void setDataOnViews() {
        if (HomeFragment.currentLanguageSelect == 2) {
            tvSalutaionText.setText(eSalutationTxt);
        } else {
            tvSalutaionText.setText(hSalutationTxt);
        }
        // Needs the spinner adapter already set from salutationList. An unmatched id selects
        // position 0.
        int salutationPostion = setSalutaionPostion(salutationId);
        spSalutationATPU.setSelection(salutationPostion);
        etFNameATPU.setText(fName);
        // mName is null only when no record was ever loaded.
        if (mName == null) {
            etMNameATPU.setText("");
        } else {
            etMNameATPU.setText(mName);
        }
        etLNameATPU.setText(lName);
        // This setText runs through both mobile watchers. Because the text equals mobileNo, no
        // lookup is made and Update's enabled state follows the rights check.
        etMobileNoATPU.setText(mobileNo);
        etEmailIdATPU.setText(email);
        etAgeATPU.setText(age);
        etDesignationATPU.setText(designation);
        etCurrentLocationATPU.setText(currentLocation);
        // setChecked fires the gender group listener, which re-sets gender from the checked
        // button.
        if (gender != null) {
            if (gender.equals("1")) {
                rbMaleATPU.setChecked(true);
            } else if (gender.equals("2")) {
                rbFemaleATPU.setChecked(true);
            } else {
                rbTransgenderATPU.setChecked(true);
            }
        }
        // Read-only mode blocks clicks instead of disabling the buttons, so the checked state
        // stays visible. unHideAllViews makes them clickable again.
        rbMaleATPU.setClickable(false);
        rbFemaleATPU.setClickable(false);
        rbTransgenderATPU.setClickable(false);
        // Closes the dialog opened by callAPIForGetSalutationData, ending the loading chain.
        hideProgressDialog();
    }

    /**
     * Linear search that returns the first matching index. For example, a salutationId of "" from
     * a missing record matches nothing and gives 0, the first item.
     */
    private int setSalutaionPostion(String salutationId) {
        for (int i = 0; i < salutationList.size(); i++) {
            if (salutationList.get(i).getSalutationId().equals(salutationId)) {
                return i;
            }
        }
        return 0;
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.eUpdateProfile));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * One instance per field. The stored view's id selects which TextInputLayout to clear once the
     * field holds text. Emptying a field again does not restore its error; only checkValidation or
     * the focus listener sets errors.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                switch (view.getId()) {
                    case R.id.etFNameATPU:
                        tilFNameATPU.setErrorEnabled(false);
                        break;
                    case R.id.etMobileNoATPU:
                        tilMobileNoATPU.setErrorEnabled(false);
                        break;
                    case R.id.etEmailIdATPU:
                        tilEmailIdATPU.setErrorEnabled(false);
                        break;
                    case R.id.etAgeATPU:
                        tilAgeATPU.setErrorEnabled(false);
                        break;
                    case R.id.etCurrentLocationATPU:
                        tilCurrentLocationATPU.setErrorEnabled(false);
                        break;
                    case R.id.etDesignationATPU:
                        tilDesignationATPU.setErrorEnabled(false);
                        break;
                }
            }
        }
    }

    //System Showing ProgressDialog from here
    private void showProgressDailog() {
        // Creates a new dialog on each call. The previous reference is simply replaced.
        progressDialog = new ProgressDialog(TraineeProfileUpdate.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
    }

    //Removing ProgressDialog from here
    private void hideProgressDialog() {
        // Dismissal is wrapped in try/catch so a failing dismiss, for example after the activity
        // has finished, only prints a stack trace.
        if (null != progressDialog) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the edited profile to Save_Data_WITH_XML. Parameters carry the training and
     * participant ids, while xmlvalue carries one object of participant fields. XMLparam and
     * XMLName name the server-side parameter that the object is bound to.
     */
    private void callAPIForUpdateUserInfo() {
        showSweetProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_save_participant");
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike callAPIForGetUserData, a null training id is put directly, and org.json then
            // leaves the key out instead of sending JSON null.
            jsonObject.put("@Trainingid", sessionManager.getTrainingId());
            jsonObject.put("@ParticipantId", sessionManager.getUserId());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog(1, e.toString());
        }
        params.put("Parameters", jsonArray.toString());
        params.put("XMLparam", "@PARTICIPANTXML");
        params.put("XMLName", "PARTICIPANTXML");
        JSONArray jsonArrayXmlValue = new JSONArray();
        JSONObject jsonXmlValue = new JSONObject();
        try {
            // Values come from fields set by the load and by checkValidation. Any field that is
            // null at this point is left out of the object by the same put rule.
            jsonXmlValue.put("PARTICIPANTID", ParticipantId);
            jsonXmlValue.put("PARTICIPANTNAME", eName);
            jsonXmlValue.put("HPARTICIPANTNAME", hName);
            jsonXmlValue.put("SALUTATION", salutationId);
            jsonXmlValue.put("F_NAME", fName);
            jsonXmlValue.put("L_NAME", lName);
            jsonXmlValue.put("M_NAME", mName);
            jsonXmlValue.put("GENDER", gender);
            jsonXmlValue.put("AGE", age);
            jsonXmlValue.put("DESIGNATIONNAME", designation);
            jsonXmlValue.put("CURRENTLOCATION", currentLocation);
            jsonXmlValue.put("MOBILENO", mobileNo);
            jsonXmlValue.put("EMAIL", email);
            jsonXmlValue.put("WITHCHILD", withChild);
            jsonXmlValue.put("NOOFPERSON", noOfPerson);
            jsonXmlValue.put("IS_BHOPAL", isBhopal);
            jsonArrayXmlValue.put(jsonXmlValue);
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog(1, e.toString());
        }
        params.put("xmlvalue", jsonArrayXmlValue.toString());
        params.put("CreatedOnParameter", "");
        System.out.println("jsonArrayXmlValue length " + jsonArrayXmlValue.length());
        String url = getResources().getString(R.string.rcvpUrl) + "Save_Data_WITH_XML";
        System.out.println("Url " + url);

        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());
                        // Only a successful save stores the new number in the session.
                        if (str_status.equals("Success")) {
                            sessionManager.setMobileNo(mobileNo);
                            // The int picks the SweetAlertDialog alert type: 2 turns it into the
                            // success style, 1 into the error style.
                            hideProgressDialog(2, getResources().getString(R.string.successMessage));
                        } else if (str_status.equals("Error")) {
                            hideProgressDialog(1, jsonObject.optString("msg"));
                        } else {
                            hideProgressDialog(1, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog(1, e.toString());
                    }

                } else {
                    // A null body means no usable response, shown as a fixed message in the error
                    // style.
                    hideProgressDialog(1, "API not Calling.!");
                }
            }
        });
    }

    /**
     * Clears the errors of all six validated layouts at once.
     */
    private void hideTILError() {
        tilFNameATPU.setErrorEnabled(false);
        tilMobileNoATPU.setErrorEnabled(false);
        tilEmailIdATPU.setErrorEnabled(false);
        tilAgeATPU.setErrorEnabled(false);
        tilDesignationATPU.setErrorEnabled(false);
        tilCurrentLocationATPU.setErrorEnabled(false);
    }

    /**
     * Replaces any earlier update dialog with a new non-cancelable progress dialog and starts a
     * short CountDownTimer. On each tick the timer advances tickIndex and picks a bar colour from
     * it.
     */
    private void showSweetProgressDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
        pDialog = new SweetAlertDialog(TraineeProfileUpdate.this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("Updating");
        pDialog.show();
        // Non-cancelable so the dialog stays open until hideProgressDialog(int, String) turns it
        // into a result alert.
        pDialog.setCancelable(false);
        try {
            new CountDownTimer(800L, 800L) {
                public void onTick(long millisUntilFinished) {
                    // changes the progress bar color according to the tick count
                    tickIndex++;
                    switch (tickIndex) {
                        case 0:
                            // getColor(int, Theme) exists only from API level M. Older devices use
                            // the single-argument form.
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
                            // Only this case calls the single-argument getColor on every API
                            // level.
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

                // Resetting here makes the next dialog's colours start again from case 0.
                public void onFinish() {
                    tickIndex = -1;

                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the update progress dialog into a result alert with the given text and an OK button
     * that cancels it. It needs pDialog to have been created by showSweetProgressDialog, which
     * callAPIForUpdateUserInfo calls first.
     */
    private void hideProgressDialog(int AlertIndex, String ContentText) {
        pDialog.setTitleText(ContentText).
                setConfirmText("OK").changeAlertType(AlertIndex);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.cancel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trainee_profile_update_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns to HomeFMActivity, clearing activities above it, and closes this screen.
            case R.id.menuHomeTPUM:
                Intent intentHome = new Intent(TraineeProfileUpdate.this, HomeFMActivity.class);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentHome);
                finish();
                break;
            // The action bar up arrow enabled in setActionBarTitle.
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper.onAttach before the activity uses it, so
        // resources come from that returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Looks up users with this number and the session's user type. Any data row after the status
     * object means the number is taken, so the mobile error is shown and Update disabled. A
     * status-only reply clears the error and enables Update.
     */
    private void callAPIForCheckMobileNo(String mobileNoValue) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_get_user_info");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@tp_user_mobile_no", mobileNoValue);
            jsonObject.put("@tp_user_type", sessionManager.getUserType());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("callAPIForCheckMobileNo Url " + url);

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
                        // Matches the status case-insensitively, unlike the exact equals checks in
                        // the other callbacks.
                        if (str_status.equalsIgnoreCase("Success")) {
                            // For example, a reply of [status, row] has length 2 and marks the
                            // number as taken, while [status] alone marks it free.
                            if (jsonArray.length() > 1) {
                                tilMobileNoATPU.setError(getResources().getString(R.string.mobileNoAlreadyExits));
                                btnUpdateATPU.setEnabled(false);
                            } else {
                                tilMobileNoATPU.setErrorEnabled(false);
                                btnUpdateATPU.setEnabled(true);
                            }
                        } else {
                            // An "Error" status is also treated as a free number and re-enables
                            // Update. Any other status changes nothing.
                            if (str_status.equalsIgnoreCase("Error")) {
                                jsonObject.optString("msg");
                                tilMobileNoATPU.setErrorEnabled(false);
                                btnUpdateATPU.setEnabled(true);
                            }
                            System.out.println("str_status " + str_status);
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves the error and the button as they were.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(TraineeProfileUpdate.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
