package com.selrivex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selrivex.model.fms.RepairTypeList;
import com.selrivex.utils.Utility;

import java.util.List;

/**
 * Spinner adapter for repair and expense types. Rows show RepairTypeList.toString, the service
 * name, and the drop-down rows are styled by Utility.setDropDownView. The caller's list is kept, so
 * the caller changes it and then calls notifyDataSetChanged.
 */
public class VehicleRepairTypeAdapter extends ArrayAdapter<RepairTypeList> {

    private Activity mActivity;

    public VehicleRepairTypeAdapter(Activity activity, int resource, List<RepairTypeList> repairTypeLists) {
        super(activity, resource, repairTypeLists);
        this.mActivity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        Utility.setDropDownView(mActivity, view, position);
        return view;
    }
}
