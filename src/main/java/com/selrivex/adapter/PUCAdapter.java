/*
 * Shows a vehicle's past PUC records in a RecyclerView. Each row shows the number, the
 * registration date, the end date and an image taken from the matching OldPucList entry. The list
 * is fixed when the adapter is created and is never replaced, so the caller must pass a non-null
 * list and notify the adapter itself after changing it.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.model.vehicle_detail_model.OldPucList;
import com.selrivex.utils.Utility;

import java.util.List;

public class PUCAdapter extends RecyclerView.Adapter<PUCAdapter.ViewHolder> {
    private final Activity activity;
    private final List<OldPucList> oldPucList;

    public PUCAdapter(Activity context, List<OldPucList> oldPucList) {
        this.activity = context;
        this.oldPucList = oldPucList;
    }

    @Override
    public PUCAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.adapter_puc_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PUCAdapter.ViewHolder holder, final int position) {

        // String.valueOf turns whatever getPucNo returns into text, so setText gets a string
        // whatever the field's type is.
        holder.txtPucNo.setText(String.valueOf(oldPucList.get(position).getPucNo()));
        holder.txtRegDate.setText(oldPucList.get(position).getPucRegisteredDate());
        holder.txtEndDate.setText(oldPucList.get(position).getPucEndDate());
        // Image loading is delegated to Utility.loadImage, with the Activity held by this adapter.
        Utility.loadImage(activity, holder.imgPucImg, oldPucList.get(position).getPucImage());

    }

    @Override
    public int getItemCount() {
        return oldPucList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView txtPucNo;
        private final AppCompatTextView txtRegDate;
        private final AppCompatTextView txtEndDate;
        private final AppCompatImageView imgPucImg;

        public ViewHolder(View itemView) {
            super(itemView);

            txtPucNo = itemView.findViewById(R.id.txtPucNo);
            txtRegDate = itemView.findViewById(R.id.txtRegDate);
            txtEndDate = itemView.findViewById(R.id.txtEndDate);
            imgPucImg = itemView.findViewById(R.id.imgPucImg);

        }
    }
}
