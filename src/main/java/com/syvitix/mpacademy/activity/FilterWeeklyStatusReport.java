/*
 * Lets the user pick a sponsor, a course director and a training name, then returns them to the
 * caller as filter values. onCreate shows a progress dialog and starts a chain of two requests to
 * the same Get_Data endpoint: the sponsor list first, then the course director list, which is
 * requested only if the sponsor request succeeds. The spinner listeners record the current picks
 * in instance fields, and Apply copies them into the result intent. Static fields keep the last
 * applied spinner positions and training name, so a new instance of this screen opens with the
 * previous filter restored.
 */
package com.syvitix.mpacademy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.CourseDirectorAdapter;
import com.syvitix.mpacademy.adapter.SponsorAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.CourseDirectorDataModal;
import com.syvitix.mpacademy.modal.SponsorDataModal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen; its caller gets result code 101 with three string extras, or the default
 * cancelled result when the user goes back without applying.
 */
public class FilterWeeklyStatusReport extends AppCompatActivity {
    Spinner spinnerSponserAFWSR, spinnerCourseDirectorAFWSR;
    EditText etTrainingNameAFWSR;
    Button btnClearFilterAFWSR, btnApplyFilterAFWSR;
    ProgressDialog progressDialog;
    AQuery aQuery;
    List<CourseDirectorDataModal> courseDirectorDataModalList;
    List<SponsorDataModal> sponsorDataModalList;
    /**
     * These stay null until a spinner reports a selection or Apply runs; the placeholder row at
     * position 0 sets an id to the empty string rather than null.
     */
    String sponsorId, courseDirectorId, trainingName;
    /**
     * Static, so the text outlives this activity for as long as the process lives; it stays null
     * until Apply is first pressed.
     */
    static String preTrainingName;
    /**
     * Kept apart from the static positions so that leaving without Apply does not change what the
     * next visit restores.
     */
    int tempSponsorPos, tempCrsDirPos;
    /**
     * Applied to the spinners only after each list has loaded, because an adapter must exist
     * before setSelection has any effect.
     */
    static int sponsorPosition = 0, cDirectorpos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_weekly_status_report);
        spinnerSponserAFWSR = findViewById(R.id.spinnerSponserAFWSR);
        spinnerCourseDirectorAFWSR = findViewById(R.id.spinnerCourseDirectorAFWSR);
        etTrainingNameAFWSR = findViewById(R.id.etTrainingNameAFWSR);
        // Restores the name from the last Apply.
        etTrainingNameAFWSR.setText(preTrainingName);
        btnClearFilterAFWSR = findViewById(R.id.btnClearFilterAFWSR);
        btnApplyFilterAFWSR = findViewById(R.id.btnApplyFilterAFWSR);
        sponsorDataModalList = new ArrayList<>();
        courseDirectorDataModalList = new ArrayList<>();
        aQuery = new AQuery(this);
        setActionBarTitle();
        // The dialog stays up across both requests and is hidden on the first failure or after the
        // course director spinner is filled.
        showProgressDailog();
        callAPIForSponsorData();
        spinnerSponserAFWSR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is created above and never reassigned, so this check always passes;
                // spinner position maps directly to list index, with index 0 being the
                // placeholder.
                if (sponsorDataModalList != null) {
                    tempSponsorPos = position;
                    sponsorId = sponsorDataModalList.get(position).getSponsorId();
                    System.out.println("Sponsor Id " + sponsorId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerCourseDirectorAFWSR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (courseDirectorDataModalList != null) {
                    tempCrsDirPos = position;
                    courseDirectorId = courseDirectorDataModalList.get(position).getCourseDirectorId();
                    System.out.println("courseDirectorId " + courseDirectorId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnClearFilterAFWSR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the pending values and stored positions; nothing is returned until
                // Apply, and preTrainingName keeps its old value until then.
                courseDirectorId = null;
                sponsorId = null;
                trainingName = null;
                // Setting the spinner back to the placeholder means a later selection callback
                // would give an empty id, not null.
                spinnerSponserAFWSR.setSelection(0);
                sponsorPosition = 0;
                spinnerCourseDirectorAFWSR.setSelection(0);
                etTrainingNameAFWSR.setText("");
                cDirectorpos = 0;
            }
        });
        btnApplyFilterAFWSR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed; an empty field yields the empty string, not null.
                trainingName = etTrainingNameAFWSR.getText().toString().trim();
                preTrainingName = trainingName;
                // Commits the positions seen by the listeners, so the next opening of this screen
                // selects the same rows.
                sponsorPosition = tempSponsorPos;
                cDirectorpos = tempCrsDirPos;
                Intent intent = new Intent();
                intent.putExtra("courseDirectorId",courseDirectorId);
                intent.putExtra("sponsorId",sponsorId);
                intent.putExtra("trainingName",trainingName);
                // The caller must match 101; any of the three extras may be null or empty when
                // nothing was chosen or Clear was used.
                setResult(101,intent);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before resources are read, so strings such
        // as the title and toasts follow the language it picks.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.filter));
        // Shows the up arrow, which is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds form parameters for a stored-procedure call; Parameters carries a JSON array holding
     * one object of named procedure arguments.
     */
    private void callAPIForSponsorData() {
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_get_sponsor_department");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObjectParams = new JSONObject();
        try {
            jsonObjectParams.put("@AgencyTypeId", "00053");
            jsonArray.put(jsonObjectParams);
        } catch (JSONException e) {
            hideProgressDialog();
            e.printStackTrace();
        }
        // If building the object had failed, this would send an empty array while the request
        // still goes out.
        params.put("Parameters", jsonArray.toString());
        final String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("Url " + url);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, final String result, AjaxStatus status) {
                super.callback(url, result, status);
                // A null result covers cases where no body was returned, such as a network
                // failure.
                if (result != null) {
                    try {
                        // The response is an array whose element 0 carries status and msg, while
                        // data rows start at index 1; a reply of three elements gives two sponsors
                        // plus the placeholder, three entries in all.
                        JSONArray sponsorResponseArray = new JSONArray(result);
                        JSONObject sponsorResponseObj = sponsorResponseArray.getJSONObject(0);
                        String status_str = sponsorResponseObj.optString("status");
                        System.out.println("status " + status_str + " " + sponsorResponseArray.toString());
                        if (status_str.equals("Success")) {
                            SponsorDataModal sponsorDataModal = new SponsorDataModal();
                            sponsorDataModal.seteSponsorName("Select Sponsor");
                            sponsorDataModal.sethSponsorName("Select Sponsor");
                            sponsorDataModal.setSponsorId("");
                            // Placeholder at index 0 with an empty id, so position 0 means no
                            // sponsor filter.
                            sponsorDataModalList.add(sponsorDataModal);
                            for (int i = 1; i < sponsorResponseArray.length(); i++) {
                                JSONObject sponsorDataObj = sponsorResponseArray.getJSONObject(i);
                                SponsorDataModal sponsorDataModal1 = new SponsorDataModal();
                                sponsorDataModal1.seteSponsorName(sponsorDataObj.optString("col_agencyname"));
                                sponsorDataModal1.sethSponsorName(sponsorDataObj.optString("col_hagencyname"));
                                sponsorDataModal1.setSponsorId(sponsorDataObj.optString("col_agencyid"));
                                sponsorDataModalList.add(sponsorDataModal1);
                            }
                            // The sponsor spinner is filled before the second request, and the
                            // dialog stays visible meanwhile.
                            setListDataOnSponsorSpinner(sponsorDataModalList);
                            callAPIForCourseDirectorData();
                        } else if (status_str.equals("Error")) {
                            // On a server-reported error the chain stops here, so the course
                            // director spinner never gets an adapter.
                            hideProgressDialog();
                            Toast.makeText(FilterWeeklyStatusReport.this, sponsorResponseObj.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(FilterWeeklyStatusReport.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(FilterWeeklyStatusReport.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setListDataOnSponsorSpinner(List<SponsorDataModal> sponsorDataModalList) {
        SponsorAdapter sponsorAdapter = new SponsorAdapter(this, sponsorDataModalList);
        spinnerSponserAFWSR.setAdapter(sponsorAdapter);
        // A stored position can exceed the new list if the server now returns fewer rows; with
        // size 3 and stored position 5, the spinner keeps its default first row.
        if (sponsorPosition < sponsorDataModalList.size()) {
            spinnerSponserAFWSR.setSelection(sponsorPosition);
        }
    }

    /**
     * Second step of the chain, same endpoint and envelope as the sponsor call but a different
     * procedure and argument set.
     */
    private void callAPIForCourseDirectorData() {
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "YUser.HR_GetAEmployeeDetails");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObjectParams = new JSONObject();
        try {
            // JSONObject.NULL makes the argument appear as JSON null instead of being left out.
            jsonObjectParams.put("@LocationId", JSONObject.NULL);
            // Date comes from Common.tpCurrentDate, so the list reflects the day of the request.
            jsonObjectParams.put("@Tilldate", Common.tpCurrentDate());
            jsonObjectParams.put("@procedurefor", "1");
            jsonArray.put(jsonObjectParams);
        } catch (JSONException e) {
            hideProgressDialog();
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());
        final String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("Url " + url);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, final String result, AjaxStatus status) {
                super.callback(url, result, status);
                if (result != null) {
                    try {
                        JSONArray courseDirectorResponseArray = new JSONArray(result);
                        JSONObject courseDirectorResponseObj = courseDirectorResponseArray.getJSONObject(0);
                        String status_str = courseDirectorResponseObj.optString("status");
                        System.out.println("status " + status_str + " " + courseDirectorResponseArray.toString());
                        // The response format matches the sponsor reply: status in element 0, rows
                        // from index 1, but the row keys lack the col_ prefix.
                        if (status_str.equals("Success")) {
                            CourseDirectorDataModal courseDirectorDataModal = new CourseDirectorDataModal();
                            courseDirectorDataModal.seteCourseDirectorName("Select Course Director");
                            courseDirectorDataModal.sethCourseDirectorName("Select Course Director");
                            courseDirectorDataModal.setCourseDirectorId("");
                            // Placeholder at index 0 with empty id means no course director
                            // filter.
                            courseDirectorDataModalList.add(courseDirectorDataModal);
                            for (int i = 1; i < courseDirectorResponseArray.length(); i++) {
                                JSONObject courseDirectorDataObj = courseDirectorResponseArray.getJSONObject(i);
                                CourseDirectorDataModal courseDirectorDataModal1 = new CourseDirectorDataModal();
                                courseDirectorDataModal1.seteCourseDirectorName(courseDirectorDataObj.optString("agencyname"));
                                courseDirectorDataModal1.sethCourseDirectorName(courseDirectorDataObj.optString("hagencyname"));
                                courseDirectorDataModal1.setCourseDirectorId(courseDirectorDataObj.optString("agencyid"));
                                courseDirectorDataModalList.add(courseDirectorDataModal1);
                            }
                            // Ends the success path; this call also hides the dialog.
                            setListDataOnCourseDirectorSpinner(courseDirectorDataModalList);
                        } else if (status_str.equals("Error")) {
                            hideProgressDialog();
                            Toast.makeText(FilterWeeklyStatusReport.this, courseDirectorResponseObj.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(FilterWeeklyStatusReport.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(FilterWeeklyStatusReport.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setListDataOnCourseDirectorSpinner(List<CourseDirectorDataModal> courseDirectorDataModalList) {
        CourseDirectorAdapter courseDirectorAdapter = new CourseDirectorAdapter(this, courseDirectorDataModalList);
        spinnerCourseDirectorAFWSR.setAdapter(courseDirectorAdapter);
        // Same bound check as for sponsors, against the freshly loaded list size.
        if (cDirectorpos < courseDirectorDataModalList.size()) {
            spinnerCourseDirectorAFWSR.setSelection(cDirectorpos);
        }
        // Final step of a successful load chain.
        hideProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so only the up arrow reaches onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back: the activity finishes without setResult(101), and the
                // static positions and name are left unchanged.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressDailog() {
        // A new dialog is created on each call; only onCreate calls this, once per instance.
        progressDialog = new ProgressDialog(FilterWeeklyStatusReport.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Null when no dialog has been shown yet.
        if (progressDialog != null) {
            try {
                // Dismiss is wrapped because it can throw if the activity's window is already
                // gone, for example when a response arrives after the user left the screen.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
