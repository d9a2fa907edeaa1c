/*
 * Runs a mess kitchen-order (KOT) entry screen: on opening it fetches today's trainings and the
 * list of KOT items from a remote Get_Data endpoint and fills two spinners with them. The user
 * picks a training and an item, types a quantity and optional remark, and chooses a delivery date
 * that starts at today. Submit checks the user's insert right, network access and required fields,
 * then shows a confirmation dialog. Confirming posts one JSON parameter object to the Save_Data
 * endpoint and shows the result in a progress dialog. The selection listeners and the submit path
 * share the result lists and the selected-value fields held on the fragment.
 */
package com.syvitix.mpacademy.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.SpinnerKOTItemsAdapter;
import com.syvitix.mpacademy.adapter.SpinnerTrainingData;
import com.syvitix.mpacademy.modal.KOTItemsModal;
import com.syvitix.mpacademy.modal.TrainingInfo;
import com.syvitix.mpacademy.session_manager.SessionManager;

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

public class MessKOTFragment extends Fragment {

    /**
     * Form labels and inputs; tp_mcf_et_item is only cleared by resetEditText, and the chosen item
     * comes from the tp_mkf_sp_item spinner instead.
     */
    TextView tp_mkf_tv_sTraining, tp_mkf_tv_kotItem, tp_mkf_tv_quantity, tp_mkf_tv_delDate, tp_mkf_tv_remark;
    EditText tp_mcf_et_item, tp_mcf_et_quantity, tp_mcf_et_date, tp_mcf_et_remark;
    Button tp_fmk_btn_submit, tp_fmk_btn_reset;
    Spinner tp_mkf_sp_training, tp_mkf_sp_item;
    Resources resources;
    /**
     * View that gets focus after a failed validation; it is set only in the same branch that sets
     * status to true.
     */
    View focusable;
    /**
     * Today's date captured in onCreateView, with c_month zero-based as Calendar returns it; it
     * seeds both the initial date text and the date picker.
     */
    int c_year, c_month, c_day;
    int  count = 0;
    AQuery aQuery;
    SessionManager sessionManager;
    /**
     * Values collected on submit and read by conformation and submitKOTEntryonServer.
     * trainingId/trainingName and kotItemId/kotItemName stay null until the matching spinner fires
     * its first selection.
     */
    String trainingId, trainingName, kotItemName, kotItemId, quantity, orderDate, remark, correctDate;
    /**
     * True when the current submit click failed a validation that names a field to focus.
     */
    boolean status = false;
    SweetAlertDialog pDialog;
    /**
     * Index into the colour steps of showProgressDialog's timer; -1 means no tick has run yet for
     * the current dialog.
     */
    private int progressStep = -1;
    LinearLayout llBtnFMK;
    ProgressBar pb_fmk;
    /**
     * Form id read from the fragment arguments and passed to UserRights to decide whether this
     * user may insert.
     */
    int formId = 0;
    int proceedureFor = 2;

