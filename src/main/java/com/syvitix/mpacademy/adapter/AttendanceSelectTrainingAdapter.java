/*
 * Lists trainings by code and name in a RecyclerView. Tapping a row checks connectivity first.
 * When the device is online, the tap opens GetAttendanceActivity with that training's id, name,
 * dates and director ids, plus the openFrom value given to the constructor. When offline, a
 * Snackbar reports the connection error, and a tap on a holder with no bound position shows a
 * toast asking the user to refresh.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.GetAttendanceActivity;
import com.syvitix.mpacademy.modal.TrainingInfo;

import java.util.List;

public class AttendanceSelectTrainingAdapter extends RecyclerView.Adapter<AttendanceSelectTrainingAdapter.MyViewHolder> {
    List<TrainingInfo> trainingInfoList;
    Context context;
    /**
     * Only forwarded to GetAttendanceActivity as the "openFrom" extra. The adapter does not use it
     * otherwise.
     */
    int openFrom;

    public AttendanceSelectTrainingAdapter(Context context, List<TrainingInfo> trainingInfoList, int openFrom) {
        this.context = context;
        this.trainingInfoList = trainingInfoList;
        this.openFrom = openFrom;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.attendance_training_select_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Binding sets only the two visible texts. The other fields sent by the click handler are
        // read from the list at tap time.
        holder.tvTrainingCodeATSA.setText(trainingInfoList.get(position).getTrainingCode());
        holder.tvTrainingNameATSA.setText(trainingInfoList.get(position).getTrainingName());

    }


    @Override
    public int getItemCount() {
        return trainingInfoList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTrainingCodeATSA, tvTrainingNameATSA;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTrainingCodeATSA = itemView.findViewById(R.id.tvTrainingCodeATSA);
            tvTrainingNameATSA = itemView.findViewById(R.id.tvTrainingNameATSA);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView's NO_POSITION, returned while the holder is unbound or an update
            // is pending.
            final int position = getAdapterPosition();
            if (position != -1) {
                // The connectivity check runs before the list is touched, so an offline tap never
                // starts the activity.
                if (InternetConnection.tpIsInternetOn(context)) {
                    // If the list is null or empty, the tap does nothing and shows no message.
                    if (trainingInfoList != null && trainingInfoList.size() != 0) {
                        Intent getAttendanceActivity = new Intent(context, GetAttendanceActivity.class);
                        getAttendanceActivity.putExtra("trainingId", trainingInfoList.get(position).getTrainingId());
                        getAttendanceActivity.putExtra("trainingName", trainingInfoList.get(position).getTrainingName());
                        getAttendanceActivity.putExtra("startDate", trainingInfoList.get(position).getStartDate());
                        getAttendanceActivity.putExtra("endDate", trainingInfoList.get(position).getEndDate());
                        getAttendanceActivity.putExtra("openFrom", openFrom);
                        getAttendanceActivity.putExtra("courseDirectorId", trainingInfoList.get(position).getCourseDirectorId());
                        // The receiving activity gets the associate director id under the key
                        // "acdId", not under a name matching the getter.
                        getAttendanceActivity.putExtra("acdId", trainingInfoList.get(position).getAssociateDirectorId());
                        context.startActivity(getAttendanceActivity);
                    }
                } else {
                    // The Snackbar is anchored to the tapped row's view, so it appears in that
                    // row's window.
                    Snackbar.make(view, context.getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "Please refresh again!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
