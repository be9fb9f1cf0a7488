/*
 * Builds a User from a JSON profile with fromProfile. It reads required keys with getString and
 * vendor keys with optString, and turns the gps_location text into a LatLng through
 * Utility.getLocationFromPoint. profileImage, branchId and the payment fields are not read from
 * that JSON and change only through their setters.
 */
package com.selrivex.model;

import com.google.android.gms.maps.model.LatLng;
import com.selrivex.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a user's profile, vendor and payment details. Strings default to "" rather than null, so
 * getters return "" until set, unless a setter is passed null. Fields are package-private, so code
 * in com.selrivex.model can change them without the setters.
 */
public class User {
    String UserId="";
    String UserName="";
    String FullName="";
    String Language="";
    String BusinessId="";
    String BusinessBranchId="";
    String RoleId="";
    String RoleName="";
    String Email="";
    String Mobile="";
    /**
     * Starts at LatLng(0,0) rather than null, so getUserLocation returns an object until a setter
     * stores null. An unset location cannot be told apart from a real point at latitude 0,
     * longitude 0.
     */
    LatLng UserLocation=new LatLng(0,0);
    String profileImage="";

    /**
     * Separate from BusinessBranchId. fromProfile fills only BusinessBranchId, so branchId stays
     * at its default unless setBranchId is called.
     */
    String branchId="";


    String vendorName="";
    String vendorPhone="";
    String vendorImage="";

    /**
     * fromProfile does not touch payment state, so payment_active stays false and payment_reminder
     * stays empty until their setters run.
     */
    boolean payment_active = false;
    String payment_reminder = "";


    /**
     * Not filled by fromProfile, so it keeps its default until setProfileImage is called.
     */
    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getBusinessBranchId() {
        return BusinessBranchId;
    }

    public void setBusinessBranchId(String businessBranchId) {
        BusinessBranchId = businessBranchId;
    }

    public LatLng getUserLocation() {
        return UserLocation;
    }

    public void setUserLocation(LatLng userLocation) {
        UserLocation = userLocation;
    }

    public String getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(String businessId) {
        BusinessId = businessId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorImage() {
        return vendorImage;
    }

    public void setVendorImage(String vendorImage) {
        this.vendorImage = vendorImage;
    }

    public String getVendorPhone() {
        return vendorPhone;
    }

    public void setVendorPhone(String vendorPhone) {
        this.vendorPhone = vendorPhone;
    }

    public boolean isPayment_active() {
        return payment_active;
    }

    public void setPayment_active(boolean payment_active) {
        this.payment_active = payment_active;
    }

    public String getPayment_reminder() {
        return payment_reminder;
    }

    public void setPayment_reminder(String payment_reminder) {
        this.payment_reminder = payment_reminder;
    }

    /**
     * The user of a getUserInfo answer: its profile and vendor fields. getString throws for a
     * missing required field; the vendor fields use optString and default to "".
     */
    public static User fromProfile(JSONObject object) throws JSONException {
        // Fields are set one at a time. If any getString throws, the half-filled User is dropped
        // and the JSONException reaches the caller.
        User user = new User();
        user.setUserId(object.getString("user_id"));
        user.setUserName(object.getString("user_name"));
        user.setFullName(object.getString("full_name"));
        user.setLanguage(object.getString("language"));
        user.setBusinessBranchId(object.getString("business_branch_id"));
        // The location arrives as text under gps_location and is converted before storing.
        // getString still throws first if the key is absent.
        user.setUserLocation(Utility.getLocationFromPoint(object.getString("gps_location")));
        user.setBusinessId(object.getString("business_id"));
        user.setRoleId(object.getString("role_id"));
        user.setRoleName(object.getString("role_name"));
        user.setEmail(object.getString("email"));
        user.setMobile(object.getString("mobile"));
        // The JSON keys differ from the field names: vendorlogo feeds vendorImage,
        // vendorbusinessname feeds vendorName and vendorsupportphone feeds vendorPhone.
        user.setVendorImage(object.optString("vendorlogo"));
        user.setVendorName(object.optString("vendorbusinessname"));
        user.setVendorPhone(object.optString("vendorsupportphone"));
        return user;
    }
}
