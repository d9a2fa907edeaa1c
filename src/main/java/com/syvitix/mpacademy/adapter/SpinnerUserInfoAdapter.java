/*
 * Presents a list of UserInfo entries as spinner rows from spinner_training_layout, each row
 * showing the entry's getTrainingCode value. getView inflates a row and stores a holder for its
 * TextView as the view's tag only when no recycled view is given; otherwise it reuses that holder.
 * The row count follows the size of the list held by reference, which must therefore be non-null.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.UserInfo;

import java.util.List;

public class SpinnerUserInfoAdapter extends BaseAdapter {
    Context context;
    private List<UserInfo> userInfoList;
    /**
     * Reassigned on every getView call, so it holds only the row being bound at that moment.
     */
    MyViewHolder viewHolders;
    public SpinnerUserInfoAdapter(Context context, List<UserInfo> userInfoList) {
        this.context = context;
        this.userInfoList = userInfoList;
    }

    @Override
    public int getCount() {
        return userInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            viewHolders = new MyViewHolder();

            // With no parent passed, the spinner that asked for the view attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_training_layout, null);

            viewHolders.tvTraining = convertView.findViewById(R.id.tvTraining);

            convertView.setTag(viewHolders);
        } else {
            viewHolders = (MyViewHolder) convertView.getTag();
        }

        // The text is reset on every bind, so a reused row never shows another entry's code.
        viewHolders.tvTraining.setText(userInfoList.get(position).getTrainingCode());

        return convertView;
    }

    private class MyViewHolder {
        TextView tvTraining;
    }
}
