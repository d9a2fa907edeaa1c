/*
 * Fetches due-fee rows for the session's mobile number and user type and lists each training's
 * due, received and balance amounts in a RecyclerView. onCreate wires an adapter to an empty
 * dueFeesModalList. When InternetConnection reports a connection, callAPIForGetDueFees then posts
 * the request with AQuery. The asynchronous callback refills that same list, notifies the adapter
 * and hides the progress bar in every branch. A menu item returns to HomeFMActivity.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.SponsorDueFeesAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.DueFeesModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorDueFees extends AppCompatActivity {

    AQuery aQuery;
    SessionManager sessionManager;
    ProgressBar progressBarASDF;
    RecyclerView recyclerViewASDF;
    SponsorDueFeesAdapter sponsorDueFeesAdapter;
    List<DueFeesModal> dueFeesModalList;
    int formId = 9519;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_due_fees);

        progressBarASDF = findViewById(R.id.progressBarASDF);
        recyclerViewASDF = findViewById(R.id.recyclerViewASDF);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewASDF.setLayoutManager(linearLayoutManager);

        // The callback clears and refills this same list object and then notifies the adapter, so
        // the list is never reassigned.
        dueFeesModalList = new ArrayList<>();
        sponsorDueFeesAdapter = new SponsorDueFeesAdapter(this, dueFeesModalList);
        recyclerViewASDF.setAdapter(sponsorDueFeesAdapter);

        aQuery = new AQuery(this);
        sessionManager = new SessionManager(this);

        setActionBarTitle();

        // Without a connection only a toast is shown; the request is not retried, and the progress
        // bar stays as the layout set it.
        if (InternetConnection.tpIsInternetOn(this)) {
            callAPIForGetDueFees();
        } else {
            Toast.makeText(this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.eDueFees));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void callAPIForGetDueFees() {
        HashMap<String, Object> params1 = new HashMap<String, Object>();
        params1.put("Domain", "yojnaacademy");
        params1.put("isonline", 1);
        params1.put("Procedurename", "TrainingPlan.proc_tp_apk_get_sponosr_due_amt");
        params1.put("TableIndex", 0);
        params1.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing mobile number is sent as the string "NULL", so the key is always present.
            if (sessionManager.getMobileNo() == null) {
                jsonObject.put("@tp_user_mobile_no", "NULL");
            } else {
                jsonObject.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            }
            jsonObject.put("@tp_user_type", sessionManager.getUserType());
            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            // A JSON build failure hides the progress bar, but the request below still runs with
            // whatever was added.
            progressBarASDF.setVisibility(View.GONE);
            e.printStackTrace();
        }
        params1.put("Parameters", jsonArray.toString());

        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        // the API key is left out of the log
        System.out.println("Url " + url + " " + params1.get("Parameters"));
        // The reply is handled asynchronously with a 20000 ms timeout; a request that fails or
        // times out arrives with json null.
        aQuery.ajax(url, params1, String.class, new AjaxCallback<String>() {

            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);

                if (json != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // Element 0 carries status and msg, and fee rows start at index 1. So a
                        // Success reply of length 1 has no rows and shows the noAnyTraining toast.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");
                        System.out.println("status " + status1 + " " + jsonArray.toString());
                        // Status is compared case-sensitively. Any status other than Success or
                        // Error gets the generic failure toast.
                        if (status1.equals("Success")) {

                            if(dueFeesModalList != null) {
                                dueFeesModalList.clear();
                            }

                            // For example, a reply of length 3 gives two DueFeesModal rows, from
                            // indexes 1 and 2. Amounts are kept as the strings the server sends
                            // and are empty when a key is missing.
                            if(jsonArray.length()>1) {
                                for(int i = 1; i<jsonArray.length(); i++){

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    DueFeesModal dueFeesModal = new DueFeesModal();
                                    dueFeesModal.setTrainingDes(jsonObject1.optString("trgdesc"));
                                    dueFeesModal.setAmountDue(jsonObject1.optString("amount_due"));
                                    dueFeesModal.setAmountReceive(jsonObject1.optString("amount_received"));
                                    dueFeesModal.setBalanceAmount(jsonObject1.optString("balance_amount"));

                                    dueFeesModalList.add(dueFeesModal);
                                }
                                progressBarASDF.setVisibility(View.GONE);
                                // This is the one place the RecyclerView is set visible: only when
                                // at least one row arrived.
                                recyclerViewASDF.setVisibility(View.VISIBLE);
                                recyclerViewASDF.getAdapter().notifyDataSetChanged();
                            }else{

                                progressBarASDF.setVisibility(View.GONE);
                                Toast.makeText(SponsorDueFees.this, getResources().getString(R.string.noAnyTraining), Toast.LENGTH_SHORT).show();
                            }
                        } else if (status1.equals("Error")) {
                            Toast.makeText(SponsorDueFees.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            progressBarASDF.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(SponsorDueFees.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                            progressBarASDF.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A parse error only hides the progress bar; no message is shown to the
                        // user.
                        e.printStackTrace();
                        progressBarASDF.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(SponsorDueFees.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    progressBarASDF.setVisibility(View.GONE);
                }
            }
        }.timeout(20000));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sponsor_due_fees, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }else if(id == R.id.menuHomeMSDF){
            Intent intent = new Intent(SponsorDueFees.this, HomeFMActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeFMActivity in
            // the task, and finish also closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this screen are resolved through the context returned by
        // LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
