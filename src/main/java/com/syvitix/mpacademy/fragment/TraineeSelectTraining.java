/*
 * Loads every row of the local tbl_tp_user_info table into a spinner and copies the chosen row's
 * training id and user id into SessionManager. On Next, it passes the menu and form values it
 * received on to HomeFMActivity. onCreateView reads the arguments, inflates the layout and sets up
 * the action bar, then fills userInfoList. The same list instance backs the spinner adapter, so a
 * spinner position is a direct index into userInfoList.
 */
package com.syvitix.mpacademy.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.SpinnerUserInfoAdapter;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.modal.UserInfo;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class TraineeSelectTraining extends Fragment {
    List<UserInfo> userInfoList;
    Spinner spinner_training;
    Button btn_next;
    /**
     * Static and shared by every instance: each getInstance call overwrites both fields, so they
     * always refer to the most recently created fragment and the manager passed with it.
     */
    static Fragment fragment;
    SessionManager sessionManager;
    static FragmentManager fragmentManager;
    String homeMenuName;
    int homeMenuId;
    int formId;
    /**
     * These form ids are only copied from the arguments and then written back unchanged into the
     * bundle sent on Next.
     */
    int form_id_tt_edit_icon, form_id_tt_upload_icon, form_id_tt_download_icon;

    /**
     * No arguments are attached here, so the menu and form fields keep their defaults unless the
     * caller sets arguments before the fragment is shown.
     */
    public static Fragment getInstance(FragmentManager fragmentmanager1) {
        fragmentManager = fragmentmanager1;
        fragment = new TraineeSelectTraining();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When there are no arguments, homeMenuName stays null and the ints stay 0, and those
        // defaults are what Next forwards.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeMenuName = bundle.getString("menuName");
            homeMenuId = bundle.getInt("id");
            formId = bundle.getInt("formId");
            form_id_tt_edit_icon = bundle.getInt("form_id_tt_edit_icon");
            form_id_tt_upload_icon = bundle.getInt("form_id_tt_upload_icon");
            form_id_tt_download_icon = bundle.getInt("form_id_tt_download_icon");
        }
        View view = inflater.inflate(R.layout.fragment_trainee_select_training, container, false);
        spinner_training = view.findViewById(R.id.spinner_training);
        btn_next = view.findViewById(R.id.btn_next);
        setActionBar();
        // The list must exist before getTrainingFromLocalDB, which appends rows to it and then
        // hands the same instance to the adapter.
        userInfoList = new ArrayList<>();
        sessionManager = new SessionManager(getActivity());
        getTrainingFromLocalDB();
        spinner_training.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its initial selection once the adapter is set, so the
                // first row's ids reach the session without a tap. Picking position 2 stores the
                // third row's ttui_training_id and ttui_id.
                sessionManager.setTrainingId(userInfoList.get(position).getTrainingId());
                sessionManager.setUserId(userInfoList.get(position).getUserId());

            }

            // Leaves whatever ids the session already holds.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same keys that onCreateView reads, so the next screen can read them the
                // same way.
                Bundle bundle = new Bundle();
                bundle.putString("menuName", homeMenuName);
                bundle.putInt("id", homeMenuId);
                bundle.putInt("formId", formId);
                bundle.putInt("form_id_tt_edit_icon", form_id_tt_edit_icon);
                bundle.putInt("form_id_tt_upload_icon", form_id_tt_upload_icon);
                bundle.putInt("form_id_tt_download_icon", form_id_tt_download_icon);
                HomeFMActivity homeFMActivity = new HomeFMActivity();
                homeFMActivity.displayFragment(8, bundle);
            }
        });

        return view;
    }

    /**
     * The host activity must be a HomeFMActivity, or the cast throws ClassCastException.
     */
    private void setActionBar() {
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.selectTraining);
        actionBar.setSubtitle(R.string.traineesUser);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * If the table is empty, the list stays empty and the spinner has nothing to select, so the
     * session ids are left as they were.
     */
    private void getTrainingFromLocalDB() {
        MySqliteDatabase sqliteDatabase = new MySqliteDatabase(getActivity());
        SQLiteDatabase db = sqliteDatabase.getWritableDatabase();

        Cursor cursor = db.rawQuery("Select * From tbl_tp_user_info", null);
        if (cursor.moveToFirst()) {
            do {
                UserInfo userInfo = new UserInfo();
                // ttui_id is stored as the user id, and this value is later written to the session
                // by the selection listener.
                userInfo.setUserId(cursor.getString(cursor.getColumnIndex("ttui_id")));
                userInfo.setStartDate(cursor.getString(cursor.getColumnIndex("ttui_start_date")));
                userInfo.setEndDate(cursor.getString(cursor.getColumnIndex("ttui_end_date")));
                userInfo.setTrainingId(cursor.getString(cursor.getColumnIndex("ttui_training_id")));
                userInfo.setUserType(cursor.getString(cursor.getColumnIndex("ttui_type")));
                userInfo.setTrainingCode(cursor.getString(cursor.getColumnIndex("ttui_training_code")));

                userInfoList.add(userInfo);
            } while (cursor.moveToNext());
        }
        // All values have already been copied into UserInfo objects, so the cursor and database
        // can be closed before the adapter is built.
        cursor.close();
        db.close();
        sqliteDatabase.close();
        showDataOnSpinner(userInfoList);
    }

    private void showDataOnSpinner(List<UserInfo> userInfoList) {
        SpinnerUserInfoAdapter userInfoAdapter = new SpinnerUserInfoAdapter(getActivity(), userInfoList);
        spinner_training.setAdapter(userInfoAdapter);
    }
}
