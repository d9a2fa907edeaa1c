/*
 * Shows training records in a searchable list, either refreshed from a remote procedure or read
 * from a local SQLite cache. When the view is built and the device is online, a non-cancelable
 * dialog asks whether to refresh; otherwise the cache is read directly. A refresh shows a progress
 * dialog, builds the request in callAPIForTrainingData and sends it from
 * getTrainingDataFromServer. On a "Success" status it replaces this menu user type's cached rows,
 * records a timestamp and reloads the list through getDataFromLocalDB. That method fills
 * trainingInfoList and rebuilds trainingInfoAdapter, which the search box filters. The calendar
 * menu item opens a date-range dialog that starts the same refresh with fromDate and toDate.
 */
package com.syvitix.mpacademy.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.TrainingInfoAdapter;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.modal.TrainingInfo;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose list, adapter, progress dialog and chosen date range are shared as instance
 * fields across the lifecycle callbacks, the network callback and the dialogs.
 */
public class OnGoingTrainingInfoFragment extends Fragment {
    ListView listView;
    AQuery aQuery;
    List<TrainingInfo> trainingInfoList;
    TrainingInfoAdapter trainingInfoAdapter;
    static Fragment fragment;
    static FragmentManager fragmentManager;
    static FragmentTransaction fragmentTransaction;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Column labels handed to TrainingInfoAdapter together with Hindi; both arrays hold five
     * entries in the same order.
     */
    String English[] = {"Training Code", "Name", "Sponsor", "No of participants", "Course Director"};
    String Hindi[] = {"प्रशिक्षण कोड", "नाम", "प्रायोजक", "प्रशिक्षणार्थियो कि संख्या", "पाठ्यक्रम निदेशक"};
    Button nextButton;
    int proceedureFor = 2;
    String homeMenuName;
    int homeMenuId;
    TextView tvEmptyList;
    Typeface font;
    ActionBar actionBar;
    LinearLayout llEmtyListIcon;
    EditText etSearchDataFOGTI;
    CardView cvSearchFOGTI;
    /**
     * Range picked in alertFromDateToDate, kept in the form returned by Common.getYYYY_MM_DDFormat
     * and sent to the server on search.
     */
    String fromDate, toDate;

    /**
     * Saves the manager in a static field and returns a new fragment. Each call overwrites the
     * static fragment reference shared by every instance.
     */
    public static Fragment getInstance(FragmentManager frgMngr) {
        fragment = new OnGoingTrainingInfoFragment();
        fragmentManager = frgMngr;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_going_training_info, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        tvEmptyList = (TextView) view.findViewById(R.id.tvEmptyList);
        llEmtyListIcon = (LinearLayout) view.findViewById(R.id.llEmtyListIcon);
        nextButton = (Button) view.findViewById(R.id.next);
        etSearchDataFOGTI = (EditText) view.findViewById(R.id.etSearchDataFOGTI);
        cvSearchFOGTI = (CardView) view.findViewById(R.id.cvSearchFOGTI);
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
        // menuName becomes the action bar subtitle, and id picks the screen the Next button opens.
        // Without arguments they stay null and 0, and Next then does nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeMenuName = bundle.getString("menuName");
            homeMenuId = bundle.getInt("id");
        }
        // Casts the host to HomeFMActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.onGoingTraining));
        trainingInfoList = new ArrayList<>();
        aQuery = new AQuery(getActivity());
        sessionManager = new SessionManager(getActivity());
        actionBar.setTitle(getResources().getString(R.string.onGoingTraining));
        nextButton.setText(getResources().getString(R.string.next));
        actionBar.setSubtitle(homeMenuName);

