/*
 * Lists hostel rooms with their availability date and status, and filters them by room name. It
 * shows the caller's own list and rebuilds it from tempHostelStatusList on each search.
 * copyListToTempList must fill that backup before any search.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.HostelStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HostelDescriptionAdapter extends RecyclerView.Adapter<HostelDescriptionAdapter.MyVieHolder> {

    Context context;
    List<HostelStatus> hostelStatusList;
    /**
     * Unfiltered backup; the searches read it and never modify it.
     */
    ArrayList<HostelStatus> tempHostelStatusList;

    public class MyVieHolder extends RecyclerView.ViewHolder {
        TextView tvRoomNameHD, tvDateHD, tvStatusHD;

        public MyVieHolder(View view) {
            super(view);
            tvRoomNameHD = (TextView) view.findViewById(R.id.tvRoomNameHD);
            tvDateHD = (TextView) view.findViewById(R.id.tvDateHD);
            tvStatusHD = (TextView) view.findViewById(R.id.tvStatusHD);
        }
    }

    public HostelDescriptionAdapter(Context context, List<HostelStatus> hostelStatusList) {
        this.context = context;
        this.hostelStatusList = hostelStatusList;

        tempHostelStatusList = new ArrayList<>();
    }

    @Override
    public MyVieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hostel_description, parent, false);
        return new MyVieHolder(view);
    }

    @Override
    public void onBindViewHolder(MyVieHolder holder, final int position) {
        // A value of 2 selects geteRoomName, and any other value selects gethRoomName.
        if (HomeFragment.currentLanguageSelect == 2) {
            holder.tvRoomNameHD.setText(hostelStatusList.get(position).geteRoomName());
        } else {
            holder.tvRoomNameHD.setText(hostelStatusList.get(position).gethRoomName());
        }

        holder.tvDateHD.setText(hostelStatusList.get(position).getAvailableDate());
        holder.tvStatusHD.setText(hostelStatusList.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return hostelStatusList.size();
    }

    /**
     * Appends, so a second call doubles every row returned by later searches.
     */
    public void copyListToTempList(List<HostelStatus> aModalList) {
        tempHostelStatusList.addAll(aModalList);
    }

    /**
     * Lowercases both the query and each name in the default locale, so "ROOM" matches "Room 12".
     * Empty text restores all backed-up rows. The displayed list is cleared first, so an empty
     * backup leaves nothing shown.
     */
    public void roomNameSerchEnglish(String chrTxt_) {
        System.out.println("chrTxt " + chrTxt_);
        String charTxt = chrTxt_.toLowerCase(Locale.getDefault());
        hostelStatusList.clear();
        if (charTxt.length() == 0) {
            hostelStatusList.addAll(tempHostelStatusList);
        } else {
            for (HostelStatus wp : tempHostelStatusList) {
                if (wp.geteRoomName().toLowerCase(Locale.getDefault()).contains(charTxt)) {
                    System.out.println("wp--> " + wp);
                    hostelStatusList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches gethRoomName as given, case-sensitive and without lowercasing. Otherwise it does the
     * same clear-and-refill as the English search.
     */
    public void roomNameSearchHindi(String charTxt) {
        hostelStatusList.clear();
        if (charTxt.length() == 0) {
            hostelStatusList.addAll(tempHostelStatusList);
        } else {
            for (HostelStatus wp : tempHostelStatusList) {
                if (wp.gethRoomName().contains(charTxt)) {
                    System.out.println("wp--> " + wp);
                    hostelStatusList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
