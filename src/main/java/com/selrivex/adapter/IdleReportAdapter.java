/*
 * Shows idle periods in a RecyclerView, one row per IdleReportResponse in the list given to the
 * constructor. onCreateViewHolder inflates the row layout with the parent's context, and the
 * ViewHolder caches the row's views. onBindViewHolder writes the start and end times, an address
 * and the duration text for the element at the bound position. Colors are resolved through the
 * activity held by the adapter. The list is kept by reference and its size is read on each
 * getItemCount call, so the caller's changes appear only after the adapter is notified.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.model.IdleReportResponse;

import java.util.List;

public class IdleReportAdapter extends RecyclerView.Adapter<IdleReportAdapter.ViewHolder> {

    private List<IdleReportResponse> mIdleReportResponseList;
    private Activity mActivity;
    private GradientDrawable bgShape;

    public IdleReportAdapter(Activity mActivity, List<IdleReportResponse> mIdleReportResponseList) {
        this.mActivity = mActivity;
        this.mIdleReportResponseList = mIdleReportResponseList;

    }

    @NonNull
    @Override
    public IdleReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than mActivity. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_idle_report_list_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IdleReportAdapter.ViewHolder holder, int position) {

        // Positions run from 0 to getItemCount() - 1, so the lookup stays inside the list.
        IdleReportResponse mIdleReportResponse = mIdleReportResponseList.get(position);

        // Both status lines get the same fixed colors on every row, whatever the record holds.
        holder.viewLineStatusStart.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.start_line_color));
        holder.viewLineStatusStop.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stop_line_color));

        // Getter values are passed straight to setText with no null handling or formatting, unlike
        // the geofence adapter.
        holder.txtVehicleIdleStartDate.setText(mIdleReportResponse.getStartTime());
        holder.txtVehicleIdleStopDate.setText(mIdleReportResponse.getEndTime());
        holder.txtVehicleIdleStopAddress.setText(mIdleReportResponse.getStartAddress());
        // The duration is shown as the string the response supplies, and nothing is computed here.
        holder.txtIdleStartAndStopDuration.setText(mIdleReportResponse.getTimeDiff());

    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so an empty list gives an empty RecyclerView.
        return mIdleReportResponseList.size();
    }

    /**
     * Inner class that finds each view once per inflated row, so binding only sets text and
     * colors.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgDuration;
        private AppCompatTextView txtIdleStartAndStopDuration;
        private AppCompatTextView txtDuration;

        private AppCompatTextView txtVehicleIdleStop;
        private TextView txtVehicleIdleStopAddress;
        private View viewLineStatusStop;
        private TextView txtVehicleIdleStopDate;

        private AppCompatTextView txtVehicleIdleStart;
        private TextView txtVehicleIdleStartDate;
        private View viewLineStatusStart;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtIdleStartAndStopDuration = itemView.findViewById(R.id.txtIdleStartAndStopDuration);
            txtDuration = itemView.findViewById(R.id.txtDuration);
            imgDuration = itemView.findViewById(R.id.imgDuration);

            txtVehicleIdleStopAddress = itemView.findViewById(R.id.txtVehicleIdleStopAddress);
            txtVehicleIdleStopDate = itemView.findViewById(R.id.txtVehicleIdleStopDate);
            txtVehicleIdleStop = itemView.findViewById(R.id.txtVehicleIdleStop);
            viewLineStatusStop = itemView.findViewById(R.id.viewLineStatusStop);

            txtVehicleIdleStartDate = itemView.findViewById(R.id.txtVehicleIdleStartDate);
            txtVehicleIdleStart = itemView.findViewById(R.id.txtVehicleIdleStart);
            viewLineStatusStart = itemView.findViewById(R.id.viewLineStatusStart);
        }
    }
}
