package com.selrivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnRecyclerMenuItemClickListener;
import com.selrivex.model.TourVehicle;

import java.util.ArrayList;

/**
 * Shows the vehicles added to a tour, in the booking list's row layout. A long press on a row
 * reports it for editing and a tap reports it for deletion, through the listener. The caller's
 * list is kept, not copied, so the caller changes it and then notifies.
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

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        AppCompatTextView tvBookingName, tvBookingType, tvVehicleName, tvNoOfPassenger, tvRatePerHour, tvStartAddress, tvEndAddress,
                tvStartDate, tvExpectedEndDate;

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
            // The row itself takes the presses, so the shared layout's menu icon is not shown.
            itemView.findViewById(R.id.iv_menu_icon).setVisibility(View.GONE);
            // The listener must be set before the user touches a row.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Reports the row for editing (last argument true). Returning true consumes the press, so
         * no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            onRecyclerItemClickListener.onItemClick(v, getAdapterPosition(), true);
            return true;
        }

        /**
         * Reports the row for deletion (last argument false).
         */
        @Override
        public void onClick(View v) {
            onRecyclerItemClickListener.onItemClick(v, getAdapterPosition(), false);
        }
    }
}
