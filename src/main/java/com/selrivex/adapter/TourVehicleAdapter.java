package com.selrivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnRecyclerMenuItemClickListener;
import com.selrivex.model.TourVehicle;

import java.util.ArrayList;

/**
 * Shows the vehicles added to a tour, in the booking list's row layout. Each row has a popup menu
 * whose edit or delete choice is reported through the listener. The caller's list is kept, not
 * copied, so the caller changes it and then notifies.
 */
public class TourVehicleAdapter extends RecyclerView.Adapter<TourVehicleAdapter.ViewHolder> {
    private ArrayList<TourVehicle> tourVehicleArrayList;
    private OnRecyclerMenuItemClickListener onRecyclerItemClickListener;

    public void setOnRecyclerItemClickListener(OnRecyclerMenuItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public TourVehicleAdapter(Context context, ArrayList<TourVehicle> tourVehicleArrayList) {
        this.tourVehicleArrayList = tourVehicleArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_booking, parent, false);
        return new TourVehicleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TourVehicle tourVehicle = tourVehicleArrayList.get(position);
        holder.tvBookingName.setText(tourVehicle.getBookingName());
        // The trip type is shown as stored, "1" for one way and "2" for two way.
        holder.tvBookingType.setText(tourVehicle.getSelectTripType());
        holder.tvVehicleName.setText(tourVehicle.getVehicleName());
        holder.tvNoOfPassenger.setText(tourVehicle.getNoOfPassenger());
        holder.tvRatePerHour.setText(tourVehicle.getRatePerHour());
        holder.tvStartAddress.setText(tourVehicle.getStartAddress());
        holder.tvEndAddress.setText(tourVehicle.getEndAddress());
        holder.tvStartDate.setText(tourVehicle.getStartDate());
        holder.tvExpectedEndDate.setText(tourVehicle.getEndDate());
    }

    @Override
    public int getItemCount() {
        return tourVehicleArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvBookingName, tvBookingType, tvVehicleName, tvNoOfPassenger, tvRatePerHour, tvStartAddress, tvEndAddress,
                tvStartDate, tvExpectedEndDate;
        AppCompatImageView ivMenuIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBookingName = (AppCompatTextView) itemView.findViewById(R.id.tv_result_booking_name);
            tvBookingType = (AppCompatTextView) itemView.findViewById(R.id.tv_result_booking_type);
            tvVehicleName = (AppCompatTextView) itemView.findViewById(R.id.tv_result_vehicle_name);
            tvStartAddress = (AppCompatTextView) itemView.findViewById(R.id.tv_result_start_address);
            tvStartDate = (AppCompatTextView) itemView.findViewById(R.id.tv_result_start_date);
            tvExpectedEndDate = (AppCompatTextView) itemView.findViewById(R.id.tv_result_expected_end_date);
            tvEndAddress = (AppCompatTextView) itemView.findViewById(R.id.tv_result_end_address);
            tvRatePerHour = (AppCompatTextView) itemView.findViewById(R.id.tv_result_rate_per_hour);
            tvNoOfPassenger = (AppCompatTextView) itemView.findViewById(R.id.tv_result_no_of_passenger);
            ivMenuIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_menu_icon);
            // Only the menu icon reacts to clicks; the row itself has no click handler.
            ivMenuIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Anchors the popup to this row's icon so it opens next to the tapped row.
            PopupMenu popupMenu = new PopupMenu(v.getContext(), ivMenuIcon);
            popupMenu.getMenuInflater().inflate(R.menu.menu_booking_list, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    // The listener must be set before any row menu is used. The last argument is
                    // true for edit and false for delete.
                    if (id == R.id.edit) {
                        onRecyclerItemClickListener.onItemClick(itemView, getAdapterPosition(), true);
                    } else if (id == R.id.delete) {
                        onRecyclerItemClickListener.onItemClick(itemView, getAdapterPosition(), false);
                    }
                    return true;
                }
            });
            popupMenu.show();
        }
    }
}
