/*
 * Shows one row per hall with a serial number, name, occupancy text and chair capacity. Tapping a
 * row opens HallDescriptonActivity for that hall. The from and to dates, set in the constructor or
 * later through getFromToDate, go into the Intent along with the hall's room type id.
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
import com.syvitix.mpacademy.activity.HallDescriptonActivity;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.HallStatus;

import java.util.List;

public class HallStatusAdapter extends RecyclerView.Adapter<HallStatusAdapter.MyViewHolder> {

    Context context;
    List<HallStatus> hallStatusList;
    /**
     * Never shown in rows; only the click handler reads them.
     */
    String fromDate, toDate;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSrNoAHS, tvHallNameAHS, tvHallStatusAHS, tvChairCapacity;

        public MyViewHolder(View view) {
            super(view);

            tvSrNoAHS = (TextView) view.findViewById(R.id.tvSrNoAHS);
            tvHallNameAHS = (TextView) view.findViewById(R.id.tvHallNameAHS);
            tvHallStatusAHS = (TextView) view.findViewById(R.id.tvHallStatusAHS);
            tvChairCapacity = (TextView) view.findViewById(R.id.tvChairCapacity);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while a data change has not been laid out yet, and such clicks
            // are ignored.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                Intent intentHallDescriptonActivity = new Intent(context, HallDescriptonActivity.class);
                intentHallDescriptonActivity.putExtra("fromDate", fromDate);
                intentHallDescriptonActivity.putExtra("toDate", toDate);
                intentHallDescriptonActivity.putExtra("roomTypeId", hallStatusList.get(position).getRoomTypeId());
                context.startActivity(intentHallDescriptonActivity);
            }
        }
    }

    public HallStatusAdapter(Context context, List<HallStatus> hallStatusList, String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.context = context;
        this.hallStatusList = hallStatusList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.adapter_hall_status, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Serial numbers are 1-based, so position 0 shows 1. Adding an empty string turns the int
        // into text, so setText does not read it as a string resource id.
        holder.tvSrNoAHS.setText(position + 1 + "");

        // A value of 2 shows geteRoomTypeName, and any other value shows gethRoomTypeName.
        if (HomeFragment.currentLanguageSelect == 2) {
            holder.tvHallNameAHS.setText(hallStatusList.get(position).geteRoomTypeName());
        } else {
            holder.tvHallNameAHS.setText(hallStatusList.get(position).gethRoomTypeName());
        }

        holder.tvHallStatusAHS.setText(hallStatusList.get(position).getOccupancy());
        holder.tvChairCapacity.setText(context.getResources().getString(R.string.chairCapacity) + " " + hallStatusList.get(position).getChairCapacity());
    }

    @Override
    public int getItemCount() {
        return hallStatusList.size();
    }

    /**
     * Changes only the dates used by later clicks. No rebind is needed, since rows do not display
     * them.
     */
    public void getFromToDate(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
