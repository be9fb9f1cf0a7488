package com.selrivex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;

/**
 * Row of a report timeline (R.layout.item_timeline): the entry's key and its text. The view type
 * is taken for the adapters' sake; every row has the same look, so it is not used.
 */
public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    public TextView txtOrder;
    public TextView txtReport;

    public TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);
        txtOrder = (TextView) itemView.findViewById(R.id.txtOrder);
        txtReport = (TextView) itemView.findViewById(R.id.txtReport);
    }
}
