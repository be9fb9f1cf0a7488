/*
 * Feeds a grid of report tiles, each showing the first word of the report's name with an icon and
 * background. The icon and background come from the same two typed arrays, indexed by position. A
 * ViewHolder stored in each tile's tag lets recycled tiles skip the view lookups, and the item id
 * is simply the position.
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

public class ReportMenuAdapter extends BaseAdapter {

    List<AllReportModel> allReportList;
    LayoutInflater mLayoutInflater;
    Context mContext;
    /**
     * Index i in both arrays belongs to report i in the list, so their order must match the list.
     */
    private TypedArray reportIcon, reportBg;

    public ReportMenuAdapter(Context context, List<AllReportModel> allReportList) {
        this.mContext = context;
        this.allReportList = allReportList;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.reportIcon = mContext.getResources().obtainTypedArray(R.array.all_report_image);
        this.reportBg = mContext.getResources().obtainTypedArray(R.array.all_report_bg);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Without a recycled view, a tile is inflated and its child views are cached in a holder;
        // with one, the holder is taken from the tag.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.grid_adapter_menu_report, viewGroup, false);
            holder = new ViewHolder();

            holder.txtReportName = (TextView) view.findViewById(R.id.txtReportName);
            holder.imgReport = (ImageView) view.findViewById(R.id.imgReport);
            holder.linearReport = (LinearLayout) view.findViewById(R.id.linearReport);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        AllReportModel allReportModel = allReportList.get(position);

        // Splits on single spaces and keeps the first piece. "Speed Report" shows "Speed", and a
        // name with no space is shown whole.
        holder.txtReportName.setText(allReportModel.getReportName().split(" ")[0]);
        holder.imgReport.setImageResource(reportIcon.getResourceId(position, -1));
        // getResourceId falls back to -1 when the entry holds no resource.
        holder.linearReport.setBackgroundResource(reportBg.getResourceId(position, -1));
        return view;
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
        // The id is the position, so it does not stay with an item when the list changes.
        return i;
    }

    private class ViewHolder {
        private TextView txtReportName;
        private ImageView imgReport;
        private LinearLayout linearReport;

    }
}
