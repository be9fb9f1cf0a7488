/*
 * Fills a RecyclerView with trip rows built from a list of MileageReportObservationList items,
 * showing each trip's start and stop time and address, a status label and circle, and distance,
 * time and speed figures. RecyclerView calls onCreateViewHolder to inflate a row, and the
 * ViewHolder looks up its child views once. onBindViewHolder then writes one item's values into
 * those cached views. The adapter keeps a reference to the caller's list, so getItemCount and
 * binding always reflect that list's current contents. The bgShape and txtColor fields are
 * overwritten on every bind, so they only hold values for the row being bound.
 */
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
import com.selrivex.model.MileageReportObservationList;

import java.util.List;

public class MileageReportAdapter extends RecyclerView.Adapter<MileageReportAdapter.ViewHolder> {

    private Activity mActivity;
    private List<MileageReportObservationList> itemList;
    /**
     * Holds the status circle's background for the row currently being bound; it is replaced on
     * each bind and not kept per row.
     */
    private GradientDrawable bgShape;
    /**
     * Color resource id chosen for the status text; it is set in both branches of the status check
     * before use, so it never carries over from a previous row.
     */
    private int txtColor;

    public MileageReportAdapter(Activity mActivity, List<MileageReportObservationList> itemList) {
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

        // Line colors are set on every bind because a recycled holder keeps whatever its views
        // last showed.
        holder.viewLineStatusStart.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.start_line_color));
        holder.viewLineStatusStop.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stop_line_color));

        // The background must be a GradientDrawable or the cast throws; mutate gives this view its
        // own drawable state so setColor recolors only this row's circle and not every view
        // sharing the same drawable resource.
        bgShape = (GradientDrawable) holder.imgVehicleStartStatusCircle.getBackground().mutate();

        MileageReportObservationList observationList = itemList.get(position);

        holder.txtVehicleStartDate.setText(observationList.getStartTime());
        holder.txtVehicleStartStatus.setText(observationList.getStatus());

        // The status must be non-null because equals is called on it; only the exact,
        // case-sensitive text "Running" gets the start color, and every other status, including
        // "running", gets the stop color.
        if (observationList.getStatus().equals("Running")) {
            bgShape.setColor(mActivity.getResources().getColor(R.color.vehicle_start_circle_color));
            txtColor = R.color.vehicle_start_circle_color;
        } else {
            bgShape.setColor(mActivity.getResources().getColor(R.color.vehicle_stop_circle_color));
            txtColor = R.color.vehicle_stop_circle_color;
        }

        // txtColor holds a resource id, so it is resolved to an actual color here before being
        // applied to the status text.
        holder.txtVehicleStartStatus.setTextColor(mActivity.getResources().getColor(txtColor));

        holder.txtVehicleStartStatus.setText(observationList.getStatus());

        holder.txtVehicleStartDate.setText(observationList.getStartTime());
        holder.txtVehicleStartAddress.setText(observationList.getStartAddress());


        holder.txtVehicleStopDateTime.setText(observationList.getEndTime());
        holder.txtVehicleStopAddress.setText(observationList.getEndAddress());


        // The value is concatenated with a unit suffix, so a distance of 12.5 shows as "12.5 Km".
        holder.txtDistanceCoveredKM.setText(observationList.getDistance() + " Km");
        // Prefixing an empty string turns the value into text, so TextView gets a CharSequence;
        // passing an int directly would select the resource-id overload of setText.
        holder.txtDifferenceCount.setText("" + observationList.getTimeDiff());
        holder.txtAvgSpeedCoveredKM.setText(observationList.getAvgSpeed() + " Km");
        holder.txtMaxSpeedCoveredKM.setText(observationList.getMaxSpeed() + " Km");


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches a row's child views so binding does not repeat findViewById; the casts require the
     * layout to use matching view types under these ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtVehicleStartStatus;
        private TextView txtVehicleStartDate;
        private TextView txtVehicleStartAddress;

        private ImageView imgVehicleStartStatusCircle;
        private View viewLineStatusStart;

        private AppCompatTextView txtVehicleStop;

        private TextView txtVehicleStopDateTime;
        private TextView txtVehicleStopAddress;

        private View viewLineStatusStop;

        private AppCompatTextView txtDistanceCoveredKM;
        private AppCompatTextView txtDifferenceCount;
        private AppCompatTextView txtAvgSpeedCoveredKM;
        private AppCompatTextView txtMaxSpeedCoveredKM;

        public ViewHolder(View view) {
            super(view);

            txtMaxSpeedCoveredKM = (AppCompatTextView) view.findViewById(R.id.txtMaxSpeedCoveredKM);
            txtAvgSpeedCoveredKM = (AppCompatTextView) view.findViewById(R.id.txtAvgSpeedCoveredKM);
            txtDifferenceCount = (AppCompatTextView) view.findViewById(R.id.txtDifferenceCount);
            txtDistanceCoveredKM = (AppCompatTextView) view.findViewById(R.id.txtDistanceCoveredKM);

            txtVehicleStopAddress = (TextView) view.findViewById(R.id.txtVehicleStopAddress);
            txtVehicleStopDateTime = (TextView) view.findViewById(R.id.txtVehicleStopDateTime);
            txtVehicleStop = (AppCompatTextView) view.findViewById(R.id.txtVehicleStop);
            viewLineStatusStop = (View) view.findViewById(R.id.viewLineStatusStop);


            txtVehicleStartAddress = (TextView) view.findViewById(R.id.txtVehicleStartAddress);
            txtVehicleStartDate = (TextView) view.findViewById(R.id.txtVehicleStartDate);
            imgVehicleStartStatusCircle = (ImageView) view.findViewById(R.id.imgVehicleStartStatusCircle);
            txtVehicleStartStatus = (AppCompatTextView) view.findViewById(R.id.txtVehicleStartStatus);
            viewLineStatusStart = (View) view.findViewById(R.id.viewLineStatusStart);
        }
    }

}
