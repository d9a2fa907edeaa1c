/*
 * Fetches the feedback week list from the remote Get_Data endpoint and replaces the contents of
 * the local tbl_tp_week_feedback table with the returned rows. It then reads the table back and
 * shows it in a RecyclerView. onCreateView starts the request only when InternetConnection reports
 * a connection. The asynchronous callback writes the table and calls getFromLocalDB, which builds
 * the list only when rows exist. The progress bar is shown when the request starts, and every exit
 * path hides it again.
 */
package com.syvitix.mpacademy.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.TraineeWeeklyFeedbackAdapter;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.modal.FeedbackWeek;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraineeWeeklyFeedbackFragment extends Fragment {
    ProgressBar pbTWFF;
    RecyclerView rvTWFF;
    List<FeedbackWeek> feedbackWeekList;
    MySqliteDatabase mySqliteDatabase;
    static Fragment fragment;
    static FragmentManager fragmentManager;
    AQuery aQuery;
    Context context;
    SessionManager sessionManager;

    /**
     * The manager argument is not stored; only the static fragment field is overwritten.
     */
    public static Fragment getInstance(FragmentManager fragmentmanager) {

        fragment = new TraineeWeeklyFeedbackFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trainee_weekly_feedback, container, false);
        pbTWFF = view.findViewById(R.id.pbTWFF);
        rvTWFF = view.findViewById(R.id.rvTWFF);
        sessionManager=new SessionManager(getActivity());

        aQuery = new AQuery(getActivity());

        setActionBarTitle();
        // When offline, no request is sent and the list is never filled; the user only sees the
        // toast.
        if (InternetConnection.tpIsInternetOn(getActivity())) {
            callAPIforGetWeekOfFeedback();
        } else {
            pbTWFF.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    private void setActionBarTitle() {
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.feedbackWeekly));
    }

    public void callAPIforGetWeekOfFeedback() {
        pbTWFF.setVisibility(View.VISIBLE);

        Date date = new Date();
        // Formats the date with slashes between a four-digit year, month and day, using the
        // device's default time zone.
        String currentDate = new SimpleDateFormat("yyyy/MM/dd").format(date);

        // Everything travels as form fields: the fixed domain, procedure name, table index and the
        // API key from resources, plus the JSON-encoded Parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "Trainingplan.TP_GetFeedbackStandards");
        params.put("TableIndex", 2);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("@effectivedate", currentDate);
            // A missing training id is sent as an explicit JSON null, so the @trainingplanid key
            // is always present.
            if (sessionManager.getTrainingId()==null){
                jsonObject.put("@trainingplanid", JSONObject.NULL);
            }
            else {
                jsonObject.put("@trainingplanid", sessionManager.getTrainingId());
            }

            jsonArray.put(jsonObject);
            // Parameters is a one-element JSON array holding the date and the training plan id.
            params.put("Parameters", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        System.out.println("callApiForServerData-->" + strUrl + " " + params.toString());
        if (aQuery != null) {
            // The request runs asynchronously and its result arrives in callback; a null response
            // string is treated below as a server error.
            aQuery.ajax(strUrl, params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String responseArray, AjaxStatus status) {
                    super.callback(url, responseArray, status);
                    if (responseArray != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(responseArray);
                            // getJSONObject(0) throws on an empty array, and the catch block below
                            // then hides the progress bar.
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            System.out.println("jsonArray--> " + jsonArray.toString());

                            // The first element holds the status, the following ones are the week rows
                            String status1 = jsonObj.optString("status");
                            mySqliteDatabase = new MySqliteDatabase(getActivity());
                            SQLiteDatabase db = mySqliteDatabase.getWritableDatabase();
                            // A single ContentValues is reused for every row; each row puts the
                            // same four keys, so every insert fully replaces the previous row's
                            // values.
                            ContentValues values = new ContentValues();
                            // The delete runs before the status is checked, so any parsable
                            // response empties the stored weeks, even one whose status is not
                            // Success.
                            db.delete("tbl_tp_week_feedback", null,null );
                            if (status1.equalsIgnoreCase("Success")) {
                                if (jsonArray.length() > 1) {

                                    // Starts at 1 to skip the status object: a 5-element response
                                    // inserts 4 week rows.
                                    for (int i = 1; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // optString yields an empty string and optInt yields 0 for
                                        // missing keys, so incomplete rows are still inserted.
                                        values.put("ttwf_day_count", jsonObject.optString("daycount"));
                                        values.put("ttwf_week_count", jsonObject.optString("weekcount"));
                                        values.put("ttwf_week", jsonObject.optString("week"));
                                        values.put("ttwf_is_enable",jsonObject.optInt("isenable"));
                                        db.insert("tbl_tp_week_feedback", null, values);
                                    }

                                } else {
                                    // A Success response with no week rows shows this toast;
                                    // getFromLocalDB then finds the table empty and hides the
                                    // progress bar.
                                    pbTWFF.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataTrainee), Toast.LENGTH_SHORT).show();
                                }
                                // The display is always rebuilt from the table rather than from
                                // the JSON, so it shows exactly what was stored.
                                getFromLocalDB();
                            } else {
                                pbTWFF.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                            }
                            mySqliteDatabase.close();
                            db.close();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pbTWFF.setVisibility(View.GONE);
                        }
                    } else {
                        pbTWFF.setVisibility(View.GONE);
                        // A null response leaves the table as it was and shows the server-busy
                        // message.
                        Toast.makeText(getActivity(), getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            pbTWFF.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Null Aquery refrence", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Columns are read by position, so indexes 0 to 3 must match the order in the SELECT list.
     */
    public void getFromLocalDB() {
        feedbackWeekList = new ArrayList<>();
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase db = mySqliteDatabase.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select ttwf_day_count, ttwf_week_count, ttwf_week,ttwf_is_enable from tbl_tp_week_feedback", null);
        if (cursor.moveToFirst()) {
            do {
                String ttwf_day_count = cursor.getString(0);
                String ttwf_week_count = cursor.getString(1);
                String ttwf_week = cursor.getString(2);
                int ttwf_is_enable = cursor.getInt(3);
                FeedbackWeek feedbackWeek = new FeedbackWeek();
                feedbackWeek.setDayCount(ttwf_day_count);
                feedbackWeek.setWeekCount(ttwf_week_count);
                feedbackWeek.setWeek(ttwf_week);
                feedbackWeek.setIsEnable(ttwf_is_enable);
                feedbackWeekList.add(feedbackWeek);
            } while (cursor.moveToNext());
            // The adapter is built only when at least one row exists; otherwise the recycler view
            // keeps whatever visibility its layout gives it.
            initializeRecyclerView();
        }
        else {
            pbTWFF.setVisibility(View.GONE);
        }
        mySqliteDatabase.close();
        db.close();
        cursor.close();
    }

    private void initializeRecyclerView() {
        pbTWFF.setVisibility(View.GONE);
        rvTWFF.setVisibility(View.VISIBLE);
        TraineeWeeklyFeedbackAdapter linearLayoutAdapter = new TraineeWeeklyFeedbackAdapter(getActivity(), feedbackWeekList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvTWFF.setLayoutManager(layoutManager);
        rvTWFF.setAdapter(linearLayoutAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing entries first, so only twf_menu's items appear while this fragment
        // is shown.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.twf_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.homeTWFM) {
            Intent intent = new Intent(getActivity(), HomeFMActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeFMActivity in
            // the task, and the current activity is finished after that.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
