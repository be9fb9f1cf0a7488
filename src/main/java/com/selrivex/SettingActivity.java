/*
 * Settings screen for the app language and three notification options, all kept in AppPref. The
 * language row opens a two-button dialog. Choosing a language sets it in LocaleHelper, starts the
 * package's launch intent, stores "LANGUAGE" and recreates this screen. The notification switch
 * flips the stored flag and starts DeleteTokenService, while the speak-address and sound-mute
 * switches write their own boolean keys on each change. AsyncAddGcmKey sends a value to addGcmKey
 * off the main thread and records in "PREFS_FCM_TOKEN_UPDATED" whether the server accepted it.
 */
package com.selrivex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.selrivex.api.AddonTrackApi;
import com.selrivex.custom.BetterSpinner;
import com.selrivex.fcm.DeleteTokenService;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.LocaleHelper;

import org.json.JSONObject;

public class SettingActivity extends Header implements View.OnClickListener {

    private SwitchCompat switchNotification;
    private SwitchCompat switchSpeakAddress;
    private SwitchCompat switchSoundMuteNoti;
    private RelativeLayout layLanguage;
    private AppCompatTextView tvselectedLanguage;
    private Spinner spinner;
    private BetterSpinner betterSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_setting, getString(R.string.Settings), true);
        // Runs before any AppPref read or write in this screen.
        AppPref.initPreference(SettingActivity.this);
        switchNotification = (SwitchCompat) findViewById(R.id.switch_notification);
        layLanguage = (RelativeLayout) findViewById(R.id.layLanguage);
        tvselectedLanguage = (AppCompatTextView) findViewById(R.id.tvselectedLanguage);
        spinner = (Spinner) findViewById(R.id.spinner);
        // The spinner lists the entries of language_array; rows 0 and 1 are the ones chosen below
        // from the stored language.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.language_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // A stored "en" in any letter case shows ENGLISH and selects spinner row 0; any other
        // stored value shows FRENCH and row 1. With no stored key, the label and the spinner keep
        // their layout defaults.
        if (AppPref.contains("LANGUAGE")) {

            if (AppPref.getString("LANGUAGE").equalsIgnoreCase("en")) {
                tvselectedLanguage.setText("ENGLISH");
                spinner.setSelection(0);
            } else {
                tvselectedLanguage.setText("FRENCH");
                spinner.setSelection(1);
            }
        }

        layLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageDialog();
            }
        });


        // The notification switch shows as on when the key has never been written.
        if (AppPref.contains("IS_NOTIFICATION_ON_OFF")) {
            switchNotification.setChecked(AppPref.getBoolean("IS_NOTIFICATION_ON_OFF"));
        } else {
            switchNotification.setChecked(true);
        }
        switchNotification.setOnClickListener(this);

        switchSpeakAddress = (SwitchCompat) findViewById(R.id.switch_speak_address_notification);

        if (AppPref.getBoolean("IS_NOTIFICATION_ADDRESS_SPEAK")) {
            switchSpeakAddress.setChecked(true);
        } else {
            switchSpeakAddress.setChecked(false);
        }

        // The new checked state is stored under "IS_NOTIFICATION_ADDRESS_SPEAK" on every change;
        // there is no separate save step.
        switchSpeakAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    switchSpeakAddress.setChecked(true);
                    AppPref.putBoolean("IS_NOTIFICATION_ADDRESS_SPEAK", true);
                } else {
                    switchSpeakAddress.setChecked(false);
                    AppPref.putBoolean("IS_NOTIFICATION_ADDRESS_SPEAK", false);
                }

            }
        });

        switchSoundMuteNoti = (SwitchCompat) findViewById(R.id.switch_sound_mute_notification);
        if (AppPref.getBoolean("IS_NOTIFICATION_SOUND_MUTE")) {
            switchSoundMuteNoti.setChecked(true);
        } else {
            switchSoundMuteNoti.setChecked(false);
        }

        // The same pattern applies to "IS_NOTIFICATION_SOUND_MUTE".
        switchSoundMuteNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    switchSoundMuteNoti.setChecked(true);
                    AppPref.putBoolean("IS_NOTIFICATION_SOUND_MUTE", true);
                } else {
                    switchSoundMuteNoti.setChecked(false);
                    AppPref.putBoolean("IS_NOTIFICATION_SOUND_MUTE", false);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Toggles from the stored value rather than from the switch, then sets the switch to match
        // what AppPref now holds, so after each click the switch shows the stored state.
        // DeleteTokenService is started on every toggle, whether it turns notifications on or off.
        if (v.getId() == R.id.switch_notification) {

            AppPref.setNotification(!AppPref.isNotificationONOFF());
            switchNotification.setChecked(AppPref.isNotificationONOFF());

            Intent intent = new Intent(SettingActivity.this, DeleteTokenService.class);
            startService(intent);
        }
    }

    private void chooselnaguage() {
        final String[] languages = {"English", "French"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.ChooseLanguage));
        alertDialog.setSingleChoiceItems(languages, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    LocaleHelper.setSelectedLanguageId("en");
                    Intent mStartActivity = SettingActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(SettingActivity.this.getBaseContext().getPackageName());
                    SettingActivity.this.startActivity(mStartActivity);
                    AppPref.putString("LANGUAGE", "en");
                    SettingActivity.this.recreate();

                } else if (item == 1) {
                    LocaleHelper.setSelectedLanguageId("fr");
                    Intent mStartActivity = SettingActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(SettingActivity.this.getBaseContext().getPackageName());
                    SettingActivity.this.startActivity(mStartActivity);
                    AppPref.putString("LANGUAGE", "fr");
                    SettingActivity.this.recreate();
                }
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Custom dialog with one text view per language and no title bar; touches outside it don't
     * dismiss it.
     */
    private void languageDialog() {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        AppCompatTextView txtEnglish = (AppCompatTextView) dialog.findViewById(R.id.txtEnglish);
        AppCompatTextView txtFrench = (AppCompatTextView) dialog.findViewById(R.id.txtFrench);

        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps run in this order: the locale is set, the app's launch intent is
                // started, the choice is stored under "LANGUAGE" (which onCreate reads back to
                // label the row), and this screen is recreated before the dialog is dismissed.
                LocaleHelper.setSelectedLanguageId("en");
                Intent mStartActivity = SettingActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(SettingActivity.this.getBaseContext().getPackageName());
                SettingActivity.this.startActivity(mStartActivity);
                AppPref.putString("LANGUAGE", "en");
                SettingActivity.this.recreate();
                dialog.dismiss();
            }
        });

        txtFrench.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the English button, using "fr".
                LocaleHelper.setSelectedLanguageId("fr");
                Intent mStartActivity = SettingActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(SettingActivity.this.getBaseContext().getPackageName());
                SettingActivity.this.startActivity(mStartActivity);
                AppPref.putString("LANGUAGE", "fr");
                SettingActivity.this.recreate();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Calls AddonTrackApi.addGcmKey with params[0] on a background thread. Any exception during
     * the call yields null, which onPostExecute records as not updated.
     */
    class AsyncAddGcmKey extends AsyncTask<String, Void, Object> {
        @Override
        protected String doInBackground(String... params) {
            try {
                return AddonTrackApi.addGcmKey(context, params[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // "PREFS_FCM_TOKEN_UPDATED" becomes true when "status" is "success" or "error" is
            // "already_registered", both compared ignoring case. It becomes false for any other
            // error, a null result or a body that isn't JSON. A non-success reply with no "error"
            // key makes getString throw JSONException, which the catch also turns into false.
            try {
                if (o != null) {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                    } else {
                        if (jsonObject.getString("error").equalsIgnoreCase("already_registered")) {
                            AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                        } else if (jsonObject.getString("error").equalsIgnoreCase("exception")) {
                            AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                        } else {
                            AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                        }
                    }
                } else {
                    AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                }
            } catch (Exception e) {
                AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
            }
        }
    }
}
