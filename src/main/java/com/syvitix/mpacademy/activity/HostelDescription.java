/*
 * Shows a hostel's room occupancy for a date range received in the launching intent's extras. On
 * creation it wires an empty list into the adapter and asks, in a dialog that cannot be dismissed,
 * whether to list by room or by room type. That choice becomes procedure code 2 or 3 and is sent
 * to the Get_Data endpoint through AQuery. The first element of the response array is a status
 * header and the rest become HostelStatus rows that refill the shared list. The search box filters
 * those rows by English or Hindi names depending on HomeFragment.currentLanguageSelect, and a home
 * item jumps back to HomeFMActivity.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import com.syvitix.mpacademy.adapter.HostelDescriptionAdapter;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.HostelStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostelDescription extends AppCompatActivity {

    ProgressBar progressBarHD;
    RecyclerView recyclerViewHD;
    HostelDescriptionAdapter hostelDescriptionAdapter;
    String hostelId, fromDate, toDate;
    /**
     * The same list object goes to the adapter's constructor and to copyListToTempList; the
     * callback clears and refills it in place rather than replacing it.
     */
    List<HostelStatus> hostelDesList;
    AQuery aQuery;
    /**
     * Index 0 selects procedure code 2 and index 1 selects code 3 in the positive-button handler.
     */
    String[] filterType = {"Room wise", "Room Type Wise"};
    /**
     * selectType starts at 0 to match the item preselected in the dialog; proceedureFor is
     * overwritten before every request.
     */
    int selectType = 0, proceedureFor = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostel_description);

        // The launching intent must carry extras with fromDate, toDate and hostelId; with no
        // extras at all, getExtras returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        fromDate = bundle.getString("fromDate");
        toDate = bundle.getString("toDate");
        hostelId = bundle.getString("hostelId");

        System.out.println("fromDate " + fromDate + " toDate " + toDate + " hostelId " + hostelId);
        hostelDesList = new ArrayList<>();
        aQuery = new AQuery(this);

        //initialize the View
        progressBarHD = (ProgressBar) findViewById(R.id.progressBarHD);
        recyclerViewHD = (RecyclerView) findViewById(R.id.recyclerViewHD);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewHD.setLayoutManager(linearLayoutManager);
        // The adapter starts on the empty list; rows appear only after a successful response.
        hostelDescriptionAdapter = new HostelDescriptionAdapter(this, hostelDesList);
        recyclerViewHD.setAdapter(hostelDescriptionAdapter);