    /**
     * Backing lists for the two spinners; spinner positions index straight into them, so each
     * adapter must be built from the same list the listener reads.
     */
    List<TrainingInfo> trainingInfoList;
    List<KOTItemsModal> kotItemsModalList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mess_kot, container, false);

        // Requires arguments to have been set on the fragment; if the "formId" key is absent
        // getInt returns 0.
        formId = getArguments().getInt("formId");
        System.out.println("messKOT formId " + formId);
        tp_mkf_tv_sTraining = (TextView) view.findViewById(R.id.tp_mkf_tv_sTraining);
        tp_mkf_tv_kotItem = (TextView) view.findViewById(R.id.tp_mkf_tv_kotItem);
        tp_mkf_tv_quantity = (TextView) view.findViewById(R.id.tp_mkf_tv_quantity);
        tp_mkf_tv_delDate = (TextView) view.findViewById(R.id.tp_mkf_tv_delDate);
        tp_mkf_tv_remark = (TextView) view.findViewById(R.id.tp_mkf_tv_remark);

        tp_mkf_sp_training = (Spinner) view.findViewById(R.id.tp_mkf_sp_training);
        tp_mcf_et_item = (EditText) view.findViewById(R.id.tp_mcf_et_item);
        tp_mcf_et_quantity = (EditText) view.findViewById(R.id.tp_mcf_et_quantity);
        tp_mcf_et_date = (EditText) view.findViewById(R.id.tp_mcf_et_date);
        tp_mcf_et_remark = (EditText) view.findViewById(R.id.tp_mcf_et_remark);

        tp_fmk_btn_submit = (Button) view.findViewById(R.id.tp_fmk_btn_submit);
        tp_fmk_btn_reset = (Button) view.findViewById(R.id.tp_fmk_btn_reset);
        llBtnFMK = (LinearLayout) view.findViewById(R.id.llBtnFMK);
        pb_fmk = (ProgressBar) view.findViewById(R.id.pb_fmk);
        tp_mkf_sp_item = (Spinner) view.findViewById(R.id.tp_mkf_sp_item);

        aQuery = new AQuery(getActivity());
        trainingInfoList = new ArrayList<>();
        kotItemsModalList = new ArrayList<>();
        resources = getResources();
        sessionManager = new SessionManager(getActivity());

        System.out.println("userId " + sessionManager.getUserId());
        // Day 5 of month index 2 in year Y gives the string "5/3/Y" below, because Calendar months
        // count from 0 and one is added before formatting.
        final Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        c_month = c.get(Calendar.MONTH);
        c_day = c.get(Calendar.DAY_OF_MONTH);

        // Keeps trainingId and trainingName in step with the spinner; position is used directly as
        // an index into trainingInfoList.
        tp_mkf_sp_training.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trainingId = trainingInfoList.get(position).getTrainingId();
                trainingName = trainingInfoList.get(position).getTrainingName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Mirrors the training listener for KOT items; submit checks kotItemName, and the save
        // request sends the name, not kotItemId.
        tp_mkf_sp_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                kotItemId = kotItemsModalList.get(position).getItemId();
                kotItemName = kotItemsModalList.get(position).getItemName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows today as the default delivery date, so the date field is never empty on first
        // submit.
        tp_mcf_et_date.setText(Common.getDD_MM_YYYYFormat(c_day + "/" + (c_month + 1) + "/" + c_year));
        tp_mcf_et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the date currently in the field; the
                // chosen day, zero-based month plus one, and year are joined with slashes and
                // reformatted the same way as the initial value.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        tp_mcf_et_date.setText(Common.getDD_MM_YYYYFormat(i2 + "/" + (i1 + 1) + "/" + i));
                    }
                }, c_year, c_month, c_day);
                // The minimum is one second before now, so today stays selectable while earlier
                // days are blocked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        // Reset clears only the free-text fields; the spinners and the date keep their values.
        tp_fmk_btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetEditText();
            }
        });

        tp_fmk_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rights are checked first, then network, then the fields in order: training,
                // item, quantity. Only the first failing check is reported per click.
                if (UserRights.checkInsertRight(getActivity(), formId, sessionManager.getUserType())) {
                    if (InternetConnection.tpIsInternetOn(getActivity())) {
                        status = false;
                        // trainingId is null only when no training has ever been selected, for
                        // example when the training list came back empty.
                        if (trainingId == null)
                            Toast.makeText(getActivity(), getResources().getString(R.string.trainingIsEmptyMessage), Toast.LENGTH_SHORT).show();
                        else if (kotItemName == null) {
                            showSnackBar(tp_fmk_btn_submit, getResources().getString(R.string.itemNameIsEmptyMessage));
                            focusable = tp_mkf_sp_item;
                            status = true;
                        } else if (tp_mcf_et_quantity.getText().toString().trim().isEmpty()) {
                            showSnackBar(tp_mcf_et_quantity, getResources().getString(R.string.quantityIsEmptyMessage));
                            focusable = tp_mcf_et_quantity;
                            status = true;
                        } else {
                            // Values are copied from the inputs into fields here so the
                            // confirmation dialog and the later request read this snapshot and not
                            // the live EditTexts.
                            quantity = tp_mcf_et_quantity.getText().toString().trim();
                            orderDate = tp_mcf_et_date.getText().toString().trim();

                            // orderDate is parsed with the first pattern and written back out with
                            // the second into correctDate, which is what the save request sends as
                            // @deliverydate. A ParseException is only printed, so correctDate then
                            // keeps whatever value it already had.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/mm/yyyy");
                            Date date1;
                            try {
                                date1 = sdf1.parse(orderDate);

                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/mm/dd");
                                correctDate = sdf2.format(date1);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            remark = tp_mcf_et_remark.getText().toString().trim();
                            System.out.println("trainingId " + trainingId + " trainingName " + trainingName + " KOT item " + kotItemName + " quantity " + quantity + " date " + orderDate + " remark " + remark
                                    + " correctDate " + correctDate);
                            // Nothing is sent yet; the request only goes out from the dialog's Yes
                            // button.
                            conformation();
                        }
                        // status is cleared at the start of each click, so focus is only requested
                        // on a field that failed validation in this click. The empty-training
                        // branch does not set it.
                        if (status) {
                            focusable.requestFocus();
                        }
                    } else {
                        // Snackbar.make can throw when no suitable parent view is found, so a
                        // Toast with the same text is the fallback.
                        try{
                        Snackbar.make(tp_fmk_btn_submit, "Please check internate connection.!", Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Please check internate connection.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
        System.out.println("KOT onCreateView()");
        // Only warns on opening; the form stays usable and the submit handler repeats the check
        // before doing anything.
        insertUserRights();
        // Both lists load only when the network is available at creation; otherwise the progress
        // bar is hidden and the spinners stay empty for the life of this view.
        if (InternetConnection.tpIsInternetOn(getActivity())) {
            // Passing the current date as both bounds asks the server only for trainings that
            // cover today.
            callApiForGetTraining(Common.tpCurrentDate(), Common.tpCurrentDate());
            callAPIForKotItems();
        } else {
            pb_fmk.setVisibility(View.GONE);
            Snackbar.make(tp_fmk_btn_submit, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Shows the rights message when the user lacks insert rights for formId; it returns nothing
     * and blocks nothing.
     */
    private void insertUserRights() {
        if (!UserRights.checkInsertRight(getActivity(), formId,
                sessionManager.getUserType())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the whole button row, submit and reset together, for user type "7".
     */
    private void hideSubmitForOtherUserType() {
        if (sessionManager.getUserType().equals("7"))
            llBtnFMK.setVisibility(View.GONE);
    }


    /**
     * Builds a dialog from kot_conformation_alert_layout that shows the snapshot taken in the
     * submit handler. No just closes it; Yes closes it, sends the request and clears the text
     * inputs.
     */
    public void conformation() {

        final AlertDialog conformationAlertDailog = new AlertDialog.Builder(getActivity()).create();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View conformationView = inflater.inflate(R.layout.kot_conformation_alert_layout, null);

        TextView alrtSelectTrainingVal = (TextView) conformationView.findViewById(R.id.alrtSelectTrainingVal);
        TextView tvSelectTrainingLbl = (TextView) conformationView.findViewById(R.id.tvSelectTrainingLbl);

        TextView tvAlrtKotItemLbl = (TextView) conformationView.findViewById(R.id.tvAlrtKotItemLbl);
        TextView tvAlrtQuantityLbl = (TextView) conformationView.findViewById(R.id.tvAlrtQuantityLbl);
        TextView tvAlrtDateLbl = (TextView) conformationView.findViewById(R.id.tvAlrtDateLbl);
        TextView tvAlrtRemarkLbl = (TextView) conformationView.findViewById(R.id.tvAlrtRemarkLbl);
        TextView tvAlertConformation = (TextView) conformationView.findViewById(R.id.tvAlertConformation);

        TextView alrtKotItemVal = (TextView) conformationView.findViewById(R.id.alrtKotItemVal);
        TextView alrtQuantityVal = (TextView) conformationView.findViewById(R.id.alrtQuantityVal);
        TextView alrtDateVal = (TextView) conformationView.findViewById(R.id.alrtDateVal);
        TextView alrtRemarkVal = (TextView) conformationView.findViewById(R.id.alrtRemarkVal);

        Button alrtBtnNo = (Button) conformationView.findViewById(R.id.alrtBtnNo);
        Button alrtBtnYes = (Button) conformationView.findViewById(R.id.alrtBtnYes);

        alrtSelectTrainingVal.setText(trainingName);
        alrtKotItemVal.setText(kotItemName);
        alrtQuantityVal.setText(quantity);
        alrtDateVal.setText(orderDate);
        alrtRemarkVal.setText(remark);

        conformationAlertDailog.setView(conformationView);

        alrtBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conformationAlertDailog.dismiss();
                // The request is built from the snapshot fields, so clearing the inputs right
                // after does not change what is sent.
                submitKOTEntryonServer();
                resetEditText();
            }
        });

        alrtBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conformationAlertDailog.dismiss();
            }
        });

        conformationAlertDailog.show();
    }

    /**
     * Clears only the item, quantity and remark text; spinner selections, the date and the
     * snapshot fields remain set.
     */
    private void resetEditText() {
        tp_mcf_et_item.setText("");
        tp_mcf_et_quantity.setText("");
        tp_mcf_et_remark.setText("");
    }

    /**
     * Opens the progress dialog before the request so kotAPIRequest's callback has a dialog to
     * turn into the result message. Parameters is a JSON array string holding one object whose
     * keys carry the @ prefixes the stored procedure expects.
     */
    private void submitKOTEntryonServer() {
        showProgressDialog();
        Map<String, Object> postparam = new HashMap<>();
        postparam.put("Domain", "yojnaacademy");
        postparam.put("isonline", 1);
        postparam.put("APIKEY", getResources().getString(R.string.API_KEY));
        postparam.put("Procedurename", "TrainingPlan.TP_Save_apk_kot_data");
        JSONArray jsonArray = new JSONArray();

        JSONObject object = new JSONObject();
        try {
            object.put("@TrainingId", trainingId);
            // A missing user id is sent as the string "NULL", not as a JSON null.
            if (sessionManager.getUserId() == null)
                object.put("@userid", "NULL");
            else
                object.put("@userid", sessionManager.getUserId());
            object.put("@userType", sessionManager.getMenuUserType());
            object.put("@kotitem", kotItemName);
            object.put("@quantity", quantity);
            object.put("@deliverydate", correctDate);
            // remark is non-null here because it came from trim() in the submit handler; an empty
            // remark is sent as the literal text "null".
            if (remark.isEmpty()) {
                object.put("@remark", "null");
                System.out.println("Remark Null");
            } else {
                object.put("@remark", remark);
                System.out.println("Remark not Null");
            }
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The remaining keys are sent as empty strings, so every request carries the same set of
        // keys.
        postparam.put("Parameters", jsonArray.toString());
        postparam.put("XMLparam", "");
        postparam.put("XMLName", "");
        postparam.put("CreatedOnParameter", "");
        kotAPIRequest(postparam);
    }


    /**
     * Posts postparam to rcvpUrl plus "Save_Data" and reports the outcome through
     * hideProgressDialog in every branch, so the loading dialog always becomes a result dialog.
     */
    private void kotAPIRequest(Map<String, Object> postparam) {
        String url = getActivity().getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + url + " postParams " + postparam.toString());
        aQuery.ajax(url, postparam, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String response, AjaxStatus status) {
                super.callback(url, response, status);
                // A null response means the call produced no body, for example on a network
                // failure, and is shown as a generic error.
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first element of the response array is read; its "status"
                        // selects success, server error with its "msg", or a plain failure.
                        JSONObject object = jsonArray.getJSONObject(0);
                        String str_status = object.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());
                        if (str_status.equals("Success")) {
                            hideProgressDialog(SweetAlertDialog.SUCCESS_TYPE, getResources().getString(R.string.successMessage));
                        } else if (str_status.equals("Error")) {
                            String message = object.optString("msg");
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, message);
                        } else {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON array, or an empty array, lands here and its
                        // exception text is shown in the dialog.
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE, e.toString());

                    }
                } else hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "API not Calling.!");
            }
        });
    }

    /**
     * Shows a non-cancelable loading dialog that hideProgressDialog later turns into the result.
     * Any earlier dialog is cancelled first so only one is on screen.
     */
    private void showProgressDialog() {
        if (pDialog != null) pDialog.cancel();
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading");
        pDialog.show();
        pDialog.setCancelable(false);
        try {
            // Each tick moves progressStep on and applies the matching colour to the progress bar;
            // steps past 6 match no case and leave the colour unchanged.
            new CountDownTimer(800, 800) {
                @Override
                public void onTick(long millisUntilFinished) {
                    progressStep++;

                    switch (progressStep) {
                        case 0:
                            // On API 23 and up the theme-aware getColor overload is used; older
                            // devices use the single-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color, null));
                            else
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50, null));
                            else
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color, null));
                            else
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                            break;
                        case 3:
                            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_20));
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80, null));
                            else
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80));
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color, null));
                            else
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color));
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color, null));
                            else
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    // Resetting to -1 makes the next dialog start again at case 0.
                    progressStep = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires showProgressDialog to have run first, since it changes the existing pDialog in
     * place into a success or error alert with the given text and an OK button, and does not
     * create a new one.
     */
    private void hideProgressDialog(int messageType, String msg) {
        pDialog.setTitleText(msg).setConfirmText("OK").changeAlertType(messageType);
    }

    /**
     * Same Snackbar-then-Toast fallback as the network message in the submit handler, so the
     * message is shown either way.
     */
    private void showSnackBar(View view, String str_msg) {
        try {
            Snackbar.make(view, str_msg, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), str_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These lifecycle overrides only log to standard output and then defer to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("MKF onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("MKF onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("MKF onPause()");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already placed in the menu so only this fragment's mkfm items are shown.
        if (menu != null) menu.clear();
        inflater.inflate(R.menu.mkfm, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home starts HomeFMActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
            // above an existing instance of it, and then finishes the current activity.
            case R.id.homeMKFM:
                Intent intent = new Intent(getActivity(), HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the training request: one JSON object with user id, mobile number, menu user type,
     * the from and to dates and the procedure flag, wrapped in an array string under "Parameters".
     */
    private void callApiForGetTraining(String st, String enDate) {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "trainingPlan.proc_tp_apk_get_Training_data");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();

        JSONObject object = new JSONObject();
        try {
            // A missing user id goes out as JSON null here, while a missing mobile number goes out
            // as the string "NULL".
            if (sessionManager.getUserId() == null)
                object.put("@userid", JSONObject.NULL);
            else
                object.put("@userid", sessionManager.getUserId());
            if (sessionManager.getMobileNo() == null)
                object.put("@tp_user_mobile_no", "NULL");
            else
                object.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            object.put("@tp_user_type", sessionManager.getMenuUserType());
            object.put("@fromdt", st);
            object.put("todt", enDate);
            // User type "7" switches the flag to 1 and all other types keep the default 2; the
            // field stays at 1 for later calls on this instance.
            if (sessionManager.getUserType().equals("7")) {
                proceedureFor = 1;
                object.put("@procedurefor", proceedureFor);
            } else {
                object.put("@procedurefor", proceedureFor);
            }
            jsonArray.put(object);
        } catch (JSONException e) {
            // On a JSON error the bar is hidden, but the request is still sent with whatever array
            // was built.
            pb_fmk.setVisibility(View.GONE);

            e.printStackTrace();
        }
        postParams.put("Parameters", jsonArray.toString());

        callApiForTraining(postParams);
    }

    /**
     * Clears the old list before the async call, so the spinner's adapter list is empty until the
     * reply arrives. The callback fills the list from the response and attaches a new adapter only
     * when at least one row came back.
     */
    private void callApiForTraining(Map<String, Object> postParams) {

        String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        trainingInfoList.clear();
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("URL  " + Url + " " + String.valueOf(postParams));
                        System.out.println("object " + object + "  Status " + str_status);
                        if (str_status.equals("Success")) {

                            // Element 0 carries the status and the data rows start at index 1, so
                            // an array of length 3 yields two trainings and length 1 means none.
                            if (jsonArray.length() > 1) {
                                for (int i = 1; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    TrainingInfo info = new TrainingInfo();
                                    info.setTrainingCode(json.optString("trg_code"));
                                    info.setTrainingId(json.optString("trainingid"));
                                    info.setTrainingName(json.optString("trg_name"));
                                    // Start and end dates are passed through
                                    // Common.getYYYY_MM_DDFormat before being stored on the
                                    // TrainingInfo.
                                    info.setStartDate(Common.getYYYY_MM_DDFormat(json.optString("trg_startdate")));
                                    info.setEndDate(Common.getYYYY_MM_DDFormat(json.optString("trg_enddate")));
                                    info.setCourseDirectorId(json.optString("coursedirectorid"));
                                    info.setAssociateDirectorId(json.optString("associatedirectorid"));
                                    trainingInfoList.add(info);
                                    System.out.println("trainingStar Date " + json.optString("trg_startdate") + " end " + json.optString("trg_enddate"));
                                }
                                pb_fmk.setVisibility(View.GONE);
                                setDataOnSpinner(trainingInfoList);
                                System.out.println("trainingInfoList--> " + trainingInfoList.size());
                            } else {
                                pb_fmk.setVisibility(View.GONE);
                                // User type "1" gets the academy-specific empty message; every
                                // other type gets the general one.
                                if (sessionManager.getUserType().equals("1")) {
                                    Snackbar.make(tp_fmk_btn_submit, getResources().getString(R.string.noTrainingDataAcademy), Snackbar.LENGTH_SHORT).show();
                                } else
                                    Snackbar.make(tp_fmk_btn_submit, getResources().getString(R.string.noTrainingData), Snackbar.LENGTH_SHORT).show();
                            }
                        } else if (str_status.equals("Error")) {
                            pb_fmk.setVisibility(View.GONE);
                            String msg = jsonObject.optString("msg");
                            Snackbar.make(tp_fmk_btn_submit, msg, Snackbar.LENGTH_LONG).show();
                        } else {
                            // A status that is neither "Success" nor "Error" only hides the
                            // progress bar and shows nothing.
                            pb_fmk.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_fmk.setVisibility(View.GONE);
                    }
                } else {
                    // A null body is reported as the server being busy.
                    pb_fmk.setVisibility(View.GONE);
                    Snackbar.make(tp_fmk_btn_submit, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A new adapter is created on every load; setting it makes the spinner select its first row,
     * which fires the listener and fills trainingId and trainingName.
     */
    private void setDataOnSpinner(List<TrainingInfo> trainingInfoList) {
        SpinnerTrainingData spinnerTrainingData = new SpinnerTrainingData(getActivity(), trainingInfoList);
        tp_mkf_sp_training.setAdapter(spinnerTrainingData);
    }


    /**
     * Shows the progress bar, then loads the KOT item list with no procedure parameters; every
     * callback branch hides the bar again.
     */
    private void callAPIForKotItems() {
        pb_fmk.setVisibility(View.VISIBLE);

        Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "TrainingPlan.proc_tp_get_apk_kot_items");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        // This procedure takes no inputs, so "Parameters" is the string "null" rather than a JSON
        // array.
        postParams.put("Parameters", "null");
        String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        // Cleared before the call so rows from a previous load are not kept alongside the new
        // ones.
        kotItemsModalList.clear();
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("URL KOT  " + Url + " " + String.valueOf(postParams));
                        System.out.println("object " + object + "  Status " + str_status);
                        if (str_status.equals("Success")) {

                            // Same layout as the training reply: status in element 0, one item per
                            // later element with its id and name.
                            if (jsonArray.length() > 1) {
                                for (int i = 1; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    KOTItemsModal modal = new KOTItemsModal();
                                    modal.setItemId(json.optString("kot_item_id"));
                                    modal.setItemName(json.optString("kot_item_name"));
                                    kotItemsModalList.add(modal);
                                    System.out.println("trainingStar Date " + json.optString("trg_startdate") + " end " + json.optString("trg_enddate"));
                                }
                                pb_fmk.setVisibility(View.GONE);
                                setDataOnKOTSpinner(kotItemsModalList);
                                System.out.println("kotItemsModalList--> " + kotItemsModalList.size());
                            } else {
                                pb_fmk.setVisibility(View.GONE);
                                Snackbar.make(tp_fmk_btn_submit, "No KOT items found.", Snackbar.LENGTH_SHORT).show();
                            }
                        } else if (str_status.equals("Error")) {
                            pb_fmk.setVisibility(View.GONE);
                            String msg = jsonObject.optString("msg");
                            Snackbar.make(tp_fmk_btn_submit, msg, Snackbar.LENGTH_LONG).show();
                        } else {
                            pb_fmk.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_fmk.setVisibility(View.GONE);
                    }
                } else {
                    pb_fmk.setVisibility(View.GONE);
                    Snackbar.make(tp_fmk_btn_submit, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Setting the adapter selects the first item, which fills kotItemId and kotItemName through
     * the item spinner's listener.
     */
    private void setDataOnKOTSpinner(List<KOTItemsModal> kotItemsModalList) {
        SpinnerKOTItemsAdapter kotItemsAdapter = new SpinnerKOTItemsAdapter(getActivity(), kotItemsModalList);
        tp_mkf_sp_item.setAdapter(kotItemsAdapter);
    }

    private void setHindiEnglishOnView() {

    }


}
