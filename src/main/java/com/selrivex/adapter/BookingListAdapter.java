/*
 * Shows a list of MyBooking records as rows and gives each row a popup menu to edit or delete that
 * booking. onCreateViewHolder inflates the row layout, and the ViewHolder finds its views once;
 * onBindViewHolder copies the booking's fields into those views and wires the menu icon. Edit
 * hands the booking to the Booking screen. Delete calls AddonTrackApi.deleteTourVehicle and, on a
 * success status, replaces the current screen with a fresh MyBookingList. The context passed in
 * starts these screens and is cast to Activity in the delete callbacks, so it must be an Activity.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.MyBooking;
import com.selrivex.traveling_module.Booking;
import com.selrivex.traveling_module.MyBookingList;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingListAdapter extends RecyclerView.Adapter<BookingListAdapter.ViewHolder> {
    /**
     * Held for the life of the adapter and used inside click handlers that run long after binding,
     * including the delete callbacks that finish it as an Activity.
     */
    Context context;
    /**
     * The constructor keeps the caller's list by reference rather than copying it, so later
     * changes to it appear only after a RecyclerView notify call.
     */
    ArrayList<MyBooking> myList;

    public BookingListAdapter(Context context, ArrayList<MyBooking> myList) {
        this.context = context;
        this.myList = myList;
    }

    @Override
    public BookingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_booking, parent, false);
        BookingListAdapter.ViewHolder viewHolder = new BookingListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BookingListAdapter.ViewHolder holder, final int position) {
        // The booking is final so the menu listeners, which run later, use the item bound at this
        // moment instead of looking up the list again by position.
        final MyBooking myBooking = myList.get(position);
        holder.tvBookingName.setText(myBooking.getBookingName());
        holder.tvBookingType.setText(myBooking.getBookingType());
        holder.tvVehicleName.setText(myBooking.getVehicleName());
        holder.tvNoOfPassenger.setText(myBooking.getNoOfPassenger());
        holder.tvRatePerHour.setText(myBooking.getRatePerHour());
        holder.tvStartAddress.setText(myBooking.getStartAddress());
        holder.tvEndAddress.setText(myBooking.getEndAddress());
        holder.tvStartDate.setText(myBooking.getStartDate());
        holder.tvExpectedEndDate.setText(myBooking.getEndDate());

        holder.ivBookingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap and anchored to this row's menu icon.
                PopupMenu popup = new PopupMenu(v.getContext(), holder.ivBookingMenu);
                popup.getMenuInflater().inflate(R.menu.menu_booking_list, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit:
                                // Booking receives the string isFromEdit under the key of the same
                                // name and the whole booking under my_booking; putExtra only
                                // accepts the booking if it is Serializable or Parcelable.
                                Intent intent = new Intent(context, Booking.class);
                                intent.putExtra("isFromEdit", "isFromEdit");
                                intent.putExtra("my_booking", myBooking);
                                context.startActivity(intent);
                                Log.e("booking_my", "my Book : " + holder.tvStartAddress.getText().toString());
                                break;
                            case R.id.delete:
                                // This toast appears as soon as delete is chosen, before the
                                // server has answered.
                                Toast.makeText(context, context.getString(R.string.delete), Toast.LENGTH_SHORT).show();
                                AddonTrackApi.deleteTourVehicle(context, myBooking.getTourVehicleId(), new DataResponseListener() {
                                    @Override
                                    public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
                                        Log.e("Deleted Vehicle ---->", response);
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            // Only a status of success, in any letter case, counts
                                            // as deleted; any other status shows the server's
                                            // message and leaves the screen as it is. A missing
                                            // status or message key throws JSONException and leads
                                            // to the retry message.
                                            if (obj.getString("status").equalsIgnoreCase("success")) {
                                                Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                                ((Activity) context).finish();
                                                context.startActivity(new Intent(context, MyBookingList.class));

                                            } else {
                                                Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
                                        }

                                    }

                                    @Override
                                    public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                                        // A failed request shows the same retry message as an
                                        // unreadable response.
                                        Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
                                    }
                                });
                                break;
                        }
                        // Returning true marks every item click as handled, including ids that
                        // neither case matches.
                        return true;
                    }
                });
                popup.show();//showing popup menu

            }
        });
    }


    @Override
    public int getItemCount() {
        return myList.size();
    }

    /**
     * Finds each row view once when the holder is created, so binding only has to set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvBookingName, tvBookingType, tvVehicleName, tvNoOfPassenger, tvRatePerHour, tvStartAddress, tvEndAddress,
                tvStartDate, tvExpectedEndDate;
        AppCompatImageView ivBookingMenu;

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
            ivBookingMenu = (AppCompatImageView) itemView.findViewById(R.id.iv_menu_icon);
        }
    }
}
