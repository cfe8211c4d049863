/*
 * The constructor does all the work: it builds a JSON event from the tracking id, type, click URL,
 * link id and the two times, and passes it to APIRequestClass.clickstreamapi under the name
 * "eventAppNotification".
 */
package com.zennonex.targetone.events;

import android.content.Context;

import com.fullstory.FS;
import com.zennonex.targetone.VolleyAPIs.APIRequestClass;

import org.json.JSONObject;

public class EventAppNotification {


    public EventAppNotification(Context context, String t1TrackingId, String type, String clickUrl, String t1LinkId, String userActionTime, String userViewTime) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t1TrackingId", t1TrackingId);
            jsonObject.put("type",type);
            jsonObject.put("clickUrl",clickUrl);
            jsonObject.put("t1LinkId",t1LinkId);
            // The times arrive as strings and are parsed to doubles, "12345" becoming 12345.0; a
            // null or non-numeric value throws, the catch only logs it, and no event is sent.
            jsonObject.put("userActionTime",Double.parseDouble(userActionTime));
            jsonObject.put("userViewTime",Double.parseDouble(userViewTime));

            FS.log_v("EventAppNotification",jsonObject.toString());
            context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

            APIRequestClass apiRequestClass=new APIRequestClass();
            apiRequestClass.clickstreamapi(context, jsonObject, "eventAppNotification");
        } catch (Exception e) {
            FS.log_e("eventAppNotification",e + "");
        }
    }

    public void EventAppNotification(){}
}
