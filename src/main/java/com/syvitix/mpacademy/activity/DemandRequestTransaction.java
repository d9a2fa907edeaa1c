/*
 * Shows the signed-in user's past demand requests of one kind in a vertical list. The kind comes
 * from the launching intent's "formId" extra and selects the column group, type code, column list
 * and screen title. The request parameters are packed into a one-element JSON array, posted to the
 * "Get_Data" endpoint, and each returned row after the first is turned into a DemandRequest. Those
 * rows are appended to the list the adapter already holds, and the adapter is then told to
 * refresh.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.AdapterDemandRequest;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.DemandRequest;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//formId==9547-Sports Request
//formId==9548-Laptop Request
//formId==9549-Library Request

public class DemandRequestTransaction extends AppCompatActivity {

    RecyclerView recycler_view_adrt;
    ProgressBar progress_bar_adrt;
    /**
     * tmtmId, branchId and procedureFor are sent unchanged on every request; columnGroupId,
     * tmtmType, columnId and title stay null unless formId matches one of the three handled
     * values.
     */
    String tmtmId = "00000", branchId = "DFF7C661-5B84-4A7E-8250-31C420DD9FCD", procedureFor = "0", columnGroupId, tmtmType, columnId, participantId, title;
    AdapterDemandRequest adapterDemandRequest;
    /**
     * The adapter is given this same list object, so rows added in the network callback become
     * visible once notifyDataSetChanged runs.
     */
    List<DemandRequest> demandRequestList;
    SessionManager sessionManager;

    AQuery aQuery;
    int formId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the extra is absent, and 0 matches none of the form branches.
        formId = getIntent().getExtras().getInt("formId");
        setContentView(R.layout.activity_demand_request_transaction);
        recycler_view_adrt = findViewById(R.id.recycler_view_adrt);
        progress_bar_adrt = findViewById(R.id.progress_bar_adrt);
        sessionManager = new SessionManager(this);
        aQuery = new AQuery(this);
        demandRequestList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_adrt.setLayoutManager(layoutManager);
        adapterDemandRequest = new AdapterDemandRequest(this, demandRequestList);
        recycler_view_adrt.setAdapter(adapterDemandRequest);
        // Must run before setActionBarTitle and callAPIForGetRequest, because both read the fields
        // it fills.
        setParameterValueAccordingRequestType();
        setActionBarTitle();

        // No request is made without a connection; the progress bar is hidden so the screen does
        // not keep spinning, and a short toast explains why.
        if (InternetConnection.tpIsInternetOn(this)) {
            callAPIForGetRequest();
        } else {
            progress_bar_adrt.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The participant id is read from the session for every form. The other four fields are only
     * filled for the three known form ids.
     */
    private void setParameterValueAccordingRequestType() {
        participantId = sessionManager.getUserId();
        if (formId == 9547) {
            columnGroupId = "00012";
            tmtmType = "97";
            columnId = "00168,00169,00171,00172,00173,00174,00176";
            title = getResources().getString(R.string.sports_request);
        } else if (formId == 9548) {
            columnGroupId = "00009";
            tmtmType = "96";
            columnId = "00138,00139,00141,00142,00143,00144,00146";
            title = getResources().getString(R.string.laptop_request);
        } else if (formId == 9549) {
            columnGroupId = "00010";
            tmtmType = "102";
            columnId = "00148,00149,00151,00152,00153,00154";
            title = getResources().getString(R.string.library_request);
        }
    }

    /**
     * Builds the body the server expects. "Parameters" is the string form of a JSON array holding
     * one object whose keys carry an "@" prefix, while the other entries are plain form fields.
     */
    private void callAPIForGetRequest() {
        HashMap<String, Object> postparams = new HashMap<>();
        postparams.put("Domain", "yojnaacademy");
        postparams.put("isonline", 1);
        postparams.put("Procedurename", "MMS.proc_mms_get_transaction_data");
        postparams.put("TableIndex", 0);
        postparams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray1 = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("@tmtm_id", tmtmId);
            jsonObject1.put("@tmtm_branch_id", branchId);
            jsonObject1.put("@tmtm_procedure_for", procedureFor);
            jsonObject1.put("@tmtd_column_group_id", columnGroupId);
            jsonObject1.put("@tmtm_type", tmtmType);
            jsonObject1.put("@participantid", participantId);
            jsonObject1.put("@tmtd_column_id", columnId);
            jsonArray1.put(jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postparams.put("Parameters", jsonArray1.toString());
        // Connectivity is checked again here even though onCreate already checked it.
        if (InternetConnection.tpIsInternetOn(DemandRequestTransaction.this))
            callFinalAPI(postparams);
        else {

            progress_bar_adrt.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }
    }

    private void callFinalAPI(HashMap<String, Object> postParams) {
        final String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        // 50000 passed to timeout() is in milliseconds, so the call waits up to 50 seconds. Every
        // path through the callback hides the progress bar.
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(object);
                        // Element 0 is a status header, not a data row; its "status" and "msg"
                        // fields decide the outcome.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String jsonStatus = jsonObject.optString("status");
                        // keep the API key out of the log output
                        HashMap<String, Object> loggedParams = new HashMap<>(postParams);
                        loggedParams.remove("APIKEY");
                        System.out.println("URL  " + Url + " " + loggedParams);
                        System.out.println("object get--> " + object + "  Status " + jsonStatus);
                        if (jsonStatus.equals("Success")) {
                            // A length of 1 means only the header came back, which is treated as
                            // no requests.
                            if (jsonArray.length() > 1) {
                                // Data rows start at index 1, and the serial number is the array
                                // index. A response of length 3 yields two rows numbered "1" and
                                // "2".
                                for (int pos = 1; pos < jsonArray.length(); pos++) {
                                    JSONObject object1 = jsonArray.getJSONObject(pos);
                                    DemandRequest demandRequest = new DemandRequest();
                                    demandRequest.setSrNo(String.valueOf(pos));
                                    // The date and remark keys are the first and sixth entries of
                                    // the same form's columnId list. For example, sports uses
                                    // 00168 and 00174 out of
                                    // 00168,00169,00171,00172,00173,00174,00176.
                                    if (formId == 9547) {
                                        demandRequest.setDemandDate(object1.optString("00168"));
                                        demandRequest.setRemark(object1.optString("00174"));
                                    } else if (formId == 9548) {
                                        demandRequest.setDemandDate(object1.optString("00138"));
                                        demandRequest.setRemark(object1.optString("00144"));
                                    } else if (formId == 9549) {
                                        demandRequest.setDemandDate(object1.optString("00148"));
                                        demandRequest.setRemark(object1.optString("00154"));
                                    }
                                    demandRequest.setTrainingCode(object1.optString("trgcode"));
                                    demandRequest.setReferenceNo(object1.optString("tmtm_no"));
                                    demandRequest.setStatus(object1.optString("tmtm_status1"));
                                    // Rows are appended without clearing the list first; each
                                    // onCreate starts with a new empty list.
                                    demandRequestList.add(demandRequest);
                                }
                                progress_bar_adrt.setVisibility(View.GONE);
                                setDataOnRecycler();
                            } else {
                                progress_bar_adrt.setVisibility(View.GONE);
                                Toast.makeText(DemandRequestTransaction.this, getResources().getString(R.string.no_demand_request), Toast.LENGTH_SHORT).show();
                            }
                        } else if (jsonStatus.equals("Error")) {
                            progress_bar_adrt.setVisibility(View.GONE);
                            Toast.makeText(DemandRequestTransaction.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            progress_bar_adrt.setVisibility(View.GONE);
                            Toast.makeText(DemandRequestTransaction.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        progress_bar_adrt.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    progress_bar_adrt.setVisibility(View.GONE);
                    Snackbar.make(recycler_view_adrt, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        }.timeout(50000));
    }

    /**
     * Makes the list visible and refreshes it from the shared list once rows have been added.
     */
    private void setDataOnRecycler() {
        recycler_view_adrt.setVisibility(View.VISIBLE);
        recycler_view_adrt.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with what LocaleHelper.onAttach returns, so the string lookups
        // for the title and messages go through that context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in setActionBarTitle, acts as back; super is still
        // called and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
