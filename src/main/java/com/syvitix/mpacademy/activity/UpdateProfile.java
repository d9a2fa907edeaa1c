/*
 * Displays the signed-in user's stored mobile number and lets them change their mobile number or
 * email address through pop-up dialogs. Typing a 10-character number in the mobile dialog starts a
 * Get_Data lookup, and its reply enables or disables the dialog's update button. Pressing update
 * validates the input, then posts it to Save_Data with a procedure flag of "1" for mobile or "2"
 * for email. One shared SweetAlertDialog shows progress while a request runs and is then turned
 * into the success or error message. If the user type lacks insert rights for this form, both edit
 * icons are disabled.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends AppCompatActivity {

    /**
     * These icon views act as the buttons that open the two edit dialogs; they are drawn with the
     * icon font loaded in onCreate.
     */
    TextView tvEditMobileNoIconAUP, tvEmailIdIconAUP;
    /**
     * The two "Alert" fields are reassigned each time a dialog is opened, so they point at the
     * most recently inflated dialog. The save callback writes the new value back into them.
     */
    EditText etMobileNoAUP, etEmailIdAUP, etNewmobileNoAlert, etNewEmailIdAlert;
    /**
     * Shared by the mobile dialog's text watcher and the availability callback. It is assigned
     * every time the mobile dialog is built.
     */
    Button btnUpdateAlert;

    AQuery aQuery;
    SessionManager sessionManager;
    Typeface font;
    /**
     * Hold the last value that passed validation and was sent for saving.
     */
    String mobileNo, emailId;
    /**
     * The single progress dialog: showProgressDialog replaces it, and hideProgressDialog reuses
     * the same instance to show the result.
     */
    SweetAlertDialog pDialog;
    /**
     * -1 means no tick has happened yet; onTick increments before switching, so the first tick
     * selects case 0.
     */
    private int tickIndex = -1;
    /**
     * Passed to UserRights.checkInsertRight to identify this screen when checking the user's
     * insert permission.
     */
    int formId = 9518;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session manager and AQuery are created before showDefaultData and before any
        // listener can fire a request, because both rely on them. insertuserRights runs last,
        // after the icon listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        tvEditMobileNoIconAUP = (TextView) findViewById(R.id.tvEditMobileNoIconAUP);
        tvEmailIdIconAUP = (TextView) findViewById(R.id.tvEmailIdIconAUP);
        etMobileNoAUP = (EditText) findViewById(R.id.etMobileNoAUP);
        etEmailIdAUP = (EditText) findViewById(R.id.etEmailIdAUP);
        sessionManager = new SessionManager(UpdateProfile.this);
        // Applying this asset font to the icon views makes their text render as glyphs.
        font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        aQuery = new AQuery(UpdateProfile.this);
        setActionBarTitle();
        showDefaultData();
        tvEditMobileNoIconAUP.setTypeface(font);
        tvEmailIdIconAUP.setTypeface(font);
        tvEditMobileNoIconAUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a fresh dialog and view, replacing the field references left
                // by any earlier dialog.
                final AlertDialog alertMobileUpdate = new AlertDialog.Builder(UpdateProfile.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alert_update_mobileno_layout, null);
                etNewmobileNoAlert = (EditText) dialogView.findViewById(R.id.etNewmobileNoAlert);

                if (etNewmobileNoAlert != null) {
                    etNewmobileNoAlert.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            System.out.println("onTextChange " + charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The check fires only when the raw length is exactly 10. For example,
                            // typing a tenth character triggers it, an eleventh does not, and
                            // deleting back to ten triggers it again. The update button is
                            // disabled until the lookup callback decides.
                            if (editable.toString().length() == 10) {
                                if (InternetConnection.tpIsInternetOn(UpdateProfile.this)) {
                                    // btnUpdateAlert is assigned below, before the dialog is
                                    // shown, so it is set by the time the user can type.
                                    btnUpdateAlert.setEnabled(false);
                                    callAPIForCheckMobileNo(etNewmobileNoAlert.getText().toString().trim());
                                } else {
                                    // Without a connection no lookup is made, and the update
                                    // button keeps its current state.
                                    Toast.makeText(UpdateProfile.this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
                Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancelAlert);
                // Stored in the field so that the watcher and the availability callback can toggle
                // this dialog's button.
                btnUpdateAlert = (Button) dialogView.findViewById(R.id.btnUpdateAlert);
                alertMobileUpdate.setView(dialogView);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertMobileUpdate.dismiss();
                    }
                });
                // Update still runs the local validation, independently of the availability
                // lookup.
                btnUpdateAlert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mobileNoValidation(alertMobileUpdate);
                    }
                });
                alertMobileUpdate.show();
            }
        });
        tvEmailIdIconAUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog alertEmailUpdate = new AlertDialog.Builder(UpdateProfile.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.alert_update_emailid_layout, null);
                // The email dialog has no watcher or lookup; its update button is never disabled
                // here.
                etNewEmailIdAlert = (EditText) dialogView.findViewById(R.id.etNewEmailIdAlert);
                Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancelAlert);
                Button updateButton = (Button) dialogView.findViewById(R.id.btnUpdateAlert);
                alertEmailUpdate.setView(dialogView);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertEmailUpdate.cancel();
                    }
                });
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emailIdValidation(alertEmailUpdate);
                    }
                });
                alertEmailUpdate.show();
            }
        });

        // Runs after the listeners are attached, so disabling the icons blocks both dialogs from
        // opening.
        insertuserRights();
    }

    /**
     * Rejects blank input first, then any trimmed length other than 10. For example, "98765" has
     * length 5 and gets the invalid-number error. Only blankness and length are checked here
     * before the value is stored and sent with flag "1".
     */
    private void mobileNoValidation(AlertDialog alertMobileUpdate) {
        if (Validation.isStringNullOrBlank(etNewmobileNoAlert.getText().toString().trim())) {
            etNewmobileNoAlert.setError(getResources().getString(R.string.pleaseEnterMobileNo));
        } else if (etNewmobileNoAlert.getText().toString().trim().length() != 10) {
            etNewmobileNoAlert.setError(getResources().getString(R.string.pleaseEnterValidMobileNo));
        } else {
            mobileNo = etNewmobileNoAlert.getText().toString().trim();
            updateMobileAndEmail(mobileNo, alertMobileUpdate, "1");
        }
    }

    /**
     * Only blankness is checked here. Any non-blank trimmed text is stored and sent with flag "2".
     */
    private void emailIdValidation(AlertDialog alertEmailUpdate) {
        if (Validation.isStringNullOrBlank(etNewEmailIdAlert.getText().toString().trim())) {
            etNewEmailIdAlert.setError(getResources().getString(R.string.pleaseEnterEmailId));
        } else {
            emailId = etNewEmailIdAlert.getText().toString().trim();
            updateMobileAndEmail(emailId, alertEmailUpdate, "2");
        }
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        actionBar.setTitle(getResources().getString(R.string.profile));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void insertuserRights() {
        // The right is looked up by this screen's formId and the user type stored in the session.
        boolean insertRights = UserRights.checkInsertRight(UpdateProfile.this, formId, sessionManager.getUserType());
        if (!insertRights) {
            tvEmailIdIconAUP.setEnabled(false);
            tvEditMobileNoIconAUP.setEnabled(false);
            Toast.makeText(UpdateProfile.this, getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private void showDefaultData() {
        // Only the mobile number is prefilled from the session. The email field is filled only
        // after a successful email update.
        etMobileNoAUP.setText(sessionManager.getMobileNo());
    }

    /**
     * Sends one save request. The form map carries fixed routing values plus "Parameters", a JSON
     * array holding a single object of named procedure arguments: user id, the flag ("1" for
     * mobile, anything else for email) and the new value. The reply is read as a JSON array whose
     * first element carries "status".
     */
    private void updateMobileAndEmail(String updData, AlertDialog alert, String procedureFor) {
        // Shown before the request so that hideProgressDialog always has a dialog to reuse when
        // the callback arrives.
        showProgressDialog();
        HashMap<String, Object> dMap = new HashMap<>();
        dMap.put("Domain", "yojnaacademy");
        dMap.put("isonline", 1);
        dMap.put("APIKEY", getResources().getString(R.string.API_KEY));
        dMap.put("Procedurename", "TrainingPlan.proc_tp_apk_update_user_profile");

        JSONArray paramsjarray = new JSONArray();
        JSONObject paramsjParam = new JSONObject();
        try {
            paramsjParam.put("@user_id", sessionManager.getUserId());
            paramsjParam.put("@procedurefor", procedureFor);
            paramsjParam.put("@updatedata", updData);
            paramsjarray.put(paramsjParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialized to a string because every map entry is posted as a plain form value.
        dMap.put("Parameters", paramsjarray.toString());
        dMap.put("XMLparam", "");
        dMap.put("XMLName", "");
        dMap.put("CreatedOnParameter", "");

        String url = getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + url + " " + dMap.toString());

        aQuery.ajax(url, dMap, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);

                // A null body, for example after a failed request, is reported in the progress
                // dialog instead of being parsed.
                if (json != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        JSONObject jobj = jsonArray.getJSONObject(0);
                        String str_status = jobj.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());

                        // This match is case-sensitive, unlike the availability check, which
                        // ignores case.
                        if (str_status.equals("Success")) {
                            // A mobile change is also written to the session, so showDefaultData
                            // shows the new number on a later launch. An email change updates only
                            // the on-screen fields.
                            if (procedureFor.equals("1")) {
                                etMobileNoAUP.setText(updData);
                                etNewmobileNoAlert.setText(updData);
                                sessionManager.setMobileNo(updData);
                            } else {
                                etEmailIdAUP.setText(updData);
                                etNewEmailIdAlert.setText(updData);
                            }
                            hideProgressDialog(SweetAlertDialog.SUCCESS_TYPE, getResources().getString(R.string.successMessage));
                            // The edit dialog closes only on success, so after an error the user
                            // can correct the value and press update again.
                            alert.dismiss();
                        } else if (str_status.equals("Error")) {
                            String str_msg = jobj.optString("msg");
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, str_msg);
                        } else {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply, or an empty array that makes getJSONObject(0) throw,
                        // ends here and shows the exception text.
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE, e.toString());
                    }
                } else {
                    hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "API not Calling.!");
                }
            }
        });
    }


    /**
     * Cancels any previous progress dialog so that only one is visible. Setting it non-cancelable
     * stops the back key from closing it while a request is pending.
     */
    private void showProgressDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
        pDialog = new SweetAlertDialog(UpdateProfile.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading");
        pDialog.show();
        pDialog.setCancelable(false);

        try {
            // change the ProgressBar color
            new CountDownTimer(800, 800) {
                public void onTick(long millisUntilFinished) {
                    // you can change the progress bar color by ProgressHelper every 800 millis
                    tickIndex++;
                    // Indexes above 6 match no case and leave the color unchanged.
                    switch (tickIndex) {
                        case 0:
                            // The two-argument getColor that takes a Theme exists from API 23 (M)
                            // on; older devices use the single-argument form.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.blue_btn_bg_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.blue_btn_bg_color));
                            }
                            break;
                        case 1:
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.material_deep_teal_50, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.material_deep_teal_50));
                            }
                            break;
                        case 2:
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.success_stroke_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.success_stroke_color));
                            }
                            break;
                        case 3:
                            // This case calls the single-argument getColor on every API level.
                            pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.material_deep_teal_20));
                            break;
                        case 4:
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.material_blue_grey_80, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.material_blue_grey_80));
                            }
                            break;
                        case 5:
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.warning_stroke_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.warning_stroke_color));
                            }
                            break;
                        case 6:
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.success_stroke_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(UpdateProfile.this.getResources().getColor(R.color.success_stroke_color));
                            }
                            break;
                    }
                }

                public void onFinish() {
                    // Resetting here lets the next progress dialog start again from case 0.
                    tickIndex = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not close the dialog. It retitles the existing progress dialog, adds an OK button and
     * switches it to the given success or error type. Pressing OK cancels it. It relies on
     * showProgressDialog having created pDialog first.
     */
    private void hideProgressDialog(int state, String msg) {
        pDialog.setTitleText(msg)
                .setConfirmText("OK")
                .changeAlertType(state);

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.cancel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.update_profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation goes through the normal back handling, while the menu's home item simply
        // finishes this activity. Both cases still fall through to the superclass.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menuHomeUPM:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources read in this activity come from the context returned by LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Looks up users matching the typed number and the session's user type through Get_Data, using
     * table index 0. The reply is a JSON array whose first element holds "status". When status is
     * success, more than one element means a matching user exists. For example, a reply of two
     * elements marks the number as taken and keeps update disabled, while a reply of one element
     * enables it.
     */
    private void callAPIForCheckMobileNo(String mobileNo) {
        HashMap<String, Object> dMap = new HashMap<>();
        dMap.put("Domain", "yojnaacademy");
        dMap.put("isonline", 1);
        dMap.put("Procedurename", "TrainingPlan.proc_tp_apk_get_user_info");
        dMap.put("TableIndex",0);
        dMap.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray paramsjarray = new JSONArray();
        JSONObject paramsjParam = new JSONObject();
        try {
            paramsjParam.put("@tp_user_mobile_no", mobileNo);
            paramsjParam.put("@tp_user_type", sessionManager.getUserType());
            paramsjarray.put(paramsjParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dMap.put("Parameters", paramsjarray.toString());
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("callAPIForCheckMobileNo Url " + url + " " + dMap.toString());
        aQuery.ajax(url, dMap, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                if (json != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        JSONObject jobj = jsonArray.getJSONObject(0);
                        String str_status = jobj.optString("status");

                        System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());

                        // The status is compared ignoring case here.
                        if (str_status.equalsIgnoreCase("Success")) {
                            if (jsonArray.length() > 1) {
                                etNewmobileNoAlert.setError(getResources().getString(R.string.mobileNoAlreadyExits));
                                btnUpdateAlert.setEnabled(false);
                            } else {
                                btnUpdateAlert.setEnabled(true);
                            }

                        } else {
                            // An "Error" status re-enables the button. Any other non-success
                            // status leaves it disabled, as the text watcher left it.
                            if (str_status.equalsIgnoreCase("Error")) {
                                String str_msg = jobj.optString("msg");
                                btnUpdateAlert.setEnabled(true);
                            }
                            System.out.println("str_status " + str_status);
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves the update button disabled.
                        e.printStackTrace();
                    }
                } else {
                    // When there is no reply body, only a toast is shown, and the button stays
                    // disabled until another 10-character input triggers a new lookup.
                    Toast.makeText(UpdateProfile.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
