/*
 * Turns a list of DemandItems into spinner rows using the shared adapter_spinner layout. Each
 * getView either inflates a row and stores a holder for its TextView in the view's tag, or reuses
 * the holder from a recycled view. It then sets the text from that position's item. Which name
 * getter is used depends on the static HomeFragment.currentLanguageSelect at bind time.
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
import com.syvitix.mpacademy.modal.DemandItems;

import java.util.List;

public class SpinnerDemandItems extends BaseAdapter {
    Context context;
    List<DemandItems> demandItemsList;
    /**
     * Overwritten on every getView call with the holder of the row being bound, so it never refers
     * to a specific row for longer than one call.
     */
    private SpinnerDemandItems.MyViewHolder myViewHolder;


    public SpinnerDemandItems(Context context, List<DemandItems> demandItemsList) {
        this.context = context;
        this.demandItemsList = demandItemsList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives a spinner with no rows.
        return demandItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return demandItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            myViewHolder = new SpinnerDemandItems.MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_spinner, parent,
                    false);
            myViewHolder.tv_spinner_text = convertView.findViewById(R.id.tv_spinner_text);
            convertView.setTag(myViewHolder);
        } else {
            // Recycled views keep their holder as the tag, which avoids repeating findViewById.
            myViewHolder = (SpinnerDemandItems.MyViewHolder) convertView.getTag();
        }

        // A value of 2 shows getItemEName; any other value shows getItemHName.
        if (HomeFragment.currentLanguageSelect == 2)
            myViewHolder.tv_spinner_text.setText(demandItemsList.get(position).getItemEName());
        else
            myViewHolder.tv_spinner_text.setText(demandItemsList.get(position).getItemHName());

        return convertView;
    }

    private class MyViewHolder {
        TextView tv_spinner_text;
    }
}
