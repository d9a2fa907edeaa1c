/*
 * Shows one RecyclerView row per week with computer and general training and participant counts,
 * shading rows alternately. Tapping a row starts WeeklyStatusDescriptionActivity with that row's
 * week plus the financial year and filter values stored in the adapter, but only when
 * InternetConnection reports a connection; otherwise a toast shows the connection error. Those
 * stored values are set only by copyFinancialYearInAdapter and passFilterData. Until those are
 * called, the matching extras are sent as null.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.WeeklyStatusDescriptionActivity;
import com.syvitix.mpacademy.modal.WeeklyStatusReportModal;

import java.util.List;

public class WeeklyStatusReportAdapter extends RecyclerView.Adapter<WeeklyStatusReportAdapter.MyViewHolder> {

    Context context;
    private List<WeeklyStatusReportModal> weeklyStatusReportList;
    AQuery aQuery;
    /**
     * Values passed on as intent extras when a row is tapped; each stays null until one of the two
     * setter methods assigns it.
     */
    String financialYear, sponsorId, courseDirectorId, trainingName;

    public WeeklyStatusReportAdapter(Context context, List<WeeklyStatusReportModal> weeklyStatusReportList, String financialYearSelected) {
        this.context = context;
        this.weeklyStatusReportList = weeklyStatusReportList;
        this.aQuery = new AQuery(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvWeekAWSR, tvComTrainingAWSR, tvComParticipantsAWSR, tvGenTrainingAWSR, tvGenParticipents;

        public MyViewHolder(View view) {
            super(view);
            tvWeekAWSR = (TextView) view.findViewById(R.id.tvWeekAWSR);
            tvComTrainingAWSR = (TextView) view.findViewById(R.id.tvComTrainingAWSR);
            tvComParticipantsAWSR = (TextView) view.findViewById(R.id.tvComParticipantsAWSR);
            tvGenTrainingAWSR = (TextView) view.findViewById(R.id.tvGenTrainingAWSR);
            tvGenParticipents = (TextView) view.findViewById(R.id.tvGenParticipents);

            // The holder itself handles taps on the whole row, so there is one listener per holder
            // rather than one per bind.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Gives the row's current index in the adapter; it returns NO_POSITION while the item
            // is being removed or a data change is waiting for layout, and taps in that state are
            // ignored.
            int selectedItemPosition = getAdapterPosition();
            if (selectedItemPosition != RecyclerView.NO_POSITION) {
                if (InternetConnection.tpIsInternetOn(context)) {
                    Intent descriptionIntent = new Intent(context, WeeklyStatusDescriptionActivity.class);
                    // These keys are what WeeklyStatusDescriptionActivity receives, including the
                    // all-lower-case "trainingname".
                    descriptionIntent.putExtra("week", weeklyStatusReportList.get(selectedItemPosition).getWeek());
                    descriptionIntent.putExtra("financialYear", financialYear);
                    descriptionIntent.putExtra("sponsorId", sponsorId);
                    descriptionIntent.putExtra("courseDirectorId", courseDirectorId);
                    descriptionIntent.putExtra("trainingname", trainingName);

                    context.startActivity(descriptionIntent);
                } else {
                    // With no connection the tap only shows the toast and starts nothing.
                    Toast.makeText(context, context.getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to the
        // parent.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_weekly_status_report, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvWeekAWSR.setText(weeklyStatusReportList.get(position).getWeek());
        holder.tvComTrainingAWSR.setText(weeklyStatusReportList.get(position).getComputerTraining());
        holder.tvComParticipantsAWSR.setText(weeklyStatusReportList.get(position).getComputerParticipants());
        holder.tvGenTrainingAWSR.setText(weeklyStatusReportList.get(position).getGeneralTraining());
        holder.tvGenParticipents.setText(weeklyStatusReportList.get(position).getGeneralParticipants());
        // Shading needs View.setBackground, added in API 16; on older releases rows keep the
        // layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // position % 2 alternates the shading: even rows get background and odd rows get
            // background_gray, e.g. row 3 gives 1 and is grey.
            setAlternateRowColor(holder.tvWeekAWSR, holder.tvComTrainingAWSR, holder.tvComParticipantsAWSR, holder.tvGenTrainingAWSR, holder.tvGenParticipents, position % 2);
        }
    }

    @Override
    public int getItemCount() {
        return weeklyStatusReportList.size();
    }

    /**
     * Stores the year sent as the financialYear extra on later taps; rows are not rebound, since
     * they do not display it.
     */
    public void copyFinancialYearInAdapter(String financialYear) {
        this.financialYear = financialYear;
    }

    /**
     * Stores the three values sent with later taps; nothing is redrawn, because the rows do not
     * show them.
     */
    public void passFilterData(String sponsorId, String courseDirectorId, String trainingName) {
        this.sponsorId = sponsorId;
        this.courseDirectorId = courseDirectorId;
        this.trainingName = trainingName;
        System.out.println("WeeklyStatusReportAdapter sponsorid " + sponsorId + " courseDirectorId " + courseDirectorId + " trainingName " + trainingName);
    }

    /**
     * Each of the five cells gets its own Drawable from a separate lookup, because one Drawable
     * object set on several views would share its bounds and state. ContextCompat is used from API
     * 23 and Resources.getDrawable before that. An index with no case leaves the backgrounds as
     * they were.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setAlternateRowColor(TextView weekView, TextView comTrainingView, TextView comParticipantsView, TextView genTrainingView, TextView genParticipantsView, int position) {
        switch (position) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    weekView.setBackground(ContextCompat.getDrawable(context,R.drawable.background));
                    comTrainingView.setBackground(ContextCompat.getDrawable(context,R.drawable.background));
                    comParticipantsView.setBackground(ContextCompat.getDrawable(context,R.drawable.background));
                    genTrainingView.setBackground(ContextCompat.getDrawable(context,R.drawable.background));
                    genParticipantsView.setBackground(ContextCompat.getDrawable(context,R.drawable.background));
                } else {
                    weekView.setBackground(context.getResources().getDrawable(R.drawable.background));
                    comTrainingView.setBackground(context.getResources().getDrawable(R.drawable.background));
                    comParticipantsView.setBackground(context.getResources().getDrawable(R.drawable.background));
                    genTrainingView.setBackground(context.getResources().getDrawable(R.drawable.background));
                    genParticipantsView.setBackground(context.getResources().getDrawable(R.drawable.background));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    weekView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gray));
                    comTrainingView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gray));
                    comParticipantsView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gray));
                    genTrainingView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gray));
                    genParticipantsView.setBackground(ContextCompat.getDrawable(context, R.drawable.background_gray));
                } else {
                    weekView.setBackground(context.getResources().getDrawable(R.drawable.background_gray));
                    comTrainingView.setBackground(context.getResources().getDrawable(R.drawable.background_gray));
                    comParticipantsView.setBackground(context.getResources().getDrawable(R.drawable.background_gray));
                    genTrainingView.setBackground(context.getResources().getDrawable(R.drawable.background_gray));
                    genParticipantsView.setBackground(context.getResources().getDrawable(R.drawable.background_gray));
                }
                break;
            default:
                break;
        }
    }
}
