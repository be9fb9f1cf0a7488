package com.selrivex.model;

/**
 * One phone contact: a display name and one phone number. The share screen sends the selected
 * contacts to the server as a Gson array, so the field names name and phone are the JSON keys.
 */
public class Contact {

    private String name;
    private String phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
