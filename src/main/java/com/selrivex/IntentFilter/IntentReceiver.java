/*
 * Builds the IntentFilter for the notification fragment receiver action, so sender and receiver
 * share one action string.
 */
package com.selrivex.IntentFilter;

import android.content.IntentFilter;

public class IntentReceiver {

    public static final String Notification_FRAGMENT_RECEIVER = "notification_fragment_receiver";

    public static IntentFilter getNotificationFilter(){
        return new IntentFilter(Notification_FRAGMENT_RECEIVER);
    }


}
