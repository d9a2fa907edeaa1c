/*
 * Adapts a list of DemandItemGroup entries to spinner rows built from adapter_spinner. getView
 * inflates a row only when no recycled view is given and keeps the row's TextView in a holder set
 * as the view's tag. It then writes one of the group's two name values, chosen by the static
 * HomeFragment.currentLanguageSelect at the moment of binding.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.DemandItemGroup;

import java.util.List;

public class SpinnerDemandGroup extends BaseAdapter {
    Context context;
    /**
     * The list is held by reference and not copied, and it must be non-null because getCount reads
     * its size; edits to it appear once the adapter is told that the data changed.
     */
    List<DemandItemGroup> demandItemGroupList;
    private MyViewHolder myViewHolder;
    public SpinnerDemandGroup(Context context, List<DemandItemGroup> demandItemGroupList) {
        this.context = context;
        this.demandItemGroupList = demandItemGroupList;
    }

    @Override
    public int getCount() {
        return demandItemGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return demandItemGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_spinner, parent,
                    false);
            myViewHolder.tv_spinner_text = convertView.findViewById(R.id.tv_spinner_text);
            convertView.setTag(myViewHolder);
        } else {
            // A reused view brings its holder back through the tag, so its TextView is not looked
            // up again.
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        // A value of 2 shows geteGroupName, and every other value shows gethGroupName.
        if (HomeFragment.currentLanguageSelect == 2)
            myViewHolder.tv_spinner_text.setText(demandItemGroupList.get(position).geteGroupName());
        else
            myViewHolder.tv_spinner_text.setText(demandItemGroupList.get(position).gethGroupName());

        return convertView;
    }

    private class MyViewHolder {
        TextView tv_spinner_text;
    }
}
