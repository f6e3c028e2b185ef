/*
 * Carries one user's profile as a mutable bean. Every field starts as null or false. key,
 * profileUrl, defaultMac, reg1, reg2 and version have getters but no setters, so in the code shown
 * they keep whatever the object was built or deserialized with. All other fields change only
 * through their setters, with no checks or conversion between them.
 */
package com.mitevio.smartfox.LoginModule.model;

/**
 * The user as the server sends it (key is the session token) and as the app keeps it in the
 * "user" preference.
 */
public class User {

    /**
     * No setter exists for key, so a User made with new answers null from getKey unless it is
     * filled some other way.
     */
    private String key;
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String company;
    /**
     * password and confirmPassword are stored side by side and never compared here; any check that
     * they match is up to the caller.
     */
    private String password;
    private String confirmPassword;
    private String street;
    private String address;
    private String zipCode;
    private String city;
    private String country;
    private String language;
    /**
     * swiss and demoLogin are primitive booleans, so an absent value reads as false, unlike the
     * String fields, which read as null.
     */
    private boolean swiss;
    private String profileUrl;
    /**
     * defaultMac is read-only like key; nothing in this class derives it from the other fields.
     */
    private String defaultMac;
    private String reg1;
    private String reg2;
    /**
     * version is kept only as text; nothing here parses or compares it.
     */
    private String version;
    private boolean demoLogin;

    public String getKey() {
        return key;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSwiss() {
        return swiss;
    }

    public void setSwiss(boolean swiss) {
        this.swiss = swiss;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getDefaultMac() {
        return defaultMac;
    }

    public String getReg1() {
        return reg1;
    }

    public String getReg2() {
        return reg2;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDemoLogin() {
        return demoLogin;
    }

    public void setDemoLogin(boolean demoLogin) {
        this.demoLogin = demoLogin;
    }
}
