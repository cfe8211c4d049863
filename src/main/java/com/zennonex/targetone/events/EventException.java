/*
 * Sends the page, error text and method name as one JSON object to APIRequestClass.clickstreamapi
 * under "eventException". Failures while building or sending are only logged, so callers in their
 * own catch blocks never get a second exception.
 */
package com.zennonex.targetone.events;

import android.content.Context;

import com.fullstory.FS;
import com.zennonex.targetone.VolleyAPIs.APIRequestClass;

import org.json.JSONObject;

public class EventException {

    public void eventException(Context context, String page, String error, String method) {

        APIRequestClass apiRequestClass = new APIRequestClass();
        try {

            JSONObject jsonObject = new JSONObject();
            // org.json removes a key when the value is null, so callers passing a null page send
            // an object without "page".
            jsonObject.put("page",page);
            jsonObject.put("error",error);
            jsonObject.put("method",method);

            FS.log_v("eventException",jsonObject.toString());
            apiRequestClass.clickstreamapi(context, jsonObject, "eventException");
        } catch (Exception e) {

            FS.log_e("eventException",e + "");
        }
    }

}
