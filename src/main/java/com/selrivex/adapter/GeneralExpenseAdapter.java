/*
 * Shows general expense records as swipeable rows that reveal edit and delete actions, and passes
 * taps on those actions to a listener set by the owning screen. Binding fills the row's text,
 * loads three expense images, each with its own progress bar, and ties the row's swipe layout to a
 * ViewBinderHelper that records which rows are open. After layout, the hidden swipe panel is
 * resized to the row's height. saveStates and restoreStates carry the helper's open-row state
 * through a Bundle, so it survives the screen being recreated.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.fms.GeneralExpenseListModel;
import com.selrivex.utils.Utility;

import java.util.List;

public class GeneralExpenseAdapter extends RecyclerView.Adapter<GeneralExpenseAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Must be set through setOnRecyclerItemClickListener before an edit or delete action is
     * tapped, because the holder calls it without a null check.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private List<GeneralExpenseListModel> mItemList;
    /**
     * Created once with the adapter and never replaced, so the open states it records persist
     * across every bind and recycle.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public GeneralExpenseAdapter(Activity activity, List<GeneralExpenseListModel> mItemList) {
        this.mActivity = activity;
        this.mItemList = mItemList;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public GeneralExpenseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_general_expense_list_row, parent, false);
        // Replacing the inflated params makes each row fill the list's width and take its height
        // from its content, whatever the row layout's root declares.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new GeneralExpenseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GeneralExpenseAdapter.ViewHolder holder, int position) {
        // The key is the expense id, not the position, so after inserts or removals a saved open
        // state stays with the expense.
        GeneralExpenseListModel model = mItemList.get(position);
        viewBinderHelper.bind(holder.swipelayout, String.valueOf(model.getGeneralExpenseId()));
        holder.txtVehicleName.setText(model.getVehicleName());
        holder.txtCreatedOn.setText(model.getCreatedTime());
        holder.txtLabelRepairItemNameValue.setText(model.getServiceName());
        holder.txtNoteDescription.setText(model.getDescription());
        holder.txtQuantity.setText(String.valueOf(model.getQuantity()));
        holder.txtTotalAmount.setText(String.valueOf(model.getAmount()));
        // Utility.loadProfileImage receives each image view together with its own progress bar.
        Utility.loadProfileImage(mActivity, holder.imgExpenseFirst, model.getExpenseImage1(), holder.progressBarFirst);
        Utility.loadProfileImage(mActivity, holder.imgExpenseSecond, model.getExpenseImage2(), holder.progressBarSecond);
        Utility.loadProfileImage(mActivity, holder.imgExpenseThird, model.getExpenseImage3(), holder.progressBarThird);
        // The height is read inside a posted runnable because the row has not been measured yet
        // during binding. The runnable runs later on the main thread, after layout, and gives
        // swipeFrame the row's height with wrap-content width, so the revealed panel is as tall as
        // the row.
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

    // Read the states of all open items from a Bundle.
    public void restoreStates(Bundle inState) {
        viewBinderHelper.restoreStates(inState);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SwipeRevealLayout swipelayout;
        FrameLayout frameMain, swipeFrame;
        LinearLayout linearDelete, linearEdit;
        AppCompatImageView imgExpenseFirst, imgExpenseSecond, imgExpenseThird;
        ProgressBar progressBarFirst, progressBarSecond, progressBarThird;
        AppCompatTextView txtVehicleName, txtCreatedOn, txtLabelRepairItemNameValue, txtNoteDescription, txtQuantity, txtTotalAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            swipelayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            frameMain = (FrameLayout) itemView.findViewById(R.id.mainFrame);
            swipeFrame = (FrameLayout) itemView.findViewById(R.id.swipeFrame);
            linearDelete = (LinearLayout) itemView.findViewById(R.id.linearDelete);
            linearEdit = (LinearLayout) itemView.findViewById(R.id.linearEdit);
            imgExpenseFirst = itemView.findViewById(R.id.imgExpenseFirst);
            imgExpenseSecond = itemView.findViewById(R.id.imgExpenseSecond);
            imgExpenseThird = itemView.findViewById(R.id.imgExpenseThird);
            progressBarFirst = itemView.findViewById(R.id.progressFirst);
            progressBarSecond = itemView.findViewById(R.id.progressSecond);
            progressBarThird = itemView.findViewById(R.id.progressThird);
            txtVehicleName = itemView.findViewById(R.id.txtVehicleName);
            txtCreatedOn = itemView.findViewById(R.id.txtCreatedOn);
            txtLabelRepairItemNameValue = itemView.findViewById(R.id.txtLabelRepairItemNameValue);
            txtNoteDescription = itemView.findViewById(R.id.txtNoteDescription);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);
            // Both action views share this holder's click handler, so the listener tells edit from
            // delete by the view it receives.
            linearDelete.setOnClickListener(this);
            linearEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed is the row's current adapter position, which is
            // RecyclerView.NO_POSITION (-1) while a removed row is waiting for layout.
            onRecyclerItemClickListener.OnItemClick(v, this.getAdapterPosition());
        }
    }
}
