/*
 * Binds AC on and off records to rows showing start and stop times, addresses, the on duration and
 * the distance driven. Each row is inflated from custom_ac_report_list_row, and ViewHolder looks
 * up its views once. Binding then fills them from the AcDataList item at that position. The list
 * is held by reference, so whoever changes it has to call the adapter's notify methods.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.model.AcDataList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AcReportAdapter extends RecyclerView.Adapter<AcReportAdapter.ViewHolder> {
    private Activity mActivity;
    List<AcDataList> mItemList;
    DecimalFormat form = new DecimalFormat("0.00");
    public AcReportAdapter(Activity mActivity, List<AcDataList> mItemList) {
        this.mActivity = mActivity;
        this.mItemList = mItemList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_ac_report_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AcDataList acDataList = mItemList.get(position);

        // Both status line colours are fixed and set on every bind, so a recycled row cannot keep
        // a colour from an earlier row.
        holder.viewLineStatusStart.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.start_line_color));
        holder.viewLineStatusStop.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stop_line_color));

        holder.txtVehicleAcStartDate.setText(acDataList.getAcOnTime());
        holder.txtVehicleAcStartAddress.setText(acDataList.getOnAddress());
        holder.txtVehicleAcStopDate.setText(acDataList.getAcOffTime());
        holder.txtVehicleAcStopAddress.setText(acDataList.getOffAddress());
        holder.txtAcStartAndStopDuration.setText(acDataList.getTimeDiff());
        // Rounds the distance to at most two decimals and parses it back to a double. The US
        // symbols keep '.' as the separator, so parseDouble works under any device locale. For
        // example 3.456 becomes "3.46" and shows "3.46 km", while 5 becomes "5" and shows "5.0 km"
        // because the double is printed with Double.toString.
        double doubleData= Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(acDataList.getKmDistance()));
        holder.txtDistanceCoveredKM.setText(doubleData + " km");

    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Caches the row's views once per inflated row so binding needs no further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View viewLineStatusStart;
        private TextView txtVehicleAcStartAddress;
        private TextView txtVehicleAcStartDate;
        private AppCompatTextView txtAcStartAndStopDuration;
        private TextView txtVehicleAcStopAddress;
        private TextView txtVehicleAcStopDate;
        private View viewLineStatusStop;
        private AppCompatTextView txtDistanceCoveredKM;


        public ViewHolder(View itemView) {
            super(itemView);
            viewLineStatusStart = itemView.findViewById(R.id.viewLineStatusStart);
            txtVehicleAcStartAddress = itemView.findViewById(R.id.txtVehicleAcStartAddress);
            txtVehicleAcStartDate = itemView.findViewById(R.id.txtVehicleAcStartDate);
            txtAcStartAndStopDuration = itemView.findViewById(R.id.txtAcStartAndStopDuration);
            txtVehicleAcStopAddress = itemView.findViewById(R.id.txtVehicleAcStopAddress);
            txtVehicleAcStopDate = itemView.findViewById(R.id.txtVehicleAcStopDate);
            viewLineStatusStop = itemView.findViewById(R.id.viewLineStatusStop);
            txtDistanceCoveredKM = itemView.findViewById(R.id.txtDistanceCoveredKM);
        }
    }
}
