/*
 * Receives push messages, copies their data fields into instance and static fields, and turns them
 * into status-bar notifications, spoken alerts or a looping alarm. onMessageReceived fills the
 * fields first and then picks a path by type. Any type other than "11" goes to
 * generateNotification, plus an ALERT_INTENT_FILTER broadcast while the app is in the foreground.
 * Type "11" with saved credentials goes to generateNotificationType11, either at once in the
 * foreground or after AsyncLogin and then AsyncGetUserProfile succeed. The builders read the
 * shared fields, so those fields must be set before any builder runs, and each message ends with a
 * local broadcast naming its device. onNewToken hands a new token to AsyncAddGcmKey, which records
 * in PREFS_FCM_TOKEN_UPDATED whether the server accepted it.
 */
package com.selrivex.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selrivex.Dashboard;
import com.selrivex.NotificationActivity;
import com.selrivex.R;
import com.selrivex.SplashActivity;
import com.selrivex.SummaryActivity;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.model.User;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Config;
import com.selrivex.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * onMapReady only sets a normal map type and turns on zoom controls for whatever map is passed to
 * it; the notification code does not depend on it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements OnMapReadyCallback {
    private static final String TAG = "MyFirebaseMsgService";
    public static final String BROADCAST_NOTIFICATION_RECEIVE = "BROADCAST_NOTIFICATION_RECEIVE";
    /**
     * Recomputed for every message: true only when both a saved user name and a saved password
     * exist, and it gates the type 11 path.
     */
    boolean isLoginRemembered = false;
    String message = "";
    String business_device_id = "";
    String device_alias = "";
    String type = "";
    /**
     * Static so that the static generateNotificationType11 can read it; it is overwritten only
     * when a payload carries the key, so it can still hold an earlier message's value.
     */
    private static String address = "";
    private static String key_value = "";
    /**
     * Filled from the payload when the keys are present; nothing else in this class reads these
     * two values.
     */
    private double latitude;
    private double longitude;
    /**
     * When true, the inline image in the custom layout stays hidden even for image payloads.
     */
    private boolean isMap;
    /**
     * Action of the system-wide broadcast sent after a non-type-11 notification, but only while
     * the app is in the foreground.
     */
    public static final String ALERT_INTENT_FILTER = "ALERT_INTENT_FILTER";
    /**
     * Set in onMessageReceived to the application context, because the login chain finishes later
     * in AsyncGetUserProfile.onPostExecute and needs a context there.
     */
    Context context;
    /**
     * Like value_Type and language_code below, this keeps the previous message's value when a new
     * payload omits the key, because it is not cleared per message.
     */
    String imageUrl = "";
    String value_Type = "";
    String language_code="";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // Stored in a field rather than a local, since the asynchronous re-login path uses it
        // after this method has returned.
        context = getApplicationContext();

        // Preferences must be initialized before the AppPref.contains checks on the next lines can
        // answer.
        AppPref.initPreference(context);
        String userName = "", userPassword = "";
        isLoginRemembered = AppPref.contains("PREF_USER_NAME") && AppPref.contains("PREF_PASSWORD");
        try {
            // Logs each key with its value and class; a null value would throw in toString, and
            // the catch only prints the trace, so processing still continues.
            for (String key : remoteMessage.getData().keySet()) {
                Object value = remoteMessage.getData().get(key);
                Log.d("CPR_25_Oct_2016", String.format("\n--->   %s %s (%s)", key, value.toString(), value.getClass().getName()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These four are cleared for every message, so a payload missing one of them doesn't reuse
        // the last message's value; the fields filled only when present are not cleared.
        message = "";
        business_device_id = "";
        device_alias = "";
        type = "";
        Map<String, String> params = remoteMessage.getData();
        try {
            // "body" takes priority over "message"; when neither key exists, message becomes null
            // and the layouts keep their own text.
            if (params.containsKey("body")) {
                message = params.get("body");
            } else {
                message = params.get("message");
            }

            business_device_id = params.get("business_device_id");
            device_alias = params.get("device_alias");
            if (params.get("address") != null) {
                address = params.get("address");
            }
            if (params.get("latitude") != null) {
                // A non-numeric latitude or longitude throws NumberFormatException, which skips
                // every step below up to the outer catch, so no notification is built for that
                // message.
                latitude = Double.parseDouble(params.get("latitude"));
            }
            if (params.get("longitude") != null) {
                longitude = Double.parseDouble(params.get("longitude"));
            }
            if (params.get("isMap") != null) {
                isMap = Boolean.parseBoolean(params.get("isMap"));
            }
            if (params.get("key_value") != null) {
                key_value = params.get("key_value");
            }
            if (params.get("notification_image") != null) {
                imageUrl = params.get("notification_image");
            }

            if (params.get("language_code") != null) {
                language_code= params.get("language_code");
            }

            if (params.get("value_type") != null) {
                value_Type = params.get("value_type");
            }
            // Falls back to notification_type only when "type" is absent or null; for example, a
            // payload of {notification_type: "20"} gives type "20", while {type: ""} gives an
            // empty type.
            if (params.containsKey("type") && params.get("type") != null) {
                type = params.get("type");
            } else if (params.containsKey("notification_type")) {
                type = params.get("notification_type");
            }
            // Any type except "11" takes this branch; for example "7" or "" both reach
            // generateNotification, with "" later mapping to sound 0 and the "default" channel.
            if (type == null || !type.equalsIgnoreCase("11") || type.trim().length() == 0) {
                generateNotification(context, business_device_id, device_alias, message);
                // The broadcast goes out after the notification attempt, and only when
                // isAppRunning finds a foreground process.
                if (isAppRunning())
                    sendBroadcast(new Intent(ALERT_INTENT_FILTER));
            } else {
                // Reached only for type "11"; without saved credentials nothing is shown for this
                // message, though the local broadcast below is still sent.
                if (isLoginRemembered && type.length() > 0 && type.equalsIgnoreCase("11")) {
                    if (isAppRunning()) {
                        // While in the foreground the alarm is raised straight away, with no new
                        // login.
                        generateNotificationType11(context, business_device_id, device_alias, message);
                    } else {
                        // Log in again first so the profile is loaded before the alarm notification is shown
                        userName = AppPref.getString("PREF_USER_NAME");
                        userPassword = AppPref.getString("PREF_PASSWORD");
                        // The chain continues in AsyncLogin.onPostExecute and then
                        // AsyncGetUserProfile.onPostExecute, which read this instance's message
                        // fields when they finish.
                        new AsyncLogin().execute(userName, userPassword);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent for every message, even after an exception above, carrying whatever
        // business_device_id had been set before any failure.
        Intent i = new Intent("notification_fragment_receiver");
        i.putExtra("fromNotification", true);
        i.putExtra("business_device_id", business_device_id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * True as soon as a foreground process whose name contains "com.selrivex" is listed.
     */
    private boolean isAppRunning() {
        ActivityManager mngr = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mngr.getRunningAppProcesses();
        boolean isAppRunning = false;
        // Stops at the first matching foreground process; an empty list yields false.
        for (int i = 0; i < processList.size(); i++) {
            if (processList.get(i).processName.contains("com.selrivex")
                    && processList.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Builds one notification from the message fields and posts it under the fixed id 1, so each
     * call replaces the previous one. A true IS_NOTIFICATION_SOUND_MUTE flag gives a silent
     * notification on the "default" channel. Otherwise the type's own channel is used, and the
     * message may also be spoken. Any exception is caught here, and then nothing is posted.
     */
    public void generateNotification(Context context, String business_device_id, String device_alias, String message) {
        try {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Long when = Calendar.getInstance().getTimeInMillis();
            Bitmap image = null;
            try {
                // The image is downloaded on the calling thread; an IOException leaves image null,
                // and the notification still goes out without a picture.
                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                    InputStream in = new URL(imageUrl).openStream();
                    image = BitmapFactory.decodeStream(in);
                    in.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent;
            // Routing by type: "20" opens SummaryActivity, "21" opens NotificationActivity with
            // the type, and anything else opens the map screen for the device and its alias.
            if (type.equalsIgnoreCase("20")) {
                intent = new Intent(context, SummaryActivity.class);
            } else if (type.equalsIgnoreCase("21")) {
                intent = new Intent(context, NotificationActivity.class);
                intent.putExtra("type", type);
            } else {
                intent = new Intent(context, com.selrivex.Map.class);
                intent.putExtra("business_device_id", business_device_id);
                intent.putExtra("device_alias", device_alias);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // PendingIntents are matched by intent, not by extras, so notifications opening the
            // same activity share one; FLAG_UPDATE_CURRENT replaces its extras with the newest
            // message's device.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.BigPictureStyle bigPicture = null;
            if (image != null) {
                bigPicture = new NotificationCompat.BigPictureStyle()
                        .bigPicture(image);
            }
            String NOTIFICATION_CHANNEL_ID = getNotificationChannel(type);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSound(getNotificationSound(type.isEmpty() ? 0 : Integer.parseInt(type)));
            // Only a stored true flag selects this silent branch; false or no stored value takes
            // the spoken branch below.
            if (AppPref.getBoolean("IS_NOTIFICATION_SOUND_MUTE")) {
                RemoteViews contentView = new RemoteViews(getPackageName(),
                        R.layout.custome_notification_view);
                RemoteViews bigContentView = new RemoteViews(getPackageName(),
                        R.layout.custome_notification_view);
                // The title and address colours follow the current night mode; an undefined night
                // mode matches neither case and leaves the layout's own colours.
                int currentNightMode = getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        contentView.setTextColor(R.id.txtNotificationTitle, Color.BLACK);
                        bigContentView.setTextColor(R.id.txtNotificationTitle, Color.BLACK);
                        bigContentView.setTextColor(R.id.txtAddressNotification, Color.BLACK);
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        contentView.setTextColor(R.id.txtNotificationTitle, Color.WHITE);
                        bigContentView.setTextColor(R.id.txtNotificationTitle, Color.WHITE);
                        bigContentView.setTextColor(R.id.txtAddressNotification, Color.WHITE);
                        break;
                }
                // A null or empty message or address leaves the layout's own text in that view.
                if (message != null && !message.equalsIgnoreCase("")) {
                    contentView.setTextViewText(R.id.txtNotificationTitle, message);
                    bigContentView.setTextViewText(R.id.txtNotificationTitle, message);
                }
                if (address != null && !address.equalsIgnoreCase("")) {
                    contentView.setTextViewText(R.id.txtAddressNotification, address);
                    bigContentView.setTextViewText(R.id.txtAddressNotification, address);
                }
                // The inline image is shown only for non-map messages whose value_type is "image"
                // and that carry an image URL.
                if (!isMap && imageUrl != null && !imageUrl.equalsIgnoreCase("") && value_Type.equalsIgnoreCase("image")) {
                    contentView.setViewVisibility(R.id.imgLoadNotification, View.VISIBLE);
                    bigContentView.setViewVisibility(R.id.imgLoadNotification, View.VISIBLE);
                    contentView.setImageViewBitmap(R.id.imgLoadNotification, image);
                    bigContentView.setImageViewBitmap(R.id.imgLoadNotification, image);
                }
                Notification notification;
                // From Android N on, the platform decorates the custom views; older versions use a
                // BigTextStyle with the message and address and make linerNotification visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // "3" has no case in getNotificationChannel, so silent notifications always go
                    // to the "default" channel whatever their type.
                    NOTIFICATION_CHANNEL_ID = getNotificationChannel("3");
                    notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(getNotificationIcon())
                            .setSound(null)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomContentView(contentView)
                            .setCustomBigContentView(bigContentView)
                            .setContentIntent(pendingIntent)
                            .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent))
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .build();
                } else {
                    contentView.setViewVisibility(R.id.linerNotification, View.VISIBLE);
                    bigContentView.setViewVisibility(R.id.linerNotification, View.VISIBLE);
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.setBigContentTitle(message);
                    bigText.bigText(address);
                    NOTIFICATION_CHANNEL_ID = getNotificationChannel("3");
                    notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(getNotificationIcon())
                            .setSound(null)
                            .setStyle(bigText)
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setCustomContentView(contentView)
                            .setCustomBigContentView(bigContentView)
                            .setContentIntent(pendingIntent)
                            .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent))
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .build();
                }

                // From Android O on, the channel must exist before notify; creating one whose id
                // already exists keeps the user's settings for that channel.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    CharSequence name = "Channel human readable title";

                    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }
                // Uses the fixed id 1, so each new message replaces the notification from the last
                // one.
                notificationManager.notify(1, notification);

            } else {
                // Spoken branch: the views are built the same way, but the channel is the type's
                // own, for example "1" gives "engine_on", and the message may be read aloud.
                RemoteViews contentView = new RemoteViews(getPackageName(),
                        R.layout.custome_notification_view);
                RemoteViews bigContentView = new RemoteViews(getPackageName(),
                        R.layout.custome_notification_view);
                int currentNightMode = getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        contentView.setTextColor(R.id.txtNotificationTitle, Color.BLACK);
                        bigContentView.setTextColor(R.id.txtNotificationTitle, Color.BLACK);
                        bigContentView.setTextColor(R.id.txtAddressNotification, Color.BLACK);
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        contentView.setTextColor(R.id.txtNotificationTitle, Color.WHITE);
                        bigContentView.setTextColor(R.id.txtNotificationTitle, Color.WHITE);
                        bigContentView.setTextColor(R.id.txtAddressNotification, Color.WHITE);
                        break;
                }
                if (message != null && !message.equalsIgnoreCase("")) {
                    contentView.setTextViewText(R.id.txtNotificationTitle, message);
                    bigContentView.setTextViewText(R.id.txtNotificationTitle, message);
                }
                if (address != null && !address.equalsIgnoreCase("")) {
                    contentView.setTextViewText(R.id.txtAddressNotification, address);
                    bigContentView.setTextViewText(R.id.txtAddressNotification, address);
                }
                if (!isMap && imageUrl != null && !imageUrl.equalsIgnoreCase("") && value_Type.equalsIgnoreCase("image")) {
                    contentView.setViewVisibility(R.id.imgLoadNotification, View.VISIBLE);
                    bigContentView.setViewVisibility(R.id.imgLoadNotification, View.VISIBLE);
                    contentView.setImageViewBitmap(R.id.imgLoadNotification, image);
                    bigContentView.setImageViewBitmap(R.id.imgLoadNotification, image);
                }
                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Unlike the silent branch, no setSound(null) is applied, so the channel's or
                    // the platform's default sound behaviour decides what plays.
                    notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(getNotificationIcon())
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomContentView(contentView)
                            .setCustomBigContentView(bigContentView)
                            .setContentIntent(pendingIntent)
                            .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent))
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .build();
                } else {
                    contentView.setViewVisibility(R.id.linerNotification, View.VISIBLE);
                    bigContentView.setViewVisibility(R.id.linerNotification, View.VISIBLE);
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.setBigContentTitle(message);
                    bigText.bigText(address);

                    notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(getNotificationIcon())
                            .setStyle(bigText)
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setCustomContentView(contentView)
                            .setCustomBigContentView(bigContentView)
                            .setContentIntent(pendingIntent)
                            .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent))
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .build();
                }
                AudioManager am;
                am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                // With no stored IS_NOTIFICATION_SOUND_MUTE, the text is spoken as if sound were
                // on. Speech also requires normal ringer mode and no call in progress.
                if (AppPref.contains("IS_NOTIFICATION_SOUND_MUTE")) {
                    // A stored true flag skips speech here; the else branch below runs the same
                    // ringer and call checks when the flag was never stored.
                    if (!AppPref.getBoolean("IS_NOTIFICATION_SOUND_MUTE")) {
                        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                            if (!isCallActive(context)) {
                                // With IS_NOTIFICATION_ADDRESS_SPEAK set, "At" and the address are
                                // appended to the spoken text; the stored language code is passed
                                // along with it.
                                if (AppPref.getBoolean("IS_NOTIFICATION_ADDRESS_SPEAK")) {
                                    Utility.playSoundForAttendance(message + "At" + address, language_code, context);
                                } else {
                                    Utility.playSoundForAttendance(message, language_code, context);
                                }

                            }
                        }
                    }
                } else {
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (!isCallActive(context)) {
                            if (AppPref.getBoolean("IS_NOTIFICATION_ADDRESS_SPEAK")) {
                                Utility.playSoundForAttendance(message + "At" + address, language_code, context);
                            } else {
                                Utility.playSoundForAttendance(message, language_code, context);
                            }
                        }
                    }
                }


                // The channel is created after speech and right before notify, so it exists when
                // the notification is posted.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    CharSequence name = "Channel human readable title";
                    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }
                notificationManager.notify(1, notification);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Downloads on the calling thread; an IOException, including a malformed URL, returns null,
     * and data that BitmapFactory cannot decode also gives null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only MODE_IN_CALL counts as a call here; other audio modes return false, so speech can still
     * run during them.
     */
    public boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * Raises the type 11 alarm. It starts a looping alarm sound for the device if that device has
     * none playing, raises media volume to maximum, and posts a notification with a random id.
     * Being static, it reads only the passed arguments and the static address and key_value
     * fields.
     */
    public static void generateNotificationType11(Context context, String business_device_id, String device_alias, String message) {
        try {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            Long when = Calendar.getInstance().getTimeInMillis();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default");

            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/2131755008");
            // The notification itself is silent; the audible alarm comes from the MediaPlayer
            // started below.
            notificationBuilder.setSound(null);


            Intent intent = new Intent(context, Dashboard.class);
            intent.putExtra("intention", "parking_notif");
            intent.putExtra("business_device_id", business_device_id);
            // setFlags first replaces all flags with NEW_TASK, CLEAR_TOP and CLEAR_TASK, and the
            // addFlags calls only add to that set, so a tap opens Dashboard in a fresh task with
            // intention "parking_notif".
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            int notificationId = Utility.getRandomCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            // Players live in the shared Config map so they keep playing after this call returns;
            // this method only adds entries, never removes them.
            if (Config.deviceMediaPlayers == null)
                Config.deviceMediaPlayers = new LinkedHashMap<>();
            // One looping alarm per device, played at full media volume
            if (!Config.deviceMediaPlayers.containsKey(business_device_id)) {
                // MediaPlayer.create returns null when it cannot prepare the sound; the next call
                // then throws, and the outer catch means no notification is posted.
                MediaPlayer player = MediaPlayer.create(context, R.raw.alarm_clock);
                player.setLooping(true);
                player.start();

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The flag 0 changes the volume without showing any volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                Config.deviceMediaPlayers.put(business_device_id, player);
            }
            // The inbox style shows the message, then key_value or an empty line, with the address
            // as summary text.
            Notification notification = notificationBuilder.setWhen(when)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.InboxStyle()
                            .setBigContentTitle(context.getResources().getString(R.string.app_name))
                            .addLine(message)
                            .addLine(!key_value.isEmpty() ? key_value : "")
                            .setSummaryText(address))
                    .setTicker(context.getResources().getString(R.string.app_name))
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .build();

            // FLAG_NO_CLEAR keeps the alert through a clear-all, while FLAG_AUTO_CANCEL still
            // removes it when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
            // A random id makes each type 11 alert a separate notification instead of replacing
            // the last one, and as the request code it keeps each one's own tap.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getNotificationIcon() {
        // Lollipop and later get the white silhouette icon; earlier versions use the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_white_notif : R.mipmap.ic_launcher;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppPref.initPreference(getApplicationContext());
        if (AppPref.contains("PREF_USER_ID") && AppPref.isNotificationONOFF()) {
            new AsyncAddGcmKey().execute(token);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Builds an android.resource URI from the numeric type by appending that type's sound resource
     * id to the package path. Types 3 and 7 share a sound, as do 32 and 33. Types 6 and 0, and any
     * type not listed, return the system default notification sound without building a path.
     */
    public Uri getNotificationSound(int type) {
        String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/";
        Uri soundUri;
        // The appended numbers are raw resource ids of the alert sounds
        switch (type) {
            case 1:
                path = path + "2131755029";
                break;
            case 2:
                path = path + "2131755032";
                break;
            case 3:
                path = path + "2131755031";
                break;
            case 7:
                path = path + "2131755031";
                break;
            case 8:
                path = path + "2131755030";
                break;
            case 19:
                path = path + "2131755510";
                break;
            case 20:
                path = path + "2131755512";
                break;
            case 32:
                path = path + "2131755511";
                break;
            case 33:
                path = path + "2131755511";
                break;
            case 6:
            default:
                soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                return soundUri;
        }
        soundUri = Uri.parse(path);
        return soundUri;

    }

    /**
     * Maps a type string to a channel id, for example "19" gives "power_cut". "3", "11", "21" and
     * any other unlisted value give "default".
     */
    private String getNotificationChannel(String type) {
        switch (type) {
            case "1":
                return "engine_on";
            case "2":
                return "engine_off";
            case "7":
                return "hard_break";
            case "8":
                return "hard_acceleration";
            case "19":
                return "power_cut";
            case "20":
                return "summary";
            case "32":
                return "ramp_on";
            case "33":
                return "ramp_off";
            default:
                return "default";
        }
    }

    /**
     * Sends the token to the server in the background; any exception there becomes a null result,
     * which onPostExecute records as not updated.
     */
    class AsyncAddGcmKey extends AsyncTask<String, Void, Object> {

        @Override
        protected String doInBackground(String... args) {
            try {
                return AddonTrackApi.addGcmKey(MyFirebaseMessagingService.this, args[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // "success" and "already_registered" both mark the token as stored. Any other
                    // error, a null result, or JSON missing the keys read here marks it false, the
                    // last through the catch.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                    } else if (jsonObject.getString("error").equalsIgnoreCase("already_registered")) {
                        AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                    } else if (jsonObject.getString("error").equalsIgnoreCase("exception")) {
                        AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                    } else {
                        AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                    }
                } else {
                    AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                }
            } catch (Exception ex) {
                AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
            }
        }
    }

    /**
     * Posts a plain title-and-body notification that opens SplashActivity. The current time, cast
     * to int, serves as both notification id and request code, so each post stays separate.
     */
    private void sendNotification(Map<String, String> params) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        int notificationId = (int) System.currentTimeMillis();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(params.get("title"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(String.valueOf(params.get("body"))))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Second step of the re-login chain: it fetches the user profile, saves the user with its user
     * and business ids, then raises the type 11 alarm from this service's current message fields.
     */
    public class AsyncGetUserProfile extends AsyncTask<Object, Integer, Object> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... args) {
            try {
                return AddonTrackApi.getUserInfo();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // Only a success status reaches the alarm; a null result, another status or
                    // bad JSON shows nothing.
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        User user = User.fromProfile(object);

                        AppPref.setUser(user);
                        AppPref.putString("PREF_USER_ID", user.getUserId());
                        AppPref.putString("PREF_BUSINESS_ID", user.getBusinessId());
                        generateNotificationType11(context, business_device_id, device_alias, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * First step of the re-login chain; execute must receive the saved user name first and the
     * password second, matching args[0] and args[1].
     */
    public class AsyncLogin extends AsyncTask<Object, Integer, Object> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... args) {
            try {
                return AddonTrackApi.login(args[0].toString(), args[1].toString());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // Any failure here ends the chain: a null response, a non-success
                    // status, or bad JSON. The type 11 alert for this message is then never shown.
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        // The new token is saved before the profile request starts, and that
                        // request is started only after a successful login.
                        String token = object.getString("token");
                        AppPref.putString("PREF_USER_TOKEN", token);
                        new AsyncGetUserProfile().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
