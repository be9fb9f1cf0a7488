/*
 * Wraps one private SharedPreferences file in static helpers so any code can read and write
 * settings by key. initPreference must run first: it fills the shared SETTINGS and EDITOR fields,
 * and every other method uses them, so calling earlier throws NullPointerException. Each put goes
 * through the single shared editor and commits synchronously. Getters return fixed defaults for
 * absent keys. The user and the vehicle list are stored as Gson JSON strings under their own keys.
 */
package com.selrivex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrivex.model.User;
import com.selrivex.model.Vehicle;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPref {
    public static final String PREFS_NAME = "PREFTRACKIOAPPAND";
    /**
     * Both stay null until initPreference runs; EDITOR is reused for every write rather than
     * created per call.
     */
    public static SharedPreferences SETTINGS;
    public static SharedPreferences.Editor EDITOR;

    public static final String PREF_USER_INFO = "PREF_USER_INFO";
    public static final String PREF_VEHICLE_LIST = "PREF_VEHICLE_LIST";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_USER_NAME = "PREF_USER_NAME";
    public static final String PREF_BUSINESS_ID = "PREF_BUSINESS_ID";
    public static final String PREF_BUSINESS_DEVICE_ID = "PREF_BUSINESS_DEVICE_ID";
    public static final String PREF_BUSINESS_EMAIL = "PREF_BUSINESS_EMAIL";
    public static final String PREF_USER_TOKEN = "PREF_USER_TOKEN";
    public static final String PREF_PASSWORD = "PREF_PASSWORD";
    public static final String PREF_SHOW_TOUR = "PREF_SHOW_TOUR";
    public static final String PREF_IMMOBILIZER = "PREF_IMMOBILIZER";
    public static final String PREF_NIGHT_MODE = "PREF_NIGHT_MODE";
    public static final String PREF_LANGUAGE = "PREF_LANGUAGE";
    public static final String PREF_UUID_NUMBER = "PREF_Uuid_number";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String PREFS_FCM_TOKEN_UPDATED = "PREFS_FCM_TOKEN_UPDATED";
    public static final String PREFS_VENDOR_IMAGE = "PREFS_VENDOR_IMAGE";
    public static final String PREFS_VENDOR_NAME = "PREFS_VENDOR_NAME";
    public static final String PREFS_VENDOR_PHONE = "PREFS_VENDOR_PHONE";
    public static final String IS_NOTIFICATION_ON_OFF = "IS_NOTIFICATION_ON_OFF";
    public static final String IS_ALERTS_SOUND = "IS_ALERTS_SOUND";
    public static final String IS_NOTIFICATION_SOUND = "IS_NOTIFICATION_SOUND";
    public static final String IS_NOTIFICATION_ADDRESS_SPEAK = "IS_NOTIFICATION_ADDRESS_SPEAK";
    public static final String IS_NOTIFICATION_SOUND_MUTE = "IS_NOTIFICATION_SOUND_MUTE";
    public static final String PREF_SHOW_FMS = "PREF_SHOW_FMS";
    public static final String PREF_CAM_NO = "PREF_CAM_NO";
    public static final String PREF_PAYMENT_MESSAGE  = "PREF_PAYMENT_MESSAGE";
    public static final String PREF_PAYMENT_ACTIVE = "PREF_PAYMENT_ACTIVE";

    /**
     * Call this with a Context before any other method; calling it again replaces both shared
     * fields with a fresh handle and editor.
     */
    public static void initPreference(Context context) {
        SETTINGS = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        EDITOR = SETTINGS.edit();
    }

    public static boolean contains(String key) {
        return SETTINGS.contains(key);
    }

    public static void putInt(String key, int val) {
        // commit writes to disk before returning, so the caller blocks on I/O; every put here uses
        // it.
        EDITOR.putInt(key, val).commit();
    }

    public static int getInt(String key) {
        return SETTINGS.getInt(key, 0);
    }

    public static void putString(String key, String val) {
        EDITOR.putString(key, val).commit();
    }

    /**
     * An absent key returns the empty string, so a stored empty value and a missing key look the
     * same; use contains to tell them apart.
     */
    public static String getString(String key) {
        return SETTINGS.getString(key, "");
    }

    public static void putBoolean(String key, boolean val) {
        EDITOR.putBoolean(key, val).commit();
    }

    public static boolean getBoolean(String key) {
        return SETTINGS.getBoolean(key, false);
    }

    public static void putLong(String key, long val) {
        EDITOR.putLong(key, val).commit();
    }

    public static Long getLong(String key) {
        // An absent key gives 0, boxed to Long.
        return SETTINGS.getLong(key, 0);
    }

    public static void remove(String key) {
        // The contains check skips a commit when there is nothing to remove.
        if (contains(key)) {
            EDITOR.remove(key).commit();
        }
    }

    /**
     * Returns a freshly constructed User when nothing is stored; otherwise Gson builds it from the
     * saved JSON.
     */
    public static User getUser() {
        User user = new User();
        if (contains(AppPref.PREF_USER_INFO)) {
            Gson gson = new Gson();
            String json = getString(AppPref.PREF_USER_INFO);
            user = gson.fromJson(json, User.class);
        }
        return user;
    }

    public static void setUser(User user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        putString(AppPref.PREF_USER_INFO, json);
    }

    public static ArrayList<Vehicle> getAllVehicleList() {
        ArrayList<Vehicle> vehicleArrayList;
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Vehicle
        // objects and not generic maps.
        Type type = new TypeToken<ArrayList<Vehicle>>() {
        }.getType();
        // When the key is absent this hands the empty string to Gson; nothing here stores a
        // default list.
        String json = getString(AppPref.PREF_VEHICLE_LIST);
        vehicleArrayList = new Gson().fromJson(json, type);
        return vehicleArrayList;
    }

    public static boolean isNotificationONOFF() {
        // Unlike getBoolean, an absent key defaults to true, so notifications and alert sounds
        // count as on until turned off.
        return SETTINGS.getBoolean(IS_NOTIFICATION_ON_OFF, true);
    }

    public static void setNotification(boolean isEnable) {
        AppPref.putBoolean(IS_NOTIFICATION_ON_OFF, isEnable);
    }

    public static boolean isAlertSound() {
        return SETTINGS.getBoolean(IS_ALERTS_SOUND, true);
    }

    public static void setAlertSound(boolean isEnable) {
        AppPref.putBoolean(IS_ALERTS_SOUND, isEnable);
    }

}
