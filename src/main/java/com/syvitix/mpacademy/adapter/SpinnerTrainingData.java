/*
 * Shows a list of TrainingInfo entries in a spinner, one spinner_training_layout row per entry,
 * with the text from getTrainingName. getView inflates a row and tags it with a holder for its
 * TextView only when no view is offered for reuse, and it reads that holder back otherwise. The
 * list is held by reference, so it must be non-null and its current size sets the row count.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.TrainingInfo;

import java.util.List;

public class SpinnerTrainingData extends BaseAdapter {
    Context context;
    List<TrainingInfo> trainingInfoList;
    /**
     * Replaced on each getView call with the holder of the row being bound.
     */
    MyViewHolder viewHolders;

    public SpinnerTrainingData(Context context, List<TrainingInfo> trainingInfoList) {
        this.context = context;
        this.trainingInfoList = trainingInfoList;
    }

    @Override
    public int getCount() {
        return trainingInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return trainingInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            viewHolders = new MyViewHolder();

            // Inflated with no parent; the spinner attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_training_layout, null);

            viewHolders.tvTraining = convertView.findViewById(R.id.tvTraining);

            convertView.setTag(viewHolders);
        } else {
            viewHolders = (MyViewHolder) convertView.getTag();
        }

        // Every bind rewrites the text, so a recycled row never keeps the previous training's
        // name.
        viewHolders.tvTraining.setText(trainingInfoList.get(position).getTrainingName());

        return convertView;
    }

    private class MyViewHolder {
        TextView tvTraining;
    }
}
