/*
 * Binds a list of RepairItemList entries into rows showing the service name, price, description
 * and an image. The edit and delete buttons on each row both report to one
 * OnRecyclerItemClickListener, passing the tapped view and the row's adapter position. That
 * listener must be set through setOnRecyclerItemClickListener before any button is tapped, because
 * onClick calls it directly. saveStates and restoreStates hand a Bundle to the ViewBinderHelper so
 * the caller can tie them to its own save and restore lifecycle.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.fms.repair_maintenance_model.RepairItemList;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

public class RepairItemAdapter extends RecyclerView.Adapter<RepairItemAdapter.ViewHolder> {
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Held by reference rather than copied, so the caller's later changes to this list show up
     * after the adapter is notified.
     */
    private ArrayList<RepairItemList> repairItemLists;
    private Activity activity;

    public RepairItemAdapter(Activity activity, ArrayList<RepairItemList> repairItemLists) {
        this.repairItemLists = repairItemLists;
        this.activity = activity;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_repair_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.txtService.setText(repairItemLists.get(position).getServiceName());
        // The numeric price is shown in its plain String.valueOf form, with no currency sign or
        // number formatting.
        holder.txtCharge.setText(String.valueOf(repairItemLists.get(position).getPrice()));
        holder.txtDescription.setText(repairItemLists.get(position).getInfo());
        Utility.loadImage(activity, holder.img, repairItemLists.get(position).getRepairImage());

        // Posting defers the change until the row's pending layout has run. The swipe frame then
        // gets a wrap-content width and the parent's full height.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                // manually set width
                holder.swipeFrame.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the list size, so an empty list shows no rows.
        return repairItemLists.size();
    }

    public void saveStates(Bundle outState) {
        viewBinderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle savedStates) {
        viewBinderHelper.restoreStates(savedStates);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView txtService;
        private AppCompatTextView txtCharge;
        private AppCompatImageView img;
        private AppCompatTextView txtDescription;
        private RelativeLayout btnEdit, btnDelete;
        private LinearLayout swipeFrame;

        public ViewHolder(View itemView) {
            super(itemView);

            swipeFrame = (LinearLayout) itemView.findViewById(R.id.swipeFrame);
            btnEdit = (RelativeLayout) itemView.findViewById(R.id.btnEdit);
            btnDelete = (RelativeLayout) itemView.findViewById(R.id.btnDelete);

            txtService = (AppCompatTextView) itemView.findViewById(R.id.txtService);
            txtCharge = (AppCompatTextView) itemView.findViewById(R.id.txtCharge);
            img = (AppCompatImageView) itemView.findViewById(R.id.img);
            txtDescription = (AppCompatTextView) itemView.findViewById(R.id.txtDescription);

            // Both buttons share this holder as their handler; the listener tells them apart by
            // the view it receives.
            btnEdit.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or a layout is pending; the value is passed on unchanged.
            onRecyclerItemClickListener.OnItemClick(view, getAdapterPosition());
        }
    }
}
