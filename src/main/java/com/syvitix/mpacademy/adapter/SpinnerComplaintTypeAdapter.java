/*
 * Supplies the rows of a spinner-style list from a list of ComplaintTypeModal items, one row per
 * item. getView inflates adapter_spinner_comp_type only when no recycled view is offered, caches
 * its TextView in a holder stored as the view's tag, and then fills the text from the item at that
 * position. The static HomeFragment.currentLanguageSelect is read on every bind, so a change to it
 * shows on rows drawn after the change.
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
import com.syvitix.mpacademy.modal.ComplaintTypeModal;

import java.util.List;

public class SpinnerComplaintTypeAdapter extends BaseAdapter {
    Context context;
    private List<ComplaintTypeModal> complaintTypeModalList;
    /**
     * Holds the holder of the row bound most recently; each getView call replaces it, so it
     * carries no state from one call to the next.
     */
    private MyViewHolder myViewHolder;

    public SpinnerComplaintTypeAdapter(Context context, List<ComplaintTypeModal> complaintTypeModalList) {
        this.context = context;
        this.complaintTypeModalList = complaintTypeModalList;
    }


    @Override
    public int getCount() {
        return complaintTypeModalList.size();
    }

    @Override
    public Object getItem(int position) {
        return complaintTypeModalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids run from 0 to getCount() - 1 in list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_spinner_comp_type, parent,
                    false);
            myViewHolder.tv_complaint_type_asct = convertView.findViewById(R.id.tv_complaint_type_asct);
            convertView.setTag(myViewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so findViewById is skipped.
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        // A value of 2 selects geteComRequestType; any other value, including 0, selects
        // gethComRequesttype.
        if (HomeFragment.currentLanguageSelect == 2)
            myViewHolder.tv_complaint_type_asct.setText(complaintTypeModalList.get(position).geteComRequestType());
        else
            myViewHolder.tv_complaint_type_asct.setText(complaintTypeModalList.get(position).gethComRequesttype());

        return convertView;
    }

    private class MyViewHolder {
        TextView tv_complaint_type_asct;
    }
}
