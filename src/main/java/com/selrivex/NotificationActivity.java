/*
 * Lists the business's notifications in a RecyclerView and lets each row expand or collapse.
 * onCreate binds the adapter to allNotifications and asks the server for the list once. The reply
 * is parsed with Gson and refills that same list in place before the adapter is notified. A tap
 * flips the row's showAllContent flag and redraws only that row.
 */
package com.selrivex;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrivex.adapter.NotificatioinAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.get_all_notification_list.AllNotification;
import com.selrivex.model.get_all_notification_list.GetAllNotificationListResponse;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

/**
 * Inbox of the business's notifications (text, image, video or YouTube link). Opened from the
 * Dashboard menu and from a type 21 push. Tapping a row shows or hides its full text.
 */
public class NotificationActivity extends Header {

    private RecyclerView recyclerNotifications;
    private NotificatioinAdapter notificatioinAdapter;
    /**
     * Shared with the adapter, so it is refilled in place and never reassigned.
     */
    private ArrayList<AllNotification> allNotifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_notification, getString(R.string.title_notification), false);

        recyclerNotifications = findViewById(R.id.recyclerNotifications);
        recyclerNotifications.setLayoutManager(new LinearLayoutManager(this));
        notificatioinAdapter = new NotificatioinAdapter(this, null, allNotifications);
        recyclerNotifications.setAdapter(notificatioinAdapter);
        notificatioinAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // The position given by the adapter indexes this same list directly.
                AllNotification notification = allNotifications.get(position);
                notification.setShowAllContent(!notification.isShowAllContent());
                // Only the tapped row is rebound, which applies the flipped flag.
                notificatioinAdapter.notifyItemChanged(position);
            }
        });
        // Called only here, so the list does not refresh when the user returns to this screen.
        loadNotificationList();
    }

    private void loadNotificationList() {
        if (Utility.isInternetAvailable(this)) {
            AddonTrackApi.getnotificationByBusinessId(this, notificationListResponseListener);
        } else {
            Utility.showNoInternetAvailable(this);
        }
    }

    private DataResponseListener notificationListResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {
            try {
                GetAllNotificationListResponse response = new Gson().fromJson(data, GetAllNotificationListResponse.class);
                if (response.getStatus().equalsIgnoreCase("success")) {
                    // Refills the list the adapter holds, so the adapter sees the new rows.
                    allNotifications.clear();
                    if (response.getAllNotifications() != null) {
                        allNotifications.addAll(response.getAllNotifications());
                    }
                    notificatioinAdapter.notifyDataSetChanged();
                    // Checked after the notify, so the cleared list is shown together with the
                    // no-data message.
                    if (allNotifications.isEmpty()) {
                        Utility.showMessage(NotificationActivity.this, false, getString(R.string.msg_no_data_found));
                    }
                } else {
                    // A refused request keeps whatever rows were already shown and shows the
                    // server's message.
                    Utility.showMessage(NotificationActivity.this, false, response.getMessage());
                }
            } catch (Exception e) {
                Utility.showMessage(NotificationActivity.this, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(NotificationActivity.this, false, getString(R.string.msg_please_try_again));
        }
    };
}
