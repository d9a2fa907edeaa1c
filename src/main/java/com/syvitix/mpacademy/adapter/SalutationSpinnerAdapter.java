/*
 * Supplies salutation entries to a spinner-style view, each row a single text view showing the
 * e-prefixed salutation when HomeFragment.currentLanguageSelect is 2 and the h-prefixed one
 * otherwise. Recycled views reuse the holder kept in their tag.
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
import com.syvitix.mpacademy.modal.SalutationModal;

import java.util.List;

public class SalutationSpinnerAdapter extends BaseAdapter {

    Context context;
    MyViewHolder myViewHolder;
    private List<SalutationModal> salutationList;

    public SalutationSpinnerAdapter(Context context, List<SalutationModal> salutationList) {
        this.context = context;
        this.salutationList = salutationList;
    }

    @Override
    public int getCount() {
        return salutationList.size();
    }

    @Override
    public Object getItem(int position) {
        return salutationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates and tags a holder only for new views. The shared myViewHolder field is
        // reassigned on each call and only refers to the view being bound.
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_salutation_adapter_layout, null);
            myViewHolder.tvSalutaionData = (TextView) convertView.findViewById(R.id.tvSalutaionData);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        // The language flag is read at each bind, so views bound after it changes show the other
        // text. BaseAdapter's default getDropDownView calls this method, so the dropdown uses the
        // same layout.
        if (HomeFragment.currentLanguageSelect == 2) {
            myViewHolder.tvSalutaionData.setText(salutationList.get(position).geteSalutation());
        } else {
            myViewHolder.tvSalutaionData.setText(salutationList.get(position).gethSalutation());
        }

        return convertView;
    }

    private class MyViewHolder {
        TextView tvSalutaionData;
    }

}
