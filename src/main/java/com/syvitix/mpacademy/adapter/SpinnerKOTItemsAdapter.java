/*
 * Feeds a list of KOTItemsModal entries to a spinner, one spinner_training_layout row per entry,
 * each showing getItemName. getView inflates a row and stores a holder for its TextView in the tag
 * only when no recycled view is passed in; otherwise it reads that holder back. Unlike the
 * name-switching adapters, the text does not depend on any language setting.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.KOTItemsModal;

import java.util.List;

public class SpinnerKOTItemsAdapter extends BaseAdapter {
    Context context;
    List<KOTItemsModal> kotItemsModalList;
    /**
     * Reassigned on every getView call, so it only means something inside that call.
     */
    MyViewHolder viewHolders;

    public SpinnerKOTItemsAdapter(Context context, List<KOTItemsModal> kotItemsModalList) {
        this.context = context;
        this.kotItemsModalList = kotItemsModalList;
    }

    @Override
    public int getCount() {
        return kotItemsModalList.size();
    }

    @Override
    public Object getItem(int position) {
        return kotItemsModalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            viewHolders = new MyViewHolder();

            // The row is inflated without a parent; the spinner that receives the returned view
            // attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_training_layout, null);

            viewHolders.tvTraining = convertView.findViewById(R.id.tvTraining);

            convertView.setTag(viewHolders);
        } else {
            // The holder comes back from the tag that was set when the row was inflated.
            viewHolders = (MyViewHolder) convertView.getTag();
        }

        viewHolders.tvTraining.setText(kotItemsModalList.get(position).getItemName());

        return convertView;
    }

    private class MyViewHolder {
        TextView tvTraining;
    }
}
