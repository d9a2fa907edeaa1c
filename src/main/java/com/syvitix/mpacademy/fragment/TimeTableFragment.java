/*
 * Shows a training time table for the signed-in user, loaded either from a server procedure or
 * from a local SQLite copy of the last download. On every resume, an online device asks whether to
 * refresh. Yes runs getTimeTableData, which hands the request to callAPIforTimeTable; its callback
 * replaces the stored rows for the current menu user type and rebuilds timeTableList. No, or no
 * connection, fills the same list through getDataFromLocalDatabase. Both paths end in
 * initializeAdapter, and the search box and action-bar search then filter that adapter in place.
 */
package com.syvitix.mpacademy.fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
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
import com.syvitix.mpacademy.adapter.TimeTableAdapter;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.modal.TimeTable;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a HomeFMActivity, because setActionBar and onCreateOptionsMenu cast
 * getActivity() to that type and would throw a ClassCastException under any other host.
 */
public class TimeTableFragment extends Fragment {
    SessionManager sessionManager;
    /**
     * These three fields are static, so all instances share them, and each getInstance call
     * overwrites them.
     */
    static FragmentManager fragmentManager;
    static FragmentTransaction fragmentTransaction;
    static Fragment fragment = null;
    AQuery aQuery;
    ProgressDialog tp_Tt_ProgressDialog;
    Typeface font;
    EditText tp_Tt_Et_Search;
    Button tp_Tt_Btn_Next;
    /**
     * Hint resources are indexed by home menu id: entry 0 for id 1, entry 1 for id 2, entry 2 for
     * id 4. Any other id keeps the hint from the layout.
     */
    int[] searchETHintMsg = {R.string.enterFacultyNameOrDateOrCode, R.string.enterDateOrFacultyName, R.string.enterDateOrTrainingCode};
    /**
     * fromDate and toDate are shared by the refresh dialog in onResume and by the calendar dialog,
     * so a refresh after a calendar search reuses the last range picked there.
     */
    String fromDate, toDate, searchText, homeMenuName;
    int homeMenuId, formId;
    /**
     * Read from the fragment arguments and used only as constructor arguments for every
     * TimeTableAdapter built in initializeAdapter.
     */
    int form_id_tt_edit_icon, form_id_tt_upload_icon, form_id_tt_download_icon;

    ListView tp_Tt_List_View;
    /**
     * The server callback and the local loader both clear this list and refill it.
     * initializeAdapter then wraps this same list object in a new adapter.
     */
    List<TimeTable> timeTableList;
    TimeTableAdapter timeTableAdapter;
    MySqliteDatabase mySqliteDatabase;
    /**
     * Passed to both permission requests and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    TextView tvEmptyList;
    LinearLayout llEmtyListIcon;
    Resources resources;

    /**
     * Stores the given manager and transaction in the static fields and returns a new instance
     * that is also kept in the static fragment field. Nothing is put into its arguments here.
     */
    public static Fragment getInstance(FragmentManager fragmentManager1, FragmentTransaction fragmentTransaction1) {
        fragmentManager = fragmentManager1;
        fragmentTransaction = fragmentTransaction1;
        fragment = new TimeTableFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would never be invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_table, container, false);
        tp_Tt_Et_Search = view.findViewById(R.id.tp_Tt_Et_Search);
        tp_Tt_Btn_Next = view.findViewById(R.id.tp_Tt_Btn_Next);
        tp_Tt_List_View = view.findViewById(R.id.tp_Tt_List_View);
        tvEmptyList = view.findViewById(R.id.tvEmptyList);
        llEmtyListIcon = view.findViewById(R.id.llEmtyListIcon);
        /////////////////////////<<-Method for SetActionBar->>////////////////////////
        setActionBar();

        /////////////////////////<<-Variable Initialization Start->>////////////////////////
        resources = getResources();
        mySqliteDatabase = new MySqliteDatabase(getActivity());
        sessionManager = new SessionManager(getActivity());
        aQuery = new AQuery(getActivity());
        sessionManager = new SessionManager(getActivity());
        timeTableList = new ArrayList<>();
        // This icon font is applied to tvEmptyList whenever the empty-list state is shown, so the
        // icon string resource renders as a glyph.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");

