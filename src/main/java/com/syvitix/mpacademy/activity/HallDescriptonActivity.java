/*
 * Shows hall occupancy for one date range, hall type and hall passed in the launching intent, with
 * a search box that filters the shown rows. onCreate reads the extras, binds
 * HallDescriptionAdapter to hallStatusList and, when online, calls callAPIForGEtHallDescription
 * once; the screen does not reload on resume. The response callback fills hallStatusList, passes
 * it to the adapter through copyListToTempList and notifies it. After that, the SearchView
 * listener set up in onCreateOptionsMenu calls the adapter's English or Hindi filter on each text
 * change, chosen by HomeFragment.currentLanguageSelect.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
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
import com.syvitix.mpacademy.adapter.HallDescriptionAdapter;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.HallStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallDescriptonActivity extends AppCompatActivity {

    ProgressBar progressBarAHD;
    RecyclerView recyclerViewAHD;
    AQuery aQuery;
    List<HallStatus> hallStatusList;
    HallDescriptionAdapter hallDescriptionAdapter;
    /**
     * fromDate, toDate, roomTypeId and hallId come from string extras and are sent to the server
     * unchanged. The two dates are also converted by Common.convertYYYYtoDD for the subtitle.
     */
    String fromDate;
    String toDate;
    String roomTypeId;
    String hallId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the context from LocaleHelper.onAttach so resource strings follow the locale it
        // sets.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_descripton);
        // Assumes the intent has extras; a null Bundle would throw on the first read.
        Bundle b = getIntent().getExtras();
        fromDate = b.getString("fromDate");
        toDate = b.getString("toDate");
        roomTypeId = b.getString("roomTypeId");
        hallId = b.getString("hallId");
        System.out.println("roomTypeId "+roomTypeId+" hallId "+hallId);
        progressBarAHD = (ProgressBar) findViewById(R.id.progressBarAHD);
        recyclerViewAHD = (RecyclerView) findViewById(R.id.recyclerViewAHD);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAHD.setLayoutManager(linearLayoutManager);
        aQuery = new AQuery(this);
        hallStatusList = new ArrayList<>();
        // The adapter is given the same list that the callback later fills, so the list must be
        // filled in place rather than replaced.
        hallDescriptionAdapter = new HallDescriptionAdapter(HallDescriptonActivity.this, hallStatusList);
        recyclerViewAHD.setAdapter(hallDescriptionAdapter);
        // The load starts only here, so rows are fetched once per activity instance. When offline,
        // the progress bar is hidden and a Snackbar reports the missing connection.
        if (InternetConnection.tpIsInternetOn(HallDescriptonActivity.this)) {
            callAPIForGEtHallDescription();
        } else {
            progressBarAHD.setVisibility(View.GONE);
            Snackbar.make(recyclerViewAHD, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }
        setActionBarTitle();
    }

    /**
     * Uses the support action bar without a null check, so the theme must provide one. The
     * subtitle reads "from - to", with both dates formatted by Common.convertYYYYtoDD.
     */
    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.hall));
        actionBar.setSubtitle(Common.convertYYYYtoDD(fromDate) + " - " + Common.convertYYYYtoDD(toDate));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void callAPIForGEtHallDescription() {
        Map<String, Object> mapObj = new HashMap<>();
        mapObj.put("Domain", "yojnaacademy");
        mapObj.put("isonline", 1);
        mapObj.put("Procedurename", "TrainingPlan.proc_tp_get_hall_occupancy");
        mapObj.put("TableIndex", 0);
        mapObj.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray mainObj = new JSONArray();
        JSONObject childObj = new JSONObject();
        try {
            childObj.put("@FromDate", fromDate);
            childObj.put("@ToDate", toDate);
            childObj.put("@halltypeid", roomTypeId);
            childObj.put("@hallid", hallId);
            childObj.put("@procedurefor", 4);
            mainObj.put(childObj);
        } catch (JSONException e) {
            progressBarAHD.setVisibility(View.GONE);
            e.printStackTrace();
        }
        mapObj.put("Parameters", mainObj.toString());
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("Url " + url);
        aQuery.ajax(url, mapObj, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String response, AjaxStatus status) {
                super.callback(url, response, status);
                // A null response means the request failed, and it is reported with the
                // server-busy message.
                if (response != null) {
                    try {
                        JSONArray mainobj = new JSONArray(response);
                        JSONObject statusObj = mainobj.getJSONObject(0);
                        String statustext = statusObj.optString("status");
                        System.out.println("status " + statustext + " " + mainobj.toString());
                        // On Success, each row after index 0 is appended; with a response of
                        // length 3, rows 1 and 2 become two HallStatus entries in response order.
                        // Error shows the server's msg, while any other status or a parse failure
                        // shows the generic failure text. Every branch hides the progress bar.
                        if (statustext.equals("Success")) {

                            // Row 0 carries the status; hall rows follow
                            for (int i = 1; i < mainobj.length(); i++) {
                                JSONObject childObj = mainobj.getJSONObject(i);
                                HallStatus hallStatus = new HallStatus();
                                hallStatus.setRoomTypeId(childObj.optString("roomtypeid"));
                                hallStatus.seteRoomTypeName(childObj.optString("roomtypename"));
                                hallStatus.sethRoomTypeName(childObj.optString("hroomtypename"));
                                // optInt returns 0 when occupied is missing or not a number.
                                hallStatus.setOccupied(childObj.optInt("occupied"));
                                hallStatus.setChairCapacity(childObj.optString("chaircapacity"));
                                // The dates field is reformatted for display in the same way as
                                // the subtitle dates.
                                hallStatus.setRoomDate(Common.convertYYYYtoDD(childObj.optString("dates")));
                                hallStatus.setBookedFor(childObj.optString("bookedfor"));
                                hallStatusList.add(hallStatus);
                            }
                            progressBarAHD.setVisibility(View.GONE);
                            recyclerViewAHD.setVisibility(View.VISIBLE);
                            // Called only after the loop, so the adapter receives the complete
                            // list, and the list is told that its rows arrived.
                            hallDescriptionAdapter.copyListToTempList(hallStatusList);
                            hallDescriptionAdapter.notifyDataSetChanged();
                        } else if (statustext.equals("Error")) {
                            Toast.makeText(HallDescriptonActivity.this, statusObj.optString("msg"), Toast.LENGTH_SHORT).show();
                            progressBarAHD.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(HallDescriptonActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                            progressBarAHD.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(HallDescriptonActivity.this, getResources().getString(R.string.failled), Toast.LENGTH_SHORT).show();
                        progressBarAHD.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(HallDescriptonActivity.this, getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    progressBarAHD.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hall_description_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.searchHDM);
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        // This sequence sets up the SearchView and ends with onActionViewCollapsed, leaving it
        // collapsed and unfocused until the menu item expands it. COLLAPSE_ACTION_VIEW below lets
        // the item expand and collapse the view.
        searchView.setFocusable(false);
        searchView.requestFocusFromTouch();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering happens as the text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A currentLanguageSelect of 2 uses the English filter, and any other value uses
                // the Hindi one.
                if (HomeFragment.currentLanguageSelect == 2)
                    hallDescriptionAdapter.academyFilterEnglish(s);
                else
                    hallDescriptionAdapter.academyFilterHindi(s);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns to HomeFMActivity, clearing the activities above it, and closes this screen.
            case R.id.homeHDM:
                Intent intent = new Intent(this, HomeFMActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            // The up arrow simply finishes this activity.
            case android.R.id.home:
                finish();
                break;
        }
        // Returns the super result even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
