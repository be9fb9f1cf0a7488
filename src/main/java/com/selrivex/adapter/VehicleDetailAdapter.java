/*
 * Binds each VehicleDetailList to a list_vehicle_detail row and sends taps on the row's edit and
 * delete buttons, with the row's position, to one listener. ViewHolder finds the child views and
 * wires the clicks once per inflated row, and onBindViewHolder only refreshes the five texts.
 * Because onClick reads the listener field on each tap, rows created earlier also use the listener
 * set later.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.vehicle_detail_model.VehicleDetailList;

import java.util.List;

/**
 * One row per vehicle detail record: vehicle, RC book number and the PUC, permit and insurance end
 * dates, with edit and delete buttons. Taps go to the registered OnRecyclerItemClickListener, which
 * tells the buttons apart by view id. The caller's list is kept, so the caller notifies changes.
 */
public class VehicleDetailAdapter extends RecyclerView.Adapter<VehicleDetailAdapter.ViewHolder> {

    private Activity mActivity;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * onBindViewHolder indexes this list directly by position, so its size must match what the
     * RecyclerView was last notified of.
     */
    private List<VehicleDetailList> mItemList;

    public VehicleDetailAdapter(Activity activity, List<VehicleDetailList> mItemList) {
        this.mActivity = activity;
        this.mItemList = mItemList;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row use the layout params from its XML
        // root, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vehicle_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VehicleDetailList model = mItemList.get(position);
        holder.txtVehicleName.setText(model.getVehicleName());
        holder.txtRcBookNo.setText(model.getRcBookNo());
        holder.txtPucEndDate.setText(model.getPucEndDate());
        // Permit and insurance dates are shown exactly as the model returns them, with no
        // formatting here.
        holder.txtPermitEndDate.setText(model.getPermitEndTime());
        holder.txtInsuranceEndDate.setText(model.getInsuranceToTime());
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView txtVehicleName, txtRcBookNo, txtPucEndDate, txtPermitEndDate, txtInsuranceEndDate;
        AppCompatImageView btnEdit, btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            txtVehicleName = itemView.findViewById(R.id.txtVehicleName);
            txtRcBookNo = itemView.findViewById(R.id.txtRcBookNo);
            txtPucEndDate = itemView.findViewById(R.id.txtPucEndDate);
            txtPermitEndDate = itemView.findViewById(R.id.txtPermitEndDate);
            txtInsuranceEndDate = itemView.findViewById(R.id.txtInsuranceEndDate);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            // The handlers are set once per holder, not on bind, so a recycled row never gains a
            // second handler.
            btnEdit.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
        }

        /**
         * getAdapterPosition is read at tap time, so it follows moves that happened after the row
         * was bound.
         */
        @Override
        public void onClick(View v) {
            // The listener must be set before rows can be tapped.
            onRecyclerItemClickListener.OnItemClick(v, getAdapterPosition());
        }
    }
}
