/*
 * Lists stoppages with a two-digit serial number, arrival and departure times, address and
 * description. Each row has a menu icon that opens a popup with edit and delete. The choice goes
 * to the OnRecyclerMenuItemClickListener with the row position and a flag that is true for edit
 * and false for delete. The caller owns the list and acts on those callbacks.
 */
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
import com.selrivex.model.StoppageInfo;

import java.util.ArrayList;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ViewHolder> {
    private ArrayList<StoppageInfo> stoppageInfoArrayList;
    private OnRecyclerMenuItemClickListener onRecyclerItemClickListener;
    private Context context;

    /**
     * The popup menu calls this listener with no null check, so it has to be set before any menu
     * item can be tapped.
     */
    public void setOnRecyclerItemClickListener(OnRecyclerMenuItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public BookingAdapter(Context context, ArrayList<StoppageInfo> stoppageInfoArrayList) {
        this.context = context;
        this.stoppageInfoArrayList = stoppageInfoArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_add_stoppage, parent, false);
        return new BookingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        String sNo = null;

        // Pads the 1-based serial to two digits: position 0 shows "01", position 8 shows "09" and
        // position 9 shows "10". Together the two conditions cover every non-negative position, so
        // sNo is set for each row.
        if (position < 9) {
            sNo = "0" + (position + 1);
        }
        if (position >= 9) {
            sNo = String.valueOf(position + 1);
        }
        holder.tvId.setText(sNo);
        holder.tvArrivalTime.setText(stoppageInfoArrayList.get(position).getArrival_time());
        holder.tvDepartTime.setText(stoppageInfoArrayList.get(position).getDeparture_time());
        holder.tvAddress.setText(stoppageInfoArrayList.get(position).getStoppage_location());
        holder.tvDescription.setText(stoppageInfoArrayList.get(position).getStopage_description());

    }

    @Override
    public int getItemCount() {
        return stoppageInfoArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tvId, tvArrivalTime, tvDepartTime, tvAddress, tvDescription;

        AppCompatImageView ivMenuIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvId = itemView.findViewById(R.id.stoppage_id);
            tvArrivalTime = itemView.findViewById(R.id.tv_result_arrival_time);
            tvDepartTime = itemView.findViewById(R.id.tv_result_departure_time);
            tvAddress = itemView.findViewById(R.id.tv_result_address);
            tvDescription = itemView.findViewById(R.id.tv_result_description);
            ivMenuIcon = itemView.findViewById(R.id.iv_menu_icon_booking);
            // Only the menu icon is clickable; tapping elsewhere on the row does nothing here.
            ivMenuIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_menu_icon_booking) {
                // The popup is anchored to the icon so it opens next to the tapped row.
                PopupMenu popupMenu = new PopupMenu(v.getContext(),ivMenuIcon);
                popupMenu.getMenuInflater().inflate(R.menu.menu_booking_list, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.delete) {
                            // getAdapterPosition is read when the menu item is chosen, so the
                            // position reflects the row's place at that moment.
                            onRecyclerItemClickListener
                                    .onItemClick(item.getActionView(), getAdapterPosition(), false);

                        } else if (id == R.id.edit) {
                            onRecyclerItemClickListener
                                    .onItemClick(item.getActionView(), getAdapterPosition(), true);
                        }
                        // Returning true marks the menu click as handled for every item, including
                        // any that neither branch matches.
                        return true;
                    }
                });
                popupMenu.show();

            }

        }
    }
}
