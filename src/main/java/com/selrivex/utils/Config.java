/*
 * Sets up process-wide static state when the application starts. onCreate fills the shared media
 * player map, the singleton reference and the LCD typeface, and creates the external folders
 * through FileUtility. On API 26 and up it registers the notification channels. Each channel after
 * the default one gets a sound that getNotificationSound picks from a numeric event code.
 * attachBaseContext installs MultiDex before onCreate runs.
 */
package com.selrivex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.selrivex.R;

import java.util.LinkedHashMap;

public class Config extends MultiDexApplication {
    public static final String SENDER_ID = "YOUR_FCM_SENDER_ID";
    public static boolean isGcmRegistered = false;
    public static final String PRIMARY_CHANNEL = "default";
    public static final String IGNITION_ON_CHANNEL = "engine_on";
    public static final String IGNITION_OFF_CHANNEL = "engine_off";
    public static final String HARD_BREAK_CHANNEL = "hard_break";
    public static final String HARD_ACCELERATION_CHANNEL = "hard_acceleration";
    public static final String POWER_CUT_CHANNEL = "power_cut";
    public static final String SUMMARY_CHANNEL = "summary";
    public static final String RAMP_ON_CHANNEL = "ramp_on";
    public static final String RAMP_OFF_CHANNEL = "ramp_off";
    /**
     * Holds the first instance seen in onCreate; until then it is null, and so is the value of
     * getMyApplication.
     */
    public static Config myApplication;
    /**
     * Created once in onCreate and kept for the life of the process; LinkedHashMap keeps insertion
     * order when iterating.
     */
    public static LinkedHashMap<String, MediaPlayer> deviceMediaPlayers;
    public static LocationManager locationManager;
    public static Typeface setTypeface;

    @Override
    public void onCreate() {
        super.onCreate();

        // The null checks keep existing static values if onCreate runs again in the same process,
        // so an earlier map and instance are not replaced.
        if (deviceMediaPlayers == null) {
            deviceMediaPlayers = new LinkedHashMap<>();
        }

        if (myApplication == null) {
            myApplication = this;
        }

        // Runs at startup so the app and image folders exist before anything saves an image into
        // them.
        FileUtility.makeDirs();

        setTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/lcdnova.ttf");
        // NotificationChannel exists only from API 26, so older devices skip registration
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerChannel();
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    /**
     * Registers eight channels. One uses the default sound, and seven take their sounds from
     * getNotificationSound with event codes 1, 2, 7, 8, 19, 20, 32 and 33. Android keeps a
     * channel's sound and importance once the channel exists. A changed sound here only takes
     * effect after that channel is deleted or under a new channel id.
     */
    private void registerChannel() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Default channel
        NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // A null manager skips creation rather than failing; the same guard follows each channel
        // below.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // One attribute set marks the sound as a notification sonification and is shared by every
        // channel that has a sound.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        // Engine ON
        channel = new NotificationChannel(IGNITION_ON_CHANNEL, getString(R.string.channel_ignition_on), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Code 1 resolves to the raw engine_on resource, as traced in getNotificationSound.
        channel.setSound(getNotificationSound(1), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // Engine OFF
        channel = new NotificationChannel(IGNITION_OFF_CHANNEL, getString(R.string.channel_ignition_off), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setSound(getNotificationSound(2), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }


        // Hard brake
        channel = new NotificationChannel(HARD_BREAK_CHANNEL, getString(R.string.channel_hard_break), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // The codes passed here and below must match the cases in getNotificationSound, or the
        // channel falls back to the system default sound.
        channel.setSound(getNotificationSound(7), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }


        // Harsh acceleration
        channel = new NotificationChannel(HARD_ACCELERATION_CHANNEL, getString(R.string.channel_hard_acceleration), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setSound(getNotificationSound(8), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // Power cut
        channel = new NotificationChannel(POWER_CUT_CHANNEL, getString(R.string.channel_power_cut), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setSound(getNotificationSound(19), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // Summary
        channel = new NotificationChannel(SUMMARY_CHANNEL, getString(R.string.channel_summary), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setSound(getNotificationSound(20), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // Ramp ON
        channel = new NotificationChannel(RAMP_ON_CHANNEL, getString(R.string.channel_ramp_on), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setSound(getNotificationSound(32), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // Ramp OFF
        channel = new NotificationChannel(RAMP_OFF_CHANNEL, getString(R.string.channel_ramp_off), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setSound(getNotificationSound(33), attributes);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public static Config getMyApplication() {
        return myApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any startup code needs their classes.
        MultiDex.install(base);
    }

    /**
     * Joins the android.resource scheme, the package name and the integer id of a raw resource.
     * For code 7 the result is the base followed by the id of R.raw.hard_break. Any code not
     * listed, such as 3, falls back to the system default notification sound URI.
     */
    public Uri getNotificationSound(int type) {
        Uri uri;
        String base = "android.resource://" + this.getPackageName() + "/";

        switch (type) {
            case 1: // ignition on
                uri = Uri.parse(base + R.raw.engine_on);
                break;
            case 2: // ignition off
                uri = Uri.parse(base + R.raw.engine_off);
                break;
            case 8: // hard acceleration
                uri = Uri.parse(base + R.raw.hard_acceleration);
                break;
            case 7: // hard brake
                uri = Uri.parse(base + R.raw.hard_break);
                break;
            case 32: // ramp on
                uri = Uri.parse(base + R.raw.ramp_on);
                break;
            case 33: // ramp off
                uri = Uri.parse(base + R.raw.ramp_on);
                break;

            case 20: // summary
                uri = Uri.parse(base + R.raw.summary);
                break;

            case 19: // power cut
                uri = Uri.parse(base + R.raw.power_cut);
                break;
            default:
                uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                break;
        }
        return uri;
    }

    /**
     * Reads the saved language id from LocaleHelper and passes it with the given context to
     * LocaleHelper.initialize.
     */
    public static void initAppLanguage(Context context) {
        String language = LocaleHelper.getSelectedLanguageId();
        LocaleHelper.initialize(context, language);
    }
}
