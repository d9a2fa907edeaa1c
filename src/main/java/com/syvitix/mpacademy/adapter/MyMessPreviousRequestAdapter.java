/*
 * Binds complaint records to RecyclerView rows, copying the date, status, complaint type and
 * description into four text views exactly as stored. Unlike the HC adapter it does not map status
 * codes to labels, choose a language or attach click actions.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.ComplaintModal;

import java.util.List;

public class MyMessPreviousRequestAdapter extends RecyclerView.Adapter<MyMessPreviousRequestAdapter.MyViewHolder> {

    Context context;
    private List<ComplaintModal> complaintModalList;

    public MyMessPreviousRequestAdapter(Context context, List<ComplaintModal> complaintModalList) {
        this.context = context;
        this.complaintModalList = complaintModalList;
    }

    @Override
    public MyMessPreviousRequestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = inflater.inflate(R.layout.adapter_my_mess_complaint, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyMessPreviousRequestAdapter.MyViewHolder holder, int position) {

        holder.tv_date_ammc.setText(complaintModalList.get(position).getComplaintDate());
        // The raw status string is shown unchanged, so a code such as "1" appears as the digit
        // itself.
        holder.tv_status_ammc.setText(complaintModalList.get(position).getStatus());
        holder.tv_complaint_type_ammc.setText(complaintModalList.get(position).getComplaintType());
        holder.tv_description_ammc.setText(complaintModalList.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        // The count follows the list held by reference, so rows added to it appear once the
        // adapter is notified.
        return complaintModalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date_ammc, tv_status_ammc, tv_complaint_type_ammc, tv_description_ammc;

        /**
         * Looks up the four views once per holder so each bind avoids repeated findViewById calls.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            tv_date_ammc = (TextView) itemView.findViewById(R.id.tv_date_ammc);
            tv_status_ammc = (TextView) itemView.findViewById(R.id.tv_status_ammc);
            tv_complaint_type_ammc = (TextView) itemView.findViewById(R.id.tv_complaint_type_ammc);
            tv_description_ammc = (TextView) itemView.findViewById(R.id.tv_description_ammc);
        }
    }
}
