package com.zennonex.targetone.Model;

import org.json.JSONObject;

/**
 * Same pattern as the other models: the values live in fields, and Gson stores the whole object
 * encrypted in the SDK preferences file.
 */
public class Session extends JSONObject {
    String sessionKey;
    String customerIPAddress;
    String city;
    String state;
    String country;
    String lat;
    String lon;
    String cookieId;
    String sessionStartTime;
    String locale;
    String shortLivedCookie;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getCustomerIPAddress() {
        return customerIPAddress;
    }

    public void setCustomerIPAddress(String customerIPAddress) {
        this.customerIPAddress = customerIPAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLong() {
        return lon;
    }

    public void setLong(String lon) {
        this.lon = lon;
    }

    public String getCookieId() {
        return cookieId;
    }

    public String getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(String sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getShortLivedCookie() {
        return shortLivedCookie;
    }

    public void setShortLivedCookie(String shortLivedCookie) {
        this.shortLivedCookie = shortLivedCookie;
    }
}
