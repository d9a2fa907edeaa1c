/*
 * Feeds a RecyclerView with one row per HostelStatusNew entry, each row showing that entry's dates
 * and total numbers in two text views. The list is held by reference, so the row count follows its
 * size at each call. The from and to dates are stored at construction and can be replaced later
 * through getFromToDate.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.HostelStatusNew;

import java.util.List;

public class HostelStatusAdapterNew extends RecyclerView.Adapter<HostelStatusAdapterNew.MyViewHolder> {

    Context context;
    List<HostelStatusNew> hostelStatusNewList;
    String fromDate, toDate;

    public HostelStatusAdapterNew(Context context, List<HostelStatusNew> hostelStatusNewList, String fromDate, String toDate) {

        this.context = context;
        this.hostelStatusNewList = hostelStatusNewList;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public HostelStatusAdapterNew.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the layout's own size parameters apply.
        View view = inflater.inflate(R.layout.adapter_hostel_status_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HostelStatusAdapterNew.MyViewHolder holder, int position) {

        // The position indexes straight into the list, so it must stay below getItemCount.
        holder.tvDateAHSN.setText(hostelStatusNewList.get(position).getDates());
        holder.tvAvailabilityAHSN.setText(hostelStatusNewList.get(position).getTotalNos());
    }

    @Override
    public int getItemCount() {
        return hostelStatusNewList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tvDateAHSN, tvAvailabilityAHSN;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvDateAHSN = (TextView) itemView.findViewById(R.id.tvDateAHSN);
            tvAvailabilityAHSN = (TextView) itemView.findViewById(R.id.tvAvailabilityAHSN);
        }
    }

    /**
     * Replaces both stored dates together; it does not rebind rows or notify the RecyclerView.
     */
    public void getFromToDate(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }


}