//Set actionbar
        setActionBarTitle();

        // This dialog is the only thing that starts loading, so nothing is fetched until the user
        // presses show.
        showDataFilterAlert();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //Ask the user whether to list occupancy room wise or room type wise
    private void showDataFilterAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Search By");

        // Tapping an option only records its index; the dialog stays open until a button is
        // pressed.
        dialog.setSingleChoiceItems(filterType, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("which " + which);
                selectType = which;
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.show), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("selectType " + selectType);

                        // For example, choosing "Room Type Wise" gives which = 1, so selectType =
                        // 1 and the request is sent with procedure code 3.
                        if (selectType == 0) {
                            proceedureFor = 2;
                        } else {
                            proceedureFor = 3;
                        }

                        // When offline, only a snackbar is shown; the dialog still closes below,
                        // so the list stays empty with no request made.
                        if (InternetConnection.tpIsInternetOn(HostelDescription.this)) {
                            callApiForGetHostalDesStatusData(proceedureFor);
                        } else {
                            Snackbar.make(recyclerViewHD, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                        }
                        dialog.cancel();
                    }
                });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Cancelling means there is nothing to show, so the whole activity closes.
                finish();
            }
        });
        // Back or a tap outside cannot dismiss the dialog, which forces a choice between show and
        // cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.hostel));
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and is handled as
        // back.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The procedure arguments travel as one JSON object inside a JSON array, serialized to a
     * string under the Parameters key next to the plain form fields. The progress bar shown here
     * is hidden again on every outcome of the callback.
     */
    private void callApiForGetHostalDesStatusData(final int proceedureFor) {
        progressBarHD.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_get_room_occupancy");
        params.put("TableIndex", 0);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("@FromDate", fromDate);
            object.put("@ToDate", toDate);
            object.put("@roomtypeid", "NULL");
            object.put("@hostelid", hostelId);
            object.put("@procedurefor", proceedureFor);
            object.put("@isapk", "1");
            jsonArray.put(object);
        } catch (JSONException e) {
            progressBarHD.setVisibility(View.GONE);
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());

        // The endpoint is the rcvpUrl string resource with "Get_Data" appended.
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url " + url + " " + params);

        // Given a params map, AQuery sends them as a form POST and delivers the body as a String
        // to the callback below.
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String response, AjaxStatus status) {
                super.callback(url, response, status);
                // A null response means no body arrived, which is reported as the server being
                // busy.
                if (response != null) {
                    try {
                        JSONArray jsonArray1 = new JSONArray(response);
                        // Element 0 holds only the status, so the rows start at index 1; for
                        // example, a response of 4 elements yields 3 rows. An empty array makes
                        // this call throw JSONException, which ends in the failure toast.
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        String msg = jsonObject1.optString("status");
                        System.out.println("status " + msg + " " + jsonArray1.toString());
                        if (msg.equals("Success")) {
                            // Clearing first makes a repeated load replace the rows rather than
                            // append to them.
                            hostelDesList.clear();
                            for (int i = 1; i < jsonArray1.length(); i++) {
                                JSONObject obj = jsonArray1.getJSONObject(i);
                                HostelStatus bean = new HostelStatus();
                                bean.setRoomId(obj.optString("roomid"));
                                bean.setStatus(obj.optString("totalnos"));

                                // The raw dates text passes through Common.convertYYYYtoDD before
                                // it is stored on the row.
                                String avlDate = Common.convertYYYYtoDD(obj.optString("dates"));
                                bean.setAvailableDate(avlDate);

                                // Code 2 rows carry roomname and hroomname, while code 3 rows
                                // carry roomtypename and hroomtypename. Both are stored in the
                                // same bean fields, so the adapter and search work the same way in
                                // either mode.
                                if (proceedureFor == 2) {
                                    bean.seteRoomName(obj.optString("roomname"));
                                    bean.sethRoomName(obj.optString("hroomname"));
                                } else {
                                    bean.seteRoomName(obj.optString("roomtypename"));
                                    bean.sethRoomName(obj.optString("hroomtypename"));
                                }

                                hostelDesList.add(bean);
                            }
                            // The adapter's copy is refreshed before notifying, so later searches
                            // filter the new rows instead of the old ones.
                            hostelDescriptionAdapter.copyListToTempList(hostelDesList);
                            progressBarHD.setVisibility(View.GONE);
                            recyclerViewHD.setVisibility(View.VISIBLE);

                            recyclerViewHD.getAdapter().notifyDataSetChanged();
                        } else if (msg.equals("Error")) {
                            Toast.makeText(HostelDescription.this, jsonObject1.optString("msg"), Toast.LENGTH_SHORT).show();
                            progressBarHD.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(HostelDescription.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                            progressBarHD.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(HostelDescription.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        progressBarHD.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(HostelDescription.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    progressBarHD.setVisibility(View.GONE);
                }
            }
        });
    }

    //ActionBar Menu Starts here
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hostel_description_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.searchHM);
        // The SearchView is built in code and set as the searchHM item's action view; together
        // with the collapse flag below, the field expands only when the item is tapped.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setFocusable(false);
        searchView.requestFocusFromTouch();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to the default handling; filtering happens on
                // every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A value of 2 filters on the English room names; any other value filters on the
                // Hindi names through the adapter's other search method.
                if (HomeFragment.currentLanguageSelect == 2) {
                    hostelDescriptionAdapter.roomNameSerchEnglish(newText);
                } else {
                    hostelDescriptionAdapter.roomNameSearchHindi(newText);
                }
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.homeHM:
                Intent intent = new Intent(this, HomeFMActivity.class);
                // With CLEAR_TOP, if a HomeFMActivity is already in the task, the activities above
                // it are removed. This activity then finishes itself as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
        }
        // Every item, handled or not, is still passed to super.
        return super.onOptionsItemSelected(item);
    }
}
