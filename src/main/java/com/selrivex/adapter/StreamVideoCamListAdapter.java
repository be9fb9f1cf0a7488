/*
 * Lists one camera label per channel, so chanelNo rows are shown, numbered from 1. A tap on a
 * label reports that 1-based camera number through OnCameraTxtClick, which must be set before any
 * label is tapped.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnCameraTxtClick;

public class StreamVideoCamListAdapter extends RecyclerView.Adapter<StreamVideoCamListAdapter.StreamVideoCamListViewHolder> {

    OnCameraTxtClick onCameraTxtClick;
    Context mContext;
    private int chanelNo;

    public void setOnCameraTxtClick(OnCameraTxtClick onCameraTxtClick) {
        this.onCameraTxtClick = onCameraTxtClick;
    }

    public StreamVideoCamListAdapter(Context mContext, int chanelNo) {
        this.mContext = mContext;
        this.chanelNo = chanelNo;
    }

    @Override
    public StreamVideoCamListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stream_video_cam_list, parent, false);
        return new StreamVideoCamListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StreamVideoCamListViewHolder holder, int position) {

        // Converts the 0-based position to a camera number: position 0 becomes 1. The label is the
        // Cam string resource, a space and that number.
        final int finalPosition = position + 1;
        holder.txtCamNo.setText(mContext.getString(R.string.Cam) + " " + finalPosition);

        // A fresh listener is attached on every bind, so a recycled label always reports the
        // number it currently shows.
        holder.txtCamNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCameraTxtClick.OnCamClick(finalPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the channel count given to the constructor, not a data list.
        return chanelNo;
    }


    class StreamVideoCamListViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView txtCamNo;

        public StreamVideoCamListViewHolder(View itemView) {
            super(itemView);
            txtCamNo = (AppCompatTextView) itemView.findViewById(R.id.txtCamNo);

        }
    }
}
