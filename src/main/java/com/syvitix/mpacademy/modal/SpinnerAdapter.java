/*
 * Feeds a list of DesignationDataModal items to a spinner-style view, inflating one
 * adapter_spinner row per item whose single TextView shows either that item's e or h designation.
 * The choice reads the static HomeFragment.currentLanguageSelect on every getView call, so a
 * change to that flag shows only on rows drawn afterwards.
 */
package com.syvitix.mpacademy.modal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private MyViewHolder myViewHolder;
    List<DesignationDataModal> designationDataModalList;
    Context context;

    public SpinnerAdapter(Context dashboard, List<DesignationDataModal> designationDataModalList){
        this.context = dashboard;
        this.designationDataModalList = designationDataModalList;
    }
    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since size() is called on it
        // directly; an empty list gives zero rows.
        return designationDataModalList.size();
    }

    @Override
    public Object getItem(int i) {
        return designationDataModalList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            myViewHolder = new MyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_spinner, viewGroup, false);
            myViewHolder.tv_spinner_text = view.findViewById(R.id.tv_spinner_text);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        // Only the value 2 selects geteDesignation; any other value, including 0, falls through to
        // gethDesignation.
        if (HomeFragment.currentLanguageSelect == 2) {
           myViewHolder.tv_spinner_text.setText(designationDataModalList.get(position).geteDesignation());
        } else {
             myViewHolder.tv_spinner_text.setText(designationDataModalList.get(position).gethDesignation());
        }

        return view;
    }

    private class MyViewHolder {
        TextView tv_spinner_text;
    }
}
