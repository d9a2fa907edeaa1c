/*
 * Lists feedback weeks as labelled rows. A tapped week whose isEnable is 1 makes HomeFMActivity
 * display screen 6 with that week's count as WeekId, but only while the device is online. Taps on
 * other weeks, or taps made offline, only show a Snackbar.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.modal.FeedbackWeek;

import java.util.List;

public class TraineeWeeklyFeedbackAdapter extends RecyclerView.Adapter<TraineeWeeklyFeedbackAdapter.MyViewHolder> {

    Context context;
    List<FeedbackWeek> feedbackWeekList;
    /**
     * Resources are cached at construction and used for the row labels and the Snackbar messages.
     */
    Resources stringResources ;
    public TraineeWeeklyFeedbackAdapter(Context mContext, List<FeedbackWeek> mfeedbackWeekList) {
        this.context = mContext;
        this.feedbackWeekList = mfeedbackWeekList;
        stringResources = context.getResources();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_week_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The label is the week string, a space and the count; if the string reads "Week" and the
        // count is 3, the row shows "Week 3".
        holder.tvFWA.setText(stringResources.getString(R.string.week) + " " +feedbackWeekList.get(position).getWeekCount());

    }

    @Override
    public int getItemCount() {
        return feedbackWeekList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvFWA;


        public MyViewHolder(View view) {
            super(view);
            tvFWA = (TextView) view.findViewById(R.id.tvFWA);
            // The holder itself handles row taps, so the position is read at tap time through
            // getAdapterPosition and is not captured at bind.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            HomeFMActivity orderTabbedActivity = null;
            if (InternetConnection.tpIsInternetOn(context)) {
                // Only weeks with isEnable equal to 1 open; any other value shows
                // weekSelectMessage.
                if (feedbackWeekList.get(position).getIsEnable() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WeekId", feedbackWeekList.get(position).getWeekCount());
                    orderTabbedActivity = new HomeFMActivity();
                    // Screen 6 receives the bundle holding WeekId.
                    orderTabbedActivity.displayFragment(6, bundle);
                }else{
                    Snackbar.make(v, stringResources.getString(R.string.weekSelectMessage), Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(v, context.getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
