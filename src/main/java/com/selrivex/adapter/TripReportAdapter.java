package com.selrivex.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.model.TripReportResponse;

import java.util.List;

/**
 * One row per trip: its status, start and stop time and address, distance, duration, average and
 * maximum speed. Uses the mileage report's row layout, which shows exactly these values. The list
 * reference is kept, not copied.
 */
public class TripReportAdapter extends RecyclerView.Adapter<TripReportAdapter.ViewHolder> {

    private Activity mActivity;
    private List<TripReportResponse> itemList;

    public TripReportAdapter(Activity mActivity, List<TripReportResponse> itemList) {
        this.mActivity = mActivity;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_milage_report_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TripReportResponse tripReport = itemList.get(position);

        // Both line colors are set again on every bind because row views are recycled.
        holder.viewLineStatusStart.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.start_line_color));
        holder.viewLineStatusStop.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stop_line_color));

        // The circle's background must be a GradientDrawable in the row layout. Only the exact
        // status "Running" gets the start color; any other status, or none, gets the stop color.
        GradientDrawable bgShape = (GradientDrawable) holder.imgVehicleStartStatusCircle.getBackground().mutate();
        int color = "Running".equals(tripReport.getStatus()) ? R.color.vehicle_start_circle_color : R.color.vehicle_stop_circle_color;
        bgShape.setColor(ContextCompat.getColor(mActivity, color));
        holder.txtVehicleStartStatus.setTextColor(ContextCompat.getColor(mActivity, color));
        holder.txtVehicleStartStatus.setText(tripReport.getStatus());

        holder.txtVehicleStartDate.setText(tripReport.getStartTime());
        holder.txtVehicleStartAddress.setText(tripReport.getStartAddress());
        holder.txtVehicleStopDateTime.setText(tripReport.getEndTime());
        holder.txtVehicleStopAddress.setText(tripReport.getEndAddress());

        // The values' string forms get a " Km" suffix, so a distance of 12.5 shows as "12.5 Km".
        holder.txtDistanceCoveredKM.setText(tripReport.getDistance() + " Km");
        holder.txtDifferenceCount.setText("" + tripReport.getTimeDiff());
        holder.txtAvgSpeedCoveredKM.setText(tripReport.getAvgSpeed() + " Km");
        holder.txtMaxSpeedCoveredKM.setText(tripReport.getMaxSpeed() + " Km");
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtVehicleStartStatus;
        private TextView txtVehicleStartDate;
        private TextView txtVehicleStartAddress;
        private ImageView imgVehicleStartStatusCircle;
        private View viewLineStatusStart;

        private TextView txtVehicleStopDateTime;
        private TextView txtVehicleStopAddress;
        private View viewLineStatusStop;

        private AppCompatTextView txtDistanceCoveredKM;
        private AppCompatTextView txtDifferenceCount;
        private AppCompatTextView txtAvgSpeedCoveredKM;
        private AppCompatTextView txtMaxSpeedCoveredKM;

        public ViewHolder(View view) {
            super(view);
            txtVehicleStartStatus = (AppCompatTextView) view.findViewById(R.id.txtVehicleStartStatus);
            txtVehicleStartDate = (TextView) view.findViewById(R.id.txtVehicleStartDate);
            txtVehicleStartAddress = (TextView) view.findViewById(R.id.txtVehicleStartAddress);
            imgVehicleStartStatusCircle = (ImageView) view.findViewById(R.id.imgVehicleStartStatusCircle);
            viewLineStatusStart = view.findViewById(R.id.viewLineStatusStart);

            txtVehicleStopDateTime = (TextView) view.findViewById(R.id.txtVehicleStopDateTime);
            txtVehicleStopAddress = (TextView) view.findViewById(R.id.txtVehicleStopAddress);
            viewLineStatusStop = view.findViewById(R.id.viewLineStatusStop);

            txtDistanceCoveredKM = (AppCompatTextView) view.findViewById(R.id.txtDistanceCoveredKM);
            txtDifferenceCount = (AppCompatTextView) view.findViewById(R.id.txtDifferenceCount);
            txtAvgSpeedCoveredKM = (AppCompatTextView) view.findViewById(R.id.txtAvgSpeedCoveredKM);
            txtMaxSpeedCoveredKM = (AppCompatTextView) view.findViewById(R.id.txtMaxSpeedCoveredKM);
        }
    }
}
