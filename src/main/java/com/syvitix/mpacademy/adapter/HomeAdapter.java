/*
 * Feeds a grid of menu entries, each an icon and a title, from a list of HomeModal. Views are
 * recycled through the convertView pattern. The looked-up children are cached in a ViewHolders
 * object stored as the view's tag.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.HomeModal;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

    Context context;
    List<HomeModal> homeModalList;

    public HomeAdapter(Context context, List<HomeModal> homeModalList) {
        this.context = context;
        this.homeModalList = homeModalList;
    }

    @Override
    public int getCount() {
        return homeModalList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeModalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names the same entry only while the list
        // order stays fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders holder = null;

        // A null convertView means there is nothing to reuse. Otherwise its tag holds the
        // ViewHolders set when it was inflated.
        if (convertView == null) {
            holder = new ViewHolders();
            // Inflating with a null parent drops the layout params declared on the item's root
            // element.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_item, null);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }

        // Padding is in raw pixels and is applied on every bind, because views are reused.
        if (position == 6) {
            holder.iconImageView.setPadding(6, 6, 6, 6);
        } else if (position == 7) {
            holder.iconImageView.setPadding(6, 6, 6, 6);
        } else {
            holder.iconImageView.setPadding(0, 0, 0, 0);
        }

        // A value of 2 shows getMenuName, and any other value shows gethMenuName.
        if (HomeFragment.currentLanguageSelect == 2) {
            holder.titleTextView.setText(homeModalList.get(position).getMenuName());
        } else {
            holder.titleTextView.setText(homeModalList.get(position).gethMenuName());
        }

        holder.iconImageView.setImageResource(homeModalList.get(position).getMenuImageId());

        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs only once per inflated view.
     */
    private class ViewHolders {
        ImageView iconImageView;
        TextView titleTextView;
    }
}
