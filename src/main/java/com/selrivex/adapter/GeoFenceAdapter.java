/*
 * Shows geofence entry and exit records in a RecyclerView, one row per element of the list given
 * to the constructor. onCreateViewHolder inflates the row layout through the stored activity, and
 * the ViewHolder looks up the row's views once. onBindViewHolder then fills those views from the
 * element at the bound position. The list is held by reference and its size is read on every
 * getItemCount call, so the caller's changes appear only after the adapter is notified.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.model.GeoFenceDataList;

import java.util.List;

public class GeoFenceAdapter extends RecyclerView.Adapter<GeoFenceAdapter.ViewHolder> {

    Activity mActivity;
    List<GeoFenceDataList> mGeoFenceDataLists;
    /**
     * Overwritten on every bind, so it only ever holds the element of the most recent
     * onBindViewHolder call.
     */
    GeoFenceDataList mGeoFenceData;

    /**
     * Leaves the activity and the list null, while getItemCount, onCreateViewHolder and
     * onBindViewHolder all read them, so they must be set before the adapter is attached.
     */
    public GeoFenceAdapter(){

    }

    public GeoFenceAdapter(Activity activity, List<GeoFenceDataList> mGeoFenceDataLists){

        this.mActivity = activity;
        this.mGeoFenceDataLists = mGeoFenceDataLists;

    }

    @NonNull
    @Override
    public GeoFenceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve against it, and attachToRoot is
        // false because RecyclerView adds the row itself.
        View listItem = LayoutInflater.from(mActivity).inflate(R.layout.custom_geofence_list_row_layout, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull GeoFenceAdapter.ViewHolder holder, int position) {

        // RecyclerView passes positions from 0 to getItemCount() - 1, so this index always falls
        // inside the list.
        mGeoFenceData = mGeoFenceDataLists.get(position);
        // A getter that returns null is shown as an empty string, so every text view of a
        // recycled holder is overwritten for this row.
        try {

            // Both status lines get the same fixed colors on every row, whatever the record holds.
            holder.viewLineStatusStart.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.start_line_color));
            holder.viewLineStatusStop.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stop_line_color));

            holder.txtVehicleEntryDateTime.setText(mGeoFenceData.getEntryTime() != null ? mGeoFenceData.getEntryTime() : "");
            holder.txtVehicleEntryAddress.setText(mGeoFenceData.getEntryAddress() != null ? mGeoFenceData.getEntryAddress() : "");

            holder.txtVehicleExitDateTime.setText(mGeoFenceData.getExitTime() != null ? mGeoFenceData.getExitTime() : "");
            holder.txtVehicleExitAddress.setText(mGeoFenceData.getExitAddress() != null ? mGeoFenceData.getExitAddress() : "");

            // The difference text is shown exactly as the record supplies it, with no formatting
            // here.
            holder.txtDifferenceCount.setText(mGeoFenceData.getDiff() != null ? mGeoFenceData.getDiff() : "");

        } catch (Exception e) {
            // Any exception while binding is printed, and the row keeps whatever the earlier steps
            // had already set.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mGeoFenceDataLists.size();
    }

    /**
     * Inner class that holds the row's seven views, so findViewById runs once per inflated row
     * rather than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtDifferenceCount;

        private TextView txtVehicleExitAddress;
        private TextView txtVehicleExitDateTime;
        private View viewLineStatusStop;

        private TextView txtVehicleEntryAddress;
        private TextView txtVehicleEntryDateTime;
        private View viewLineStatusStart;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDifferenceCount = itemView.findViewById(R.id.txtDifferenceCount);
            txtVehicleExitAddress = itemView.findViewById(R.id.txtVehicleExitAddress);
            txtVehicleExitDateTime = itemView.findViewById(R.id.txtVehicleExitDateTime);
            viewLineStatusStop = itemView.findViewById(R.id.viewLineStatusStop);
            txtVehicleEntryAddress = itemView.findViewById(R.id.txtVehicleEntryAddress);
            txtVehicleEntryDateTime = itemView.findViewById(R.id.txtVehicleEntryDateTime);
            viewLineStatusStart = itemView.findViewById(R.id.viewLineStatusStart);
        }
    }
}
