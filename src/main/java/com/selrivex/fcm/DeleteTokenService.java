package com.selrivex.fcm;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Drops this install's FCM instance id, and with it the token the server holds, so pushes sent
 * to the old token stop. Started on logout and whenever notifications are switched on or off.
 * Asking for a token afterwards makes Firebase issue a fresh one, which
 * MyFirebaseMessagingService.onNewToken registers only for a signed-in user with notifications
 * on. IntentService runs this on a worker thread and stops itself when done.
 */
public class DeleteTokenService extends IntentService {

    public DeleteTokenService() {
        super("DeleteTokenService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            FirebaseInstanceId.getInstance().getToken();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
