/*
 * Lists per-date hall availability rows and filters them by room type name. The displayed list is
 * the caller's own list. Both filter methods clear it and refill it from tempHallStatusList, a
 * backup the caller fills through copyListToTempList before filtering.
 * HomeFragment.currentLanguageSelect picks which name getter is shown, and the caller chooses the
 * matching filter method.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.HallStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HallDescriptionAdapter extends RecyclerView.Adapter<HallDescriptionAdapter.MyViewHolder> {

    Context context;
    List<HallStatus> hallStatusList;
    /**
     * Backup of the unfiltered rows. The filters read from it and never change it.
     */
    ArrayList<HallStatus> tempHallStatusList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateAHD, tvHallStatusAHD, tvHallNameAHD, tvChairCapacityAHD, tvLblBookedForAHD, tvValueBookedForAHD;
        LinearLayout llBookedForAHD;

        public MyViewHolder(View view) {
            super(view);
            tvDateAHD = (TextView) view.findViewById(R.id.tvDateAHD);
            tvHallStatusAHD = (TextView) view.findViewById(R.id.tvHallStatusAHD);
            tvHallNameAHD = (TextView) view.findViewById(R.id.tvHallNameAHD);
            tvChairCapacityAHD = (TextView) view.findViewById(R.id.tvChairCapacityAHD);
            tvLblBookedForAHD = (TextView) view.findViewById(R.id.tvLblBookedForAHD);
            tvValueBookedForAHD = (TextView) view.findViewById(R.id.tvValueBookedForAHD);

            llBookedForAHD = (LinearLayout) view.findViewById(R.id.llBookedForAHD);
        }
    }

    public HallDescriptionAdapter(Context context, List<HallStatus> hallStatusList) {
        this.context = context;
        this.hallStatusList = hallStatusList;

        // Starts empty. Until copyListToTempList runs, any filter call, even with empty text,
        // leaves the displayed list empty.
        tempHallStatusList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.adapter_hall_description, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvDateAHD.setText(hallStatusList.get(position).getRoomDate());

        // An occupied value of 0 shows available and hides the booked-for row. Any other value
        // shows reserved with getBookedFor. Both branches set visibility because holders are
        // recycled.
        if (hallStatusList.get(position).getOccupied() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvHallStatusAHD.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
            } else {
                holder.tvHallStatusAHD.setTextColor(context.getResources().getColor(R.color.colorApproved));
            }
            holder.tvHallStatusAHD.setText(context.getResources().getString(R.string.available));
            holder.llBookedForAHD.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvHallStatusAHD.setTextColor(context.getResources().getColor(R.color.colorUnApproved, null));
            } else {
                holder.tvHallStatusAHD.setTextColor(context.getResources().getColor(R.color.colorUnApproved));
            }
            holder.tvHallStatusAHD.setText(context.getResources().getString(R.string.reserved));
            holder.llBookedForAHD.setVisibility(View.VISIBLE);
            holder.tvValueBookedForAHD.setText(hallStatusList.get(position).getBookedFor());
        }

        // A value of 2 selects geteRoomTypeName, and any other value selects gethRoomTypeName.
        if (HomeFragment.currentLanguageSelect == 2) {
            holder.tvHallNameAHD.setText(hallStatusList.get(position).geteRoomTypeName());
        } else {
            holder.tvHallNameAHD.setText(hallStatusList.get(position).gethRoomTypeName());
        }

        holder.tvChairCapacityAHD.setText(context.getString(R.string.chairCapacity) + " " + hallStatusList.get(position).getChairCapacity());
    }

    @Override
    public int getItemCount() {
        return hallStatusList.size();
    }

    /**
     * Appends rather than replaces, so calling it twice duplicates every row in later filter
     * results.
     */
    public void copyListToTempList(List<HallStatus> aModalList) {
        tempHallStatusList.addAll(aModalList);
    }

    /**
     * Does a case-insensitive substring match on geteRoomTypeName in the default locale: "HALL"
     * becomes "hall" and matches "Main Hall". Empty text restores the full backup.
     * notifyDataSetChanged redraws everything because rows can drop out anywhere.
     */
    public void academyFilterEnglish(String chrTxt_) {
        System.out.println("chrTxt " + chrTxt_);
        String charTxt = chrTxt_.toLowerCase(Locale.getDefault());
        hallStatusList.clear();
        if (charTxt.length() == 0) {
            hallStatusList.addAll(tempHallStatusList);
        } else {
            for (HallStatus wp : tempHallStatusList) {
                if (wp.geteRoomTypeName().toLowerCase(Locale.getDefault()).contains(charTxt)) {
                    System.out.println("wp--> " + wp);
                    hallStatusList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Works like the English filter but matches gethRoomTypeName without lowercasing, so the match
     * is case-sensitive. Empty text still restores every backed-up row.
     */
    public void academyFilterHindi(String charTxt) {
        hallStatusList.clear();
        if (charTxt.length() == 0) {
            hallStatusList.addAll(tempHallStatusList);
        } else {
            for (HallStatus wp : tempHallStatusList) {
                if (wp.gethRoomTypeName().contains(charTxt)) {
                    System.out.println("wp--> " + wp);
                    hallStatusList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