        // The refresh or cache choice is made only when online. Offline, the cached rows are shown
        // at once with a toast.
        if (InternetConnection.tpIsInternetOn(getActivity())) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            View alert_dialog = getActivity().getLayoutInflater().inflate(R.layout.alert_training_refresh_data_layout, null);
            TextView tv_training_message = (TextView) alert_dialog.findViewById(R.id.tv_training_message);
            LinearLayout ll_modified_date = (LinearLayout) alert_dialog.findViewById(R.id.ll_modified_date);
            TextView tv_modified_date_label = (TextView) alert_dialog.findViewById(R.id.tv_modified_date_label);
            TextView tv_modified_date_value = (TextView) alert_dialog.findViewById(R.id.tv_modified_date_value);
            Button btnNo = (Button) alert_dialog.findViewById(R.id.btnNo);
            Button btnYes = (Button) alert_dialog.findViewById(R.id.btnYes);
            alertDialog.setView(alert_dialog);
            // The timestamp is saved after each successful refresh; before the first one the whole
            // date row is hidden.
            if (sessionManager.getLastModifiedTrainingData() != null)
                tv_modified_date_value.setText(sessionManager.getLastModifiedTrainingData());
            else ll_modified_date.setVisibility(View.GONE);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    // Fetches the range given by Common's current-date and next-two-week helpers.
                    // The list is loaded from the cache only once the server answers with success.
                    refreshData(Common.tpCurrentDate(),Common.tpNextTwoWeek());
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the refresh shows whatever this menu user type already has in the
                    // cache.
                    getDataFromLocalDB();
                    alertDialog.cancel();
                }
            });
            // The dialog cannot be dismissed with back or an outside tap, so the user must pick
            // one button and one data source.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            Toast.makeText(getActivity(), "Please Check Internate Connection.!", Toast.LENGTH_SHORT).show();
            getDataFromLocalDB();
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Maps menu id 1 to 4 onto screen 2 to 5 (for example, id 3 opens screen 4) and
                // passes an empty bundle. Any other id leaves the click without effect.
                switch (homeMenuId) {
                    case 1:
                        new HomeFMActivity().displayFragment(2, bundle);
                        break;
                    case 2:
                        new HomeFMActivity().displayFragment(3, bundle);
                        break;
                    case 3:
                        new HomeFMActivity().displayFragment(4, bundle);
                        break;
                    case 4:
                        new HomeFMActivity().displayFragment(5, bundle);
                        break;
                }
            }
        });
        etSearchDataFOGTI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // trainingInfoAdapter is null until getDataFromLocalDB has run. Typing before then
                // throws inside this block, and the exception is printed instead of crashing.
                try {
                    // 2 = English selected
                    if (HomeFragment.currentLanguageSelect == 2) {
                        // English queries are lowercased with the default locale before filtering;
                        // Hindi text is passed unchanged.
                        trainingInfoAdapter.englishTrainingFilter(s.toString().toLowerCase(Locale.getDefault()));
                    } else {
                        trainingInfoAdapter.hindiTrainingFilter(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items already in the menu from staying next to this fragment's own
        // menu.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.ongoining_frgmnt_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A date range is only offered when online, because it can only be used to query the
        // server.
        if (item.getItemId() == R.id.calenderOgT) {
            if (InternetConnection.tpIsInternetOn(getActivity())) {
                alertFromDateToDate();
            } else {
                Snackbar.make(listView, "Please check Internate Connection.!", Snackbar.LENGTH_LONG).show();
            }
        }
        // Returns the superclass result even for the calendar item, so the selection is not
        // reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the form parameters for the remote procedure: fixed domain, online flag, procedure
     * name, table index and API key. It then adds "Parameters", a JSON array holding one object
     * with the user and range values.
     */
    public void callAPIForTrainingData(String from_date, String to_date) {
        String url = getActivity().getResources().getString(R.string.rcvpUrl) + "Get_Data";
        Map<String, Object> innerParams = new HashMap();
        innerParams.put("Domain", "yojnaacademy");
        innerParams.put("isonline", 1);
        innerParams.put("Procedurename", "trainingPlan.proc_tp_apk_get_Training_data");
        innerParams.put("TableIndex", 0);
        innerParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject arrObj = new JSONObject();
        try {
            // A missing user id or mobile number is sent as the literal text "NULL", not left out.
            if (sessionManager.getUserId() == null) {
                arrObj.put("@userid", "NULL");
            } else {
                arrObj.put("@userid", sessionManager.getUserId());
            }
            if (sessionManager.getMobileNo() == null) {
                arrObj.put("@tp_user_mobile_no", "NULL");
            } else {
                arrObj.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            }
            arrObj.put("@tp_user_type", sessionManager.getMenuUserType());
            arrObj.put("@fromdt", from_date);
            // The to-date key is written as "todt", without the "@" prefix used by the other keys.
            arrObj.put("todt", to_date);

            if (sessionManager.getUserType().equals("7")) {
                proceedureFor = 1;
                arrObj.put("@procedurefor", proceedureFor);
            } else {
                arrObj.put("@procedurefor", proceedureFor);
            }
            jsonArray.put(arrObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array is sent as a JSON string inside one form field, not as a nested structure.
        innerParams.put("Parameters", jsonArray.toString());
        getTrainingDataFromServer(url, innerParams);
    }

    /**
     * Sends the request through AQuery with a 20-second timeout and handles the reply on the
     * callback. The reply must be a JSON array whose element 0 carries "status" and, for errors,
     * "msg". Every path through the callback hides the progress dialog.
     */
    public void getTrainingDataFromServer(String url, Map<String, Object> map) {
        System.out.println("Url " + url + " " + map.toString());
        aQuery.ajax(url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                super.callback(url, result, status);
                if (result != null) {
                    JSONObject jsonObject;
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                        jsonObject = jsonArray.getJSONObject(0);
                        String str_status = jsonObject.optString("status");
                        System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());
                        // Only "Success" replaces the cache. Any other status just closes the
                        // dialog, and only "Error" shows the server's message.
                        if (str_status.equals("Success")) {
                            trainingInfoList.clear();
                            MySqliteDatabase adapter = new MySqliteDatabase(getActivity());
                            SQLiteDatabase db = adapter.getWritableDatabase();
                            // Deletes only the rows of the current menu user type, so caches kept
                            // for other user types survive and this refresh replaces the rows
                            // instead of adding to them.
                            db.execSQL("Delete From tbl_tp_training_data" + " where tttd_menu_user_type=?",
                                    new Object[]{String.valueOf(sessionManager.getMenuUserType())});

                            // first element holds the status, training rows follow
                            for (int a = 1; a < jsonArray.length(); a++) {
                                jsonObject = jsonArray.getJSONObject(a);
                                // Dashes are turned into slashes so the text matches this pattern.
                                // The three fields are then written back in the reverse order, so
                                // "AAAA-BB-CC" is stored as "CC/BB/AAAA".
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/mm/dd");
                                // optString returns an empty string for a missing date, and parse
                                // then throws ParseException. The old rows are already deleted by
                                // then, so the table keeps only the rows inserted before the bad
                                // record.
                                Date startDate = simpleDateFormat.parse(jsonObject.optString("trg_startdate").replaceAll("-", "/"));
                                Date endDate = simpleDateFormat.parse(jsonObject.optString("trg_enddate").replaceAll("-", "/"));
                                simpleDateFormat = new SimpleDateFormat("dd/mm/yyyy");
                                String strStartDate = simpleDateFormat.format(startDate);
                                String strEndDate = simpleDateFormat.format(endDate);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("tttd_start_date", strStartDate);
                                contentValues.put("tttd_end_date", strEndDate);
                                contentValues.put("tttd_h_sponsor", jsonObject.optString("hindi_trgsponsor"));
                                contentValues.put("tttd_e_sponsor", jsonObject.optString("trg_sponsor"));
                                contentValues.put("tttd_registered_participant", jsonObject.optString("registered_participant"));
                                contentValues.put("tttd_training_name", jsonObject.optString("trg_name"));
                                contentValues.put("tttd_no_of_participant", jsonObject.optString("noofparticipant"));
                                contentValues.put("tttd_details", jsonObject.optString("trg_details"));
                                contentValues.put("tttd_code", jsonObject.optString("trg_code"));
                                contentValues.put("tttd_training_id", jsonObject.optString("trainingid"));

                                contentValues.put("tttd_e_course_director", jsonObject.optString("coursedirector"));
                                contentValues.put("tttd_h_course_director", jsonObject.optString("hcoursedirector"));
                                contentValues.put("tttd_e_associate_course_director", jsonObject.optString("associatedirector"));
                                contentValues.put("tttd_h_associate_course_director", jsonObject.optString("hassociatedirector"));
                                // Each row is tagged with the menu user type so that the delete
                                // above and the select in getDataFromLocalDB can find it.
                                contentValues.put("tttd_menu_user_type", sessionManager.getMenuUserType());
                                db.insert("tbl_tp_training_data", null, contentValues);
                            }
                            adapter.close();
                            db.close();
                            Calendar newCalendar = Calendar.getInstance();
                            // Uses a 12-hour clock with an AM/PM marker. This is the text shown in
                            // the refresh dialog's last-modified row.
                            SimpleDateFormat preViewDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                            String str_newDate = preViewDate.format(newCalendar.getTime());
                            sessionManager.setLastModifiedTrainingData(str_newDate);
                            hideProgressDialog();
                            // The list is rebuilt from the table just written, not from the JSON,
                            // so online and offline views go through the same code.
                            getDataFromLocalDB();
                        } else {
                            hideProgressDialog();
                            if (str_status.equals("Error"))
                                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                        e.printStackTrace();
                        // Parse failures of the JSON show the exception text in a toast, while
                        // date ParseExceptions are only printed.
                        Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                    } catch (ParseException e) {
                        hideProgressDialog();
                        e.printStackTrace();
                    }
                } else {
                    // A null result means the request produced no body, for example on timeout,
                    // and the user sees the server-busy message.
                    hideProgressDialog();
                    System.out.println("--------> Stopping!");
                    Toast.makeText(getActivity(), getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        }.timeout(20000));
    }

    /**
     * Makes a new adapter over the shared trainingInfoList each time and makes the list visible
     * again after an earlier empty result hid it.
     */
    public void initializeAdapter() {
        listView.setVisibility(View.VISIBLE);
        trainingInfoAdapter = new TrainingInfoAdapter(getActivity(), trainingInfoList, English, Hindi);
        listView.setAdapter(trainingInfoAdapter);
    }

    /**
     * Each call makes a new dialog and overwrites the field, so hideProgressDialog cancels only
     * the most recent one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading..!");
        progressDialog.show();
    }

    /**
     * Accepts a null field when no dialog was ever shown. Exceptions thrown by cancel are printed,
     * not passed on.
     */
    private void hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog before the request so the network callback has a dialog to close.
     */
    public void refreshData(final String from_date, final String to_date) {
        showProgressDialog();
        callAPIForTrainingData(from_date, to_date);
    }

    /**
     * Reads the cached rows for the current menu user type into trainingInfoList and shows either
     * the list or an empty-state icon. Any exception, including one from the database, is caught
     * and printed.
     */
    public void getDataFromLocalDB() {
        System.out.println("'getDataFromLocalDB-->");
        try {
            MySqliteDatabase sqLiteAdapter = new MySqliteDatabase(getActivity());
            SQLiteDatabase database = sqLiteAdapter.getWritableDatabase();
            String query = "Select tttd_start_date,tttd_end_date,tttd_h_sponsor,tttd_e_sponsor,tttd_registered_participant,tttd_training_name," +
                    "tttd_no_of_participant,tttd_details,tttd_code,tttd_e_course_director,tttd_h_course_director,tttd_e_associate_course_director," +
                    "tttd_h_associate_course_director from tbl_tp_training_data where tttd_menu_user_type=?";
            // The menu user type is bound as a query argument, matching the value stored as
            // tttd_menu_user_type on insert.
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(sessionManager.getMenuUserType())});
            if (cursor.moveToFirst()) {
                trainingInfoList.clear();
                do {
                    TrainingInfo trainingInfo = new TrainingInfo();
                    // Column indexes 0 to 12 follow the order of the select list above, so
                    // changing that list means renumbering these calls.
                    trainingInfo.setStartDate(cursor.getString(0));
                    trainingInfo.setEndDate(cursor.getString(1));
                    trainingInfo.sethSponsor(cursor.getString(2));
                    trainingInfo.seteSponsor(cursor.getString(3));
                    trainingInfo.setRegisteredParticipant(cursor.getString(4));
                    trainingInfo.setTrainingName(cursor.getString(5));
                    trainingInfo.setNoOfParticipant(cursor.getString(6));
                    trainingInfo.setDetails(cursor.getString(7));
                    trainingInfo.setTrainingCode(cursor.getString(8));
                    trainingInfo.seteCourseDirector(cursor.getString(9));
                    trainingInfo.sethCourseDirector(cursor.getString(10));
                    trainingInfo.seteAssociateCourseDirector(cursor.getString(11));
                    trainingInfo.sethAssociateCourseDirector(cursor.getString(12));
                    trainingInfoList.add(trainingInfo);
                } while (cursor.moveToNext());
                // The list is cleared only when rows exist. The earlier contents are replaced
                // here, and the empty-state icon is hidden again.
                llEmtyListIcon.setVisibility(View.GONE);
                initializeAdapter();
            } else {
                // In the empty branch the list keeps whatever it held before, but the list view is
                // hidden right after this.
                initializeAdapter();
                // Types "2" and "3" share the faculty message; any type not listed here shows no
                // toast.
                switch (sessionManager.getMenuUserType()) {
                    case "2":
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataFaculty), Toast.LENGTH_LONG).show();
                        break;
                    case "3":
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataFaculty), Toast.LENGTH_LONG).show();
                        break;
                    case "1":
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataAcademy), Toast.LENGTH_LONG).show();
                        break;
                    case "4":
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataSponsor), Toast.LENGTH_LONG).show();
                        break;
                    case "7":
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataOther), Toast.LENGTH_LONG).show();
                        break;
                }
                listView.setVisibility(View.GONE);
                llEmtyListIcon.setVisibility(View.VISIBLE);
                // The empty-state text is an icon glyph from the font-awesome font loaded in
                // onCreateView.
                tvEmptyList.setTypeface(font);
                tvEmptyList.setText(R.string.icon_said);
                // The search card is hidden when nothing is cached; a later non-empty load does
                // not show it again.
                cvSearchFOGTI.setVisibility(View.GONE);
            }
            // The cursor is closed before the database and its helper.
            cursor.close();
            database.close();
            sqLiteAdapter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds a dialog with two read-only date fields that open date pickers and stores the picks
     * in fromDate and toDate. Search re-checks the range and connectivity before calling
     * refreshData.
     */
    private void alertFromDateToDate() {
        Calendar calendar = Calendar.getInstance();
        final int c_year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so every place that formats it adds 1.
        final int c_mnth = calendar.get(Calendar.MONTH);
        final int c_date = calendar.get(Calendar.DAY_OF_MONTH);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View alert_dialog = getActivity().getLayoutInflater().inflate(R.layout.alert_from_to_date, null);
        TextView tv_alert_FromDate = (TextView) alert_dialog.findViewById(R.id.tv_alert_FromDate);
        TextView tv_alert_ToDate = (TextView) alert_dialog.findViewById(R.id.tv_alert_ToDate);
        final EditText etAlertFromDate = (EditText) alert_dialog.findViewById(R.id.etAlertFromDate);
        // Making the fields unfocusable stops the keyboard, so dates can only come from the
        // pickers.
        etAlertFromDate.setFocusable(false);
        final EditText etAlertToDate = (EditText) alert_dialog.findViewById(R.id.etAlertToDate);
        etAlertToDate.setFocusable(false);
        builder.setView(alert_dialog);
        // Both ends default to today, so pressing Search without picking queries a single day.
        etAlertFromDate.setText(Common.getDD_MM_YYYYFormat(c_date + "/" + (c_mnth + 1) + "/" + c_year));
        fromDate=Common.getYYYY_MM_DDFormat(c_year+"/"+(c_mnth+1)+"/"+c_date);
        etAlertToDate.setText(Common.getDD_MM_YYYYFormat(c_date + "/" + (c_mnth + 1) + "/" + c_year));
        toDate=Common.getYYYY_MM_DDFormat(c_year+"/"+(c_mnth+1)+"/"+c_date);
        etAlertFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datepicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        etAlertFromDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));
                        fromDate=Common.getYYYY_MM_DDFormat(year+"/"+(monthOfYear + 1)+"/"+dayOfMonth);
                    }
                }, c_year, c_mnth, c_date);
                datepicker.show();
            }
        });

        etAlertToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datepicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        etAlertToDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year));
                        toDate=Common.getYYYY_MM_DDFormat(year+"/"+(monthOfYear + 1)+"/"+dayOfMonth);
                        // A reversed range only gives a warning here. The Search button checks the
                        // range again and refuses it.
                        if (!Common.checkDates(fromDate, toDate)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, c_year, c_mnth, c_date);
                datepicker.show();
            }
        });

        builder.setTitle(getResources().getString(R.string.selectDate));
        // Connectivity is checked again because it may have changed while the dialog was open.
        builder.setPositiveButton(getResources().getString(R.string.search), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (InternetConnection.tpIsInternetOn(getActivity())) {
                    // refreshData runs only for a range that Common.checkDates accepts; otherwise
                    // a toast explains the date error.
                    if (Common.checkDates(fromDate, toDate)) {
                        refreshData(fromDate,toDate);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create();
        // show() builds and shows its own dialog, so the dialog returned by create() above is not
        // used.
        builder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing of the fragment's own state, such as the list or chosen dates, is added to
        // outState.
        super.onSaveInstanceState(outState);
        System.out.println("onSaveInstanceState()");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remaining lifecycle overrides only log and then defer to the superclass.
        System.out.println("onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("onDestroyView()");
    }

}
