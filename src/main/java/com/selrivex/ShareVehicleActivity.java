/*
 * Lets the user pick phone contacts for a device passed in through the launching Intent, asks the
 * server for a share link covering a date range, and opens an SMS composer addressed to the chosen
 * contacts with that link. onCreate reads the device extras, initViews wires the filter box and
 * share button, and setContactData starts a background loader that fills the adapter. The share
 * button calls loadCreateShareurl, whose response listener passes the returned path to
 * startComposer. The adapter's selected contacts list supplies both the request body and the SMS
 * recipients.
 */
package com.selrivex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.selrivex.adapter.ContactsListAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.async_tasks.ContactsLoader;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Contact;
import com.selrivex.model.ContactsList;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareVehicleActivity extends Header {

    /**
     * Shared by the filter box, the share button and the composer; it stays null until
     * setContactData creates it, which is why both listeners check it first.
     */
    ContactsListAdapter contactsListAdapter = null;

    ListView listContact;
    private String selectedDeviceId;
    private String selectedDeviceAlias;
    private ArrayList<String> dateRange;
    TextView txtLoadProgress;


    /**
     * Initialize Activity
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_share_vehicle, getString(R.string.title_share_vehicle), false);
        context = ShareVehicleActivity.this;

        // Without the "DeviceId" extra the id, alias and date range all stay null;
        // loadCreateShareurl later reads dateRange elements 0 and 1 as the start and end of the
        // shared period.
        if (getIntent().hasExtra("DeviceId")) {
            selectedDeviceId = getIntent().getStringExtra("DeviceId");
            selectedDeviceAlias = getIntent().getStringExtra("DeviceAlias");
            dateRange = getIntent().getStringArrayListExtra("DateRange");

            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(selectedDeviceAlias);
        }

        initViews();

    }

    /**
     * Initialize views and respective events
     */
    private void initViews() {
        EditText edFilter = findViewById(R.id.edFilter);
        txtLoadProgress = findViewById(R.id.txtLoadProgress);
        listContact = findViewById(R.id.listContact);
        FloatingActionButton fabShare = findViewById(R.id.fabShare);

        edFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the adapter with the whole current text, not just the
                // changed characters.
                if (contactsListAdapter != null)
                    contactsListAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsListAdapter != null)
                    loadCreateShareurl();
            }
        });

        // fetch contact details
        setContactData();
    }

    /**
     * Fetching contact details from Mobile contact list
     * setting list view adapter with contact data
     */
    private void setContactData() {
        // The adapter starts with an empty list and is handed to the loader, so the contacts it
        // loads land in the same adapter bound to the list view below.
        contactsListAdapter = new ContactsListAdapter(this, new ContactsList());

        try {
            ContactsLoader contactsLoader = new ContactsLoader(this, contactsListAdapter);
            // The loader is given the progress label directly rather than looking it up itself.
            contactsLoader.txtProgress = txtLoadProgress;
            contactsLoader.execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        listContact.setAdapter(contactsListAdapter);
    }

    /**
     * trigger api call for creating Url to share the replay data of selected vehicle
     */
    private void loadCreateShareurl() {
        String contactsListJson;

        // Selected contacts are turned into a JSON array string by Gson, for example two contacts
        // give "[{...},{...}]"; with none selected an empty string is sent instead.
        if (contactsListAdapter.selectedContactsList.contactArrayList.size() > 0) {
            Gson gson = new GsonBuilder().create();
            JsonArray mContactJsonArray = gson.toJsonTree(contactsListAdapter.selectedContactsList.contactArrayList).getAsJsonArray();
            contactsListJson = mContactJsonArray.toString();
        } else
            contactsListJson = "";

        if (Utility.isInternetAvailable(this)) {
            AddonTrackApi.createUrlShare(context, selectedDeviceId, dateRange.get(0), dateRange.get(1), contactsListJson, createUrlShareDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(this);
        }
    }

    /**
     * Listener return data and task status of Share url api
     */
    DataResponseListener createUrlShareDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {
            try {
                JSONObject response = new JSONObject(data);

                // Only a status of "false", in any letter case, counts as a refusal and shows the
                // server's message; any other reply, including one with no status, is treated as
                // success and must carry "url", otherwise the catch below shows the retry message.
                if (response.has("status") && response.getString("status") != null &&
                        response.getString("status").equalsIgnoreCase("false")) {
                    Utility.showMessage(ShareVehicleActivity.this, false, response.getString("message"));
                } else {
                    startComposer(response.getString("url"));
                }
            } catch (Exception e) {
                Utility.showMessage(ShareVehicleActivity.this, false,
                        getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(ShareVehicleActivity.this, false,
                    getString(R.string.msg_please_try_again));
        }
    };


    /**
     * open message compose with url string in the respective selected contacts
     * @param url (created url reference url)
     */
    private void startComposer(String url) {
        // The server returns a path that is appended to SERVER_URL, and the full link becomes the
        // SMS body.
        String mUrl = AddonTrackApi.SERVER_URL + url, smsBody = mUrl;
        ArrayList<Contact> numberArrayList = new ArrayList<>();
        numberArrayList.addAll(contactsListAdapter.selectedContactsList.contactArrayList);

        // Builds an smsto URI listing every selected number separated by ", ", for example numbers
        // 111 and 222 give "smsto:111, 222"; with no selection it is just "smsto:".
        StringBuilder strBuildPhNo = new StringBuilder("smsto:");
        String delimiter = "";
        for (int i = 0; i < numberArrayList.size(); i++) {
            strBuildPhNo.append(delimiter).append(numberArrayList.get(i).getPhone());
            delimiter = ", ";
        }
        Uri uri = Uri.parse(strBuildPhNo.toString());
        // ACTION_SENDTO with the "sms_body" extra asks a messaging app to open with recipients and
        // text prefilled.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smsBody);
        startActivity(it);
    }
}
