/*
 * Shows the sponsor user's screen: a three-tile grid for due fees, profile update and the
 * participant list. Each click first checks the tile's form id with UserRights for the session
 * user type, then requires a connection before starting the matching activity. The options menu
 * offers a home item that restarts HomeFMActivity.
 */
package com.syvitix.mpacademy.fragment;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.activity.AttendanceActivity;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.SponsorDueFees;
import com.syvitix.mpacademy.activity.SponsorProfileUpdateActivity;
import com.syvitix.mpacademy.adapter.SponsorUserAdapter;
import com.syvitix.mpacademy.session_manager.SessionManager;

public class SponsorFragment extends Fragment {

    GridView gridView;
    SessionManager sessionManager;
    /**
     * Both static fields are set by getInstance, so the most recent call replaces them for every
     * instance.
     */
    static Fragment fragment;
    static FragmentManager fragmentManager;


    public SponsorFragment() {
        // Required empty public constructor
    }

    /**
     * These two arrays are parallel by grid position 0 to 2: the form id checked for rights, and
     * the label resource shown by the adapter.
     */
    static final int formId[] = {9519,9527,9541};
    int sponserItems[] = {R.string.eDueFees,R.string.eUpdateProfile, R.string.participantList};

    /**
     * Stores the manager statically, then creates, stores and returns a new instance.
     */
    public static Fragment getInstance(FragmentManager fragmentMgr) {
        fragmentManager = fragmentMgr;
        fragment = new SponsorFragment();
        return fragment;
    }//getInstance

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sponsor, container, false);
        gridView = view.findViewById(R.id.gridView);
        setActionBarTitle();
        SponsorUserAdapter sponsorUserAdapter = new SponsorUserAdapter(getActivity(), sponserItems);
        gridView.setAdapter(sponsorUserAdapter);
        // The session is created before any click can arrive, because the listener reads the user
        // type from it.
        sessionManager = new SessionManager(getActivity());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rights are checked before connectivity, so a user without rights sees the rights
                // message even when offline.
                if(UserRights.checkViewRights(getActivity(),formId[position],sessionManager.getUserType() ) ) {
                    switch (position) {

                        case 0:
                            // Each tile needs a connection; offline, a toast is shown and no
                            // activity starts.
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Intent intent = new Intent(getActivity(), SponsorDueFees.class);
                                startActivity(intent);
                            } else
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Intent profileIntent = new Intent(getActivity(), SponsorProfileUpdateActivity.class);
                                startActivity(profileIntent);
                            } else
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                            break;


                        case 2:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Intent profileIntent = new Intent(getActivity(), AttendanceActivity.class);
                                // openFrom 2 tells AttendanceActivity it was opened from this
                                // screen.
                                profileIntent.putExtra("openFrom", 2);
                                startActivity(profileIntent);
                            } else
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();

                            break;
                    }
                }
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
            }
        });


        return view;
    }//onCreateView

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears earlier items so that only the sponsor menu appears.
        if (menu != null)
            menu.clear();
        inflater.inflate(R.menu.sponsor_user_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }//onCreateOptionsMenu

    private void setActionBarTitle() {
        // The cast assumes the host is HomeFMActivity. Unlike the home screen, this screen shows
        // the up arrow.
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.sponsorUser));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item starts HomeFMActivity again and finishes the current activity, so this
        // screen is not left behind it.
        if (item.getItemId() == R.id.homeSUM) {
            Intent intent = new Intent(getActivity(), HomeFMActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
