/*
 * Shows a trainee's earlier leave requests in a vertical list, fetched once when the screen is
 * created. onCreate wires the RecyclerView to an adapter built on leaveApprovalModalList, then,
 * only if InternetConnection reports a connection, builds a stored-procedure request from
 * SessionManager values and posts it with AQuery. The asynchronous callback clears nothing itself:
 * callApi empties the shared list before posting, and the callback refills it from the response
 * rows and refreshes the adapter. Every response branch hides the progress bar, and failures or
 * empty results are reported through a Snackbar anchored on the list.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.TraineePreviousLeaveRequestAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.LeaveApprovalModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraineePreviousLeaveRequestActivity extends AppCompatActivity {

    RecyclerView rvATPLR;
    TraineePreviousLeaveRequestAdapter traineePreviousLeaveRequestAdapter;
    List<LeaveApprovalModal> leaveApprovalModalList;
    ProgressBar progressBar;
    SessionManager sessionManager;
    AQuery aQuery;
    int procedureFor =3;

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is replaced by LocaleHelper.onAttach before anything else runs, so
        // later resource lookups such as the title and error strings go through that context.
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainee_previous_leave_request);

        rvATPLR =(RecyclerView)findViewById(R.id.rvATPLR);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvATPLR.setLayoutManager(llm);
        // This same list object is handed to the adapter below and is later cleared and refilled
        // by callApi, so it must not be reassigned.
        leaveApprovalModalList = new ArrayList<>();
        traineePreviousLeaveRequestAdapter = new TraineePreviousLeaveRequestAdapter(this, leaveApprovalModalList);
        rvATPLR.setAdapter(traineePreviousLeaveRequestAdapter);
        progressBar = (ProgressBar) findViewById(R.id.pbATPLR);

        sessionManager = new SessionManager(this);
        aQuery = new AQuery(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.previousLeaveRequest));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // When offline, no request is sent, the list stays empty and only the Snackbar explains
        // why.
        if(InternetConnection.tpIsInternetOn(this)){
            callApiforGetPreviousLeaveRequest(procedureFor);
        }else {
            Snackbar.make(rvATPLR,getResources().getString(R.string.internetConnectionError),Snackbar.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the form fields for the Get_Data endpoint; the procedure arguments go as a
     * one-element JSON array serialized into the Parameters field.
     */
    private void callApiforGetPreviousLeaveRequest(int procedureFor) {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "trainingPlan.proc_tp_get_apk_leave_data");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("@userid", sessionManager.getUserId());
            object.put("@usertype", sessionManager.getMenuUserType());
            // A missing mobile number is sent as the literal text NULL, while trainingid and
            // leaveid below are sent as JSON null values.
            if (sessionManager.getMobileNo() == null) {
                object.put("@MobileNo", "NULL");
            } else {
                object.put("@MobileNo", sessionManager.getMobileNo());
            }
            object.put("@trainingid", JSONObject.NULL);
            object.put("@leaveid", JSONObject.NULL);
            object.put("@procedurefor",procedureFor);
            System.out.println("procedureFor "+procedureFor);
            // The object joins the array only after every put succeeds, so if a JSONException is
            // thrown, Parameters is sent as an empty array.
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postParams.put("Parameters", array.toString());
        callApi(postParams, procedureFor);
    }

    private void callApi(Map<String, Object> postParams, int procedureFor) {
        String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        // Clearing before the request starts means the old rows are dropped even if the new
        // request fails.
        leaveApprovalModalList.clear();
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null body means nothing usable came back, which is reported as the server-busy
                // message.
                if (object != null) {
                    try {
                        JSONArray array = new JSONArray(object);
                        // Row 0 is a status header; optString returns an empty string when status
                        // is missing, which falls through to the final else branch that only hides
                        // the progress bar.
                        JSONObject responceOject = array.getJSONObject(0);
                        String strStatus = responceOject.optString("status");
                        System.out.println("URL  " + Url+" "+postParams);
                        System.out.println("object " + object+ "  Status "+strStatus);
                        String participantName = "", traingCode = "", trainingLeave = "", traingName = "";
                        if (strStatus.equals("Success")) {
                            // A length of exactly 1 means Success with only the header row,
                            // treated as no leave requests. For a length of 4, the loop reads rows
                            // 3, 2, then 1.
                            if (array.length() > 1) {
                                // Row 0 carries the status; the data rows after it are added in reverse order.
                                for (int i = array.length() - 1; i > 0; i--) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    participantName = jsonObject.optString("participantname");
                                    traingCode = jsonObject.optString("trainingcode");
                                    trainingLeave = jsonObject.optString("ttlr_id");
                                    traingName = jsonObject.optString("trainingname");
                                    String leave_reson = jsonObject.optString("ttlr_reason");
                                    String lFrom = Common.convertYYYYtoDD(jsonObject.optString("ttlr_from_dt"));
                                    String lTo = Common.convertYYYYtoDD(jsonObject.optString("ttlr_to_dt"));
                                    String ttlr_user_type = jsonObject.optString("ttlr_user_type");
                                    String ttlr_training_id = jsonObject.optString("ttlr_training_id");
                                    String ttlr_doc_type = jsonObject.optString("ttlr_doc_type");
                                    String ttlr_doc_string = jsonObject.optString("ttlr_doc_string");
                                    int ttlr_status = jsonObject.optInt("ttlr_status");
                                    String ttlr_approved_from = Common.convertYYYYtoDD(jsonObject.optString("ttlr_approved_from"));
                                    String ttlr_approved_to = Common.convertYYYYtoDD(jsonObject.optString("ttlr_approved_to"));
                                    String ttlr_approval_remark = jsonObject.optString("ttlr_approval_remark");
                                    // In data rows, status is read as an integer and kept
                                    // separately from ttlr_status; in the header row the same key
                                    // holds the text Success or Error.
                                    int fwdStatus = jsonObject.optInt("status");

                                    LeaveApprovalModal lam = new LeaveApprovalModal(participantName, traingCode, trainingLeave, traingName, leave_reson, lFrom, lTo, ttlr_user_type, ttlr_training_id, ttlr_doc_type, ttlr_doc_string, ttlr_status, ttlr_approved_from,
                                            ttlr_approved_to, ttlr_approval_remark, "", "", fwdStatus);
                                    leaveApprovalModalList.add(lam);
                                }
                                progressBar.setVisibility(View.GONE);
                                // The refresh goes through the RecyclerView's current adapter,
                                // which is the one set in onCreate over leaveApprovalModalList.
                                rvATPLR.getAdapter().notifyDataSetChanged();
                                rvATPLR.setVisibility(View.VISIBLE);
                            }else {
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(rvATPLR,getResources().getString(R.string.noAnyLeaveRequest),Snackbar.LENGTH_LONG).show();
                            }
                        } else if (strStatus.equals("Error")) {
                            progressBar.setVisibility(View.GONE);
                            String statusMsg = responceOject.optString("msg");
                            // The server's own msg text is shown as is; if msg is absent, the
                            // Snackbar text is empty.
                            Snackbar.make(rvATPLR,statusMsg,Snackbar.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body only hides the progress bar; any rows added before the
                        // failure stay in the list but the adapter is not notified.
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(rvATPLR, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the homeLRM item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.leave_request_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar up arrow, enabled in onCreate, behaves like the back button.
                onBackPressed();
                break;

            case R.id.homeLRM:
                Intent intent = new Intent(this, HomeFMActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the home activity is already in the task, the
                // activities above it are removed instead of a second copy being stacked, and
                // finish closes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        // The superclass result is returned for both handled items as well as for any other item.
        return super.onOptionsItemSelected(item);
    }
}
