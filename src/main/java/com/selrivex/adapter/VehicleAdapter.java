package com.selrivex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selrivex.model.fms.VehicleList;
import com.selrivex.utils.Utility;

import java.util.List;

/**
 * Spinner adapter for FMS vehicles. Rows show VehicleList.toString, the vehicle name, and the
 * drop-down rows are styled by Utility.setDropDownView. The caller's list is kept, so the caller
 * changes it and then calls notifyDataSetChanged.
 */
public class VehicleAdapter extends ArrayAdapter<VehicleList> {

    private Activity mActivity;

    public VehicleAdapter(Activity activity, int resource, List<VehicleList> vehicleLists) {
        super(activity, resource, vehicleLists);
        this.mActivity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        Utility.setDropDownView(mActivity, view, position);
        return view;
    }
}
