/*
 * Backs a list view with one row per TrainingSPData item, showing its training code and subject.
 * The adapter reads the list handed to its constructor directly, with no copy, so changes to that
 * list appear once the list view refreshes.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.TrainingSPData;

import java.util.List;

public class UCSPAdapter extends BaseAdapter {
    Context context;
    List<TrainingSPData> trainingSPDataList;

    public UCSPAdapter(Context context,List<TrainingSPData> trainingSPDataList) {
        this.context = context;
        this.trainingSPDataList=trainingSPDataList;
    }

    @Override
    public int getCount() {
        return trainingSPDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return trainingSPDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolders holders;
        // The layout is inflated and its two text views looked up only for a new row; recycled
        // rows take the holder stored in the view's tag.
        if (view == null) {
            holders = new ViewHolders();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.adapter_uc_sp_training, null);

            holders.tp_aust_tvTrainingCode = (TextView) view.findViewById(R.id.tp_aust_tvTrainingCode);
            holders.tp_aust_tvTrainingCourse = (TextView) view.findViewById(R.id.tp_aust_tvTrainingCourse);

            view.setTag(holders);
        }
        else {
            holders = (ViewHolders) view.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the code or subject of
        // the item it showed before.
        holders.tp_aust_tvTrainingCode.setText(trainingSPDataList.get(position).getTrainingCode());
        holders.tp_aust_tvTrainingCourse.setText(trainingSPDataList.get(position).getTrainingSubject());

        return view;
    }

    private class ViewHolders {
        TextView tp_aust_tvTrainingCode, tp_aust_tvTrainingCourse;
    }

}
