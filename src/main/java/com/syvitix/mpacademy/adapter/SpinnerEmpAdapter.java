/*
 * Binds a list of DesignationDataModal entries to spinner rows inflated from adapter_spinner.
 * getView creates a row and a tag-stored holder for its TextView only when the spinner offers no
 * view to reuse. It then sets the row text to one of the entry's two employee-name values. Which
 * value is shown is decided by the static HomeFragment.currentLanguageSelect each time a row is
 * bound.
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
import com.syvitix.mpacademy.modal.DesignationDataModal;

import java.util.List;

public class SpinnerEmpAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, so the caller's later changes show after the adapter is notified; it must
     * not be null, since getCount reads its size.
     */
    List<DesignationDataModal> designationDataModalList;
    private MyViewHolder myViewHolder;
    public SpinnerEmpAdapter(Context context, List<DesignationDataModal> designationDataModalList) {
        this.context = context;
        this.designationDataModalList = designationDataModalList;
    }

    @Override
    public int getCount() {
        return designationDataModalList.size();
    }

    @Override
    public Object getItem(int position) {
        return designationDataModalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they shift whenever the list is reordered.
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
            // The tag set when the row was first inflated gives back its holder, so the TextView
            // lookup runs once per row view.
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        // With a value of 2 the row shows geteEmployeeName; with any other value it shows
        // gethEmployeeName.
        if (HomeFragment.currentLanguageSelect == 2)
            myViewHolder.tv_spinner_text.setText(designationDataModalList.get(position).geteEmployeeName());
        else
            myViewHolder.tv_spinner_text.setText(designationDataModalList.get(position).gethEmployeeName());

        return convertView;
    }

    private class MyViewHolder {
        TextView tv_spinner_text;
    }
}
