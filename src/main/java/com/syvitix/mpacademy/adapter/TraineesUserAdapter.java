/*
 * Adapter for an AdapterView that shows a fixed array of string resource ids as titled tiles. Each
 * tile is tinted from a repeating set of six background colours. getView reuses rows through a
 * holder stored as the view tag, sets the title from the resource id, then calls setLayoutColor
 * with the position modulo 6.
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

public class TraineesUserAdapter extends BaseAdapter {

    Context context;
    /**
     * Entries go to setText(int), so each must be a string resource id, not a number meant for
     * display.
     */
    int[] academyUserList;

    public TraineesUserAdapter(Context mContext,int[] mAcademyUserList) {
        this.context = mContext;
        this.academyUserList = mAcademyUserList;

    }

    @Override
    public int getCount() {
        return academyUserList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer.
        return academyUserList[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders holder;
        View cv = convertView;

        // A new row is inflated only when no recycled view is offered. Its holder is stored as the
        // tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolders();
            cv = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_trainees_user, null);
            holder.linearLayout = (LinearLayout) cv.findViewById(R.id.ll);
            holder.titleTV=(TextView) cv.findViewById(R.id.title);
            cv.setTag(holder);
        } else {
            holder = (ViewHolders) cv.getTag();
        }
        holder.titleTV.setText(academyUserList[position]);
        // position % 6 cycles through 0 to 5, so positions 0, 6 and 12 share back0 and position 7
        // gets back1. Every call sets a colour, which replaces the colour left on a recycled row.
        setLayoutColor(holder.linearLayout,position%6);
        return cv;
    }

    /**
     * Holds a row's tile layout and title view, so they are found once per inflated row.
     */
    private class ViewHolders {
        LinearLayout linearLayout;
        TextView titleTV;
    }
    /**
     * Maps index 0 to 6 to colours back0 to back6, using getColor(int, Theme) on API 23 and up and
     * the one-argument form below that. Any other index leaves the background unchanged.
     */
    public void setLayoutColor(LinearLayout l, int i) {
        switch (i) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    l.setBackgroundColor(context.getResources().getColor(R.color.back0,null));
                }
                else{
                    l.setBackgroundColor(context.getResources().getColor(R.color.back0));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    l.setBackgroundColor(context.getResources().getColor(R.color.back1,null));
                }
                else{
                    l.setBackgroundColor(context.getResources().getColor(R.color.back1));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                l.setBackgroundColor(context.getResources().getColor(R.color.back2,null));
            }
            else{
                l.setBackgroundColor(context.getResources().getColor(R.color.back2));
            }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    l.setBackgroundColor(context.getResources().getColor(R.color.back3,null));
                }
                else{
                    l.setBackgroundColor(context.getResources().getColor(R.color.back3));
                }
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    l.setBackgroundColor(context.getResources().getColor(R.color.back4,null));
                }
                else{
                    l.setBackgroundColor(context.getResources().getColor(R.color.back4));
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    l.setBackgroundColor(context.getResources().getColor(R.color.back5,null));
                }
                else{
                    l.setBackgroundColor(context.getResources().getColor(R.color.back5));
                }
                break;
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    l.setBackgroundColor(context.getResources().getColor(R.color.back6,null));
                }
                else{
                    l.setBackgroundColor(context.getResources().getColor(R.color.back6));
                }
                break;

        }
    }
}
