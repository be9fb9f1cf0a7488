/*
 * Lists odometers with a name and a formatted reading, supports a case-insensitive name filter,
 * and reports taps on a row's edit button to a listener. The caller supplies two lists:
 * odometerArrayList is shown and gets rewritten by filterList, while tempodometerArrayList is the
 * master list the filter copies from. filterList clears the shown list before copying, so the two
 * arguments must be different list objects, or the master would be emptied too. The ViewHolder
 * sends the edit button and the row's adapter position to the listener, which must be set first.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.Odometer;
import com.selrivex.utils.Config;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class MyVehicleAdapter extends RecyclerView.Adapter<MyVehicleAdapter.ViewHolder> {

    OnRecyclerItemClickListener onRecyclerItemClickListener;
    private Context context;
    private ArrayList<Odometer> odometerArrayList;
    private ArrayList<Odometer> tempodometerArrayList;

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public MyVehicleAdapter(Context context, ArrayList<Odometer> odometerArrayList, ArrayList<Odometer> tempodometerArrayList) {
        this.context = context;
        this.odometerArrayList = odometerArrayList;
        this.tempodometerArrayList = tempodometerArrayList;
    }

    /**
     * The text must be non-null because it is lowercased first. An empty filter shows every master
     * item; otherwise an item is kept when its lowercased name contains the text anywhere, so the
     * filter "tru" keeps "Main Truck". The regex must match the whole name and its dots do not
     * cross line breaks, so names containing a line break do not match.
     */
    public void filterList(String filterdNames) {
        filterdNames = filterdNames.toLowerCase();
        odometerArrayList.clear();
        if (filterdNames.length() == 0)
        {
            odometerArrayList.addAll(tempodometerArrayList);
            Log.d("all item","all");
        }
        else
        {
            Log.d("all item","else");
            for (int i = 0; i < tempodometerArrayList.size(); i++)
            {
                Log.d("all item","list");
                // search text is matched literally, not as a regex
                if (tempodometerArrayList.get(i).getOdometerName().toLowerCase().matches("(.*)"+Pattern.quote(filterdNames)+"(.*)")) {
                    odometerArrayList.add(tempodometerArrayList.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_my_vehicle_odometer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Odometer odometer_obj = odometerArrayList.get(position);
        holder.tvOdometerName.setText(odometer_obj.getOdometerName());
        // The pattern shows at most two fraction digits, drops trailing zeros and has no grouping,
        // so 1234.567 becomes "1234.57" and 5.0 becomes "5".
        DecimalFormat df = new DecimalFormat("##.##");
        holder.tvOdometerValue.setText(df.format(odometer_obj.getOdometerValue()));
        holder.tvOdometerValue.setTypeface(Config.setTypeface);
    }

    @Override
    public int getItemCount() {
        // Counts only the currently filtered items, not the master list.
        return odometerArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView tvOdometerName;
        private AppCompatTextView tvOdometerValue;
        private LinearLayout btnEditOdometer;

        public ViewHolder(View itemView) {
            super(itemView);

            tvOdometerName = itemView.findViewById(R.id.tvOdometerName);
            tvOdometerValue = itemView.findViewById(R.id.tvOdometerValue);
            btnEditOdometer = itemView.findViewById(R.id.btnEditOdometer);
            // Only the edit button gets this handler, so taps elsewhere on the row do nothing
            // here.
            btnEditOdometer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnEditOdometer:
                    // The position is read at tap time, so it follows the row after filtering or
                    // other list changes.
                    onRecyclerItemClickListener.OnItemClick(btnEditOdometer, getAdapterPosition());
                    break;
            }
        }
    }
}
