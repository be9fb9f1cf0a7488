/*
 * Signs the user in with the typed name and password, then loads their profile before opening
 * Dashboard. A tap on the button checks both fields and the network, shows a progress dialog and
 * starts AsyncLogin. On success AsyncLogin starts AsyncGetUserProfile, which saves the user and
 * the settings to AppPref, opens Dashboard and closes this screen. The dialog stays up across both
 * requests, and whichever task ends the flow dismisses it. userName and password are kept in
 * fields, so the profile task can store the values that were typed when the button was tapped.
 */
package com.selrivex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.selrivex.api.AddonTrackApi;
import com.selrivex.model.User;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Config;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;

import org.json.JSONObject;

/**
 * Sign-in screen. It signs in with the typed user name and password, loads the user's profile,
 * stores everything the other screens read, and opens Dashboard.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    private AppCompatEditText etUserName, etPassword;
    private AppCompatButton btnLogin;
    /**
     * Shared by both tasks: it is shown on the click and dismissed only in their result handlers.
     */
    private CustomProgressDialog dialog;
    /**
     * Set in onClick and read later by AsyncGetUserProfile, so they must hold the values that were
     * sent to the server.
     */
    private String userName, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not a Header screen, so the preferences are initialised here before the first read.
        AppPref.initPreference(this);
        // Runs before setContentView, so the language is set before the layout is inflated.
        Config.initAppLanguage(this);
        setContentView(R.layout.activity_login);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        dialog = new CustomProgressDialog(this);
        // The dialog cannot be dismissed by the user, so it stays up until a task's result handler
        // dismisses it.
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            Utility.hideKeyboard(this);
            // Only the name is trimmed, so a name of spaces counts as empty, while the spaces in a
            // password are sent as typed.
            userName = etUserName.getText().toString().trim();
            password = etPassword.getText().toString();
            if (userName.length() == 0) {
                Utility.showMessage(this, false, getString(R.string.please_enter_user_name));
                etUserName.requestFocus();
            } else if (password.length() == 0) {
                Utility.showMessage(this, false, getString(R.string.please_enter_password));
                etPassword.requestFocus();
            } else if (Utility.isInternetAvailable(this)) {
                dialog.show();
                // Arrives in doInBackground as args[0] for the name and args[1] for the password.
                new AsyncLogin().execute(userName, password);
            } else {
                Utility.showNoInternetAvailable(this);
            }
        }
    }

    /**
     * Signs in off the main thread. On success the token is stored first, because the profile
     * request that follows is authorised with it.
     */
    private class AsyncLogin extends AsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object... args) {
            try {
                return AddonTrackApi.login(args[0].toString(), args[1].toString());
            } catch (Exception e) {
                // Any failure of the request becomes null, which onPostExecute shows as the
                // generic retry message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result.toString());
                    // A reply without "status" throws a JSONException, which the catch below turns
                    // into the retry message.
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        AppPref.putString("PREF_USER_TOKEN", object.getString("token"));
                        new AsyncGetUserProfile().execute();
                        // Returning here keeps the dialog on screen while the profile loads;
                        // AsyncGetUserProfile dismisses it.
                        return;
                    }
                    // A refused sign-in shows the server's own message.
                    dialog.dismiss();
                    Utility.showMessage(Login.this, false, object.getString("message"));
                } else {
                    dialog.dismiss();
                    Utility.showMessage(Login.this, false, getString(R.string.msg_please_try_again));
                }
            } catch (Exception e) {
                dialog.dismiss();
                Utility.showMessage(Login.this, false, getString(R.string.msg_please_try_again));
            }
        }
    }

    /**
     * Loads the signed-in user's profile and stores the user, the ids, the credentials used for
     * the background re-login, the vendor contact and the payment state exactly as the server
     * sends them, then opens Dashboard.
     */
    private class AsyncGetUserProfile extends AsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object... args) {
            try {
                return AddonTrackApi.getUserInfo();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Dismissed before anything else, since every branch below either shows a message or
            // leaves the screen.
            dialog.dismiss();
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        User user = User.fromProfile(object);
                        // opt* reads give an empty string or false for a missing key instead of
                        // throwing, so a partial profile still signs in.
                        user.setBranchId(object.optString("branch_id"));
                        user.setProfileImage(object.optString("profile_image"));
                        user.setPayment_active(object.optBoolean("payment_active"));
                        user.setPayment_reminder(object.optString("payment_reminder"));

                        AppPref.setUser(user);
                        AppPref.putString("PREF_USER_ID", user.getUserId());
                        AppPref.putString("PREF_BUSINESS_ID", user.getBusinessId());
                        // The name and password come from the fields set at the click, not from
                        // the server's reply.
                        AppPref.putString("PREF_USER_NAME", userName);
                        AppPref.putString("PREF_PASSWORD", password);
                        AppPref.putString("PREFS_VENDOR_PHONE", user.getVendorPhone());
                        AppPref.putString("PREFS_VENDOR_IMAGE", user.getVendorImage());
                        // The payment lock (overlay and disabled Dashboard views) follows the
                        // server's flag and reminder text.
                        AppPref.putBoolean("PREF_PAYMENT_ACTIVE", user.isPayment_active());
                        AppPref.putString("PREF_PAYMENT_MESSAGE", user.getPayment_reminder());

                        startActivity(new Intent(Login.this, Dashboard.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        // Finishing removes Login from the back stack, so Back from Dashboard does
                        // not return here.
                        finish();
                    } else {
                        // A failed profile leaves the user on this screen, and the token stored by
                        // AsyncLogin stays in AppPref.
                        Utility.showMessage(Login.this, false, object.getString("message"));
                    }
                } else {
                    Utility.showMessage(Login.this, false, getString(R.string.msg_please_try_again));
                }
            } catch (Exception e) {
                Utility.showMessage(Login.this, false, getString(R.string.msg_please_try_again));
            }
        }
    }
}
