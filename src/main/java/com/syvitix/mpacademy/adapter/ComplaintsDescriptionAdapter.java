/*
 * RecyclerView adapter that creates one row per ComplaintModal entry from the
 * adapter_complaints_description layout. Binding changes nothing, so every row shows only the
 * layout's own static content.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.ComplaintModal;

import java.util.List;

public class ComplaintsDescriptionAdapter extends RecyclerView.Adapter<ComplaintsDescriptionAdapter.MyViewHolder> {

    Context context;

    private List<ComplaintModal> complaintModalList;

    public ComplaintsDescriptionAdapter(Context context, List<ComplaintModal> complaintModalList) {
        this.context = context;
        this.complaintModalList = complaintModalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.adapter_complaints_description, parent, false);
        return new MyViewHolder(view);

    }

    /**
     * No fields of the entry are copied into the row, so every position looks the same. A recycled
     * row keeps whatever the layout holds.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed in, and a null list throws here.
        return complaintModalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
