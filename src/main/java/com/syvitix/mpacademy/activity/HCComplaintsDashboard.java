/*
 * Shows the complaints stored for the signed-in user in a vertical list and lets the user switch
 * between status filters from the options menu. onCreate reads the subTitle, procedureFor, formId
 * and tatTypeId extras and binds an adapter to complaintModalList once. Every later load clears
 * and refills that same list object and then notifies the adapter, so the list reference must not
 * be replaced. onResume and each filter menu item check connectivity, show the progress bar and
 * call callAPIForGetComliantRequest. That method builds the stored-procedure arguments from
 * SessionManager and hands them to callApi, which posts the request and parses the response. The
 * status field carries the chosen filter between menu taps and later onResume calls.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.syvitix.mpacademy.adapter.HCComplaintsDashboardAdapter;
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

public class HCComplaintsDashboard extends AppCompatActivity {

    RecyclerView rv_ahd;
    SessionManager sessionManager;
    ProgressBar pb_ahd;
    List<ComplaintModal> complaintModalList;
    HCComplaintsDashboardAdapter hcComplaintsDashboardAdapter;
    AQuery aQuery;
    int status = 1;
    /**
     * Overwritten in onCreate from the procedureFor extra; Bundle.getInt yields 0 when the extra
     * is absent.
     */
    int procedureFor = 1;
    String subTitle;
    int formId;
    int tatTypeId;
    /**
     * Incremented on every callApi call. Each response compares its captured number against this
     * to tell whether a newer request has started since it was sent.
     */
    int requestSeq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the launching intent carries extras; getExtras returns null otherwise and the
        // reads below would throw.
        Bundle b1 = getIntent().getExtras();
        subTitle = b1.getString("subTitle");
        procedureFor = b1.getInt("procedureFor");
        formId = b1.getInt("formId");
        tatTypeId = b1.getInt("tatTypeId");
        setContentView(R.layout.activity_hccomplaints_dashboard2);

        pb_ahd = (ProgressBar) findViewById(R.id.pb_ahd);
        rv_ahd = (RecyclerView) findViewById(R.id.rv_ahd);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HCComplaintsDashboard.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_ahd.setLayoutManager(linearLayoutManager);

        sessionManager = new SessionManager(HCComplaintsDashboard.this);
        complaintModalList = new ArrayList<>();

        aQuery = new AQuery(this);

        // Needs subTitle, so it must run after the extras are read.
        setActionBarTitle();

        // The adapter keeps this list instance. callApi changes it in place and then notifies, so
        // complaintModalList must not be reassigned after this point.
        hcComplaintsDashboardAdapter = new HCComplaintsDashboardAdapter(HCComplaintsDashboard.this, complaintModalList,formId,tatTypeId);
        rv_ahd.setAdapter(hcComplaintsDashboardAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the foreground, so the list is refreshed
        // after coming back from any screen opened from it. The RecyclerView stays hidden until a
        // successful response makes it visible again.
        if (InternetConnection.tpIsInternetOn(HCComplaintsDashboard.this)) {
            rv_ahd.setVisibility(View.GONE);
            pb_ahd.setVisibility(View.VISIBLE);
            callAPIForGetComliantRequest(procedureFor,status);
        } else {
            pb_ahd.setVisibility(View.GONE);
            Snackbar.make(rv_ahd, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach so the string resources used here
        // follow the locale it applies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Uses the support action bar without a null check, so the activity theme must provide one.
     */
    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.complaint));
        actionBar.setSubtitle(subTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    private void callAPIForGetComliantRequest(int procedureFor,int status) {

        System.out.println("callAPIForGetComliantRequest()");
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "TrainingPlan.proc_tp_get_apk_grievance");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray mainObj = new JSONArray();
        JSONObject childObj = new JSONObject();
        try {
            // A missing user id or training id is sent as the text "Null" rather than left out, so
            // both keys are always present in the arguments.
            if (sessionManager.getUserId() == null) {
                childObj.put("@userid", "Null");
            } else {
                childObj.put("@userid", sessionManager.getUserId());
            }
            if (sessionManager.getTrainingId() == null) {
                childObj.put("@trainingid", "Null");
            } else {
                childObj.put("@trainingid", sessionManager.getTrainingId());
            }
            childObj.put("@usertype", sessionManager.getMenuUserType());
            childObj.put("@MobileNo", sessionManager.getMobileNo());
            // JSONObject.NULL keeps the key in the serialized object with a JSON null value.
            childObj.put("@leaveid", JSONObject.NULL);
            childObj.put("@procedurefor", procedureFor);
            childObj.put("@status", status);
            mainObj.put(childObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        postParams.put("Parameters", mainObj.toString());
        callApi(postParams,procedureFor);

    }

    private void callApi(Map<String, Object> postParams,int procedureFor) {
        String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        // Clearing before the request leaves the adapter's list empty while the response is
        // pending, which is why callers hide the RecyclerView first.
        complaintModalList.clear();
        // Captured per request. With two quick filter taps, requests 1 and 2 are sent, and when
        // response 1 arrives requestSeq is already 2, so that response is ignored.
        final int requestNo = ++requestSeq;
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // Only the most recent request fills the list; older responses are dropped.
                if (requestNo != requestSeq) {
                    return;
                }
                // AQuery passes a null body when the request fails, and this case is reported as a
                // busy server.
                if (object != null) {
                    try {
                        JSONArray mainObj = new JSONArray(object);

                        // Element 0 is a status object holding "status" and, on errors, "msg". Any
                        // status other than Success or Error only hides the progress bar, which
                        // leaves the list empty and hidden.
                        JSONObject statusObj = mainObj.getJSONObject(0);
                        String statusError = statusObj.optString("status");
                        System.out.println("URL  " + Url);
                        System.out.println("object " + object + "  Status " + statusError);

                        if (statusError.equals("Success")) {

                            // A length of 1 means only the status row came back, so there are no
                            // complaints. With length 4 the loop adds rows 3, 2 and 1 in that
                            // order, so the last row of the response is shown first.
                            if (mainObj.length() > 1) {
                                // Row 0 carries the status; complaint rows are read from last to first
                                for (int i = mainObj.length() - 1; i > 0; i--) {
                                    JSONObject jsonObj = mainObj.getJSONObject(i);
                                    ComplaintModal complaintModal = new ComplaintModal();
                                    complaintModal.setCompaintBy(jsonObj.optString("username"));
                                    // The creation timestamp is reformatted for display by
                                    // Common.getDD_MM_YYYYFormat.
                                    complaintModal.setComplaintDate(Common.getDD_MM_YYYYFormat(jsonObj.optString("ttg_created_on")));
                                    complaintModal.setComplaintType(jsonObj.optString("ttg_remark_type"));
                                    complaintModal.setDescription(jsonObj.optString("ttg_remark"));
                                    complaintModal.setStatus(jsonObj.optString("ttg_status"));
                                    complaintModal.setRemarkByMess(jsonObj.optString("ttgr_description"));
                                    complaintModal.setComplaintId(jsonObj.optString("ttg_id"));
                                    complaintModal.setUserId(jsonObj.optString("ttg_user_id"));
                                    complaintModal.setMobileNo(jsonObj.optString("ttg_user_mobile_no"));

                                    complaintModal.seteComplaintTypeText(jsonObj.optString("ttgtm_desc"));
                                    complaintModal.setHcomplaintTypeText(jsonObj.optString("ttgtm_hdesc"));

                                    complaintModal.setDocString(jsonObj.optString("ttg_doc_string"));
                                    // optInt gives 0 when ttg_doc_type is missing or not numeric.
                                    complaintModal.setDocType(jsonObj.optInt("ttg_doc_type"));

                                    if (jsonObj.optString("ttgr_dt") != null) {
                                        complaintModal.setResolvedActionDate(jsonObj.optString("ttgr_dt"));
                                    }
                                    complaintModalList.add(complaintModal);

                                }
                                pb_ahd.setVisibility(View.GONE);
                                // Notifies through the RecyclerView's current adapter, which is
                                // the one bound in onCreate.
                                rv_ahd.getAdapter().notifyDataSetChanged();
                                rv_ahd.setVisibility(View.VISIBLE);
                            } else {

                                pb_ahd.setVisibility(View.GONE);
                                Snackbar.make(rv_ahd, getResources().getString(R.string.no_complaint_request), Snackbar.LENGTH_SHORT).show();
                            }
                        } else if (statusError.equals("Error")) {
                            pb_ahd.setVisibility(View.GONE);
                            Snackbar.make(rv_ahd, statusObj.optString("msg"), Snackbar.LENGTH_LONG).show();
                        } else {
                            pb_ahd.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pb_ahd.setVisibility(View.GONE);
                    }
                } else {
                    pb_ahd.setVisibility(View.GONE);
                    Snackbar.make(rv_ahd, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complaints_dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_home_mcd:
                Intent intent = new Intent(HCComplaintsDashboard.this, HomeFMActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeFMActivity
                // in the task, and finish closes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.menu_pending_mcd:
                // The three filter items differ only in the status code they set. The field is
                // updated before the connectivity check, so even an offline tap changes what
                // onResume loads next.
                status = 1;
                rv_ahd.setVisibility(View.INVISIBLE);
                pb_ahd.setVisibility(View.VISIBLE);
                if (InternetConnection.tpIsInternetOn(this)) {
                    callAPIForGetComliantRequest(procedureFor,status);
                } else {
                    pb_ahd.setVisibility(View.GONE);
                    Snackbar.make(rv_ahd, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                }
                break;

            case R.id.menu_resolved_mcd:
                status = 2;
                rv_ahd.setVisibility(View.INVISIBLE);
                pb_ahd.setVisibility(View.VISIBLE);
                if (InternetConnection.tpIsInternetOn(this)) {
                    callAPIForGetComliantRequest(procedureFor,status);
                } else {
                    pb_ahd.setVisibility(View.GONE);
                    Snackbar.make(rv_ahd, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                }
                break;

            case R.id.menu_all_mcd:
                status = 4;
                rv_ahd.setVisibility(View.INVISIBLE);
                pb_ahd.setVisibility(View.VISIBLE);
                if (InternetConnection.tpIsInternetOn(this)) {
                    callAPIForGetComliantRequest(procedureFor,status);
                } else {
                    pb_ahd.setVisibility(View.GONE);
                    Snackbar.make(rv_ahd, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                }
                break;

        }
        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
