/*
 * Shows VehicleService records as swipe-to-reveal rows with edit and delete panels. Each bind
 * registers the row's SwipeRevealLayout with a ViewBinderHelper keyed by position. That keeps a
 * row's open or closed state across recycling and, through saveStates and restoreStates, across
 * recreation of the owning screen. Taps on either panel go to the OnRecyclerItemClickListener with
 * the adapter position. After each bind, the hidden action frame's height is set from the measured
 * cell once the row has been laid out.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.fms.repair_maintenance_model.VehicleService;
import com.selrivex.utils.Utility;

import java.util.List;

public class RepairMaintenanceAdapter extends RecyclerView.Adapter<RepairMaintenanceAdapter.ViewHolder> {

    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private Activity mActivity;
    private List<VehicleService> mItemList;

    public RepairMaintenanceAdapter(Activity mActivity, List<VehicleService> mItemList) {
        this.mActivity = mActivity;
        this.mItemList = mItemList;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public RepairMaintenanceAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_repair_maintenance_main, viewGroup, false);
        // Overrides the inflated root's params so each row spans the full RecyclerView width and
        // wraps its height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RepairMaintenanceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // The key is the position as text, e.g. "3". After an insert or removal, a stored open
        // state therefore stays with the position rather than following the item.
        viewBinderHelper.bind(viewHolder.swipelayout, String.valueOf(i));

        VehicleService vehicleService = mItemList.get(i);

        viewHolder.txtVehicleName.setText(vehicleService.getVehicleName());
        viewHolder.txtServiceDate.setText(vehicleService.getServiceDate());
        // serviceType 1 gives "Regular" and any other value gives "Ad-Hoc". For example, a center
        // named "Main Depot" with type 1 shows "Main Depot (Regular)".
        viewHolder.txtServiceCenter.setText(String.format("%s (%s)",
                vehicleService.getServiceCenterName(), vehicleService.getServiceType() == 1 ? "Regular" : "Ad-Hoc"));
        viewHolder.txtNextServiceDate.setText(vehicleService.getNextServiceDate());
        viewHolder.txtNoteDescription.setText(vehicleService.getServiceDescription());
        // Both numeric fields are shown in their plain String.valueOf form, with no unit or
        // currency.
        viewHolder.txtNextServiceKm.setText(String.valueOf(vehicleService.getNextServiceKm()));
        viewHolder.txtTotalAmount.setText(String.valueOf(vehicleService.getTotalAmount()));


        // The post runs after the row has been measured, so the cell size read from Utility
        // reflects the bound content. Element [1] of the returned array becomes the swipe frame's
        // height.
        viewHolder.itemView.post(new Runnable() {
            @Override
            public void run() {
                viewHolder.swipeFrame.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, Utility.getRecyclerViewCellHeightAndWidth(viewHolder)[1]));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size; an empty list shows nothing.
        return mItemList.size();
    }

    /**
     * Passes the open or closed states of the rows to the caller's Bundle so restoreStates can
     * reapply them after recreation.
     */
    public void saveStates(Bundle outState) {
        viewBinderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle savedStates) {
        viewBinderHelper.restoreStates(savedStates);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SwipeRevealLayout swipelayout;
        FrameLayout swipeFrame;
        FrameLayout frameMain;
        LinearLayout linearDelete;
        LinearLayout linearEdit;
        AppCompatTextView txtVehicleName;
        AppCompatTextView txtServiceDate;
        AppCompatTextView txtServiceCenter;
        AppCompatTextView txtNextServiceDate;
        AppCompatTextView txtNoteDescription;
        AppCompatTextView txtNextServiceKm;
        AppCompatTextView txtTotalAmount;

        public ViewHolder(View itemView) {
            super(itemView);

            swipelayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            frameMain = (FrameLayout) itemView.findViewById(R.id.mainFrame);
            swipeFrame = (FrameLayout) itemView.findViewById(R.id.swipeFrame);

            linearDelete = (LinearLayout) itemView.findViewById(R.id.linearDelete);
            linearEdit = (LinearLayout) itemView.findViewById(R.id.linearEdit);
            txtVehicleName = (AppCompatTextView) itemView.findViewById(R.id.txtVehicleName);
            txtServiceDate = (AppCompatTextView) itemView.findViewById(R.id.txtServiceDate);
            txtServiceCenter = (AppCompatTextView) itemView.findViewById(R.id.txtServiceCenter);
            txtNextServiceDate = (AppCompatTextView) itemView.findViewById(R.id.txtNextServiceDate);
            txtNoteDescription = (AppCompatTextView) itemView.findViewById(R.id.txtNoteDescription);
            txtNextServiceKm = (AppCompatTextView) itemView.findViewById(R.id.txtNextServiceKm);
            txtTotalAmount = (AppCompatTextView) itemView.findViewById(R.id.txtTotalAmount);

            // Both panels share this holder's onClick; the listener distinguishes them by the view
            // it receives.
            linearDelete.setOnClickListener(this);
            linearEdit.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The position may be RecyclerView.NO_POSITION (-1) if the row is mid-removal. The
            // listener must be set before a panel is tapped.
            onRecyclerItemClickListener.OnItemClick(view, getAdapterPosition());
        }
    }
}