        /////////////////////////<<--Get Select Item From Home Screen -->>////////////////////////////////////
        Bundle bundle = getArguments();
        // With no arguments, these fields keep their defaults (null name, zero ids), so the
        // adapter receives form ids of 0.
        if (bundle != null) {
            homeMenuName = bundle.getString("menuName");
            homeMenuId = bundle.getInt("id");
            formId = bundle.getInt("formId");
            form_id_tt_edit_icon = bundle.getInt("form_id_tt_edit_icon");
            form_id_tt_upload_icon = bundle.getInt("form_id_tt_upload_icon");
            form_id_tt_download_icon = bundle.getInt("form_id_tt_download_icon");
        }

        /////////////////////////<<--User Type Wise Functionalities -->>////////////////////////////////////
        if (sessionManager.getHomeMenuId() == 1) {
            tp_Tt_Et_Search.setHint(getResources().getString(searchETHintMsg[0]));
        } else if (sessionManager.getHomeMenuId() == 2) {
            tp_Tt_Et_Search.setHint(getResources().getString(searchETHintMsg[1]));
            tp_Tt_Btn_Next.setVisibility(View.VISIBLE);

            // Only for home menu id 2. The click passes screen 3 and an empty bundle to
            // displayFragment on a HomeFMActivity object created on the spot.
            tp_Tt_Btn_Next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    HomeFMActivity homeFMActivity = new HomeFMActivity();
                    homeFMActivity.displayFragment(3, bundle);
                }
            });

        } else if (sessionManager.getHomeMenuId() == 4) {
            tp_Tt_Et_Search.setHint(getResources().getString(searchETHintMsg[2]));
        }

        /////////////////////////<<-Current Date and Next 7 days date For API Date Filter->>////////////////////////
        fromDate = Common.tpCurrentDate();
        toDate = Common.tpNextSevanDaysDate();

        /////////////////////////<<--Check Search Enter Language Text for Searching Purpose -->>////////////////////////
        tp_Tt_Et_Search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When language select is 2, the query is lowercased with the default locale and
                // goes to the plain filters. Any other value sends the raw text to the Hindi
                // filter variants, with case left as typed.
                if (HomeFragment.currentLanguageSelect == 2) {
                    searchText = s.toString().toLowerCase(Locale.getDefault());
                    // The worker thread only posts a Runnable back to the UI thread, so the
                    // filtering itself runs on the UI thread. searchText is read when that
                    // Runnable runs, so it holds the latest typed text.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The adapter is null until the first initializeAdapter
                                        // call, so typing before any data has loaded does nothing.
                                        if (timeTableList != null && timeTableAdapter != null) {
                                            if (sessionManager.getHomeMenuId() == 1) {
                                                timeTableAdapter.academyFilter(searchText);
                                            } else if (sessionManager.getHomeMenuId() == 2) {
                                                timeTableAdapter.traineeFilter(searchText);
                                            } else if (sessionManager.getHomeMenuId() == 4) {
                                                timeTableAdapter.facultyFilter(searchText);
                                            }
                                        }
                                    }
                                });
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                } else {
                    searchText = s.toString();
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (timeTableList != null && timeTableAdapter != null) {

                                            if (sessionManager.getHomeMenuId() == 1) {
                                                timeTableAdapter.academyHindiFilter(searchText);
                                            } else if (sessionManager.getHomeMenuId() == 2) {
                                                timeTableAdapter.traineeHindiFilter(searchText);
                                            } else if (sessionManager.getHomeMenuId() == 4) {
                                                timeTableAdapter.facultyHindiFilter(searchText);
                                            }
                                        }
                                    }
                                });
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /////////////////////////<<--Permission For Mobile Version Equal or Greater then 6.0 -->>////////////////////////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        return view;
    }

    /////////////////////////<<-- onResume()-->>////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this screen repeats the choice between a refresh
        // and the local copy.
        if (InternetConnection.tpIsInternetOn(getActivity())) {
            final AlertDialog alertMessage = new AlertDialog.Builder(getActivity()).create();
            View customView = getActivity().getLayoutInflater().inflate(R.layout.alert_training_refresh_data_layout, null);
            final TextView tvTrainingMessage = customView.findViewById(R.id.tv_training_message);
            final LinearLayout llModifiedDate = customView.findViewById(R.id.ll_modified_date);
            final TextView tvModifiedDateLabel = customView.findViewById(R.id.tv_modified_date_label);
            final TextView tvModifiedDateValue = customView.findViewById(R.id.tv_modified_date_value);
            final Button btnNo = customView.findViewById(R.id.btnNo);
            final Button btnYes = customView.findViewById(R.id.btnYes);

            tvTrainingMessage.setText(getResources().getString(R.string.refreshMessage));
            // The date is null until the first successful download saves it in
            // callAPIforTimeTable. Until then the last-modified row is hidden.
            if (sessionManager.getLastModifiedTimeTableDate() != null) {
                tvModifiedDateValue.setText(sessionManager.getLastModifiedTimeTableDate());
            } else {
                llModifiedDate.setVisibility(View.GONE);
            }

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //If Time Table Data Will be deleted in Your Device
                    getTimeTableData(fromDate, toDate);
                    alertMessage.cancel();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //If Time Table Data Will be not deleted in Your Device Get the Data From Local SqliteDatabse
                        getDataFromLocalDatabase();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(getActivity(), "Please Reinstall the application !", Toast.LENGTH_SHORT).show();
                    }
                    alertMessage.cancel();
                }
            });
            // Because the dialog cannot be cancelled, back or an outside tap cannot dismiss it.
            // The user has to pick Yes or No, so one of the two loaders always runs.
            alertMessage.setCancelable(false);
            alertMessage.setView(customView);
            alertMessage.show();
        } else {
            try {
                //Get the Data From local database when Internet Not Available
                getDataFromLocalDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Please Reinstall the application !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /////////////////////////<<-module for set action bar ->>////////////////////////
    private void setActionBar() {
        // getSupportActionBar can return null if the activity theme has no action bar. The calls
        // below assume there is one.
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.timeTable));
        actionBar.setSubtitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /////////////////////////<<-module for check permission ->>////////////////////////
    private boolean checkPermission() {
        // Returns true only when both storage and camera are granted. If either is missing,
        // requestPermission asks for both again.
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /////////////////////////<<-Method for request for permission ->>////////////////////////
    private void requestPermission() {
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, PERMISSION_REQUEST_CODE);
    }

    /////////////////////////<<-Method for get User Action For Permissions ->>////////////////////////
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // grantResults follows the order of the requested array, so index 0 is
                    // WRITE_EXTERNAL_STORAGE (held in locationAccepted) and index 1 is CAMERA. A
                    // cancelled request arrives with an empty array and is skipped.
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted && cameraAccepted) {
                        Toast.makeText(getActivity(), "Permission Granted, Now you can use External Storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied, You cannot use External Storage and camera.", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale is checked only for the storage permission. If the
                            // system will no longer show the request again, no dialog appears and
                            // the denial toast is the only feedback.
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    /////////////////////////<<-module for Continue and cancel dialog box ->>////////////////////////
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog and no further request is made.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /////////////////////////<<-onCreateOptionsMenu->>////////////////////////
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items left by the activity or a previous fragment, so only this
        // fragment's menu appears.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.time_table_menu, menu);
        MenuItem searchViewItem = menu.findItem(R.id.searchTT);
        // The SearchView is built with the action bar's themed context so it matches the bar. It
        // is then attached as the collapsible action view of the searchTT item.
        SearchView searchView = new SearchView(((HomeFMActivity) getActivity()).
                getSupportActionBar().getThemedContext());
        searchView.setFocusable(false);
        searchView.requestFocusFromTouch();
        searchView.setIconified(false);
        searchView.clearFocus();
        // These focus and iconify calls leave the view collapsed and unfocused, so the keyboard
        // does not open when the menu is created.
        searchView.onActionViewCollapsed();
        MenuItemCompat.setShowAsAction(searchViewItem, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchViewItem, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if (timeTableAdapter != null) {
                    // This always applies academyFilter, whatever the home menu id or language,
                    // unlike the search box in onCreateView.
                    timeTableAdapter.academyFilter(query);
                }
                // Returning false lets the SearchView apply its default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }
        });
    }

    /////////////////////////<<-onOptionsItemSelected->>////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            /////////////////////////<<-switch Case For Home>>////////////////////////////////////
            case R.id.homeTTM:
                Intent intent = new Intent(getActivity(), HomeFMActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeFMActivity, and finish()
                // also closes the current host.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            /////////////////////////<<-switch Case For Calender select from date and to date per->>////////////////////////
            case R.id.calenderTT:
                //check Internet Connection
                if (InternetConnection.tpIsInternetOn(getActivity())) {
                    //Alert dialog box to select Date from Date to Date
                    alertFromDateToDate();
                } else {
                    Snackbar snackbar = Snackbar.make(tp_Tt_List_View, resources.getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                break;
        }
        // Both handled cases still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    /////////////////////////<<--Date Picker UI And Dialog Box Alert for Select From Date To Date -->>////////////////////////
    private void alertFromDateToDate() {
        // Both pickers and both fields start at today's date. Opening the dialog resets fromDate
        // and toDate to today, even if the user cancels.
        Calendar calander = Calendar.getInstance();
        int cYear = calander.get(Calendar.YEAR);
        int cMonth = calander.get(Calendar.MONTH);
        int cDay = calander.get(Calendar.DAY_OF_MONTH);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View customView = getActivity().getLayoutInflater().inflate(R.layout.alert_from_to_date, null);
        TextView tvAlertFromDate = customView.findViewById(R.id.tv_alert_FromDate);
        TextView tvAlertToDate = customView.findViewById(R.id.tv_alert_ToDate);
        final EditText etAlertFromDate = customView.findViewById(R.id.etAlertFromDate);
        etAlertFromDate.setFocusable(false);
        final EditText etAlertToDate = customView.findViewById(R.id.etAlertToDate);
        etAlertToDate.setFocusable(false);
        dialogBuilder.setView(customView);
        // Calendar months start at 0, hence the +1. For example, March 5th gives cMonth 2, so the
        // display string is built as 5/3/year and the API string as year/3/5 before the Common
        // formatters reformat them.
        etAlertFromDate.setText(Common.getDD_MM_YYYYFormat(cDay + "/" + (cMonth + 1) + "/" + cYear));
        fromDate = Common.getYYYY_MM_DDFormat(cYear + "/" + (cMonth + 1) + "/" + cDay);
        etAlertToDate.setText(Common.getDD_MM_YYYYFormat(cDay + "/" + (cMonth + 1) + "/" + cYear));
        toDate = Common.getYYYY_MM_DDFormat(cYear + "/" + (cMonth + 1) + "/" + cDay);
        etAlertFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at today, not at the date currently in the field,
                // because it is seeded from the values read when the dialog opened.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        etAlertFromDate.setText(Common.getDD_MM_YYYYFormat(mDay + "/" + (mMonth + 1) + "/" + mYear));
                        // Picking a from date does not check it against toDate. The check happens
                        // when a to date is picked and again on Search.
                        fromDate = Common.getYYYY_MM_DDFormat(mYear + "/" + (mMonth + 1) + "/" + mDay);
                    }
                }, cYear, cMonth, cDay);
                datePickerDialog.show();
            }
        });
        etAlertToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        etAlertToDate.setText(Common.getDD_MM_YYYYFormat(mDay + "/" + (mMonth + 1) + "/" + mYear));
                        toDate = Common.getYYYY_MM_DDFormat(mYear + "/" + (mMonth + 1) + "/" + mDay);
                        // An invalid order only shows a toast. toDate is still stored, and the
                        // positive button blocks the request until the range passes checkDates.
                        if (!Common.checkDates(fromDate, toDate)) {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.fromDateToDateError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, cYear, cMonth, cDay);
                datePickerDialog.show();
            }
        });

        dialogBuilder.setTitle(getResources().getString(R.string.selectDate));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.search), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The connection is checked again here, because it may have dropped while the
                // dialog was open.
                if (InternetConnection.tpIsInternetOn(getActivity())) {
                    if (Common.checkDates(fromDate, toDate)) {
                        getTimeTableData(fromDate, toDate);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fromDateToDateError),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), resources.getString(R.string.internetConnectionError),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialogBuilder.create();
        dialogBuilder.show();
    }

    /////////////////////////<<--getTimeTableData->>////////////////////////
    //fromdate to todate select hone ke baad below method execute hogi
    public void getTimeTableData(String fDate, String tDate) {
        System.out.println("getTimeTableData()");
        // The progress dialog opened here is closed on every path of the AJAX callback: success,
        // error status, parse failure and null response.
        showProgressDialog();

        String tp_Tt_Url = getActivity().getResources().getString(R.string.rcvpUrl) + "Get_Data";
        HashMap<String, Object> tp_Tt_Params = new HashMap<>();
        tp_Tt_Params.put("Domain", "yojnaacademy");
        tp_Tt_Params.put("isonline", 1);
        tp_Tt_Params.put("Procedurename", "TrainingPlan.proc_tp_apk_get_time_table");
        tp_Tt_Params.put("TableIndex", 0);
        // The API key comes from string resources and goes into the form parameters next to the
        // procedure name and table index.
        tp_Tt_Params.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONObject tp_Tt_JsonObject;
        JSONArray tp_Tt_JsonArray = new JSONArray();
        tp_Tt_JsonObject = new JSONObject();
        try {
            // Missing session values are sent as the literal text NULL rather than omitted, so
            // every key is always present in the JSON.
            if (sessionManager.getUserId() == null) {
                tp_Tt_JsonObject.put("@userid", "NULL");
            } else {
                tp_Tt_JsonObject.put("@userid", sessionManager.getUserId());
            }
            if (sessionManager.getMobileNo() == null) {
                tp_Tt_JsonObject.put("@tp_user_mobile_no", "NULL");
            } else {
                tp_Tt_JsonObject.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            }
            // For user type "7" the raw user type is sent. Every other type sends the menu user
            // type, which is also the key used to store and read local rows.
            if (sessionManager.getUserType().equals("7")) {
                tp_Tt_JsonObject.put("@tp_user_type", sessionManager.getUserType());
            } else {
                tp_Tt_JsonObject.put("@tp_user_type", sessionManager.getMenuUserType());
            }
            tp_Tt_JsonObject.put("@fromdt", fDate);
            tp_Tt_JsonObject.put("todt", tDate);
            tp_Tt_JsonObject.put("@searchtext", "NULL");
            tp_Tt_JsonObject.put("@procedurefor", "1");
            // The server expects Parameters as a JSON array of parameter objects. Here it holds
            // exactly one object.
            tp_Tt_JsonArray.put(tp_Tt_JsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tp_Tt_Params.put("Parameters", tp_Tt_JsonArray.toString());
        callAPIforTimeTable(tp_Tt_Url, tp_Tt_Params);
    }

    /////////////////////////////<<-callAPIforTimeTable->>//////////////////////////////
    public void callAPIforTimeTable(String tp_Tt_Url, HashMap<String, Object> tp_Tt_Params) {
        System.out.println("Url " + tp_Tt_Url + " " + tp_Tt_Params.toString());
        // AQuery sends the request with the parameter map and delivers the body as a String to the
        // callback on the UI thread. The 20000 ms timeout means 20 seconds without a response ends
        // with a null body.
        aQuery.ajax(tp_Tt_Url, tp_Tt_Params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String returnResponse, AjaxStatus status) {
                super.callback(url, returnResponse, status);
                JSONArray jsonArray;
                if (returnResponse != null) {
                    SQLiteDatabase mDatabase;
                    try {
                        // The response is a JSON array whose element 0 carries status and msg.
                        // Elements 1 onward are the time table rows, so an array of length 1 with
                        // Success means an empty table.
                        jsonArray = new JSONArray(returnResponse);
                        JSONObject finalObject = jsonArray.getJSONObject(0);
                        String str_status = finalObject.optString("status");
                        System.out.println("str_status " + str_status + " JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());
                        if (str_status.equalsIgnoreCase("Success")) {
                            mDatabase = mySqliteDatabase.getWritableDatabase();
                            // Rows for the current menu user type are deleted before the new rows
                            // are inserted, so the local copy always matches the latest download.
                            // Rows saved for other user types are kept.
                            mDatabase.execSQL("DELETE from tbl_tp_time_table where tttt_menu_user_type='" + sessionManager.getMenuUserType() + "'");
                            // One ContentValues is reused for every row. This is correct only
                            // because each iteration puts every column again, overwriting the
                            // previous row's values before insert.
                            ContentValues contentValues = new ContentValues();
                            timeTableList.clear();
                            // The loop starts at 1 to skip the status object at index 0. Each row
                            // goes both into the local table and into timeTableList, which keeps
                            // the two sources in step.
                            for (int i = 1; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                contentValues.put("tttt_row_no", jsonObject.optString("ttttt_session_row_no"));
                                contentValues.put("tttt_training_id", jsonObject.optString("ttttt_trainingid"));
                                contentValues.put("tttt_h_department_name", jsonObject.optString("hdeptname"));
                                contentValues.put("tttt_e_department_name", jsonObject.optString("deptname"));
                                contentValues.put("tttt_training_code", jsonObject.optString("code"));
                                contentValues.put("tttt_h_training_day", jsonObject.optString("ttttt_session_hday"));
                                contentValues.put("tttt_e_training_day", jsonObject.optString("ttttt_session_day"));
                                // The session date is converted with convertYYYYtoDD before it is
                                // stored and shown. getDataFromLocalDatabase runs the stored value
                                // through getDD_MM_YYYYFormat when reading it back.
                                contentValues.put("tttt_date", Common.convertYYYYtoDD(jsonObject.optString("ttttt_session_dt")));
                                contentValues.put("tttt_training_start_date", jsonObject.optString("trgstdate"));
                                contentValues.put("tttt_training_end_date", jsonObject.optString("trgenddate"));
                                contentValues.put("tttt_time", jsonObject.optString("ttttt_session_time"));
                                contentValues.put("tttt_duration", jsonObject.optString("ttttt_session_duration"));
                                contentValues.put("tttt_h_training_name", jsonObject.optString("htrgname"));
                                contentValues.put("tttt_e_training_name", jsonObject.optString("trgname"));
                                contentValues.put("tttt_faculty_id", jsonObject.optString("ttttt_facultyid"));
                                contentValues.put("tttt_e_faculty_name", jsonObject.optString("guestfacultyname"));
                                contentValues.put("tttt_h_faculty_name", jsonObject.optString("hguestfacultyname"));
                                contentValues.put("tttt_faculty_mobile_no", jsonObject.optString("mobileno"));
                                contentValues.put("tttt_training_subject", jsonObject.optString("ttttt_content_desc"));
                                contentValues.put("tttt_session_id", jsonObject.optString("ttttt_session_id"));
                                contentValues.put("tttt_doc_address", jsonObject.optString("tttttcu_content_address"));
                                contentValues.put("tttt_doc_type", jsonObject.optString("tttttcu_content_file_type"));
                                contentValues.put("tttt_cd_id", jsonObject.optString("coursedirectorid"));
                                contentValues.put("tttt_acd_id", jsonObject.optString("associatedirectorid"));
                                // The menu user type is written into every row. This is the column
                                // that the delete above and the local query use as their filter.
                                contentValues.put("tttt_menu_user_type", sessionManager.getMenuUserType());

                                TimeTable timeTable = new TimeTable();
                                timeTable.sethTrainingName(jsonObject.optString("htrgname"));
                                timeTable.setTrainingSubject(jsonObject.optString("ttttt_content_desc"));
                                timeTable.setSessionDuration(jsonObject.optString("ttttt_session_duration"));
                                timeTable.sethTrainingDay(jsonObject.optString("ttttt_session_hday"));
                                timeTable.sethFacultyName(jsonObject.optString("hguestfacultyname"));
                                timeTable.setTrainingEndDate(jsonObject.optString("trgenddate"));
                                timeTable.setTrainingCode(jsonObject.optString("code"));
                                timeTable.sethDepartmentName(jsonObject.optString("hdeptname"));
                                timeTable.seteTrainingName(jsonObject.optString("trgname"));
                                timeTable.setMobileNo(jsonObject.optString("mobileno"));
                                timeTable.setRoNo(jsonObject.optString("ttttt_session_row_no"));
                                timeTable.setTrainingDate(Common.convertYYYYtoDD(jsonObject.optString("ttttt_session_dt")));
                                timeTable.seteTrainingDay(jsonObject.optString("ttttt_session_day"));
                                timeTable.setTrainingId(jsonObject.optString("ttttt_trainingid"));
                                timeTable.setTrainingStartDate(jsonObject.optString("trgstdate"));
                                timeTable.seteFacultyName(jsonObject.optString("guestfacultyname"));
                                timeTable.seteDepartmentName(jsonObject.optString("deptname"));
                                timeTable.setTrainingTime(jsonObject.optString("ttttt_session_time"));
                                timeTable.setFacultyId(jsonObject.optString("ttttt_facultyid"));
                                timeTable.setSessionId(jsonObject.optString("ttttt_session_id"));
                                timeTable.setDocAddress(jsonObject.optString("tttttcu_content_address"));
                                timeTable.setDocType(jsonObject.optString("tttttcu_content_file_type"));
                                timeTable.setCdID(jsonObject.optString("coursedirectorid"));
                                timeTable.setAcdID(jsonObject.optString("associatedirectorid"));
                                timeTableList.add(timeTable);
                                mDatabase.insert("tbl_tp_time_table", null, contentValues);
                            }


                            //Lastest modified Date and time -->>
                            Calendar c = Calendar.getInstance();
                            // The pattern gives a 12-hour time with an AM/PM marker, for example
                            // 05/03/2024 02:07:09 PM. onResume shows this saved text as the last
                            // refresh time.
                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                            String formattedDate = df.format(c.getTime());
                            sessionManager.setLastModifiedTimeTableDate(formattedDate);

                            hideProgressDialog();
                            // Called even when no rows came back, so an empty result switches the
                            // screen to the empty-list icon.
                            initializeAdapter();

                        } else {
                            hideProgressDialog();
                            // Only the status Error gives feedback. Any other non-Success status
                            // just closes the progress dialog, and the list keeps what it showed
                            // before.
                            if (str_status.equals("Error")) {
                                String msg = finalObject.optString("msg");
                                if (msg.equals("No Data Exists")) {
                                    // The no-data message depends on menu user type "1", "2", "3",
                                    // "4" or "7". Any other type gets no message.
                                    switch (sessionManager.getMenuUserType()) {
                                        case "1":
                                            Toast.makeText(getActivity(), getResources().getString(R.string.noTimeTableDataAcademy), Toast.LENGTH_LONG).show();
                                            break;
                                        case "2":
                                            Toast.makeText(getActivity(), getResources().getString(R.string.noTimeTableDataTrainee), Toast.LENGTH_LONG).show();
                                            break;
                                        case "3":
                                            Toast.makeText(getActivity(), getResources().getString(R.string.noTimeTableDataFaculty), Toast.LENGTH_LONG).show();
                                            break;
                                        case "4":
                                            Toast.makeText(getActivity(), getResources().getString(R.string.noTimeTableDataSponsor), Toast.LENGTH_LONG).show();
                                            break;
                                        case "7":
                                            Toast.makeText(getActivity(), getResources().getString(R.string.noTimeTableDataOther), Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar.make(tp_Tt_List_View, msg, Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(tp_Tt_List_View, e.toString(), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } else {
                    // A null body means the request failed or hit the 20-second timeout, and the
                    // user gets a generic server-busy toast.
                    hideProgressDialog();
                    Toast.makeText(getActivity(), getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                }
            }
        }.timeout(20000));
    }

    /////////////////////////<<--get Offline Data From Local Database ->>////////////////////////
    private void getDataFromLocalDatabase() {
        SQLiteDatabase database = mySqliteDatabase.getWritableDatabase();
        // Only rows saved for the current menu user type are loaded, so switching user type shows
        // that type's last download.
        Cursor offlineDataCursors = database.rawQuery("Select tttt_row_no,tttt_training_id," +
                "tttt_h_department_name,tttt_e_department_name,tttt_training_code," +
                "tttt_h_training_day,tttt_e_training_day,tttt_date," +
                "tttt_training_start_date,tttt_training_end_date,tttt_time," +
                "tttt_duration,tttt_h_training_name,tttt_e_training_name," +
                "tttt_faculty_id,tttt_e_faculty_name,tttt_h_faculty_name," +
                "tttt_faculty_mobile_no,tttt_training_subject,tttt_session_id," +
                "tttt_doc_address,tttt_doc_type,tttt_cd_id,tttt_acd_id" +
                " from tbl_tp_time_table where tttt_menu_user_type='" + sessionManager.getMenuUserType() + "'", null);
        // moveToFirst is false on an empty result, so the list is cleared and rebuilt only when
        // stored rows exist.
        if (offlineDataCursors.moveToFirst()) {
            timeTableList.clear();
            do {
                TimeTable timeTable = new TimeTable();
                timeTable.setRoNo(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_row_no")));
                timeTable.setTrainingId(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_training_id")));
                timeTable.sethDepartmentName(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_h_department_name")));
                timeTable.seteDepartmentName(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_e_department_name")));
                timeTable.setTrainingCode(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_training_code")));
                timeTable.sethTrainingDay(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_h_training_day")));
                timeTable.seteTrainingDay(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_e_training_day")));
                // The stored date goes through getDD_MM_YYYYFormat once more before display.
                timeTable.setTrainingDate(Common.getDD_MM_YYYYFormat(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_date"))));
                timeTable.setTrainingStartDate(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_training_start_date")));
                timeTable.setTrainingEndDate(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_training_end_date")));
                timeTable.setTrainingTime(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_time")));
                timeTable.setSessionDuration(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_duration")));
                timeTable.sethTrainingName(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_h_training_name")));
                timeTable.seteTrainingName(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_e_training_name")));
                timeTable.setFacultyId(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_faculty_id")));
                timeTable.seteFacultyName(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_e_faculty_name")));
                timeTable.sethFacultyName(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_h_faculty_name")));
                timeTable.setMobileNo(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_faculty_mobile_no")));
                timeTable.setTrainingSubject(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_training_subject")));
                timeTable.setSessionId(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_session_id")));
                timeTable.setDocAddress(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_doc_address")));
                timeTable.setDocType(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_doc_type")));
                timeTable.setCdID(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_cd_id")));
                timeTable.setAcdID(offlineDataCursors.getString(offlineDataCursors.getColumnIndex("tttt_acd_id")));
                timeTableList.add(timeTable);
                System.out.println("timeTable.setRoNo " + timeTable.getRoNo());
            } while (offlineDataCursors.moveToNext());
            // As with the network path, a new adapter is built over the refilled list.
            initializeAdapter();
        } else {
            Toast.makeText(getActivity(), "Offline data not available please Refresh !", Toast.LENGTH_SHORT).show();
            // In the empty case timeTableList is not cleared and the adapter is not replaced. Only
            // the list view is hidden behind the empty-list icon.
            tp_Tt_List_View.setVisibility(View.GONE);
            llEmtyListIcon.setVisibility(View.VISIBLE);
            tvEmptyList.setTypeface(font);
            tvEmptyList.setText(R.string.icon_said);
        }
        // The cursor and database are closed on both branches once the list has been filled.
        database.close();
        offlineDataCursors.close();
    }

    /////////////////////////<<--Method for Initialization of ListViewAdapter ->>////////////////////////
    private void initializeAdapter() {
        // An empty list shows the icon-font glyph in place of the list. The adapter is still
        // created, so the search filters have an object to call.
        if (timeTableList.size() == 0) {
            llEmtyListIcon.setVisibility(View.VISIBLE);
            tp_Tt_List_View.setVisibility(View.GONE);
            tvEmptyList.setTypeface(font);
            tvEmptyList.setText(R.string.icon_said);
        } else {
            llEmtyListIcon.setVisibility(View.GONE);
            tp_Tt_List_View.setVisibility(View.VISIBLE);
        }
        System.out.println("timeTableList.size " + timeTableList.size());
        // A new adapter is built on every load, around the same list object. The literal 1 is
        // passed together with the form ids from the arguments.
        timeTableAdapter = new TimeTableAdapter(getActivity(), timeTableList, 1, formId, form_id_tt_edit_icon, form_id_tt_upload_icon, form_id_tt_download_icon);
        tp_Tt_List_View.setAdapter(timeTableAdapter);
    }

    /////////////////////////<<--Method to show ProgressDialog ->>////////////////////////
    public void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so hideProgressDialog only ever
        // closes the most recent one.
        tp_Tt_ProgressDialog = new ProgressDialog(getActivity());
        tp_Tt_ProgressDialog.setMessage("Loading..");
        tp_Tt_ProgressDialog.show();
    }

    /////////////////////////<<--Method to hide ProgressDialog ->>////////////////////////
    public void hideProgressDialog() {
        // Exceptions thrown while cancelling, for example after the window has gone, are logged
        // and ignored so they do not break the callback that called this method.
        try {
            if (tp_Tt_ProgressDialog != null) {
                tp_Tt_ProgressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
