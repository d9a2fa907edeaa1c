/*
 * Shows leave-approval records in a RecyclerView, one row per list entry with trainee name,
 * training code and a status icon. The constructor loads an icon font once, and each view holder
 * applies it to its status view when the holder is created. onBindViewHolder fills a row from the
 * entry at its position and picks the icon text and color from the numeric leave status. Tapping a
 * row starts AcademyLeaveApprovalDescription on a new thread, passing the tapped entry and its
 * status as extras. The adapter keeps the list reference it was given, so it always reads the
 * caller's current list contents.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.AcademyLeaveApprovalDescription;
import com.syvitix.mpacademy.modal.LeaveApprovalModal;

import java.util.List;

public class AcademyLeaveApproveAdapter extends RecyclerView.Adapter<AcademyLeaveApproveAdapter.MyViewHolder> {
    List<LeaveApprovalModal> leaveApprovalModalList;
    Context context;

    Typeface font;


    public AcademyLeaveApproveAdapter(Context context, List<LeaveApprovalModal> leaveApprovalModalList) {
        this.context = context;
        this.leaveApprovalModalList = leaveApprovalModalList;
        // Loaded once so that every holder shares one Typeface. The status TextView renders the
        // icon strings set in onBindViewHolder in this font.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        // This logs the starting size. A null list fails here with NullPointerException, before
        // any row is built.
        System.out.println("Adapter " + leaveApprovalModalList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_leave_approved, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Each bind reads the entry at position again for every field and for each status
        // comparison, so a list change made between calls shows up within the same bind.
        holder.tvTraineeName.setText(leaveApprovalModalList.get(position).getParticipantName());
        holder.tvTrainingCode.setText(leaveApprovalModalList.get(position).getTrainingCode());
        System.out.println("status " + leaveApprovalModalList.get(position).getLeaveStatus());
        // Status codes map to icons: 0 and 4 show pending, 1 approved, 2 partly approved and 9 not
        // approved. Code 0 sets the same icon and color as code 4. Codes outside these five set neither
        // text nor color.
        if (leaveApprovalModalList.get(position).getLeaveStatus() == 0) {

            holder.tvStatus.setText(R.string.icon_pending);
            // getColor(int, Theme) exists only from API 23 (M). Older versions fall back to the
            // deprecated one-argument form. Passing null applies no theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPending, null));
            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPending));
            }
        } else if (leaveApprovalModalList.get(position).getLeaveStatus() == 1) {

            holder.tvStatus.setText(R.string.icon_approve);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorApproved));
            }

        } else if (leaveApprovalModalList.get(position).getLeaveStatus() == 2) {

            holder.tvStatus.setText(R.string.icon_partial_approve);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPartialApprove, null));
            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPartialApprove));
            }

        } else if (leaveApprovalModalList.get(position).getLeaveStatus() == 9) {

            holder.tvStatus.setText(R.string.icon_unapprove);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorUnApproved, null));
            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorUnApproved));
            }

        } else if (leaveApprovalModalList.get(position).getLeaveStatus() == 4) {

            holder.tvStatus.setText(R.string.icon_pending);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPending, null));
            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPending));
            }
        }
        System.out.println("name " + leaveApprovalModalList.get(position).getParticipantName() + " code " + leaveApprovalModalList.get(position).getTrainingCode());
    }

    @Override
    public int getItemCount() {
        // Row count is the live list size, so a list changed by the caller needs a notify call
        // before RecyclerView sees it.
        return leaveApprovalModalList.size();
    }


    /**
     * The holder is an inner, non-static class, so it can read the adapter's font, context and
     * list. It is also the click listener for its whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTraineeName, tvTrainingCode, tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTraineeName = (TextView) itemView.findViewById(R.id.tvTraineeName);
            tvTrainingCode = (TextView) itemView.findViewById(R.id.tvTrainingCode);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            // The font is set once per holder at creation rather than on every bind, because the
            // same TextView is reused across positions.
            tvStatus.setTypeface(font);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 (NO_POSITION) when the holder is not bound to a
            // position, for example during a pending update. In that case the tap is ignored with
            // no message.
            final int position = getAdapterPosition();
            if (position != -1) {
                // position is final so that the Runnable can capture it. The entry is read from
                // the list when the thread runs, not at the moment of the tap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LeaveApprovalModal leaveApprovalModal = leaveApprovalModalList.get(position);
                        Intent intent = new Intent(context, AcademyLeaveApprovalDescription.class);
                        // This compiles only because LeaveApprovalModal is Serializable or
                        // Parcelable. The receiver reads the entry under "leaveApprovalModal" and
                        // the status separately under "status".
                        intent.putExtra("leaveApprovalModal", leaveApprovalModal);
                        intent.putExtra("status", leaveApprovalModalList.get(position).getLeaveStatus());
                        context.startActivity(intent);
                    }
                }).start();

            }
        }
    }
}
