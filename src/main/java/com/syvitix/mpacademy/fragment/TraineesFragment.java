/*
 * Shows a grid of eight trainee entries. A tap first checks view rights through UserRights, using
 * the form id at the same position and the session's user type. If the check passes, the entry's
 * screen opens; otherwise a rights toast appears. Positions 0 to 3 go through
 * HomeFMActivity.displayFragment with fixed indices, position 4 opens TraineeProfileUpdate, and
 * positions 5 to 7 open SLPItemsDemandActivity with title and form-id extras. Only positions 0 to
 * 4 require a network connection.
 */
package com.syvitix.mpacademy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.syvitix.mpacademy.activity.SLPItemsDemandActivity;
import com.syvitix.mpacademy.activity.TraineeProfileUpdate;
import com.syvitix.mpacademy.adapter.TraineesUserAdapter;
import com.syvitix.mpacademy.session_manager.SessionManager;

public class TraineesFragment extends Fragment {

    GridView gridView;
    static Fragment fragment;
    static FragmentTransaction fragmentTransaction;
    static FragmentManager fragmentManager;
    /**
     * Parallel to formId: index i in both arrays refers to the same grid entry, and both have
     * eight entries. Adding an entry means extending both arrays and adding a matching switch
     * case.
     */
    int[] traineesItems = new int[]{R.string.leaveRequest, R.string.feedBack, R.string.houseKeeping, R.string.mess, R.string.eUpdateProfile,
            R.string.sports_item_demand, R.string.laptop_demand, R.string.book_demand};
    /**
     * These ids are passed to the rights check and, for some entries, forwarded to the opened
     * screen.
     */
    static final int[] formId = new int[]{9516, 9517, 9539, 9540, 9526, 9547, 9548, 9549};
    SessionManager sessionManager;

    /**
     * Overwrites the static fields on each call, so they always refer to the latest instance.
     */
    public static Fragment getInstance(FragmentManager fragmentmanager) {
        fragmentManager = fragmentmanager;
        fragment = new TraineesFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trainees, container, false);
        gridView = view.findViewById(R.id.gridView);
        sessionManager = new SessionManager(getActivity());

        setActionBarTitle();
        TraineesUserAdapter traineesUserAdapter = new TraineesUserAdapter(getActivity(), traineesItems);
        gridView.setAdapter(traineesUserAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is the grid position, which is also the index into traineesItems, so formId[i]
                // stays in range while both arrays have the same length.
                if (UserRights.checkViewRights(getActivity(), formId[i], sessionManager.getUserType())) {

                    switch (i) {
                        // Cases 0 and 1 pass an empty bundle, so the opened screen receives no
                        // form id.
                        case 0:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Bundle bundle = new Bundle();
                                HomeFMActivity homeFMActivity = new HomeFMActivity();
                                homeFMActivity.displayFragment(13, bundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                            }
                            break;

                        case 1:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Bundle bundle = new Bundle();
                                HomeFMActivity homeFMActivity = new HomeFMActivity();
                                homeFMActivity.displayFragment(16, bundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                            }
                            break;

                        // Cases 2 and 3 pass their form id under "formId", the same key the other
                        // fragments read.
                        case 2:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("formId", formId[i]);
                                HomeFMActivity homeFMActivity = new HomeFMActivity();
                                homeFMActivity.displayFragment(10, bundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                            }
                            break;

                        case 3:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("formId", formId[i]);
                                HomeFMActivity homeFMActivity = new HomeFMActivity();
                                homeFMActivity.displayFragment(17, bundle);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                            }
                            break;

                        // The profile screen is opened after the rights check and the connection
                        // check, with no extras.
                        case 4:
                            if (InternetConnection.tpIsInternetOn(getActivity())) {
                                Intent intent = new Intent(getActivity(), TraineeProfileUpdate.class);
                                startActivity(intent);
                            } else {
                                Snackbar.make(gridView, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                            }
                            break;

                        // Cases 5 to 7 skip the connection check. Each sends the same string
                        // resource the grid shows as its title, its own form id and an empty
                        // subtitle.
                        case 5:
                            Intent intent1 = new Intent(getActivity(), SLPItemsDemandActivity.class);
                            intent1.putExtra("title", getResources().getString(R.string.sports_item_demand));
                            intent1.putExtra("formId", formId[i]);
                            intent1.putExtra("subTitle", "");
                            startActivity(intent1);
                            break;

                        case 6:
                            Intent intent2 = new Intent(getActivity(), SLPItemsDemandActivity.class);
                            intent2.putExtra("title", getResources().getString(R.string.laptop_demand));
                            intent2.putExtra("formId", formId[i]);
                            intent2.putExtra("subTitle", "");
                            startActivity(intent2);
                            break;

                        case 7:
                            Intent intent3 = new Intent(getActivity(), SLPItemsDemandActivity.class);
                            intent3.putExtra("title", getResources().getString(R.string.book_demand));
                            intent3.putExtra("formId", formId[i]);
                            intent3.putExtra("subTitle", "");
                            startActivity(intent3);
                            break;

                        // Positions beyond the eight listed entries do nothing.
                        default:
                            break;
                    }
                } else {
                    // The rights check failed, so nothing is opened, not even the connection-free
                    // entries.
                    Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * The host must be a HomeFMActivity, or the cast throws ClassCastException.
     */
    private void setActionBarTitle() {
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(R.string.traineesUser);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing entries first, so only trainee_user_menu's items appear while this
        // fragment is shown.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.trainee_user_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts HomeFMActivity without intent flags and then finishes the current activity.
        if (item.getItemId() == R.id.homeTUM) {
            Intent intent = new Intent(getActivity(), HomeFMActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
