/*
 * Shows demand requests in a RecyclerView, one row per entry with date, reference number, training
 * code, remark and a colored status label. The date goes through Common.convertYYYYtoDD before it
 * is displayed, and the rest of the text is shown as stored. onBindViewHolder picks the label text
 * and color from the string status code. Rows have no click handling.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.DemandRequest;

import java.util.List;

public class AdapterDemandRequest extends RecyclerView.Adapter<AdapterDemandRequest.MyViewHolder> {
    List<DemandRequest> demandRequestList;
    Context context;

    public AdapterDemandRequest(Context context, List<DemandRequest> demandRequestList) {
        this.context = context;
        this.demandRequestList = demandRequestList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.adapter_demand_request, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The displayed date is whatever Common.convertYYYYtoDD returns for the stored date, so
        // the input format must be one that helper accepts.
        holder.tv_demand_date_adr.setText(Common.convertYYYYtoDD(demandRequestList.get(position).getDemandDate()));
        holder.tv_reference_no_adr.setText(demandRequestList.get(position).getReferenceNo());
        holder.tv_training_code_adr.setText(demandRequestList.get(position).getTrainingCode());
        holder.tv_remark_adr.setText(demandRequestList.get(position).getRemark());

        // The status is compared as a string: "1" means proposed, "5" approved and "9" not
        // approved. equals is called on getStatus(), so a null status throws NullPointerException.
        // Any other value clears the status text.
        if (demandRequestList.get(position).getStatus().equals("1")) {
            holder.tv_status_adr.setText(context.getResources().getString(R.string.proposed));

            // Colors are read with the theme-aware getColor from API 23 (M). Earlier versions use
            // the deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorPartialApprove, null));
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorPartialApprove, null));
            } else {
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorPartialApprove));
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorPartialApprove));
            }

        } else if (demandRequestList.get(position).getStatus().equals("5")) {
            holder.tv_status_adr.setText(context.getResources().getString(R.string.approved));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
            } else {
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorApproved));
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorApproved));
            }

        } else if (demandRequestList.get(position).getStatus().equals("9")) {
            holder.tv_status_adr.setText(context.getResources().getString(R.string.unApproved));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorUnApproved, null));
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorUnApproved, null));
            } else {
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorUnApproved));
                holder.tv_status_adr.setTextColor(context.getResources().getColor(R.color.colorUnApproved));
            }

        } else {
            // The text must be cleared because holders are recycled. Without this step, a row with
            // an unrecognised status would keep the label from the row last bound to this holder.
            holder.tv_status_adr.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list the caller passed in. A null list throws here.
        return demandRequestList.size();
    }

    /**
     * The holder caches all five TextViews once, so binding does no view lookups. The generic
     * findViewById needs no casts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_training_code_adr, tv_demand_date_adr, tv_reference_no_adr, tv_remark_adr, tv_status_adr;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_training_code_adr = itemView.findViewById(R.id.tv_training_code_adr);
            tv_demand_date_adr = itemView.findViewById(R.id.tv_demand_date_adr);
            tv_reference_no_adr = itemView.findViewById(R.id.tv_reference_no_adr);
            tv_remark_adr = itemView.findViewById(R.id.tv_remark_adr);
            tv_status_adr = itemView.findViewById(R.id.tv_status_adr);
        }
    }
}
