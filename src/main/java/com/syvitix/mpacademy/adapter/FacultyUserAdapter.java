/*
 * Shows a list of titles given as string resource IDs and gives each row one of six background
 * colors in turn by its position. getView inflates or reuses a row, sets the title, and hands the
 * row layout to setLayoutColor. That method picks the color by position modulo 6 and uses the
 * color lookup suited to the device's SDK level.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.mpacademy.R;

public class FacultyUserAdapter extends BaseAdapter {
    Context context;
    /**
     * Holds string resource IDs rather than text. getView passes each one to
     * TextView.setText(int), which looks the string up in resources.
     */
    int[] academyUserList;

    public FacultyUserAdapter(Context context, int[] academyUserList) {
        this.context=context;
        this.academyUserList=academyUserList;

    }

    @Override
    public int getCount() {
        return academyUserList.length;
    }

    @Override
    public Object getItem(int position) {
        return academyUserList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolders;
        if (convertView == null) {
            viewHolders = new ViewHolders();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_faculty_user, null);
            viewHolders.linearLayout =(LinearLayout)convertView.findViewById(R.id.ll);
            viewHolders.titleTV =(TextView)convertView.findViewById(R.id.title);
            convertView.setTag(viewHolders);
        } else
            viewHolders = (ViewHolders) convertView.getTag();
            viewHolders.titleTV.setText(academyUserList[position]);
       // The modulo cycles colors every six rows: position 7 gives 1 and so back1, and position 12
       // gives 0 and so back0. The color is set on every bind because a recycled row would
       // otherwise keep the color of its previous position.
       setLayoutColor(viewHolders.linearLayout,position%6);
        return convertView;
    }
    private class ViewHolders {
        TextView titleTV;
        LinearLayout linearLayout;
    }


    /**
     * Values outside 0 to 5 match no case and leave the background unchanged. getView only passes
     * values in range, since list positions are never negative.
     */
    public void setLayoutColor(LinearLayout layout, int detailSegmentPosition) {
        switch (detailSegmentPosition) {
            case 0:
                // From API 23 the two-argument getColor is used with a null theme. Older devices
                // fall back to the one-argument form, which the newer API deprecates.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back0, null));
                } else {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back0));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back1, null));
                } else {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back1));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back2, null));
                } else {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back2));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back3, null));
                } else {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back3));
                }
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back4, null));
                } else {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back4));
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back5, null));
                } else {
                    layout.setBackgroundColor(context.getResources().getColor(R.color.back5));
                }
                break;
        }
    }
}
