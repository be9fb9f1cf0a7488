package com.selrivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.Alerts;
import com.selrivex.R;
import com.selrivex.fragment.AlertReportFragment;
import com.selrivex.model.AlertList;
import com.selrivex.model.GetMobileAlertListResponse;

/**
 * The full response holds every alert, while the Temp response holds the subset that is displayed.
 * While isFooterEnabled is set, one extra spinner row follows the last displayed alert.
 */
public class GetMobileAlertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    GetMobileAlertListResponse getMobileAlertListResponse = null;
    public GetMobileAlertListResponse getMobileAlertListResponseTemp = null;
    private Activity activity;
    /**
     * View type ids. VIEW_PROG marks the footer position and VIEW_ITEM marks every alert row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private boolean isFooterEnabled = true;
    String DeviceName;
    AlertReportFragment mAlertReportFragment;

    /**
     * Fills the displayed list with unread alerts only. Unlike the other constructor, this one
     * leaves the footer enabled whatever the count.
     */
    public GetMobileAlertListAdapter(Activity activity, GetMobileAlertListResponse getMobileAlertListResponse,
                                     AlertReportFragment context) {
        this.activity = activity;
        this.getMobileAlertListResponse = getMobileAlertListResponse;
        // A fresh response is created, and only its alert list is used, as the displayed subset.
        this.getMobileAlertListResponseTemp = new GetMobileAlertListResponse();
        this.mAlertReportFragment = context;

        // Read alerts stay in the full response, so filterRead(true) can bring them back later.
        for (int i = 0; i < getMobileAlertListResponse.getAlertList().size(); i++) {
            if (!getMobileAlertListResponse.getAlertList().get(i).getIsRead()) {
                getMobileAlertListResponseTemp.getAlertList().add(getMobileAlertListResponse.getAlertList().get(i));
            }
        }
    }

    public GetMobileAlertListAdapter(Activity activity, GetMobileAlertListResponse getMobileAlertListResponse,
                                     String DeviceName) {
        this.activity = activity;
        this.getMobileAlertListResponse = getMobileAlertListResponse;
        // DeviceName is only set here; with the fragment constructor it stays null and every row
        // shows a blank name.
        this.DeviceName = DeviceName;
        this.getMobileAlertListResponseTemp = new GetMobileAlertListResponse();

        for (int i = 0; i < getMobileAlertListResponse.getAlertList().size(); i++) {
            if (!getMobileAlertListResponse.getAlertList().get(i).getIsRead()) {
                getMobileAlertListResponseTemp.getAlertList().add(getMobileAlertListResponse.getAlertList().get(i));
            }
        }

        // Fewer than 50 unread alerts hides the footer. For example, 49 unread shows no spinner,
        // while 50 or more keep it.
        if (getMobileAlertListResponseTemp.getAlertList().size() < 50) {
            hideFooter();
        }
    }


    public class TextViewHolder extends RecyclerView.ViewHolder {
        TextView txtDeviceName;
        TextView txtDateTime;
        TextView txtAlertInfo;
        ImageView imgRead;


        public TextViewHolder(View itemView) {
            super(itemView);
            txtDeviceName = (TextView) itemView.findViewById(R.id.txtDeviceName);
            txtDateTime = (TextView) itemView.findViewById(R.id.txtDateTime);
            txtAlertInfo = (TextView) itemView.findViewById(R.id.txtAlertInfo);
            imgRead = (ImageView) itemView.findViewById(R.id.imgRead);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hosts whose simple class name matches Alerts receive the click directly. Any
                    // other host goes to the static AlertReportFragment.onRowClicked.
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row has no
                    // current position.
                    if (activity.getClass().getSimpleName().equals(Alerts.class.getSimpleName())) {
                        ((Alerts) activity).onRowClicked(getAdapterPosition());
                    } else {
                        AlertReportFragment.onRowClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any holder that is not a TextViewHolder is the footer, and it only needs its spinner set
        // to indeterminate.
        if (holder instanceof TextViewHolder) {
            AlertList alertList = getMobileAlertListResponseTemp.getAlertList().get(position);
            if (this.DeviceName != null) {
                ((TextViewHolder) holder).txtDeviceName.setText(DeviceName);
            } else {
                ((TextViewHolder) holder).txtDeviceName.setText("");
            }

            if (alertList.getGpsTime() != null) {
                ((TextViewHolder) holder).txtDateTime.setText(alertList.getGpsTime());
            } else {
                ((TextViewHolder) holder).txtDateTime.setText("");
            }

            if (alertList.getLabel() != null) {
                ((TextViewHolder) holder).txtAlertInfo.setText(alertList.getLabel());
            }

            // The icon reflects the alert's own read flag, independent of the current filter.
            if (alertList.getIsRead()) {
                ((TextViewHolder) holder).imgRead.setImageResource(R.drawable.read_icon);
            } else {
                ((TextViewHolder) holder).imgRead.setImageResource(R.drawable.ic_all_inactive);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The footer takes the position just past the last alert. For example, 50 alerts gives 51
        // positions, and position 50 is the spinner.
        if (isFooterEnabled) {
            return getMobileAlertListResponseTemp.getAlertList().size() + 1;
        } else {
            return getMobileAlertListResponseTemp.getAlertList().size();
        }
    }

    /**
     * Rebuilds the displayed list from the full response: true shows every alert, false shows only
     * unread ones.
     */
    public void filterRead(boolean status) {
        getMobileAlertListResponseTemp.getAlertList().clear();
        if (status) {
            getMobileAlertListResponseTemp.getAlertList().addAll(getMobileAlertListResponse.getAlertList());
        } else {
            for (int i = 0; i < getMobileAlertListResponse.getAlertList().size(); i++) {
                if (!getMobileAlertListResponse.getAlertList().get(i).getIsRead()) {
                    getMobileAlertListResponseTemp.getAlertList().add(getMobileAlertListResponse.getAlertList().get(i));
                }
            }
        }
        notifyDataSetChanged();
        // The footer is re-enabled only when exactly 50 alerts are shown. This method never
        // disables it, so otherwise the earlier flag carries over.
        if (getMobileAlertListResponseTemp.getAlertList().size() == 50) {
            isFooterEnabled = true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mobile_alert_list, parent, false);
            holder = new TextViewHolder(v1);
        } else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadingmore, parent, false);
            holder = new ProgressViewHolder(v1);
        }

        return holder;
    }

    /**
     * Static because it needs nothing from the adapter instance.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;


        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressLoadingMore);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the alert count is the footer, and only while the footer is
        // enabled.
        return isFooterEnabled && position >= getMobileAlertListResponseTemp.getAlertList().size() ? VIEW_PROG : VIEW_ITEM;
    }

    public void hideFooter() {
        isFooterEnabled = false;
    }

    public void setIsFooterEnabled() {
        isFooterEnabled = true;
    }

    public void resetIsFooterEnabled() {
        isFooterEnabled = false;
    }


}
