/*
 * Shows the feedback questions for one training week, which it fetches from a remote Get_Data
 * endpoint and caches in local SQLite tables. Creating the view reads the week id and sets up the
 * action bar and the AQuery client. When online, it then requests table 0 of the feedback
 * procedure, and that callback replaces the week's cached question rows and calls getFromLocalDB.
 * getFromLocalDB reads the cached questions, joined with submitted feedback, into the shared list.
 * setOnView binds that list to the list view and then requests table 1, whose rows replace the
 * week's cached faculty info.
 */
package com.syvitix.mpacademy.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.MyFeedbackQtnListAdapter;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.modal.FeedBack;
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

public class FeedBackFragment extends Fragment {
    ListView listView;
    /**
     * Built by getFromLocalDB and handed to the adapter; each read replaces it with a new list.
     */
    List<FeedBack> list;
    LinearLayout ll;
    /**
     * Static, so shared by every instance; each getInstance call overwrites both this field and
     * fragmentManager.
     */
    static Fragment fragment;
    static FragmentManager fragmentManager;
    /**
     * A new helper is opened by each callback and by getFromLocalDB and closed after use; the
     * field holds the latest one.
     */
    MySqliteDatabase mySqliteDatabase;
    /**
     * Taken from the "WeekId" argument; it keys the server request and every cached row, delete
     * and query in this class.
     */
    String weekId;
    TextView tvMessageFFB;
    /**
     * Replaced on each showProgressDialog call, so hideProgressDialog dismisses only the most
     * recent dialog.
     */
    ProgressDialog progressDialog;
    AQuery aQuery;
    SessionManager sessionManager;

    /**
     * Creates the fragment with no arguments, so the caller must attach a Bundle holding "WeekId"
     * before the view is created. onCreateView calls getArguments() without a null check.
     */
    public static Fragment getInstance(FragmentManager fragmentManager1) {
        fragmentManager = fragmentManager1;
        fragment = new FeedBackFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the home item never appears.
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_back, container, false);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        listView = (ListView) view.findViewById(R.id.listView);
        tvMessageFFB = (TextView) view.findViewById(R.id.tvMessageFFB);
        Bundle args = getArguments();
        weekId = args.getString("WeekId");
        // Must run before the network call. setActionBarTitle is where aQuery is created, and
        // callApiForServerData shows an error toast instead of sending the request when aQuery is
        // null.
        setActionBarTitle();

