/*
 * Shows tiles from an int array in an adapter view, each tile inflated from adapter_sponsor_user
 * with a title taken from an array element. Backgrounds cycle through the six colour resources
 * back0 to back5 by position. getView inflates a tile only when no recycled view is given, caches
 * its LinearLayout and TextView in a ViewHolders tag, sets the title, and then calls
 * setLayoutColor with position % 6. The colour is applied on every bind, so a recycled tile takes
 * the colour of its new position rather than its old one.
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

public class SponsorUserAdapter extends BaseAdapter {
    Context context;
    /**
     * Each element is passed to TextView.setText(int), which treats it as a string resource id, so
     * every element must name an existing string resource or the bind throws
     * Resources.NotFoundException.
     */
    int[] academyUserList;


    public SponsorUserAdapter(Context context, int[] academyUserList) {
        this.context = context;
        this.academyUserList = academyUserList;
    }

    @Override
    public int getCount() {
        // The tile count equals the array length; the array must be non-null.
        return academyUserList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the element boxed as an Integer, that is, the resource id rather than its text.
        return academyUserList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A local holder, filled either by a fresh inflate or from a recycled view's tag.
        ViewHolders viewHolders;

        if (convertView == null) {

            viewHolders = new ViewHolders();

            // Inflated with no parent; the adapter view attaches the returned tile.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sponsor_user, null);

            viewHolders.linearLayout = convertView.findViewById(R.id.ll);

            viewHolders.titleTV = convertView.findViewById(R.id.title);

            convertView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolders) convertView.getTag();
        }

        viewHolders.titleTV.setText(academyUserList[position]);
        // The modulo folds any position onto the six colour cases: position 7 gives 1 and so
        // back1, and position 12 gives 0 and so back0.
        setLayoutColor(viewHolders.linearLayout, position % 6);

        return convertView;

    }

    /**
     * Maps a colour index from 0 to 5 to back0 to back5; any other value matches no case and
     * leaves the background unchanged. The int parameter is this index, not an adapter position,
     * and getView always passes a value already reduced modulo 6.
     */
    public void setLayoutColor(LinearLayout linearLayout, int position) {
        switch (position) {
            case 0:
                // From API 23, getColor takes a Theme argument, and null resolves the colour
                // without one. Older versions have only the one-argument form, so both branches
                // load the same resource; the same pattern repeats in every case below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back0,null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back0));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back1,null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back1));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back2,null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back2));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back3,null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back3));
                }
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back4,null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back4));
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back5,null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back5));
                }
                break;
        }
    }

    /**
     * Kept as the tile's tag so that a recycled tile reuses both looked-up views without calling
     * findViewById again.
     */
    private class ViewHolders {
        LinearLayout linearLayout;
        TextView titleTV;

    }
}
