package com.selrivex.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.fms.vehicle_note_model.VehicleNoteList;
import com.selrivex.utils.Utility;

import java.util.List;

/**
 * Swipe-to-reveal rows of vehicle notes with edit and delete actions. Taps on btnEdit and btnDelete
 * are handed to the registered OnRecyclerItemClickListener, which tells them apart by view id.
 */
public class VehicleNoteAdapter extends RecyclerView.Adapter<VehicleNoteAdapter.ViewHolder> {

    private Activity mActivity;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private List<VehicleNoteList> mItemList;
    /**
     * Keeps the open or closed swipe state of each row across recycling.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public VehicleNoteAdapter(Activity activity, List<VehicleNoteList> mItemList) {
        this.mActivity = activity;
        this.mItemList = mItemList;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public VehicleNoteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_vehicle_note_list_row, parent, false);
        // Every row is full width and only as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new VehicleNoteAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VehicleNoteAdapter.ViewHolder holder, int position) {
        // The key is the note id, not the position, so a saved open state stays with the note
        // when rows shift.
        VehicleNoteList model = mItemList.get(position);
        viewBinderHelper.bind(holder.swipelayout, String.valueOf(model.getNoteId()));
        holder.txtVehicleName.setText(model.getVehicleName());
        holder.txtCreatedOn.setText(model.getCreatedTime());
        holder.txtNote.setText(model.getNote());
        // Deferred until after layout, because the row has no measured height during bind. The
        // swipe frame then gets the row's height so the revealed actions match the row.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int height = Utility.getRecyclerViewCellHeightAndWidth(holder)[1];
                holder.swipeFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        height));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    // Save the states of all open items into a Bundle.
    public void saveStates(Bundle outState) {
        viewBinderHelper.saveStates(outState);
    }

    // Read the states of all open items from a Bundle (null on a first launch).
    public void restoreStates(Bundle inState) {
        viewBinderHelper.restoreStates(inState);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SwipeRevealLayout swipelayout;
        FrameLayout swipeFrame;
        RelativeLayout btnEdit, btnDelete;
        AppCompatTextView txtVehicleName, txtCreatedOn, txtNote;

        public ViewHolder(View itemView) {
            super(itemView);
            swipelayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            swipeFrame = (FrameLayout) itemView.findViewById(R.id.swipeFrame);
            btnEdit = (RelativeLayout) itemView.findViewById(R.id.btnEdit);
            btnDelete = (RelativeLayout) itemView.findViewById(R.id.btnDelete);
            txtVehicleName = itemView.findViewById(R.id.txtVehicleName);
            txtCreatedOn = itemView.findViewById(R.id.txtCreatedOn);
            txtNote = itemView.findViewById(R.id.txtNote);
            // Edit and delete share one handler. The listener tells them apart by the clicked
            // view's id.
            btnEdit.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is -1 (NO_POSITION) while the row is being removed or its layout is
            // pending.
            onRecyclerItemClickListener.OnItemClick(v, this.getAdapterPosition());
        }
    }
}
