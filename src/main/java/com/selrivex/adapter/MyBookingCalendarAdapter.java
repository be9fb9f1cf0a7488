/*
 * Shows tour bookings as expandable rows that can be filtered by start date, and opens a per-row
 * popup menu whose choices go to a listener. The constructor copies the caller's list into
 * tempList as a master snapshot, while tourListArrayList is the caller's own list, which
 * filterDate clears and refills from that snapshot. Each row's expanded state is stored on its
 * TourList, so onBindViewHolder can restore it when a holder is reused. The menu reads the tour's
 * active flag to set the title of its second item, and sends the tapped item's position to the
 * listener.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnRecyclerMenuItemClickListener;
import com.selrivex.model.get_tour_calender_model.TourList;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

public class MyBookingCalendarAdapter extends RecyclerView.Adapter<MyBookingCalendarAdapter.ViewHolder> {
    private Context context;
    private ArrayList<TourList> tourListArrayList;
    /**
     * Snapshot taken in the constructor; tours added to the caller's list later are not in it, so
     * the next filterDate call drops them.
     */
    private ArrayList<TourList> tempList = new ArrayList<>();
    private OnRecyclerMenuItemClickListener onRecyclerItemClickListener;

    /**
     * Must be called before any menu item is tapped, because the menu callbacks call this listener
     * without a null check.
     */
    public void setOnRecyclerItemClickListener(OnRecyclerMenuItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public MyBookingCalendarAdapter(Context context, ArrayList<TourList> tourListArrayList) {
        this.context = context;
        this.tourListArrayList = tourListArrayList;
        tempList.addAll(tourListArrayList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_mybooking_calendar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TourList tour_obj = tourListArrayList.get(position);
        holder.tvPlace.setText(tour_obj.getTourName());
        holder.tvNumPassenger.setText(tour_obj.getTotalPassenger());
        holder.tvCustomerName.setText(tour_obj.getBranchCustomerName());
        holder.tvCustomerNumber.setText(tour_obj.getBranchCustomerPhoneNo());
        if (tour_obj.getVehicleList() != null) {
            // Brackets are stripped from the value's text, so a value that prints as "[A, B]"
            // shows as "A, B"; every bracket is removed, including any inside a name.
            holder.tvSelectedCar.setText(tour_obj.getVehicleList().toString().replace("[", "").replace("]", ""));
        } else {
            // Cleared explicitly so a recycled holder does not keep the previous tour's car text.
            holder.tvSelectedCar.setText("");
        }

        // Only a trip type of 1 counts as one-way; every other value is shown as two-way with the
        // matching icon.
        if (tour_obj.getTripType() == 1) {
            holder.tvSelectedWay.setText("one-way");
            holder.tvSelectedWay.setCompoundDrawablePadding(15);
            holder.tvSelectedWay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_one_way_purple, 0, 0, 0);
        } else {
            holder.tvSelectedWay.setText("two-way");
            holder.tvSelectedWay.setCompoundDrawablePadding(15);
            holder.tvSelectedWay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_two_way_purple, 0, 0, 0);
        }

        holder.tvSelectedTime.setText(tour_obj.getStartTime());

        // Set again on each bind so the closure captures this position's tour; the toggle decides
        // from the bottom panel's current visibility and records the result on the model.
        holder.linearTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.linearBottom.getVisibility() != View.VISIBLE) {
                    tour_obj.setExpand(true);
                    Utility.expand(holder.linearBottom);
                } else {
                    tour_obj.setExpand(false);
                    Utility.collapse(holder.linearBottom);
                }
            }
        });

        // Restores the stored state without animation, because the holder may have been expanded
        // or collapsed for a different tour.
        if (tour_obj.isExpand()) {
            holder.linearBottom.setVisibility(View.VISIBLE);
        } else {
            holder.linearBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tourListArrayList.size();
    }

    /**
     * Only the menu icon is registered with this click handler, so the switch has a single case.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvPlace;
        AppCompatTextView tvNumPassenger;
        AppCompatTextView tvSelectedCar;
        AppCompatTextView tvSelectedWay;
        AppCompatTextView tvSelectedTime;
        AppCompatTextView tvCustomerName;
        AppCompatTextView tvCustomerNumber;
        AppCompatImageView ivCalendarMenuIcon;
        LinearLayout linearTop, linearBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPlace = itemView.findViewById(R.id.tv_place);
            tvNumPassenger = itemView.findViewById(R.id.tv_num_of_passenger);
            tvSelectedCar = itemView.findViewById(R.id.tv_result_selected_car);
            tvSelectedWay = itemView.findViewById(R.id.tv_selected_way);
            tvSelectedTime = itemView.findViewById(R.id.tv_time);
            tvCustomerName = itemView.findViewById(R.id.tv_result_customer_name);
            tvCustomerNumber = itemView.findViewById(R.id.tv_result_customer_number);
            ivCalendarMenuIcon = itemView.findViewById(R.id.iv_calendar_menu_icon);
            linearTop = itemView.findViewById(R.id.linear_top);
            linearBottom = itemView.findViewById(R.id.linear_bottom);
            ivCalendarMenuIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_calendar_menu_icon:
                    // The flag is read at tap time from the current list, so it reflects any
                    // filtering done since the row was bound.
                    boolean tour_status = tourListArrayList.get(getAdapterPosition()).isActive();
                    PopupMenu popupMenu = new PopupMenu(view.getContext(), ivCalendarMenuIcon);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_booking_list, popupMenu.getMenu());
                    MenuItem deleteTour = popupMenu.getMenu().findItem(R.id.delete);
                    // The item with the delete id is relabeled to the opposite of the current
                    // state: an active tour shows "inActive" and an inactive one shows "Active".
                    deleteTour.setTitle(tour_status ? "inActive" : "Active");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.edit:
                                    // Both menu choices use the same callback and differ only in
                                    // the boolean: true for edit, false for the delete item.
                                    onRecyclerItemClickListener.onItemClick(item.getActionView(), getAdapterPosition(), true);
                                    break;
                                case R.id.delete:
                                    onRecyclerItemClickListener.onItemClick(item.getActionView(), getAdapterPosition(), false);
                                    break;
                            }
                            // Returning true marks the menu click as handled for either item.
                            return true;
                        }
                    });
                    popupMenu.show();
                    break;
            }
        }

    }

    /**
     * An empty or null date restores every tour from the snapshot; otherwise a tour is kept when
     * the part of its start time before the first space equals the date, ignoring case, so a start
     * time of "A B" matches the search "a". A start time without a space is compared whole.
     */
    public void filterDate(String search_date) {
        tourListArrayList.clear();
        if (search_date == null || search_date.length() == 0) {
            tourListArrayList.addAll(tempList);
        } else {
            for (TourList tour_obj : tempList) {
                if (tour_obj.getStartTime().split(" ")[0].equalsIgnoreCase(search_date))
                    tourListArrayList.add(tour_obj);
            }
        }
        // The whole list may change size and order, so every row is rebound.
        notifyDataSetChanged();
    }
}