        if (InternetConnection.tpIsInternetOn(getActivity())) {
            callApiForServerData();
        } else {
            // Offline, nothing is requested and the cache is not read either, so the list stays
            // empty.
            Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }
        System.out.println("FeedBackFragment onCreateView()-->");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means only this fragment's menu items are shown, replacing any the host
        // activity or other fragments added.
        if (menu != null)
            menu.clear();
        inflater.inflate(R.menu.feedback_main_que_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item restarts HomeFMActivity with CLEAR_TOP and finishes the current activity.
        // Every item still falls through to the default handling.
        if (item.getItemId() == R.id.homeFMQM) {
            Intent intent = new Intent(getActivity(), HomeFMActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setActionBarTitle() {
        // The cast requires the host to be HomeFMActivity; any other activity throws
        // ClassCastException here.
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(R.string.feedBack);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The AQuery client used by both API calls is created here, so it exists only after this
        // method has run.
        aQuery = new AQuery(getContext());
    }

    /**
     * Fetches table 0 of the feedback procedure for this week. On success it replaces the week's
     * cached questions and triggers the local read, which in turn starts the faculty request.
     */
    public void callApiForServerData() {
        showProgressDialog();
        Date mCurrentDate = new Date();
        // The current time in epoch milliseconds, formatted as "yyyy/MM/dd": a four-digit year,
        // then two-digit month and day, joined by slashes. Only that date part reaches the server.
        long mCurrentDateLong = mCurrentDate.getTime();
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy/MM/dd");
        String mCurrentDateString = mSDF.format(mCurrentDateLong);//current date
        // These form fields go with the request. TableIndex selects which result set of the
        // procedure comes back; 0 here returns the questions.
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("Domain", "yojnaacademy");
        jsonParams.put("isonline", 1);
        jsonParams.put("Procedurename", "Trainingplan.TP_GetFeedbackStandards");
        jsonParams.put("TableIndex", 0);
        jsonParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray innerJsonArray = new JSONArray();
        JSONObject jsonObj1 = null;
        try {
            jsonObj1 = new JSONObject();
            jsonObj1.put("@effectivedate", mCurrentDateString);
            if (sessionManager.getTrainingId() == null) {
                // JSONObject.NULL keeps the key present with a null value, whereas putting a Java
                // null removes the key.
                jsonObj1.put("@trainingplanid", JSONObject.NULL);
            } else {
                jsonObj1.put("@trainingplanid", sessionManager.getTrainingId());
            }
            jsonObj1.put("@weekid", weekId);
            jsonObj1.put("@participantid", sessionManager.getUserId());
            innerJsonArray.put(jsonObj1);
            // Parameters is sent as a string holding a one-element JSON array of the named values.
            // If a put above throws, this line is skipped and the request goes out without
            // Parameters.
            jsonParams.put("Parameters", innerJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String mUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("callApiForServerData-->" + mUrl + " " + jsonParams.get("Parameters"));
        if (aQuery != null) {
            aQuery.ajax(mUrl, jsonParams, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    super.callback(url, object, status);
                    // A null body is treated as a connection failure and only shows the internet
                    // error toast.
                    if (object != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(object);
                            // Element 0 of the reply is a status object carrying status and msg;
                            // the data rows follow from index 1.
                            JSONObject statusObject = jsonArray.getJSONObject(0);
                            System.out.println("jsonArray--> " + jsonArray.toString());
                            String status1 = statusObject.optString("status");
                            mySqliteDatabase = new MySqliteDatabase(getActivity());
                            SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            // The delete runs before the status check, so a reply without
                            // "Success" also clears this week's cached questions.
                            sqLiteDatabase.execSQL("Delete From tbl_tp_feedback_question where ttfq_week=?",
                                    new Object[]{String.valueOf(weekId)});
                            if (status1.equalsIgnoreCase("Success")) {
                                // Starts at 1 to skip the status object, so a reply of four
                                // elements inserts three rows. The single ContentValues is reused,
                                // and every key is put again on each pass, so no value carries
                                // over from the previous row.
                                for (int i = 1; i < jsonArray.length(); ++i) {

                                    JSONObject responceObject = jsonArray.getJSONObject(i);
                                    cv.put("ttfq_effective_date", responceObject.optString("effectivedate"));
                                    cv.put("ttfq_id", responceObject.optString("feedbackid"));
                                    cv.put("ttfq_h_question", responceObject.optString("hfeedbackquestion"));
                                    cv.put("ttfq_e_question", responceObject.optString("feedbackquestion"));
                                    // Missing fields do not fail the row: optString yields an
                                    // empty string and optInt yields 0.
                                    cv.put("ttfq_order", responceObject.optInt("feedbackorder"));
                                    cv.put("ttfq_type", responceObject.optInt("feedbacktype"));
                                    cv.put("ttfq_entry_type", responceObject.optInt("entrytype"));

                                    cv.put("ttfq_sr_no", responceObject.optInt("srno"));
                                    cv.put("ttfq_is_required", responceObject.optInt("isrquired"));
                                    cv.put("ttfq_is_not_applicable", responceObject.optInt("isnotapplicable"));
                                    cv.put("ttfq_week", weekId);

                                    sqLiteDatabase.insert("tbl_tp_feedback_question", null, cv);
                                }
                                // The progress dialog stays up at this point; getFromLocalDB or
                                // setOnView hides it.
                                getFromLocalDB();

                            } else {
                                hideProgressDialog();
                                listView.setVisibility(View.GONE);
                                tvMessageFFB.setVisibility(View.VISIBLE);
                                // On failure the server's msg text is shown in place of the list.
                                tvMessageFFB.setText(statusObject.optString("msg"));
                            }
                            mySqliteDatabase.close();
                            sqLiteDatabase.close();

                        } catch (JSONException e) {
                            // A malformed reply, or an empty array with no element 0, lands here.
                            // It only hides the dialog, and the cache is not read.
                            e.printStackTrace();
                            hideProgressDialog();
                            if (mySqliteDatabase != null) mySqliteDatabase.close();
                        }
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            hideProgressDialog();
            Toast.makeText(getActivity(), "Null Aquery refrence", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the same request as callApiForServerData but with TableIndex 1, whose rows name
     * faculty and content for the week. They are written to tbl_tp_faculty_info_feedback and are
     * not read back in this fragment.
     */
    private void callApiForFacultyInfo() {
        showProgressDialog();
        Date mCurrentDate = new Date();
        long mCurrentDateLong = mCurrentDate.getTime();
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy/MM/dd");
        String mCurrentDateString = mSDF.format(mCurrentDateLong);//current date
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("Domain", "yojnaacademy");
        jsonParams.put("isonline", 1);
        jsonParams.put("Procedurename", "Trainingplan.TP_GetFeedbackStandards");
        jsonParams.put("TableIndex", 1);
        jsonParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray innerJsonArray = new JSONArray();
        JSONObject jsonObj1 = null;
        try {
            jsonObj1 = new JSONObject();
            jsonObj1.put("@effectivedate", mCurrentDateString);
            if (sessionManager.getTrainingId() == null) {
                jsonObj1.put("@trainingplanid", JSONObject.NULL);
            } else {
                jsonObj1.put("@trainingplanid", sessionManager.getTrainingId());
            }
            jsonObj1.put("@weekid", weekId);
            jsonObj1.put("@participantid", sessionManager.getUserId());
            System.out.println("----> @weekid " + weekId + " @participantid " + sessionManager.getUserId());
            innerJsonArray.put(jsonObj1);
            jsonParams.put("Parameters", innerJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String mUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        System.out.println("ccallApiForFacultyInfo-->" + mUrl + " " + jsonParams.get("Parameters"));
        if (aQuery != null) {
            aQuery.ajax(mUrl, jsonParams, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(object);
                            JSONObject statusObject = jsonArray.getJSONObject(0);
                            System.out.println("callApiForFacultyInfo jsonArray--> " + jsonArray.toString());
                            String status1 = statusObject.optString("status");
                            mySqliteDatabase = new MySqliteDatabase(getActivity());
                            SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            // As with the question table, the week's rows are deleted before the
                            // status is checked.
                            sqLiteDatabase.execSQL("Delete From tbl_tp_faculty_info_feedback where ttfif_week=?",
                                    new Object[]{String.valueOf(weekId)});
                            if (status1.equalsIgnoreCase("Success")) {
                                // Index 0 is again the status object. Each pass re-puts all seven
                                // keys, so the reused ContentValues carries nothing over.
                                for (int i = 1; i < jsonArray.length(); ++i) {

                                    JSONObject responceObject = jsonArray.getJSONObject(i);
                                    cv.put("ttfif_faculty_e_name", responceObject.optString("facultyname"));
                                    cv.put("ttfif_faculty_h_name", responceObject.optString("hfacultyname"));
                                    cv.put("ttfif_faculty_id", responceObject.optString("facultyid"));
                                    cv.put("ttfif_content", responceObject.optString("content"));
                                    cv.put("ttfif_content_id", responceObject.optString("contentid"));
                                    cv.put("ttfif_training_id", responceObject.optString("ttttt_trainingid"));
                                    cv.put("ttfif_week", weekId);
                                    sqLiteDatabase.insert("tbl_tp_faculty_info_feedback", null, cv);
                                }
                                hideProgressDialog();

                            } else {
                                hideProgressDialog();
                                // Non-success shows a generic toast and leaves the question list
                                // already on screen as it is.
                                Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                            }
                            mySqliteDatabase.close();
                            sqLiteDatabase.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressDialog();
                            if (mySqliteDatabase != null) mySqliteDatabase.close();
                        }
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            hideProgressDialog();
            Toast.makeText(getActivity(), "Null Aquery refrence", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds list from the cache for this week. It either binds the list through setOnView or,
     * when there are no rows, hides the dialog and shows a not-available toast.
     */
    public void getFromLocalDB() {
        list = new ArrayList<>();
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase sqLiteDatabase = mySqliteDatabase.getWritableDatabase();
        // Only questions whose ttfq_order is 1 are read, sorted by ttfq_type. The left join keeps
        // questions with no matching row in tbl_tp_submit_feedback, leaving their completion
        // column null. The column indexes below follow the select order, 0 to 10.
        Cursor c = sqLiteDatabase.rawQuery("Select ttfq_effective_date,ttfq_id,ttfq_h_question,ttfq_e_question," +
                "ttfq_order,ttfq_type,ttfq_entry_type,ttfq_sr_no,ttfq_is_required,ttfq_is_not_applicable," +
                "ttsf_is_complited from tbl_tp_feedback_question tfq left join  tbl_tp_submit_feedback  tsf " +
                "on  ttfq_id=ttsf_id and ttfq_week=ttsf_week  where ttfq_order= 1 and ttfq_week=?" +
                " ORDER BY ttfq_type", new String[]{String.valueOf(weekId)});

        if (c.moveToFirst()) {

            do {
                String effectiveDate = c.getString(0);
                String feedBackId = c.getString(1);
                String hFeedBackQuestion = c.getString(2);
                String eFeedBackQuestion = c.getString(3);
                int feedBackOrder = c.getInt(4);
                int feedBackType = c.getInt(5);
                int entryType = c.getInt(6);
                // srno was stored from optInt but is read back here as text.
                String srNo = c.getString(7);
                int isRequired = c.getInt(8);
                int isNotApplicable = c.getInt(9);
                int isComplited = c.getInt(10);
                System.out.println("isComplited " + isComplited);

                FeedBack feedBack = new FeedBack();
                feedBack.setEffectiveDate(effectiveDate);
                feedBack.setFeedBackId(feedBackId);
                feedBack.sethFeedBackQuestion(hFeedBackQuestion);
                feedBack.seteFeedBackQuestion(eFeedBackQuestion);
                feedBack.setFeedBackOredr(feedBackOrder);
                feedBack.setFeedBackType(feedBackType);
                feedBack.setEntryType(entryType);
                feedBack.setSrNo(srNo);
                feedBack.setIsRequired(isRequired);
                feedBack.setIsNotApplicable(isNotApplicable);
                feedBack.setIsComplited(isComplited);

                list.add(feedBack);
            } while (c.moveToNext());
            // Reached only after at least one row was added, which the list.get(0) in setOnView
            // relies on.
            setOnView();
        } else {
            hideProgressDialog();
            Toast.makeText(getActivity(), getResources().getString(R.string.feedback_question_not_available), Toast.LENGTH_SHORT).show();
        }
        // The cursor's rows have already been copied into list, so closing the database before the
        // cursor loses nothing used later.
        mySqliteDatabase.close();
        sqLiteDatabase.close();
        c.close();

    }

    /**
     * Binds list to the list view, hides the dialog and then starts the faculty request. This
     * means the faculty table is refreshed only when cached questions were found.
     */
    public void setOnView() {
        MyFeedbackQtnListAdapter myFeedbackQtnListAdapter;
        try {
            myFeedbackQtnListAdapter = new MyFeedbackQtnListAdapter(getActivity(), list, weekId);
            listView.setAdapter(myFeedbackQtnListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgressDialog();
        callApiForFacultyInfo();
        System.out.println("question " + list.get(0).gethFeedBackQuestion());
    }

    /**
     * to show progress dialog
     */
    public void showProgressDialog() {
        // Each call creates a new dialog and drops the reference to any earlier one, which then
        // can no longer be dismissed here.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
    }

    /**
     * to hide progress dialog
     */
    public void hideProgressDialog() {
        // Does nothing when no dialog has been shown yet; an exception from dismiss is printed and
        // ignored.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
