/*
 * Shows one row per hostel with a serial number, name and status text. Tapping a row opens
 * HostelDescription with the current from and to dates and the hostel id as Intent extras. The
 * dates come from the constructor and can be replaced through getFromToDate without rebinding
 * rows.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HostelDescription;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.HostelStatus;

import java.util.List;

public class HostelStatusAdapter extends RecyclerView.Adapter<HostelStatusAdapter.MyViewHolder> {

    Context context;
    List<HostelStatus> hostelStatusList;
    /**
     * Only the click handler reads these; rows never display them.
     */
    String fromDate, toDate;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSrNoHS, tvHostelNameHS, tvHostelStatusHS;

        public MyViewHolder(View view) {
            super(view);

            tvSrNoHS = (TextView) view.findViewById(R.id.tvSrNoHS);
            tvHostelNameHS = (TextView) view.findViewById(R.id.tvHostelNameHS);
            tvHostelStatusHS = (TextView) view.findViewById(R.id.tvHostelStatusHS);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive while the position is NO_POSITION, during a pending data change,
            // are ignored.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                Intent intentHostelDescription = new Intent(context, HostelDescription.class);
                intentHostelDescription.putExtra("fromDate", fromDate);
                intentHostelDescription.putExtra("toDate", toDate);
                intentHostelDescription.putExtra("hostelId", hostelStatusList.get(position).getHostelId());
                context.startActivity(intentHostelDescription);
            }
        }
    }

    public HostelStatusAdapter(Context context, List<HostelStatus> hostelStatusList, String fromDate, String toDate) {
        this.context = context;
        this.hostelStatusList = hostelStatusList;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.adapter_hostel_status, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // 1-based serial number, so position 0 shows 1. Concatenating an empty string makes it
        // text, so setText does not treat the int as a string resource id.
        holder.tvSrNoHS.setText(position + 1 + "");

        // A value of 2 shows geteHostelName, and any other value shows gethHostelName.
        if (HomeFragment.currentLanguageSelect == 2) {
            holder.tvHostelNameHS.setText(hostelStatusList.get(position).geteHostelName());
        } else {
            holder.tvHostelNameHS.setText(hostelStatusList.get(position).gethHostelName());
        }

        holder.tvHostelStatusHS.setText(hostelStatusList.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return hostelStatusList.size();
    }

    /**
     * Only updates the stored dates, which later clicks pick up.
     */
    public void getFromToDate(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
