/*
 * Supplies rows for an AdapterView listing reports. Each row shows the report's name, with an icon
 * and background taken from two typed-array resources indexed by the row's position. Row views are
 * reused through a ViewHolder kept in the view's tag, so the findViewById lookups run only when a
 * new row is inflated.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivex.R;
import com.selrivex.model.AllReportModel;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

    List<AllReportModel> allReportList;
    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * Entry i of each array pairs with list item i, so the arrays' order must match the list's
     * order.
     */
    private TypedArray reportIcon, reportBg;

    public ReportAdapter(Context context, List<AllReportModel> allReportList) {
        this.mContext = context;
        this.allReportList = allReportList;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.reportIcon = mContext.getResources().obtainTypedArray(R.array.all_report_image);
        this.reportBg = mContext.getResources().obtainTypedArray(R.array.all_report_bg);
    }

    @Override
    public int getCount() {
        return allReportList.size();
    }

    @Override
    public Object getItem(int i) {
        return allReportList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return i;
    }

    private class ViewHolder {
        private TextView txtReportName;
        private ImageView imgReport;
        private LinearLayout linearReport;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse. A new row is inflated and its
        // views are cached in the tag; otherwise the cached holder is read back.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.custom_all_report_row, viewGroup, false);
            holder = new ViewHolder();

            holder.txtReportName = (TextView) view.findViewById(R.id.txtReportName);
            holder.imgReport = (ImageView) view.findViewById(R.id.imgReport);
            holder.linearReport = (LinearLayout) view.findViewById(R.id.linearReport);
            view.setTag(holder);


        } else {
            holder = (ViewHolder) view.getTag();

        }

        AllReportModel allReportModel = allReportList.get(position);

        holder.txtReportName.setText(allReportModel.getReportName());
        // The default -1 is returned when the array entry holds no resource reference.
        holder.imgReport.setImageResource(reportIcon.getResourceId(position, -1));
        holder.linearReport.setBackgroundResource(reportBg.getResourceId(position, -1));

        return view;
    }
}
