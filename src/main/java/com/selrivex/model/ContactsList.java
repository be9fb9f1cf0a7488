package com.selrivex.model;

import java.util.ArrayList;

/**
 * Holder for a list of contacts. The list starts empty and is used directly through the public
 * field.
 */
public class ContactsList {

    public ArrayList<Contact> contactArrayList = new ArrayList<>();
}
