/*
 * Adapts a list of SponsorDataModal entries to spinner rows built from
 * custom_sponsor_spinner_layout. getView inflates a row only when nothing is recycled, keeps its
 * TextView in a holder set as the tag, and writes one of the sponsor's two name values. The choice
 * is made by the static HomeFragment.currentLanguageSelect when the row is bound. Each bind also
 * prints both name values to standard output.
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
import com.syvitix.mpacademy.modal.SponsorDataModal;

import java.util.List;

public class SponsorAdapter extends BaseAdapter {
    Context context;
    List<SponsorDataModal> sponsorDataModalList;
    /**
     * Overwritten on each getView call with the current row's holder.
     */
    ViewHolders viewHolders;

    public SponsorAdapter(Context context, List<SponsorDataModal> sponsorDataModalList) {
        this.context = context;
        this.sponsorDataModalList = sponsorDataModalList;
    }

    @Override
    public int getCount() {
        return sponsorDataModalList.size();
    }

    @Override
    public Object getItem(int position) {
        return sponsorDataModalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            viewHolders = new ViewHolders();

            // Inflated with no parent; the spinner attaches the returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_sponsor_spinner_layout, null);

            viewHolders.tvItem = convertView.findViewById(R.id.tvCustomItem);

            convertView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolders) convertView.getTag();
        }
        // A value of 2 shows geteSponsorName, and any other value shows gethSponsorName.
        if (HomeFragment.currentLanguageSelect == 2)
            viewHolders.tvItem.setText(sponsorDataModalList.get(position).geteSponsorName());
        else
            viewHolders.tvItem.setText(sponsorDataModalList.get(position).gethSponsorName());
        // Prints both names on every bind, whichever one is shown, so one line appears per row
        // drawn.
        System.out.println("sponsor Adapter " + sponsorDataModalList.get(position).geteSponsorName()
                + "\n hindi " + sponsorDataModalList.get(position).gethSponsorName());

        return convertView;
    }

    private class ViewHolders {
        TextView tvItem;
    }
}
