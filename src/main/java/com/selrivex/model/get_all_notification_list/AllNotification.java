/*
 * Holds one notification as Gson builds it. Fields carrying @SerializedName are filled from the
 * matching JSON keys. showAllContent and isSelected have no annotations and are changed only
 * through their setters. Wrapper types such as Integer and Boolean stay null when a key is
 * missing. isDeleted is typed Object, so it takes whatever JSON type the server sends.
 */
package com.selrivex.model.get_all_notification_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllNotification {
    @Expose
    @SerializedName("alert_type_value")
    private Integer alertTypeValue;
    @Expose
    @SerializedName("date_and_time")
    private String dateAndTime;
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * Declared as Object, so Gson's default handling stores a JSON boolean as Boolean, a number as
     * Double and a string as String. Callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("is_deleted")
    private Object isDeleted;
    @Expose
    @SerializedName("is_read")
    private Boolean isRead;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Not mapped by annotation; starts false on each new instance.
     */
    private boolean showAllContent;
    @Expose
    @SerializedName("notification_image")
    private String notification_image;
    /**
     * Not mapped by annotation; starts false and is toggled through setSelected and read through
     * isSelected.
     */
    private boolean isSelected;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotification_image() {
        return notification_image;
    }

    public void setNotification_image(String notification_image) {
        this.notification_image = notification_image;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Integer getAlertTypeValue() {
        return alertTypeValue;
    }

    public void setAlertTypeValue(Integer alertTypeValue) {
        this.alertTypeValue = alertTypeValue;
    }

    public Object getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Object isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
