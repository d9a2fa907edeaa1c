/*
 * Lists the user's entries in a RecyclerView, loaded once from the Get_Data endpoint when the
 * activity opens. onCreate connects the adapter to complaintModalList and, if the device is
 * online, calls callAPIForGetMessComliantRequest. That method wraps the session user id in a
 * one-element JSON array and passes the form fields to callApi. callApi clears the shared list,
 * posts asynchronously through AQuery and, in the callback, turns each reply element after the
 * first into a ComplaintModal before telling the adapter to redraw. The only menu action is the up
 * button, which goes back.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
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
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.MyMessPreviousRequestAdapter;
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

public class MyMessPreviousRequest extends AppCompatActivity {

    ProgressBar pb_ammpr;
    RecyclerView rv_ammpr;
    SessionManager sessionManager;
    /**
     * Passed to the adapter in onCreate. callApi empties and refills this same instance in place.
     */
    List<ComplaintModal> complaintModalList;
    MyMessPreviousRequestAdapter myMessPreviousRequestAdapter;
    AQuery aQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mess_previous_request);
        pb_ammpr = findViewById(R.id.pb_ammpr);
        rv_ammpr = findViewById(R.id.rv_ammpr);
        sessionManager = new SessionManager(this);
        complaintModalList = new ArrayList<>();
        aQuery = new AQuery(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_ammpr.setLayoutManager(linearLayoutManager);
        myMessPreviousRequestAdapter=new MyMessPreviousRequestAdapter(this,complaintModalList);
        rv_ammpr.setAdapter(myMessPreviousRequestAdapter);
        setActionBarTitle();
        // Offline, no request is made, and nothing on this screen can retry it because the menu
        // only handles the up button.
        if(InternetConnection.tpIsInternetOn(MyMessPreviousRequest.this))
            callAPIForGetMessComliantRequest(1);
        else {
            pb_ammpr.setVisibility(View.GONE);
            Snackbar.make(rv_ammpr, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources then resolve through the context returned by LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.complaintRequest));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    private void callAPIForGetMessComliantRequest(int procedureFor) {
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@userid", sessionManager.getUserId());
            array.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", array.toString());
        callApi(params, procedureFor);
    }

    /**
     * Clearing happens before posting, so the old rows are gone from the list as soon as a request
     * starts, even though the adapter is not notified until a reply with rows arrives.
     */
    private void callApi(Map<String, Object> params, int procedureFor) {
        String url = getResources().getString(R.string.rcvpUrl)+"Get_Data";
        complaintModalList.clear();
        // There is no request counter here; this screen issues only the one request from onCreate.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        // Element 0 holds status and msg, and rows start at index 1.
                        JSONObject jsonRootObject = jsonArray.getJSONObject(0);
                        String Status = jsonRootObject.optString("status");
                        // keep the API key out of the log
                        Map<String, Object> loggedParams = new HashMap<>(params);
                        loggedParams.remove("APIKEY");
                        System.out.println("URL  "+ url + " " + String.valueOf(loggedParams));
                        System.out.println("object " + object+"  Status "+Status);
                        if (Status.equals("Success")) {
                            // When only the header comes back, the snackbar shows the
                            // noAnyLeaveRequest string.
                            if(jsonArray.length()>1) {
                                // Iterates from the end down to index 1, so rows appear in reverse
                                // server order. A reply of length 3 gives elements 2, then 1.
                                for (int i = jsonArray.length() - 1; i > 0; i--) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ComplaintModal complaintModal = new ComplaintModal();
                                    complaintModal.setComplaintDate(jsonObject.optString(""));
                                    complaintModal.setComplaintType(jsonObject.optString(""));
                                    complaintModal.setDescription(jsonObject.optString(""));
                                    complaintModal.setStatus(jsonObject.optString(""));
                                    complaintModal.setRemarkByMess(jsonObject.optString(""));
                                    complaintModal.setComplaintId(jsonObject.optString(""));
                                    complaintModalList.add(complaintModal);
                                }
                                pb_ammpr.setVisibility(View.GONE);
                                // Redraws through the adapter set in onCreate, then shows the
                                // list.
                                rv_ammpr.getAdapter().notifyDataSetChanged();
                                rv_ammpr.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                pb_ammpr.setVisibility(View.GONE);
                                Snackbar.make(rv_ammpr, getResources().getString(R.string.noAnyLeaveRequest), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        else if (Status.equals("Error")) {
                            pb_ammpr.setVisibility(View.GONE);
                            Snackbar.make(rv_ammpr, jsonRootObject.optString("msg"), Snackbar.LENGTH_LONG).show();
                        }
                        else
                            pb_ammpr.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        // Parse errors and an empty reply array both end here, with only the
                        // spinner hidden.
                        e.printStackTrace();
                        pb_ammpr.setVisibility(View.GONE);
                    }
                } else {
                    // A null body is shown as the server busy message.
                    pb_ammpr.setVisibility(View.GONE);
                    Snackbar.make(rv_ammpr, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates nothing, so the only item reaching onOptionsItemSelected is the up button
        // enabled in setActionBarTitle.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
