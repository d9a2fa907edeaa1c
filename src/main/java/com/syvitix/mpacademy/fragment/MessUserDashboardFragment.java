/*
 * Inflates the mess staff's button layout into the Home frame and wires two buttons to start
 * activities from the hosting activity. The complaints button also passes a subtitle and a
 * procedureFor value of 2 as extras. The fragment keeps no state of its own, so a recreated
 * instance behaves the same.
 */
package com.syvitix.mpacademy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HCComplaintsDashboard;
import com.syvitix.mpacademy.activity.MessOrdersDashboard;

/**
 * The mess staff's dashboard as a Home screen: Orders opens the KOT orders, Complaints the mess
 * complaints, as MessUserActivity does.
 */
public class MessUserDashboardFragment extends Fragment {

    public static Fragment getInstance(FragmentManager fragmentManager) {
        return new MessUserDashboardFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_mess_user, container, false);
        view.findViewById(R.id.btn_orders_amu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessOrdersDashboard.class));
            }
        });
        view.findViewById(R.id.btn_cd_amu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HCComplaintsDashboard.class);
                // The subtitle comes from the mess string resource, so it follows the current
                // locale.
                intent.putExtra("subTitle", getResources().getString(R.string.mess));
                intent.putExtra("procedureFor", 2);
                startActivity(intent);
            }
        });
        return view;
    }
}
