package com.selrivex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.get_summary_notification_list.AllSummaryNotification;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

/**
 * Paged list of summary notifications. Unread rows are bold with a dot, collapsed rows show two
 * lines, and a long press turns on selection mode. Taps and long presses go to the registered
 * OnRecyclerItemClickListener, which decides what they do.
 */
public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ViewHolder> {

    private ArrayList<AllSummaryNotification> allSummaryNotifications;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private boolean isSelectionMode;

    public SummaryAdapter(ArrayList<AllSummaryNotification> allSummaryNotifications) {
        this.allSummaryNotifications = allSummaryNotifications;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * The adapter's own list; changes made to it show after a notify call.
     */
    public ArrayList<AllSummaryNotification> getList() {
        return allSummaryNotifications;
    }

    /**
     * Replaces every row, as for the first page. A null page leaves the list empty.
     */
    public void replaceAll(ArrayList<AllSummaryNotification> notifications) {
        allSummaryNotifications.clear();
        if (notifications != null) {
            allSummaryNotifications.addAll(notifications);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a later page after the existing rows. A null page, sent when the server has no more
     * notifications, adds nothing.
     */
    public void addAll(ArrayList<AllSummaryNotification> notifications) {
        if (notifications != null && !notifications.isEmpty()) {
            int start = allSummaryNotifications.size();
            allSummaryNotifications.addAll(notifications);
            notifyItemRangeInserted(start, notifications.size());
        }
    }

    public void setSelectionMode(boolean isSelectionMode) {
        this.isSelectionMode = isSelectionMode;
    }

    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    @Override
    public SummaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification, parent, false);
        return new SummaryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryAdapter.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        AllSummaryNotification notification = allSummaryNotifications.get(position);

        // Both branches set typeface, color and dot visibility, so a rebound holder never keeps the
        // previous row's read or unread styling.
        if (!notification.getIsread()) {
            holder.imgNotificationRead.setVisibility(View.VISIBLE);
            holder.tvNotificationDetails.setTypeface(holder.tvNotificationDetails.getTypeface(), Typeface.BOLD);
            holder.tvNotificationDetails.setTextColor(ContextCompat.getColor(context, R.color.Black));
            holder.tvNotificationTime.setTypeface(holder.tvNotificationTime.getTypeface(), Typeface.BOLD);
            holder.tvNotificationTime.setTextColor(ContextCompat.getColor(context, R.color.Black));

            // The dot's background must be a GradientDrawable, such as a shape drawable.
            GradientDrawable bgShape = (GradientDrawable) holder.imgNotificationRead.getBackground();
            bgShape.setColor(ContextCompat.getColor(context, R.color.btnColor));
        } else {
            holder.imgNotificationRead.setVisibility(View.GONE);
            // A null typeface falls back to the default font, which clears the bold of unread rows.
            holder.tvNotificationDetails.setTypeface(null, Typeface.NORMAL);
            holder.tvNotificationDetails.setTextColor(ContextCompat.getColor(context, R.color.GrayLight1));
            holder.tvNotificationTime.setTypeface(null, Typeface.NORMAL);
            holder.tvNotificationTime.setTextColor(ContextCompat.getColor(context, R.color.GrayLight1));
        }

        // Collapsed rows are exactly two lines ending in an ellipsis. Expanded rows drop the
        // ellipsis and the line limit.
        if (notification.isShowAllContent()) {
            holder.tvNotificationDetails.setEllipsize(null);
            holder.tvNotificationDetails.setMinLines(0);
            holder.tvNotificationDetails.setMaxLines(Integer.MAX_VALUE);
        } else {
            holder.tvNotificationDetails.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvNotificationDetails.setMinLines(2);
            holder.tvNotificationDetails.setMaxLines(2);
        }

        // The text view and the row are both marked, so selector backgrounds on either reflect
        // selection.
        holder.tvNotification.setSelected(notification.isSelected());
        holder.itemView.setSelected(notification.isSelected());

        holder.tvNotificationDetails.setText(notification.getMessage());
        // 24-hour server time shown in 12-hour form, e.g. 14:30:00 becomes 02:30 PM.
        holder.tvNotificationTime.setText(Utility.parseDate(notification.getDateAndTime(),
                "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));
    }

    @Override
    public int getItemCount() {
        return allSummaryNotifications.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        AppCompatTextView tvNotification, tvNotificationTime, tvNotificationDetails;
        AppCompatImageView imgNotificationRead;

        public ViewHolder(View view) {
            super(view);
            tvNotification = view.findViewById(R.id.tvNotification);
            tvNotificationDetails = view.findViewById(R.id.tvNotificationDetails);
            tvNotificationTime = view.findViewById(R.id.tvNotificationTime);
            imgNotificationRead = view.findViewById(R.id.imgNotificationRead);

            // The listener must be set before the user touches a row.
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Turns on selection mode, then forwards the press as a click, so the row gets selected.
         * Returning true consumes the press, so no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            isSelectionMode = true;
            onRecyclerItemClickListener.OnItemClick(v, getAdapterPosition());
            return true;
        }

        @Override
        public void onClick(View view) {
            onRecyclerItemClickListener.OnItemClick(view, getAdapterPosition());
        }
    }
}
