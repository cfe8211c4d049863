package com.zennonex.targetone.Model;

import org.json.JSONObject;

/**
 * Same pattern as the other models: the values live in fields, and Gson stores the whole object
 * encrypted in the SDK preferences file.
 */
public class Customer extends JSONObject {
    String uuid;
    String customerCode;
    String email;
    String mobileNo;
    String deviceToken;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
