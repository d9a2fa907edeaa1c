/*
 * Lists DueFeesModal entries in a RecyclerView, one adapter_sponsor_due_fees row per entry.
 * onCreateViewHolder inflates a row, and MyViewHolder looks up its eight TextViews once.
 * onBindViewHolder then writes the entry's description, received amount, due amount and balance
 * into the four value fields whenever a holder is bound to a position. The item count is the held
 * list's current size, so the list must be non-null.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.DueFeesModal;

import java.util.List;

public class SponsorDueFeesAdapter extends RecyclerView.Adapter<SponsorDueFeesAdapter.MyViewHolder> {
    Context context;
    List<DueFeesModal> dueFeesModalList;

    public SponsorDueFeesAdapter(Context context, List<DueFeesModal> dueFeesModalList) {
        this.context = context;
        this.dueFeesModalList = dueFeesModalList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // parameters and leaves attaching it to the RecyclerView, which does that itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sponsor_due_fees, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // All four value fields are rewritten on each bind, so a recycled holder never shows a
        // previous entry's figures.
        holder.tvValueDescription.setText(dueFeesModalList.get(position).getTrainingDes());
        holder.tvValueAmountReceive.setText(dueFeesModalList.get(position).getAmountReceive());
        holder.tvValueAmountDue.setText(dueFeesModalList.get(position).getAmountDue());
        holder.tvValueBalanceAmount.setText(dueFeesModalList.get(position).getBalanceAmount());
    }

    @Override
    public int getItemCount() {
        return dueFeesModalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLbltrainingDes, tvLblAmountReceive, tvLblAmountDue, tvLblBalanceAmount;
        /**
         * The first four fields hold label views and the last four hold the views that
         * onBindViewHolder fills.
         */
        TextView tvValueDescription, tvValueAmountReceive, tvValueAmountDue, tvValueBalanceAmount;

        /**
         * The lookups run once per created holder, not once per bind, which is why the views are
         * kept in fields.
         */
        public MyViewHolder(View view) {
            super(view);
            tvLbltrainingDes = view.findViewById(R.id.tvLbltrainingDes);
            tvLblAmountReceive = view.findViewById(R.id.tvLblAmountReceive);
            tvLblAmountDue = view.findViewById(R.id.tvLblAmountDue);
            tvLblBalanceAmount = view.findViewById(R.id.tvLblBalanceAmount);
            tvValueDescription = view.findViewById(R.id.tvValueDescription);
            tvValueAmountReceive = view.findViewById(R.id.tvValueAmountReceive);
            tvValueAmountDue = view.findViewById(R.id.tvValueAmountDue);
            tvValueBalanceAmount = view.findViewById(R.id.tvValueBalanceAmount);
        }
    }
}
