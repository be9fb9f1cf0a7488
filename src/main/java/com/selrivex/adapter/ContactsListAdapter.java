package com.selrivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrivex.R;
import com.selrivex.model.Contact;
import com.selrivex.model.ContactsList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ListView adapter for the phone contacts of the share screen. contactsList holds every contact
 * loaded so far, filteredContactsList the ones matching the filter text (the rows shown), and
 * selectedContactsList the ones the user picked. Tapping a row picks or unpicks its contact; a
 * pick stays when the filter hides its row.
 */
public class ContactsListAdapter extends BaseAdapter {

    private Context mContext;
    private ContactsList contactsList;
    private ContactsList filteredContactsList = new ContactsList();
    public ContactsList selectedContactsList = new ContactsList();
    private String filterText = "";

    public ContactsListAdapter(Context context, ContactsList contactsList) {
        this.mContext = context;
        this.contactsList = contactsList;
        filteredContactsList.contactArrayList.addAll(contactsList.contactArrayList);
    }

    /**
     * Appends loaded contacts and shows those that match the current filter text. Call on the main
     * thread.
     */
    public void addContacts(ArrayList<Contact> contacts) {
        contactsList.contactArrayList.addAll(contacts);
        filter(filterText);
    }

    /**
     * Shows only the contacts whose name or number contains the text, ignoring case. An empty text
     * shows every contact.
     */
    public void filter(String text) {
        filterText = text;
        String query = text.toLowerCase(Locale.getDefault());
        filteredContactsList.contactArrayList.clear();
        for (Contact contact : contactsList.contactArrayList) {
            if (query.isEmpty()
                    || (contact.getName() != null && contact.getName().toLowerCase(Locale.getDefault()).contains(query))
                    || (contact.getPhone() != null && contact.getPhone().contains(query))) {
                filteredContactsList.contactArrayList.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredContactsList.contactArrayList.size();
    }

    @Override
    public Contact getItem(int position) {
        return filteredContactsList.contactArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
            holder = new ViewHolder();
            holder.txtContactName = (TextView) convertView.findViewById(R.id.txtContactName);
            holder.txtContactPhone = (TextView) convertView.findViewById(R.id.txtContactPhone);
            holder.chkContact = (CheckBox) convertView.findViewById(R.id.chkContact);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Contact contact = getItem(position);
        holder.txtContactName.setText(contact.getName());
        holder.txtContactPhone.setText(contact.getPhone());
        holder.chkContact.setChecked(selectedContactsList.contactArrayList.contains(contact));

        // The whole row toggles the pick; the check box only shows it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedContactsList.contactArrayList.contains(contact)) {
                    selectedContactsList.contactArrayList.remove(contact);
                } else {
                    selectedContactsList.contactArrayList.add(contact);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView txtContactName;
        TextView txtContactPhone;
        CheckBox chkContact;
    }
}
