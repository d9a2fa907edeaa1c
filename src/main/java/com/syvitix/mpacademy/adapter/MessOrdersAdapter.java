package com.syvitix.mpacademy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the mess staff's orders list: one saved KOT entry per row, as the server returned it.
 */
public class MessOrdersAdapter extends RecyclerView.Adapter<MessOrdersAdapter.MyViewHolder> {

    private List<JSONObject> orderList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_training_amo, tv_item_amo, tv_quantity_amo, tv_date_amo, tv_remark_amo;

        public MyViewHolder(View view) {
            super(view);
            tv_training_amo = (TextView) view.findViewById(R.id.tv_training_amo);
            tv_item_amo = (TextView) view.findViewById(R.id.tv_item_amo);
            tv_quantity_amo = (TextView) view.findViewById(R.id.tv_quantity_amo);
            tv_date_amo = (TextView) view.findViewById(R.id.tv_date_amo);
            tv_remark_amo = (TextView) view.findViewById(R.id.tv_remark_amo);
        }
    }

    public MessOrdersAdapter(List<JSONObject> orderList) {
        this.orderList = orderList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mess_order, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JSONObject order = orderList.get(position);
        holder.tv_training_amo.setText(order.optString("trg_name"));
        holder.tv_item_amo.setText(order.optString("kot_item_name"));
        holder.tv_quantity_amo.setText(order.optString("quantity"));
        holder.tv_date_amo.setText(Common.convertYYYYtoDD(order.optString("deliverydate")));
        holder.tv_remark_amo.setText(order.optString("remark"));
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }
}
