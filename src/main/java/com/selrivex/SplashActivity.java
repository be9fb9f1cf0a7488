package com.selrivex;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrivex.utils.AppPref;
import com.selrivex.utils.Config;

/**
 * Launcher screen. It prepares the preferences and the app language, then opens Dashboard when a
 * user is signed in and Login otherwise, and leaves the back stack.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not a Header screen, so the preferences are initialised here before the first read.
        AppPref.initPreference(this);
        Config.initAppLanguage(this);
        setContentView(R.layout.activity_splash);

        // Sign-in stores both ids, and logout removes both. Dashboard needs the business id to
        // load anything.
        Intent intent;
        if (AppPref.contains("PREF_USER_ID") && AppPref.contains("PREF_BUSINESS_ID")) {
            intent = new Intent(this, Dashboard.class);
        } else {
            intent = new Intent(this, Login.class);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
