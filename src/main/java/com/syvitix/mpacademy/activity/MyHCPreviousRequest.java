/*
 * Shows the signed-in user's complaint entries, fetched from a remote Get_Data endpoint and
 * filtered by a status chosen in the options menu. onCreate reads a subtitle and procedure code
 * from the launching intent and connects the RecyclerView to an adapter built on
 * complaintModalList. If the device is online, it then starts the first fetch with status 4.
 * callAPIForGetHCComliantRequest packs session values and the filter into a one-element JSON array
 * and hands it to callApi, which clears the shared list, posts asynchronously and refills the list
 * from the reply. Each menu filter reruns that same path, and a sequence counter drops replies
 * that arrive after a newer request was sent. On API 23 and above, storage and camera permissions
 * are also requested at start.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.MyHCPreviousRequestAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.ComplaintModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHCPreviousRequest extends AppCompatActivity {

    ProgressBar pb_amhr;
    RecyclerView rv_amhr;
    SessionManager sessionManager;
    /**
     * The adapter is built with this instance, and callApi clears and refills it in place, then
     * calls notifyDataSetChanged, rather than handing over a new list.
     */
    List<ComplaintModal> complaintModalList;
    MyHCPreviousRequestAdapter myHCPreviousRequestAdapter;
    AQuery aQuery;
    String subTitle;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * procedureFor is overwritten in onCreate from the intent, where a missing key yields 0 from
     * Bundle.getInt. status starts at 4 for the first fetch, and the menu filters set it to 1, 2
     * or 4.
     */
    int procedureFor = 1, status = 4;
    /**
     * Incremented by callApi for each request sent. Each callback compares the number it captured
     * with the current value, so only the newest request's reply changes the screen.
     */
    int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are used directly, so the activity expects to be started with a bundle
        // holding SubTitle and proceedureFor, spelled as here.
        Bundle bundle = getIntent().getExtras();
        subTitle = bundle.getString("SubTitle");
        procedureFor = bundle.getInt("proceedureFor");
        setContentView(R.layout.activity_my_hcprevious_request);
        pb_amhr = findViewById(R.id.pb_amhr);
        rv_amhr = findViewById(R.id.rv_amhr);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_amhr.setLayoutManager(linearLayoutManager);
        aQuery = new AQuery(this);
        complaintModalList = new ArrayList<>();
        sessionManager = new SessionManager(this);
        myHCPreviousRequestAdapter = new MyHCPreviousRequestAdapter(this, complaintModalList);
        rv_amhr.setAdapter(myHCPreviousRequestAdapter);
        setActionBarTitle();
        // Offline, no request is sent and the spinner is hidden, leaving an empty list. The menu
        // filters send requests later without checking the connection.
        if (InternetConnection.tpIsInternetOn(MyHCPreviousRequest.this))
            callAPIForGetHCComliantRequest(procedureFor, status);
        else {
            pb_amhr.setVisibility(View.GONE);
            Snackbar.make(rv_amhr, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }
        // Storage and camera are runtime grants only from API 23, so older devices skip the
        // request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources such as the action bar strings then resolve through whatever context
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Returns true only when both storage write and camera are granted, so one missing grant is
     * enough to trigger requestPermission.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int secondPermissionResult = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        return result == PackageManager.PERMISSION_GRANTED && secondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The array order matters: onRequestPermissionsResult reads index 0 as the storage result
        // and index 1 as the camera result.
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was interrupted, so nothing is
                // shown.
                if (grantResults.length > 0) {
                    // locationAccepted holds the WRITE_EXTERNAL_STORAGE result and phoneAccepted
                    // holds the CAMERA result, matching the order used in requestPermission.
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean phoneAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted && phoneAccepted) {
                        Toast.makeText(MyHCPreviousRequest.this, "Permission Granted, Now you can use External Storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyHCPreviousRequest.this, "Permission Denied, You cannot use External Storage and camera.", Toast.LENGTH_SHORT).show();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            // The explanation dialog appears only when the system reports that a
                            // storage rationale should be shown, which is false once the user has
                            // chosen not to be asked again. In that case only the denial toast
                            // appears.
                            if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                                    // Pressing OK asks for both permissions again, which
                                                    // brings the result back into this method under the
                                                    // same request code.
                                                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only dismisses the dialog.
        new android.support.v7.app.AlertDialog.Builder(MyHCPreviousRequest.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.complaintOrSuggestion));
        actionBar.setSubtitle(subTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void callAPIForGetHCComliantRequest(int procedureFor, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_get_apk_grievance");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            if (sessionManager.getUserId() == null)
                jsonObject.put("@userid", "Null");
            else
                jsonObject.put("@userid", sessionManager.getUserId());
            if (sessionManager.getTrainingId() == null)
                jsonObject.put("@trainingid", "Null");
            else
                jsonObject.put("@trainingid", sessionManager.getTrainingId());
            jsonObject.put("@usertype", sessionManager.getMenuUserType());
            jsonObject.put("@MobileNo", sessionManager.getMobileNo());
            jsonObject.put("@leaveid", JSONObject.NULL);
            jsonObject.put("@procedurefor", procedureFor);
            jsonObject.put("@status", status);
            array.put(jsonObject);
        } catch (JSONException e) {
            // If a put throws before array.put runs, the array stays empty and the request still
            // goes out with Parameters set to "[]".
            e.printStackTrace();
        }
        params.put("Parameters", array.toString());
        callApi(params, procedureFor);
    }

    /**
     * Posts params to rcvpUrl plus Get_Data through AQuery. The callback runs later on reply and
     * rebuilds the list. In the reply, element 0 carries status and msg, and elements 1 through
     * n-1 are the rows.
     */
    private void callApi(Map<String, Object> params, int procedureFor) {
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        complaintModalList.clear();
        // Captured as final for the callback. A second menu tap before the first reply arrives
        // makes the first request's number stale.
        final int requestNo = ++requestSeq;
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // Older replies are dropped here so they cannot append rows to a list that was
                // already cleared for a newer filter.
                if (requestNo != requestSeq)
                    return;
                // A null body is shown as the server busy message.
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonRootObject = jsonArray.getJSONObject(0);
                        String Status = jsonRootObject.optString("status");
                        // keep the API key out of the log
                        Map<String, Object> loggedParams = new HashMap<>(params);
                        loggedParams.remove("APIKEY");
                        System.out.println("URL PR--> " + url + " " + String.valueOf(loggedParams));
                        System.out.println("object " + object + "  Status " + Status);
                        // Only the exact strings Success and Error are handled. Any other status
                        // just hides the spinner and leaves the list empty.
                        if (Status.equals("Success")) {
                            // A length of 1 means only the header came back, which is reported as
                            // having no complaints.
                            if (jsonArray.length() > 1) {
                                // Walks from the last element down to index 1, so rows are added
                                // in reverse of the server's order. With a reply of length 4, the
                                // list ends up as elements 3, 2, 1.
                                for (int i = jsonArray.length() - 1; i > 0; i--) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ComplaintModal complaintModal = new ComplaintModal();
                                    // The created-on value is reformatted by
                                    // Common.getDD_MM_YYYYFormat. The other fields are stored as
                                    // returned, and optString turns a missing key into an empty
                                    // string.
                                    complaintModal.setComplaintDate(Common.getDD_MM_YYYYFormat(jsonObject.optString("ttg_created_on")));
                                    complaintModal.setComplaintType(jsonObject.optString("ttg_remark_type"));
                                    complaintModal.setDescription(jsonObject.optString("ttg_remark"));
                                    complaintModal.setStatus(jsonObject.optString("ttg_status"));
                                    complaintModal.setRemarkByMess(jsonObject.optString("ttgr_description"));
                                    complaintModal.setComplaintId(jsonObject.optString("ttg_id"));
                                    complaintModal.setMobileNo(jsonObject.optString("ttg_user_mobile_no"));
                                    complaintModal.seteComplaintTypeText(jsonObject.optString("ttgtm_desc"));
                                    complaintModal.setHcomplaintTypeText(jsonObject.optString("ttgtm_hdesc"));
                                    complaintModal.setDocString(jsonObject.optString("ttg_doc_string"));
                                    // optInt gives 0 when ttg_doc_type is missing or not numeric.
                                    complaintModal.setDocType(jsonObject.optInt("ttg_doc_type"));
                                    if (jsonObject.optString("ttgr_dt") != null)
                                        complaintModal.setResolvedActionDate(jsonObject.optString("ttgr_dt"));
                                    complaintModalList.add(complaintModal);
                                }
                                pb_amhr.setVisibility(View.GONE);
                                // Redraws through the adapter set in onCreate, then shows the list
                                // that the menu handlers hid.
                                rv_amhr.getAdapter().notifyDataSetChanged();
                                rv_amhr.setVisibility(View.VISIBLE);
                            } else {
                                pb_amhr.setVisibility(View.GONE);
                                Snackbar.make(rv_amhr, getResources().getString(R.string.no_complaint_request), Snackbar.LENGTH_SHORT).show();
                            }
                        } else if (Status.equals("Error")) {
                            pb_amhr.setVisibility(View.GONE);
                            Snackbar.make(rv_amhr, jsonRootObject.optString("msg"), Snackbar.LENGTH_LONG).show();
                        } else
                            pb_amhr.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_amhr.setVisibility(View.GONE);
                    }
                } else {
                    pb_amhr.setVisibility(View.GONE);
                    Snackbar.make(rv_amhr, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_previous_complaints, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_pending_mmpc:
                // Each filter hides the list and shows the spinner until the new request's
                // callback restores them. Only @status changes between filters, and procedureFor
                // stays as read from the intent.
                status = 1;
                rv_amhr.setVisibility(View.INVISIBLE);
                pb_amhr.setVisibility(View.VISIBLE);
                callAPIForGetHCComliantRequest(procedureFor, status);
                break;
            case R.id.menu_resolved_mmpc:
                status = 2;
                rv_amhr.setVisibility(View.INVISIBLE);
                pb_amhr.setVisibility(View.VISIBLE);
                callAPIForGetHCComliantRequest(procedureFor, status);
                break;
            case R.id.menu_all_mmpc:
                status = 4;
                rv_amhr.setVisibility(View.INVISIBLE);
                pb_amhr.setVisibility(View.VISIBLE);
                callAPIForGetHCComliantRequest(procedureFor, status);
                break;
            case R.id.menu_home_mmpc:
                Intent home_intent = new Intent(this, HomeFMActivity.class);
                // With CLEAR_TOP, an existing HomeFMActivity in the back stack is brought forward
                // and the activities above it are closed. finish() ends this one in either case.
                home_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home_intent);
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
