package com.selrivex.model.get_summary_notification_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One summary notification. showAllContent and isSelected are screen state only, never read from or
 * written to JSON.
 */
public class AllSummaryNotification {
    /**
     * Boxed on purpose: the summary screen adds and removes ids in an ArrayList of Integer, where a
     * primitive int would remove by index instead of by value.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("date_and_time")
    private String dateAndTime;
    /**
     * Boxed, so a notification without is_read reads as null and unboxing it throws.
     */
    @Expose
    @SerializedName("is_read")
    private Boolean isread;
    private boolean showAllContent;
    private boolean isSelected;


    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public Boolean getIsread() {
        return isread;
    }

    public void setIsread(Boolean isread) {
        this.isread = isread;
    }

    public boolean isShowAllContent() {
        return showAllContent;
    }

    public void setShowAllContent(boolean showAllContent) {
        this.showAllContent = showAllContent;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
