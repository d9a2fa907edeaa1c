/*
 * Supplies faculty names to a list or spinner view, one row per FacultyModal, reusing recycled
 * rows through a holder kept in each row's tag. The name shown follows HomeFragment's current
 * language value: 2 picks the e-prefixed name, and any other value picks the h-prefixed one.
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
import com.syvitix.mpacademy.modal.FacultyModal;

import java.util.List;

public class FacultyAdapter extends BaseAdapter {

    Context context;
    List<FacultyModal> facultyModalList;
    public FacultyAdapter(Context context, List<FacultyModal> facultyModalList) {
        this.context=context;
        this.facultyModalList=facultyModalList;
    }

    @Override
    public int getCount() {
        return facultyModalList.size();
    }

    @Override
    public Object getItem(int position) {
        return facultyModalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    MyViewHolder viewHolders;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolders = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_faculty_spinner_layout, null);
            viewHolders.tvFacultyName = (TextView) convertView.findViewById(R.id.tvFacultyNameSpinner);

            // Storing the holder in the tag lets a recycled row skip the findViewById lookup.
            convertView.setTag(viewHolders);
        } else
            viewHolders = (MyViewHolder) convertView.getTag();
         if (HomeFragment.currentLanguageSelect == 2)
            viewHolders.tvFacultyName.setText(facultyModalList.get(position).geteFacultyName());
         else
            viewHolders.tvFacultyName.setText(facultyModalList.get(position).gethFacultyName());
        return convertView;

    }
    private class MyViewHolder {
        TextView tvFacultyName;
    }
}
