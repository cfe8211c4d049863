/*
 * Holds four strings, utm_src, utm_med, utm_camp and t1_urlid, each with a plain getter and
 * setter. The class extends JSONObject, but the setters only assign fields, so nothing enters the
 * inherited JSON map and toString shows none of them.
 */
package com.zennonex.targetone.Model;

import org.json.JSONObject;

public class Utm extends JSONObject {
    String utm_src;
    String utm_med;
    String utm_camp;
    String t1_urlid;

    public Utm() {
    }

    public String getUtm_src() {
        return utm_src;
    }

    public void setUtm_src(String utm_src) {
        this.utm_src = utm_src;
    }

    public String getUtm_med() {
        return utm_med;
    }

    public void setUtm_med(String utm_med) {
        this.utm_med = utm_med;
    }

    public String getUtm_camp() {
        return utm_camp;
    }

    public void setUtm_camp(String utm_camp) {
        this.utm_camp = utm_camp;
    }

    public String getT1_urlid() {
        return t1_urlid;
    }

    public void setT1_urlid(String t1_urlid) {
        this.t1_urlid = t1_urlid;
    }
}
