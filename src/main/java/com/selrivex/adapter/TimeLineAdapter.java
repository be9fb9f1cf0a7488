package com.selrivex.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;

import java.util.ArrayList;
import java.util.HashMap;

// TimeLine Adapter
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    /**
     * orderList fixes the row order, and each entry is also the key into values for that row's
     * text. values may be null, for example when the speed report has no row for the device.
     */
    private ArrayList<String> orderList;
    private HashMap<String, String> values;

    public TimeLineAdapter(ArrayList<String> orderList, HashMap<String, String> values) {
        this.orderList = orderList;
        this.values = values;
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set explicitly to full width and
        // content height.
        View view = View.inflate(parent.getContext(), R.layout.item_timeline, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        final String order = orderList.get(position);
        holder.txtOrder.setText(order);
        // Without a map, or for a key absent from it, the text is empty.
        holder.txtReport.setText(values != null ? values.get(order) : null);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return (orderList != null ? orderList.size() : 0);
    }
}
