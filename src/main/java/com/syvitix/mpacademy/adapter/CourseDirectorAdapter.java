/*
 * Supplies course-director rows to a spinner-style widget, using custom_spinner_layout for each
 * item. getView reuses recycled rows through a tag-held holder. It shows either the
 * geteCourseDirectorName or the gethCourseDirectorName value, depending on
 * HomeFragment.currentLanguageSelect at the time the row is built. getDropDownView is not
 * overridden, so BaseAdapter builds drop-down rows with the same getView.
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
import com.syvitix.mpacademy.modal.CourseDirectorDataModal;

import java.util.List;

public class CourseDirectorAdapter extends BaseAdapter {

    Context context;
    /**
     * The holder is kept in a field rather than a local variable. Each getView call overwrites it
     * before reading it, so no state carries over between calls.
     */
    ViewHolders viewHolders;

    List<CourseDirectorDataModal> courseDirectorDataModalList;

    public CourseDirectorAdapter(Context context, List<CourseDirectorDataModal> courseDirectorDataModalList) {
        this.context = context;
        this.courseDirectorDataModalList = courseDirectorDataModalList;
    }

    @Override
    public int getCount() {
        return courseDirectorDataModalList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CourseDirectorDataModal entry as an Object, so callers must cast it.
        return courseDirectorDataModalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in. Otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            viewHolders = new ViewHolders();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.custom_spinner_layout, null);
            viewHolders.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolders) convertView.getTag();
        }


        // A value of 2 selects the geteCourseDirectorName text, and any other value uses
        // gethCourseDirectorName. The setting is read on each call, so a change shows only on rows
        // built afterwards.
        if (HomeFragment.currentLanguageSelect == 2) {
            viewHolders.tvItem.setText(courseDirectorDataModalList.get(position).geteCourseDirectorName());
        } else {
            viewHolders.tvItem.setText(courseDirectorDataModalList.get(position).gethCourseDirectorName());
        }


        return convertView;
    }

    private class ViewHolders {
        TextView tvItem;
    }
}
