/*
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm), which no
 * registry serves. An IntentService that hands GCM intents to the callbacks by their action.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Base of the service that receives GCM intents. Registration results arrive with the action
 * {@code com.google.android.c2dm.intent.REGISTRATION}, messages with
 * {@code com.google.android.c2dm.intent.RECEIVE}.
 */
public abstract class GCMBaseIntentService extends IntentService {

    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    /**
     * @param senderIds the sender ids this service registers with and takes messages from
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + TextUtils.join(",", senderIds));
    }

    /**
     * A registration result carries "registration_id", "unregistered" or "error". A received
     * intent is a message, unless its "message_type" is "deleted_messages", which reports how
     * many messages ("total_deleted") the server dropped.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
                onRecoverableError(context, error);
            } else {
                onError(context, error);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(context, intent);
            }
        }
    }

    /**
     * The device got a registration id from GCM.
     */
    protected abstract void onRegistered(Context context, String registrationId);

    /**
     * The device was unregistered from GCM.
     */
    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * A message arrived; its payload is in the intent's extras.
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * A registration failed for a reason other than the service being unavailable.
     */
    protected abstract void onError(Context context, String errorId);

    /**
     * The GCM service was not available. Returns whether to retry; this stand-in has no
     * registration request of its own to repeat, so nothing is retried and the default is false.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return false;
    }

    /**
     * The server dropped messages the device had not fetched.
     */
    protected void onDeletedMessages(Context context, int total) {
    }
}
