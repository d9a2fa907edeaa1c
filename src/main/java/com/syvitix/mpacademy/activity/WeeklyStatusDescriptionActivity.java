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
import com.syvitix.mpacademy.adapter.WeeklyStatusDescriptionAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.WeeklyStatusDescriptionModal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trainings of one week of the weekly status report, under the report's filter. The extras
 * come from WeeklyStatusReportAdapter; the training name's key is all lower case there.
 */
public class WeeklyStatusDescriptionActivity extends AppCompatActivity {

    ProgressBar pbAWSD;
    RecyclerView rvAWSD;
    AQuery aQuery;
    List<WeeklyStatusDescriptionModal> weeklyStatusDescriptionModalList;
    String week, financialYear, sponsorId, courseDirectorId, trainingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_status_description);

        Intent intent = getIntent();
        week = intent.getStringExtra("week");
        financialYear = intent.getStringExtra("financialYear");
        sponsorId = intent.getStringExtra("sponsorId");
        courseDirectorId = intent.getStringExtra("courseDirectorId");
        trainingName = intent.getStringExtra("trainingname");

        pbAWSD = findViewById(R.id.pbAWSD);
        rvAWSD = findViewById(R.id.rvAWSD);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAWSD.setLayoutManager(linearLayoutManager);
        // The adapter keeps this list instance, which the callback fills.
        weeklyStatusDescriptionModalList = new ArrayList<>();
        rvAWSD.setAdapter(new WeeklyStatusDescriptionAdapter(this, weeklyStatusDescriptionModalList));

        aQuery = new AQuery(this);
        setActionBarTitle();

        if (InternetConnection.tpIsInternetOn(this)) {
            callAPIForWeeklyStatusDescription();
        } else {
            pbAWSD.setVisibility(View.GONE);
            Snackbar.make(rvAWSD, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.weeklyStatusReport));
        actionBar.setSubtitle(getResources().getString(R.string.week) + " " + week + ", " + financialYear);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void callAPIForWeeklyStatusDescription() {
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_get_weekly_status_description");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // A filter value that is null leaves its key out, which means no filter on it.
            jsonObject.put("@financialyear", financialYear);
            jsonObject.put("@week", week);
            jsonObject.put("@sponsorid", sponsorId);
            jsonObject.put("@coursedirectorid", courseDirectorId);
            jsonObject.put("@trainingname", trainingName);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url " + url + " " + params.get("Parameters"));
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                pbAWSD.setVisibility(View.GONE);
                if (object != null) {
                    try {
                        JSONArray responseArray = new JSONArray(object);
                        JSONObject statusObj = responseArray.getJSONObject(0);
                        String statusStr = statusObj.optString("status");
                        System.out.println("status " + statusStr + " " + responseArray.toString());
                        if (statusStr.equals("Success")) {
                            // Element 0 is the status, the trainings follow it.
                            for (int i = 1; i < responseArray.length(); i++) {
                                JSONObject trainingObj = responseArray.getJSONObject(i);
                                WeeklyStatusDescriptionModal weeklyStatusDescriptionModal = new WeeklyStatusDescriptionModal();
                                weeklyStatusDescriptionModal.setTrainingCode(trainingObj.optString("trainingcode"));
                                weeklyStatusDescriptionModal.setTrainingName(trainingObj.optString("trainingname"));
                                weeklyStatusDescriptionModal.seteDepartmentName(trainingObj.optString("deptname"));
                                weeklyStatusDescriptionModal.sethDepartmentName(trainingObj.optString("hdeptname"));
                                weeklyStatusDescriptionModal.seteCourseDirector(trainingObj.optString("coursedirector"));
                                weeklyStatusDescriptionModal.sethCourseDirector(trainingObj.optString("hcoursedirector"));
                                weeklyStatusDescriptionModal.setStartDate(Common.convertYYYYtoDD(trainingObj.optString("startdate")));
                                weeklyStatusDescriptionModal.setEndDate(Common.convertYYYYtoDD(trainingObj.optString("enddate")));
                                weeklyStatusDescriptionModalList.add(weeklyStatusDescriptionModal);
                            }
                            rvAWSD.getAdapter().notifyDataSetChanged();
                            if (weeklyStatusDescriptionModalList.isEmpty()) {
                                Snackbar.make(rvAWSD, getResources().getString(R.string.noAnyTraining), Snackbar.LENGTH_LONG).show();
                            }
                        } else if (statusStr.equals("Error")) {
                            Snackbar.make(rvAWSD, statusObj.optString("msg"), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(rvAWSD, getResources().getString(R.string.failled), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Snackbar.make(rvAWSD, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weekly_status_description_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menuHomeWSD) {
            Intent intent = new Intent(this, HomeFMActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
