/*
 * Shows a grid of four faculty tiles whose labels and form ids sit in two parallel arrays, so a
 * tile's position indexes both. A tap first asks UserRights whether the session's user type may
 * view that form id. If it may, the tap opens another screen through
 * HomeFMActivity.displayFragment with a bundle carrying the id; otherwise it shows a toast. The
 * fragment also installs its own options menu with a home action.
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
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.FacultyUserAdapter;
import com.syvitix.mpacademy.session_manager.SessionManager;

public class FacultyFragment extends Fragment {
    static Fragment fragment;
    static FragmentManager fragmentManager;
    /**
     * Tile labels, in the order the grid shows them; each entry must line up with formId at the
     * same index.
     */
    int[] facutlyItem = {R.string.timeTable, R.string.honorariumStatus, R.string.houseKeeping, R.string.mess};
    /**
     * Form ids checked for view rights and passed on to the opened screen, in the same order as
     * facutlyItem.
     */
    final static int[] formId = {9535, 9520, 9545, 9546};
    GridView gridView;
    SessionManager sessionManager;

    /**
     * Each call makes a new fragment and overwrites the shared static manager and fragment fields.
     */
    public static Fragment getInstance(FragmentManager fragmentManager2) {
        fragmentManager = fragmentManager2;
        fragment = new FacultyFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_faculty, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        setActionBarTitle();
        // Created before any tap can occur, because the click handler reads the user type from it.
        sessionManager = new SessionManager(getActivity());
        FacultyUserAdapter facultyUserAdapter = new FacultyUserAdapter(getActivity(), facutlyItem);
        gridView.setAdapter(facultyUserAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rights are checked before the position is examined, so a denied user gets the
                // toast for every tile, including the one that does nothing.
                if (UserRights.checkViewRights(getActivity(), formId[position], sessionManager.getUserType())) {
                    switch (position) {
                        case 0:
                            Bundle timeTableBundle = new Bundle();
                            timeTableBundle.putInt("formId", formId[position]);
                            // Besides its own form id, the first tile passes three more ids under
                            // the edit, upload and download icon keys for the screen it opens.
                            timeTableBundle.putInt("form_id_tt_edit_icon", 9536);
                            timeTableBundle.putInt("form_id_tt_upload_icon", 9537);
                            timeTableBundle.putInt("form_id_tt_download_icon", 9538);
                            // Screen index 8 opens without a connectivity check, unlike tiles 2
                            // and 3.
                            new HomeFMActivity().displayFragment(8, timeTableBundle);
                            break;
                        // Position 1 is allowed through the rights check but has no action.
                        case 1:
                            break;
                        case 2:
                            // Tiles 2 and 3 open their screens only when a connection is reported;
                            // otherwise they show a snackbar.
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Bundle dutyRosterBundle = new Bundle();
                                dutyRosterBundle.putInt("formId", formId[position]);
                                new HomeFMActivity().displayFragment(10, dutyRosterBundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                            }
                            break;
                        case 3:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("formId", formId[position]);
                                new HomeFMActivity().displayFragment(17, bundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                            }
                            break;

                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items from the activity or earlier fragments before this fragment's menu is
        // inflated.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.faculty_user_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setActionBarTitle() {
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        // Uses the logo in the action bar and enables the up arrow alongside the faculty title.
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.facultyUser));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item starts a new HomeFMActivity without clear-top flags and finishes the
        // current activity; the super result is still returned.
        if (item.getItemId() == R.id.homeFUM) {
            Intent intent = new Intent(getActivity(), HomeFMActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
