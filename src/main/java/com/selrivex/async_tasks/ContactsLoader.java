package com.selrivex.async_tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.selrivex.adapter.ContactsListAdapter;
import com.selrivex.model.Contact;

import java.util.ArrayList;

/**
 * Reads the phone numbers of the device's contacts in the background, sorted by name, and hands
 * them to the adapter on the main thread. While it reads, txtProgress (set by the caller before
 * execute) shows how many of the numbers are read; it is hidden at the end. Needs READ_CONTACTS.
 */
public class ContactsLoader extends AsyncTask<String, Integer, ArrayList<Contact>> {

    public TextView txtProgress;

    private Context context;
    private ContactsListAdapter contactsListAdapter;

    public ContactsLoader(Context context, ContactsListAdapter contactsListAdapter) {
        this.context = context;
        this.contactsListAdapter = contactsListAdapter;
    }

    @Override
    protected ArrayList<Contact> doInBackground(String... params) {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            try {
                int total = cursor.getCount();
                while (cursor.moveToNext()) {
                    contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
                    publishProgress(contacts.size(), total);
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        txtProgress.setVisibility(View.VISIBLE);
        txtProgress.setText(values[0] + " / " + values[1]);
    }

    @Override
    protected void onPostExecute(ArrayList<Contact> contacts) {
        super.onPostExecute(contacts);
        txtProgress.setVisibility(View.GONE);
        contactsListAdapter.addContacts(contacts);
    }
}
