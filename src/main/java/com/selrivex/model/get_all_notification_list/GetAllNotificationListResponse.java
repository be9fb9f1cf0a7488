package com.selrivex.model.get_all_notification_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson response for the notification inbox, shaped like GetSummaryNotificationListResponse. The
 * list stays null when "allNotifications" is missing, so null-check it before use.
 */
public class GetAllNotificationListResponse {

    @SerializedName("allNotifications")
    @Expose
    private ArrayList<AllNotification> allNotifications = null;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public ArrayList<AllNotification> getAllNotifications() {
        return allNotifications;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
