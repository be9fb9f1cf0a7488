/*
 * Shows a vehicle's past permits in a RecyclerView, one row per OldPermitList entry. Each row
 * shows the permit number, the permit text, the start time and the end time. The list reference is
 * final and is never replaced, so it must be non-null at construction, and getItemCount reads its
 * current size on every call.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.model.vehicle_detail_model.OldPermitList;

import java.util.List;

public class PermitAdapter extends RecyclerView.Adapter<PermitAdapter.ViewHolder> {
    private final Activity mActivity;
    private final List<OldPermitList> oldPermitList;

    public PermitAdapter(Activity activity, List<OldPermitList> permitList) {
        this.mActivity = activity;
        this.oldPermitList = permitList;
    }

    @Override
    public PermitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.adapter_permit_list, parent, false);
        return new PermitAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PermitAdapter.ViewHolder holder, final int position) {
        // Each getter's value goes straight to setText, with no formatting or null handling in
        // this adapter.
        holder.txtPermitNo.setText(oldPermitList.get(position).getPermitNo());
        holder.txtPermit.setText(oldPermitList.get(position).getPermit());
        holder.txtStartDate.setText(oldPermitList.get(position).getPermitStartTime());
        holder.txtEndDate.setText(oldPermitList.get(position).getPermitEndTime());

    }

    @Override
    public int getItemCount() {
        return oldPermitList.size();
    }

    /**
     * Holds the four text views looked up once in the constructor, so binding does not repeat
     * findViewById for each row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView txtPermitNo;
        private final AppCompatTextView txtPermit;
        private final AppCompatTextView txtStartDate;
        private final AppCompatTextView txtEndDate;

        public ViewHolder(View itemView) {
            super(itemView);
            txtPermitNo = itemView.findViewById(R.id.txtPermitNo);
            txtPermit = itemView.findViewById(R.id.txtPermit);
            txtStartDate = itemView.findViewById(R.id.txtStartDate);
            txtEndDate = itemView.findViewById(R.id.txtEndDate);

        }
    }
}
