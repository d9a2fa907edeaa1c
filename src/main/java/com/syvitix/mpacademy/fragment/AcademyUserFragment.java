/*
 * Shows a grid of nine academy functions and sends a tap to the matching screen. The tapped
 * position indexes formId, and UserRights checks that value against the session user type; a
 * denied tap only shows a toast. An allowed tap either asks HomeFMActivity.displayFragment for a
 * numbered fragment with a bundle or starts an activity with extras, and five of the nine first
 * need a network connection. The options menu offers a single home item.
 */
package com.syvitix.mpacademy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.activity.AttendanceActivity;
import com.syvitix.mpacademy.activity.HallStatusActivity;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.HostelStatusActivity;
import com.syvitix.mpacademy.activity.MessTabActivity;
import com.syvitix.mpacademy.activity.SearchAccordingSubjectActivity;
import com.syvitix.mpacademy.activity.WeeklyStatusReport;
import com.syvitix.mpacademy.adapter.AcademyUserAdapter;
import com.syvitix.mpacademy.session_manager.SessionManager;

/**
 * The host must be a HomeFMActivity, since onCreateView casts the activity to reach its action
 * bar.
 */
public class AcademyUserFragment extends Fragment {

    /**
     * These statics are overwritten by each getInstance call and are shared by all instances.
     */
    static Fragment fragment;
    static FragmentManager fragmentManager;

    GridView gridView;
    SessionManager sessionManager;

    public static Fragment getInstance(FragmentManager fragmentManager){

        AcademyUserFragment.fragmentManager = fragmentManager;
        fragment = new AcademyUserFragment();
        return fragment;
    }

    /**
     * Labels handed to the grid adapter. The click handler treats position i as formId[i], so this
     * array and formId must keep the same order and length, nine each.
     */
    int[] academyUserList = new int[]{R.string.timeTable, R.string.hallStatus,R.string.hostelStatus
            ,R.string.leaveApproval, R.string.houseKeeping, R.string.mess,R.string.attendance
    ,R.string.weeklyStatusReport, R.string.searchAccordingSubject};
    int[] academyUserId = new int[]{100,101,102,103,104,105,106,107,108,119,110};
    /**
     * One form id per grid position. An index past its end would throw
     * ArrayIndexOutOfBoundsException in onItemClick, so it must be at least as long as the label
     * list.
     */
    static final int[] formId = {9508, 9509, 9510, 9511, 9512, 9513, 9514, 9515, 9525};
   // 9511 for leave Request

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for this fragment's menu callbacks to run.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_academy_user, container, false);

        gridView = (GridView) fragView.findViewById(R.id.gridView);

        sessionManager = new SessionManager(getActivity());

        // Sets up the host's action bar: the title, an empty subtitle in place of any earlier one,
        // and an up arrow.
        HomeFMActivity basePage = ((HomeFMActivity) getActivity());
        ActionBar actionBar = basePage.getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.academyUser));
        actionBar.setSubtitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        final AcademyUserAdapter academyUserAdapter = new AcademyUserAdapter(getActivity(), academyUserList);
        gridView.setAdapter(academyUserAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("view id " + view.getId());
                // Example: tapping position 4 checks rights for 9512, and if allowed and online
                // passes 9512 in the bundle to fragment 10.
                if (UserRights.checkViewRights(getActivity(), formId[i], sessionManager.getUserType())) {
                    switch (i) {
                        case 0: {
                            // Passes this screen's form id plus the form ids 9528 to 9530, stored
                            // under the edit, upload and download icon keys, to fragment 8.
                            Bundle bundle = new Bundle();
                            bundle.putInt("formId",formId[i]);
                            bundle.putInt("form_id_tt_edit_icon",9528);
                            bundle.putInt("form_id_tt_upload_icon",9529);
                            bundle.putInt("form_id_tt_download_icon",9530);
                            HomeFMActivity homeAcityObj = new HomeFMActivity();
                            homeAcityObj.displayFragment(8, bundle);
                            break;
                        }
                        case 1:
                            // Opens without a connection check.
                            Intent hallIntent = new Intent(getActivity(),HallStatusActivity.class);
                            getActivity().startActivity(hallIntent);
                            break;
                        case 2:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Intent hostelIntent = new Intent(getActivity(), HostelStatusActivity.class);
                                getActivity().startActivity(hostelIntent);
                                break;
                            }
                            // Offline, only this toast is shown; case 3 is not reached.
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError),
                                    Toast.LENGTH_SHORT).show();
                            // without a connection the hostel status screen is not opened
                            break;
                        case 3:
                            if(InternetConnection.tpIsInternetOn(getActivity())) {
                                // Unlike the other fragment cases, this passes an empty bundle, so
                                // fragment 15 receives no form id.
                                Bundle bundle = new Bundle();
                                HomeFMActivity homeAcityObj = new HomeFMActivity();
                                homeAcityObj.displayFragment(15, bundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                            break;
                        case 4:
                            if(InternetConnection.tpIsInternetOn(getActivity())) {
                                Bundle bundle=new Bundle();
                                bundle.putInt("formId",formId[i]);
                                HomeFMActivity homeAcityObj = new HomeFMActivity();
                                homeAcityObj.displayFragment(10,bundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                            break;

                        case 5:
                            if(InternetConnection.tpIsInternetOn(getActivity())) {
                                Intent intent=new Intent(getActivity(),MessTabActivity.class);
                                // The form id 9513 goes to the activity as an intent extra rather
                                // than in a bundle.
                                intent.putExtra("formId",formId[i]);
                                startActivity(intent);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                            break;
                        case 6:
                            // Starts without a connection check and passes openFrom with the value
                            // 1.
                            Intent intent=new Intent(getActivity(),AttendanceActivity.class);
                            intent.putExtra("openFrom",1);
                            startActivity(intent);
                            break;
                        case 7:
                            // Starts without a connection check or any extras.
                            Intent reportIntent=new Intent(getActivity(),WeeklyStatusReport.class);
                            startActivity(reportIntent);
                            break;
                        case 8:
                            // Passes form id 9525 and the icon ids 9542 to 9544. When offline this
                            // case shows a toast, where cases 3 to 5 show a snackbar.
                            if(InternetConnection.tpIsInternetOn(getActivity())) {
                                Intent searchIntent=new Intent(getActivity(),SearchAccordingSubjectActivity.class);
                                searchIntent.putExtra("formId",formId[i]);
                                searchIntent.putExtra("form_id_tt_edit_icon",9542);
                                searchIntent.putExtra("form_id_tt_upload_icon",9543);
                                searchIntent.putExtra("form_id_tt_download_icon",9544);
                                startActivity(searchIntent);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError),
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } else {
                    // Shown for any position whose form id fails the rights check, before any
                    // connection check runs.
                    Toast.makeText(getActivity(), R.string.userRightsMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return fragView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu!= null)
            menu.clear();
        // Clearing first makes academy_user_menu replace the host's items.
        inflater.inflate(R.menu.academy_user_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No CLEAR_TOP flag is set here, unlike the leave approval screen: a new HomeFMActivity is
        // started and this one is finished. The base result is returned either way.
        if(item.getItemId() == R.id.homeAUM){
            Intent intent = new Intent(getActivity(),HomeFMActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
