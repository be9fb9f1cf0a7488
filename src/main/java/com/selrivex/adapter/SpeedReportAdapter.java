/*
 * Shows a timeline in which each row's label comes from orderList and its text is looked up in
 * reportDevice using that label as the key. A label with no entry in the map gets null text, which
 * leaves the report text empty.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;

import java.util.ArrayList;
import java.util.HashMap;

// TimeLine Adapter
public class SpeedReportAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    ArrayList<String> orderList;
    HashMap<String, String> reportDevice;
    private Context mContext;

    public SpeedReportAdapter(ArrayList<String> orderList, HashMap<String, String> reportDevice) {
        this.orderList = orderList;
        this.reportDevice = reportDevice;
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mContext = parent.getContext();

        // Inflating with a null parent drops the layout XML's root params, which is why
        // full-width, wrap-height params are set on the next line.
        View view = View.inflate(parent.getContext(), R.layout.item_timeline, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // viewType is always 0 here, because getItemViewType is not overridden.
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        final String order = orderList.get(position);
        holder.txtOrder.setText(order);
        holder.txtReport.setText(reportDevice.get(order));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (orderList != null ? orderList.size() : 0);
    }
}
