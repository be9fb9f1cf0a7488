/*
 * Wraps a summary-notification reply: Gson turns the "allNotifications" array into a list of
 * AllSummaryNotification and keeps "status" as text.
 */
package com.selrivex.model.get_summary_notification_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSummaryNotificationListResponse {

    /**
     * The JSON key "allNotifications" differs from the field name. The list stays null, not empty,
     * when the key is absent, so callers should null-check it.
     */
    @SerializedName("allNotifications")
    @Expose
    private ArrayList<AllSummaryNotification> allSummaryNotifications = null;
    @SerializedName("status")
    @Expose
    private String status;

    public ArrayList<AllSummaryNotification> getAllSummaryNotifications() {
        return allSummaryNotifications;
    }

    public void setAllSummaryNotifications(ArrayList<AllSummaryNotification> allSummaryNotifications) {
        this.allSummaryNotifications = allSummaryNotifications;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
