/*
 * Shows a vehicle request form with vehicle type, date, training name, duration and
 * number-of-persons fields, with the date prefilled as today and kept in two forms: day-first text
 * on screen and a year-first value in the date field. The submit button checks connectivity, then
 * validation checks the fields in a fixed order, flags the first empty one and copies the trimmed
 * values into fields. callApiForSubmitRequest packs those values with session data into a post map
 * and passes it to submitVehicleRequest. Its callback turns the loading dialog opened by
 * showProgressDialog into a success or error alert. The fragment also replaces the options menu
 * with its own menu and adds a home action.
 */
package com.syvitix.mpacademy.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcademyVehicleFragment extends Fragment {
    /**
     * Shared by every instance: getInstance overwrites both on each call, so they hold the last
     * manager passed in and the last fragment created.
     */
    static Fragment fragment;
    static FragmentManager fragmentManager;
    EditText tp_avf_et_vehicleType, tp_avf_et_date, tp_avf_et_trainingName, tp_avf_et_duration, tp_avf_et_no_of_persons;
    TextInputLayout tp_avf_til_vType, tp_avf_til_date, tp_avf_til_tName, tp_avf_til_duration, tp_avf_til_noofpersons;
    /**
     * Set by validation: focuse is the first empty field found and status is true when any check
     * failed.
     */
    View focuse;
    boolean status = false;
    Button tp_avf_btn_submit, tp_tlr_btn_cancel;
    /**
     * Filled by validation on success, except date, which currentDateSetonDateEt and the picker
     * set in year-first form.
     */
    String vehicleType, date, trainingName, duration;
    /**
     * Today's date as read from Calendar; c_month is zero-based like Calendar.MONTH, so formatting
     * adds 1 to it.
     */
    int c_day, c_month, c_year;
    SessionManager sessionManager;
    AQuery aQuery;
    SweetAlertDialog pDialog;
    /**
     * Index of the next progress-bar colour step; starting at -1 makes the first onTick land on
     * case 0.
     */
    private int tickCount = -1;

    /**
     * Creates a fresh fragment each call and stores the given manager in the static field.
     */
    public static Fragment getInstance(FragmentManager fragmentManager2) {
        fragmentManager = fragmentManager2;
        fragment = new AcademyVehicleFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_academy_vehicle, container, false);
        tp_avf_til_vType = (TextInputLayout) view.findViewById(R.id.tp_avf_til_vType);
        tp_avf_til_date = (TextInputLayout) view.findViewById(R.id.tp_avf_til_date);
        tp_avf_til_tName = (TextInputLayout) view.findViewById(R.id.tp_avf_til_tName);
        tp_avf_til_duration = (TextInputLayout) view.findViewById(R.id.tp_avf_til_duration);
        tp_avf_til_noofpersons = (TextInputLayout) view.findViewById(R.id.tp_avf_til_noofpersons);

        tp_avf_et_vehicleType = (EditText) view.findViewById(R.id.tp_avf_et_vehicleType);
        tp_avf_et_date = (EditText) view.findViewById(R.id.tp_avf_et_date);
        tp_avf_et_trainingName = (EditText) view.findViewById(R.id.tp_avf_et_trainingName);
        tp_avf_et_duration = (EditText) view.findViewById(R.id.tp_avf_et_duration);
        tp_avf_et_no_of_persons = (EditText) view.findViewById(R.id.tp_avf_et_no_of_persons);

        tp_avf_btn_submit = (Button) view.findViewById(R.id.tp_avf_btn_submit);
        tp_tlr_btn_cancel = (Button) view.findViewById(R.id.tp_avf_btn_cancel);

        // Must be created before hideSubmitForOtherUserType runs at the end of this method,
        // because that reads the user type from it.
        sessionManager = new SessionManager(getActivity());
        aQuery = new AQuery(getActivity());

        setActionBarTitle();
        // Fills c_day, c_month and c_year before the date field's listener can run, because the
        // picker opens on those values.
        currentDateSetonDateEt();

        tp_avf_et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog adate_picker_dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker reports a zero-based month, so a picked index of 2 becomes 3
                        // before it is formatted.
                        month += 1;
                        // The shown text and the stored date come from the same three values, so
                        // they stay in step: day/month/year for display, year/month/day for the
                        // request.
                        tp_avf_et_date.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (month) + "/" + year));
                        date = Common.getYYYY_MM_DDFormat(year + "/" + month + "/" + dayOfMonth);
                    }
                }, c_year, c_month, c_day);
                // Earlier days are disabled; the minimum is one second before now, so today stays
                // selectable.
                adate_picker_dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                adate_picker_dialog.show();
            }
        });

        tp_avf_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation only runs when a connection is reported; otherwise only the snackbar
                // is shown.
                if (InternetConnection.tpIsInternetOn(getActivity())) {
                    validation();
                } else {
                    Snackbar.make(tp_avf_btn_submit, getResources().getString(R.string.eInternetConnectionError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        hideSubmitForOtherUserType();


        return view;
    }

    private void hideSubmitForOtherUserType() {
        String userType = sessionManager.getUserType();
        // Users whose stored type is the string "7" get no submit button. A null type from the
        // session would throw here.
        if (userType.equals("7")) {
            tp_avf_btn_submit.setVisibility(View.GONE);
        }
    }


    private void currentDateSetonDateEt() {

        Calendar instance = Calendar.getInstance();
        c_day = instance.get(Calendar.DAY_OF_MONTH);
        c_month = instance.get(Calendar.MONTH);
        c_year = instance.get(Calendar.YEAR);

        // Adds 1 to the zero-based month, so index 0 is shown as month 1 and stored as the same
        // month.
        tp_avf_et_date.setText(Common.getDD_MM_YYYYFormat(c_day + "/" + (c_month + 1) + "/" + c_year));
        date = Common.getYYYY_MM_DDFormat(c_year + "/" + (c_month + 1) + "/" + c_day);
    }

    private void setActionBarTitle() {
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.vehicle));
        actionBar.setSubtitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Checks vehicle type, date, training name and duration in that order, and stops at the first
     * empty one after trimming. The number-of-persons field is not read here.
     */
    private void validation() {
        // Reset so that a failure from an earlier tap does not block a later valid submit.
        status = false;
        if (tp_avf_et_vehicleType.getText().toString().trim().isEmpty()) {
            focuse = tp_avf_et_vehicleType;
            status = true;
            Snackbar.make(focuse, getResources().getString(R.string.vehicleTypeError), Snackbar.LENGTH_SHORT).show();
        } else if (tp_avf_et_date.getText().toString().trim().isEmpty()) {
            focuse = tp_avf_et_date;
            status = true;
            Snackbar.make(focuse, getResources().getString(R.string.fromDateError), Snackbar.LENGTH_SHORT).show();
        } else if (tp_avf_et_trainingName.getText().toString().trim().isEmpty()) {
            focuse = tp_avf_et_trainingName;
            status = true;
            Snackbar.make(focuse, getResources().getString(R.string.trainingNameError), Snackbar.LENGTH_SHORT).show();
        } else if (tp_avf_et_duration.getText().toString().trim().isEmpty()) {
            focuse = tp_avf_et_duration;
            status = true;
            Snackbar.make(focuse, getResources().getString(R.string.durationError), Snackbar.LENGTH_SHORT).show();
        } else {
            // Values are copied only when all checks pass; date already holds its year-first value
            // from the picker or the default.
            vehicleType = tp_avf_et_vehicleType.getText().toString().trim();
            trainingName = tp_avf_et_trainingName.getText().toString().trim();
            duration = tp_avf_et_duration.getText().toString().trim();

            System.out.println("vehicleType " + vehicleType + " date " + date + " trainingName " + trainingName + " duration " + duration);
        }
        // Moves focus to the field named in the snackbar, so the user lands on what must be
        // filled.
        if (status)
            focuse.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item restarts HomeFMActivity with CLEAR_TOP, which drops any activities above
        // an existing instance, then finishes the current one. The super result is still returned.
        if (item.getItemId() == R.id.homeAVM) {
            Intent intent = new Intent(getActivity(), HomeFMActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the loading dialog first, because the response callback reuses that same pDialog to
     * show the result.
     */
    private void callApiForSubmitRequest() {
        showProgressDialog();
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        postParams.put("Procedurename", "");

        // Parameters goes out as a JSON array holding one object, turned into a string. If a put
        // throws, the array stays empty and "[]" is sent.
        JSONArray array = new JSONArray();
        JSONObject mainjsonObject = new JSONObject();
        try {
            mainjsonObject.put("", vehicleType);
            mainjsonObject.put("", date);
            mainjsonObject.put("", trainingName);
            mainjsonObject.put("", duration);
            mainjsonObject.put("", Common.tpCurrentDate());

            // A missing user id is sent as the text "null" rather than a JSON null.
            if (sessionManager.getUserId() == null) {
                mainjsonObject.put("", "null");
            } else {
                mainjsonObject.put("", sessionManager.getUserId());
            }
            mainjsonObject.put("", sessionManager.getMobileNo());
            mainjsonObject.put("", sessionManager.getMenuUserType());
            array.put(mainjsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postParams.put("Parameters", array.toString());
        postParams.put("XMLparam", "");
        postParams.put("XMLName", "");
        postParams.put("CreatedOnParameter", "");
        submitVehicleRequest(postParams);

    }

    private void submitVehicleRequest(Map<String, Object> postParams) {
        // The endpoint is the base URL from resources with "Save_Data" appended.
        String url = getActivity().getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + url);
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String xmlString, AjaxStatus status) {
                super.callback(url, xmlString, status);
                if (xmlString != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(xmlString);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());
                        if (str_status.equals("Success")) {
                            hideProgressDialog(SweetAlertDialog.SUCCESS_TYPE, getResources().getString(R.string.successMessage));
                        } else if (str_status.equals("Error")) {
                            String msg = jsonObject.optString("msg");
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, msg);
                        } else {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE, e.toString());
                    }
                } else {
                    hideProgressDialog(SweetAlertDialog.ERROR_TYPE, getResources().getString(R.string.failled));
                    Toast.makeText(getActivity(), getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Passes the parameter map with the request and asks for the body as a String, which the
        // callback above receives.
        aQuery.ajax(url, postParams, String.class, cb);
    }

    /**
     * Any earlier dialog is cancelled, so only one loading dialog belongs to this fragment at a
     * time. The new one cannot be dismissed by back or outside taps.
     */
    private void showProgressDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading");
        pDialog.show();
        pDialog.setCancelable(false);

        try {
            // Cycles the progress bar colour on each tick
            new CountDownTimer(800, 800) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount++;
                    switch (tickCount) {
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
                    // Resets the index so the next loading dialog starts again at case 0.
                    tickCount = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not dismiss the dialog. It retitles the existing progress dialog with the message, adds
     * an OK button and switches its style, so showProgressDialog must have run first or pDialog is
     * null.
     */
    private void hideProgressDialog(int style, String s) {
        pDialog.setTitleText(s)
                .setConfirmText("OK")
                .changeAlertType(style);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or other fragments so that only this fragment's menu
        // is shown.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.academy_vehicle_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
