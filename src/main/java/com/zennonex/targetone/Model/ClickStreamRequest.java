/*
 * Holds the parts of one event request as typed fields: source strings, timing strings, a site
 * hash and store id, plus nested UserAgent, Session, Customer, Utm and Page objects. Each setter
 * only assigns its field and each getter returns it. Although the class extends JSONObject, no
 * value is put into the inherited JSON map.
 */
package com.zennonex.targetone.Model;

import org.json.JSONObject;

/**
 * Because these are plain Java fields, toString and the other JSONObject methods see none of them
 * unless put is also called.
 */
public class ClickStreamRequest extends JSONObject {
    String srcId;
    String srcType;
    String srcRef;
    String clientCorrelatorId;
    /**
     * requestTime and eventDateTime are separate strings; APIRequestClass fills keys of these
     * names with epoch milliseconds and with a minute-precision UTC time.
     */
    String requestTime;
    String siteHash;
    UserAgent userAgent;
    Session session;
    Customer customer;
    Utm utm;
    Page page;
    String eventDateTime;
    String storeId;

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public String getSrcRef() {
        return srcRef;
    }

    public void setSrcRef(String srcRef) {
        this.srcRef = srcRef;
    }

    public String getClientCorrelatorId() {
        return clientCorrelatorId;
    }

    public void setClientCorrelatorId(String clientCorrelatorId) {
        this.clientCorrelatorId = clientCorrelatorId;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getSiteHash() {
        return siteHash;
    }

    public void setSiteHash(String siteHash) {
        this.siteHash = siteHash;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Utm getUtm() {
        return utm;
    }

    public void setUtm(Utm utm) {
        this.utm = utm;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }


}
