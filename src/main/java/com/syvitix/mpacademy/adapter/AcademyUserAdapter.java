/*
 * Feeds a list or grid widget from an int array, treating each int as a string resource id for a
 * row title. getView reuses recycled rows through a holder kept in the view's tag, then calls
 * setLayoutColor. That call gives each row one of six background colors chosen by its position, so
 * the colors repeat every six rows.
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

public class AcademyUserAdapter extends BaseAdapter {
    private int[] academyUserList;
    private Context context;

    public AcademyUserAdapter(Context context, int[] academyUserList) {
        this.context = context;
        this.academyUserList = academyUserList;
    }

    @Override
    public int getCount() {
        return academyUserList.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the resource id autoboxed to an Integer. The title text itself is not resolved
        // here.
        return academyUserList[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the array is replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolders;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // children are cached in a holder stored as the tag. A reused row gets its holder back
        // from the tag and skips the findViewById calls.
        if (convertView == null) {
            viewHolders = new ViewHolders();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflating with a null root drops the layout_* attributes of the row's root element,
            // and the parent's defaults apply instead.
            convertView = layoutInflater.inflate(R.layout.adapter_academy_user, null);
            viewHolders.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll);
            viewHolders.titleTV = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolders) convertView.getTag();
        }
        // The setText(int) overload looks the value up as a string resource id. An int that is not
        // a valid id throws Resources.NotFoundException.
        viewHolders.titleTV.setText(academyUserList[position]);
        // Positions are never negative, so the result lies in 0..5. For example, position 7 gives
        // 1 and back1, and position 12 gives 0 and back0.
        int color = position % 6;
        setLayoutColor(viewHolders.linearLayout, color);
        return convertView;
    }

    private class ViewHolders {
        LinearLayout linearLayout;
        TextView titleTV;
    }


    /**
     * Sets one of back0..back5 as the background. Any value outside 0..5 leaves the background
     * unchanged, but getView only passes 0..5, so a reused row always gets repainted.
     */
    public void setLayoutColor(LinearLayout linearLayout, int colorPosition) {
        switch (colorPosition) {
            case 0:
                // The two-argument getColor is available only from API 23 (M). Earlier versions
                // use the deprecated form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back0, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back0));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back1, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back1));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back2, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back2));
                }

                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back3, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back3));
                }

                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back4, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back4));
                }

                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back5, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.back5));
                }

                break;
        }
    }
}
